/*
 * Contract for the parent-center plugin: verification, its main screen, web navigation and
 * exit-game events.
 */
package com.jalnoren.plugins.interfaces;

/**
 * Description: 家长中心插件接口
 */
public interface IParentCenter {
    /** 显示家长验证 */
    void showVerify(int kind, String place);

    /**
     * Opens the parent center's main screen.
     */
    void showParentCenter();

    /** 打开网页导航 */
    void openWebNavigator(String url, int type);

    /** 退出游戏时的事件 */
    void exitGameEvents();
}
