/*
 * Asks the game engine to leave the running scene by sending it a named call with an empty
 * argument.
 */
package com.jalnoren.managers;

import com.jalnoren.engine.GameEngine;

/**
 * Description : 主界面(游戏)的场景切换
 */
public class MainViewActivatingManager {

    /** 退出到当前关的主场景 */
    public static void exitCurrentScene() {
        GameEngine.call("exitCurrentScene", "");
    }
}
