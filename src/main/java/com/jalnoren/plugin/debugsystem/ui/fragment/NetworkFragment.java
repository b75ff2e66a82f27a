/*
 * Lists recorded HTTP exchanges from NetworkManager in a single-column RecyclerView. Tapping a row
 * writes that exchange's details into a text view inside an end-side drawer. While the fragment is
 * resumed, a LoggingInterceptor.Logger registered with NetworkManager refreshes the list at the
 * start and end of each request, and pausing unregisters it. The last exchange shown is kept in
 * mHttpGroup so the decryption switch can redraw it, and the copy button copies whatever the
 * detail text holds.
 */
package com.jalnoren.plugin.debugsystem.ui.fragment;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.NetworkAdapter;
import com.jalnoren.plugin.debugsystem.base.BaseFragment;
import com.jalnoren.plugin.debugsystem.bean.HttpGroup;
import com.jalnoren.plugin.debugsystem.interceptor.LoggingInterceptor;
import com.jalnoren.plugin.debugsystem.manage.NetworkManager;
import com.jalnoren.plugin.debugsystem.utils.StringUtil;
import com.jalnoren.utils.Base64Utils;
import com.jalnoren.utils.UIUtil;

import java.io.UnsupportedEncodingException;

public class NetworkFragment extends BaseFragment {

    private RecyclerView rvNetwork;
    private NetworkAdapter adapter;
    private DrawerLayout drawerLayout;
    private TextView tvFraContent;
    private Button btnCopy;
    /**
     * Listener now registered with NetworkManager, or null when none is; addLogger and
     * removeLogger use this field to keep at most one registered.
     */
    private LoggingInterceptor.Logger logger;
    /**
     * Exchange last passed to showHttpInfo; it stays null until a row is tapped, and until then
     * toggling the switch does nothing.
     */
    private HttpGroup mHttpGroup;
    private Switch swiDecryption;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_network;
    }

    @Override
    public void initView() {
        rvNetwork = mView.findViewById(R.id.rv_network);
        drawerLayout = mView.findViewById(R.id.drawer);
        tvFraContent = mView.findViewById(R.id.tv_fra_content);
        btnCopy = mView.findViewById(R.id.btn_copy);
        swiDecryption = mView.findViewById(R.id.swi_decryption);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter is given its list only here, and the logger callbacks only call
        // notifyDataSetChanged, so the adapter is never handed a new list.
        adapter = new NetworkAdapter(getContext(), NetworkManager.getInstance().getHttpGroups());
        adapter.setOnItemClickListener(new NetworkAdapter.OnItemClickListener() {
            @Override
            public void onClickListener(HttpGroup httpGroup) {
                showHttpInfo(httpGroup);
            }
        });
        // One span in vertical orientation makes the staggered grid act as a plain single-column
        // list.
        rvNetwork.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvNetwork.setAdapter(adapter);
    }

    @Override
    public void bindEvent() {
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.copy(tvFraContent.getText().toString());
            }
        });
        swiDecryption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-renders the stored exchange so the two special headers show decoded or raw to
                // match the new switch state; before any row is chosen mHttpGroup is null and
                // showHttpInfo returns at once.
                showHttpInfo(mHttpGroup);
            }
        });
    }

    public void showHttpInfo(HttpGroup httpGroup) {
        // Null input leaves the text, the stored exchange and the drawer untouched.
        if (null == httpGroup) {
            return;
        }
        mHttpGroup = httpGroup;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n请求链接:" + httpGroup.getUrl());
        stringBuffer.append("\n请求开始时间:" + httpGroup.getStartTime());
        stringBuffer.append("\n请求结束时间:" + httpGroup.getEndTime());
        stringBuffer.append("\n请求耗时:" + httpGroup.getTimeConsuming());
        stringBuffer.append("\n请求方式:" + httpGroup.getMethod());
        stringBuffer.append("\n请求协议:" + httpGroup.getProtocol());
        stringBuffer.append("\n请求内容类型:" + httpGroup.getContentType());
        stringBuffer.append("\n请求内容长度:" + httpGroup.getContentLength());
        stringBuffer.append("\n\n请求头数据:");
        if (null != httpGroup.getHeaders()) {
            for (String key : httpGroup.getHeaders().keySet()) {
                String value = httpGroup.getHeaders().get(key);
                // Only the CommonHeaderData and CommonHeaderInfo headers are Base64-decoded, and
                // only while the switch is on; every other header is printed as stored.
                if (swiDecryption.isChecked() && ("CommonHeaderData".equals(key) || "CommonHeaderInfo".equals(key))) {
                    try {
                        value = new String(Base64Utils.decode(value), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                stringBuffer.append("\n" + key + ":" + value);
            }
        }
        stringBuffer.append("\n\n请求参数:" + httpGroup.getRequestParameters());
        stringBuffer.append("\n\n响应数据大小:" + httpGroup.getResponseSize());
        stringBuffer.append("\n响应数据内容:" + StringUtil.decode(httpGroup.getResponseContent()));
        stringBuffer.append("\n\n错误数据:");
        for (String error : httpGroup.getErrors()) {
            stringBuffer.append("\n" + error);
        }
        tvFraContent.setText(stringBuffer.toString());
        // The drawer opens on every call that gets this far, including redraws triggered by the
        // switch.
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits list refreshes to the time the
        // fragment is resumed.
        addLogger();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeLogger();
    }

    public void addLogger() {
        // Dropping any earlier listener first means repeated calls never leave two loggers
        // registered, which would refresh twice per event.
        removeLogger();
        logger = new LoggingInterceptor.Logger() {
            @Override
            public void startHttp(final HttpGroup httpGroup) {
                // The refresh is posted through UIUtil.postTaskSafely rather than run on the
                // adapter straight from the callback, and it redraws the whole list, not just the
                // changed row.
                UIUtil.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void endHttp(final HttpGroup httpGroup) {
                UIUtil.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        NetworkManager.getInstance().addLogger(logger);
    }

    public void removeLogger() {
        if (null != logger) {
            NetworkManager.getInstance().removeLogger(logger);
            // Clearing the field makes a second call a no-op.
            logger = null;
        }
    }
}
