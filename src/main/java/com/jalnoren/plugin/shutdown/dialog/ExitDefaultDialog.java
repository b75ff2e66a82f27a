/*
 * Builds the fallback exit prompt, which has only confirm and cancel and takes an optional
 * ADMediaBean that is used only for analytics. Confirm records an exit, dismisses and exits the
 * app; cancel records a close and dismisses, and both use ShutdownDialog's teardown.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.analysis.ShutdownAnalysis;
import com.jalnoren.utils.NetUtil;

public class ExitDefaultDialog extends ShutdownDialog {

    ExitDefaultDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExitDefaultDialog create(ADMediaBean adInfo) {
            // 超级应用时上报默认对话框事件
            if (adInfo != null && adInfo.isSuperApp()) {
                // Recorded at build time with the current network string, so it counts created
                // default dialogs rather than shown ones.
                Aiolos.getInstance().recordEvent("18463B8F-FCF6-8CB8-72FA-7054187F0B90", NetUtil.getNetString(), "默认对话框");
            }

            final ExitDefaultDialog dialog = new ExitDefaultDialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_exit_default);
            // 点击确定：退出应用
            TextView tv_exit_sure = dialog.findViewById(R.id.tv_exit_sure);
            tv_exit_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adInfo != null && adInfo.isSuperApp()) {
                        // 引擎统计 - 退出
                        ShutdownAnalysis.recordSuperAppAction(adInfo, "退出");
                    }
                    // 统计
                    ShutdownAnalysis.recordExit();
                    // Dismissal comes before exitApp, so the dismiss listener and base teardown
                    // run before the timer stops and the app exits.
                    dialog.dismiss();
                    // 退出应用
                    ShutdownDialog.exitApp();
                }
            });
            // 点击取消：关闭对话框
            TextView tv_exit_cancel = dialog.findViewById(R.id.tv_exit_cancel);
            tv_exit_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adInfo != null && adInfo.isSuperApp()) {
                        // 引擎统计 - 关闭
                        ShutdownAnalysis.recordSuperAppAction(adInfo, "关闭");
                    }
                    // 统计
                    ShutdownAnalysis.recordClose();
                    // Cancel only closes the prompt; the app keeps running, with the usual base
                    // dismiss path.
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
