/*
 * Forwards the splash screen's launch Intent to the FcmPush plugin, doing nothing when it is not
 * registered.
 */
package com.jalnoren.plugins.pao;

import android.content.Intent;

import com.jalnoren.plugins.interfaces.IFcmPush;

/**
 * Description: 推送插件调用入口
 */
public class FcmPushPao extends BasePao {

    public static void startSplashAct(Intent intent) {
        IFcmPush plugin = (IFcmPush) getPlugin("FcmPush");
        if (plugin != null) {
            plugin.startSplashAct(intent);
        }
    }
}
