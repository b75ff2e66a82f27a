/*
 * Shows the exit dialog on the current activity, choosing its kind from ad data. A public static
 * flag blocks a second dialog while one is open. The game's latest exit analytics are held
 * statically for ShutdownAnalysis to read. Each show stores its start time for later load-time
 * statistics.
 */
package com.jalnoren.plugin.shutdown;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.dialog.ExitApkDialog;
import com.jalnoren.plugin.shutdown.dialog.ExitDefaultDialog;
import com.jalnoren.plugin.shutdown.dialog.ExitMediaDialog;
import com.jalnoren.plugin.shutdown.dialog.ShutdownDialog;
import com.jalnoren.plugins.interfaces.IShutdown;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.utils.SpUtil;

/**
 * Description : 退屏插件,按退屏广告数据显示默认、应用或图片退出对话框
 */
public class PluginShutdown extends BasePlugin implements IShutdown {

    /** 对话框已关闭(没有显示中的退出对话框) */
    public static boolean isDismiss = true;

    /**
     * Null until setExitGameAnalysis is first called; each call replaces it.
     */
    private static String[] exitGameAnalysis;

    public static String[] getExitGameAnalysis() {
        // Returns the stored array itself, not a copy.
        return exitGameAnalysis;
    }

    @Override
    public void setExitGameAnalysis(int type, String var1, String var2, String var3) {
        // The type is stored as decimal text, so (2, "a", "b", "c") becomes {"2", "a", "b", "c"}.
        exitGameAnalysis = new String[]{String.valueOf(type), var1, var2, var3};
    }

    @Override
    public void show() {
        Activity activity = App.get().getCurrentAct();
        // Does nothing while a dialog is open or when no activity is current.
        if (!isDismiss || activity == null) {
            return;
        }
        // 对话框加载开始,显示时统计加载耗时
        SpUtil.putLong("SHUT_DOWN_LOAD", System.currentTimeMillis());
        // A null bean from fromJson falls through to the default dialog in createDialog.
        ShutdownDialog dialog = createDialog(activity, ADMediaBean.fromJson(BBAdSystemPao.getADData("2")));
        // Cleared before show, so further calls return early until some code sets it back to true.
        isDismiss = false;
        dialog.show();
    }

    /** 没有广告图时为默认对话框;本地应用广告(下载未安装 uninstall、已安装 installed)为应用对话框;其余为图片对话框 */
    static ShutdownDialog createDialog(Activity activity, ADMediaBean bean) {
        // Tested first, so a null bean never reaches getAdType. The default dialog can receive
        // null.
        if (bean == null || TextUtils.isEmpty(bean.getLocalImagePath())) {
            return new ExitDefaultDialog.Builder(activity).create(bean);
        }
        // An ad with an image and type "installed", for example, gets the app dialog. The media
        // dialog is built with build, not create.
        if ("uninstall".equals(bean.getAdType()) || "installed".equals(bean.getAdType())) {
            return new ExitApkDialog.Builder(activity).create(bean);
        }
        return new ExitMediaDialog.Builder(activity).build(bean);
    }
}
