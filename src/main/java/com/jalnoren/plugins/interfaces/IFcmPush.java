package com.jalnoren.plugins.interfaces;

import android.content.Intent;

/**
 * Description: 推送插件接口
 */
public interface IFcmPush {

    /** 启动页收到的推送数据 */
    void startSplashAct(Intent intent);
}
