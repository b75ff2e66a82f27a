/*
 * Builds two kinds of debug panel views from layouts. newInformationView shows a title above text
 * built from label/value pairs. newCommandGroupView shows a CommandGroup's title with a
 * single-column list of its commands, and can override the panel width.
 */
package com.jalnoren.plugin.debugsystem.manage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.debug.CommandGroup;
import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.adapter.CommandAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class LayManager {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static View newInformationView(Context context, final String title, List<Pair<String, String>> details) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, title, details}, null, changeQuickRedirect, true, "newInformationView(Context,String,List)", new Class[]{Context.class, String.class, List.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		// Inflated with no parent, so the returned view is not attached yet and the caller adds
		// it.
		View view = LayoutInflater.from(context).inflate(R.layout.item_information, null, false);
		TextView tvTitle = view.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		// Without details, tv_content is left as the layout defines it.
		if (details == null || details.size() == 0) {
			return view;
		}
		// Each pair becomes one line: ("Version","1.0") gives "Version:1.0\n", while ("Debug","")
		// or a null second gives "Debug\n".
		StringBuffer str = new StringBuffer();
		for (Pair<String, String> detail : details) {
			if (TextUtils.isEmpty(detail.second)) {
				str.append(detail.first + "\n");
				continue;
			}
			str.append(detail.first + ":" + detail.second + "\n");
		}
		TextView tvContent = view.findViewById(R.id.tv_content);
		tvContent.setText(str.toString());

		return view;
	}

	public static View newCommandGroupView(Context context, CommandGroup group) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, group}, null, changeQuickRedirect, true, "newCommandGroupView(Context,CommandGroup)", new Class[]{Context.class, CommandGroup.class}, View.class);
		if (result.isSupported) {
			return (View) result.result;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.item_command_group, null, false);
		// A width of 0 keeps the width the layout defines.
		if (group.getWidth() != 0) {
			LinearLayout laySetting = view.findViewById(R.id.lay);
			ViewGroup.LayoutParams params = laySetting.getLayoutParams();
			params.width = group.getWidth();
		}
		//标题
		TextView tvTitle = view.findViewById(R.id.tv_title);
		tvTitle.setText(group.getTitle());
		// With null commands the RecyclerView gets no layout manager or adapter.
		if (group.getCommands() != null) {
			RecyclerView rvCommand = view.findViewById(R.id.rv_command);
			// One span in the vertical orientation gives a single-column list.
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
			rvCommand.setLayoutManager(layoutManager);
			CommandAdapter adapter = new CommandAdapter(context, group.getCommands());
			rvCommand.setAdapter(adapter);
		}
		return view;
	}

}
