package com.jalnoren.plugins.interfaces;

/**
 * Sound playback contract; the int returned by playSound is the id passed to the per-sound
 * methods.
 */
public interface ISound {

    /** 播放声音 */
    int playSound(String soundName, boolean isLoop);

    /** 获取声音的持续时间 */
    float getSoundDuration(String soundName);

    /** 暂停某个音效 */
    void pauseSound(int soundID);

    /** 恢复某个音效 */
    void resumeSound(int soundID);

    /** 停止某个音效 */
    void stopSound(int soundID);

    /** 暂停所有音效 */
    void pauseAllSound();

    /** 恢复所有音效 */
    void resumeAllSound();

    /** 停止所有音效 */
    void stopAllSound();

    /** 调整音效的音量 */
    void changeAudioVolume(int soundID, float volume);

    /** 判断 loopSound 是否在播放中 */
    boolean londSoundIsPlaying(int soundID);

}
