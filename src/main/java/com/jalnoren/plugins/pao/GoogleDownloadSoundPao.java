/*
 * Reads the game's sound directory from the GoogleDownloadSound plugin.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.IGoogleDownloadSound;

/**
 * Description: 声音包插件调用入口,没有插件时调用被丢弃
 */
public class GoogleDownloadSoundPao extends BasePao {

    /** 游戏声音的目录 */
    public static String gameGetSoundPath() {
        IGoogleDownloadSound plugin = (IGoogleDownloadSound) getPlugin("GoogleDownloadSound");
        // An empty string stands in for the path when the plugin is absent.
        return plugin != null ? plugin.gameGetSoundPath() : "";
    }
}
