package com.jalnoren.plugins.interfaces;

/**
 * Description: 声音包插件接口
 */
public interface IGoogleDownloadSound {
    /** 游戏声音的目录 */
    String gameGetSoundPath();
}
