/*
 * Plays sounds from the app's raw resources by name, each through its own MediaPlayer. Each
 * playback gets an id from a counter starting at 1, and 0 is returned on failure. Players stay in
 * a map under their id until stopped or completed. A separate set records which ids are paused, so
 * resume restarts only those. Stop removes and releases the player, and the completion callback
 * calls stop.
 */
package com.jalnoren.plugin.sound;

import android.media.MediaPlayer;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.ISound;
import com.jalnoren.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Description : 音效插件,按名称播放应用 res/raw 中的声音,返回的 id 用于控制这次播放
 */
public class PluginSound extends BasePlugin implements ISound {

    /**
     * Owns each player from start until stopSound releases it.
     */
    private final Map<Integer, MediaPlayer> players = new HashMap<>();
    private final Set<Integer> paused = new HashSet<>();
    /**
     * Starts at 1 so that 0 can signal failure from playSound.
     */
    private int nextId = 1;

    private MediaPlayer prepare(String soundName) throws Exception {
        int resId = App.get().getResources().getIdentifier(soundName, "raw", App.get().getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        if (resId == 0) {
            throw new IllegalArgumentException("no sound " + soundName);
        }
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(App.get(), Uri.parse("android.resource://" + App.get().getPackageName() + "/" + resId));
        // Synchronous prepare, so the player is ready to start or report its duration on return.
        player.prepare();
        return player;
    }

    /** 播放失败时返回0 */
    @Override
    public int playSound(String soundName, boolean isLoop) {
        try {
            final MediaPlayer player = prepare(soundName);
            // The id is taken only after prepare succeeds, so failed attempts use no id.
            final int id = nextId++;
            player.setLooping(isLoop);
            // Frees a finished one-shot sound and drops its id. With looping on, MediaPlayer does
            // not report completion, so the sound plays until stopped.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSound(id);
                }
            });
            players.put(id, player);
            player.start();
            return id;
        } catch (Exception e) {
            LogUtil.e("PluginSound", "playSound " + soundName + ": " + e);
            return 0;
        }
    }

    /** 声音文件的时长,单位秒 */
    @Override
    public float getSoundDuration(String soundName) {
        try {
            MediaPlayer player = prepare(soundName);
            // Milliseconds to seconds, so 2500 becomes 2.5. The player exists only to read this
            // and is then released.
            float duration = player.getDuration() / 1000f;
            player.release();
            return duration;
        } catch (Exception e) {
            LogUtil.e("PluginSound", "getSoundDuration " + soundName + ": " + e);
            return 0;
        }
    }

    @Override
    public void pauseSound(int soundID) {
        MediaPlayer player = players.get(soundID);
        // Only a playing sound is marked paused, so resume cannot start a sound that was never
        // running.
        if (player != null && player.isPlaying()) {
            player.pause();
            paused.add(soundID);
        }
    }

    @Override
    public void resumeSound(int soundID) {
        MediaPlayer player = players.get(soundID);
        // remove returns true only if the id was paused, which also clears the mark.
        if (player != null && paused.remove(soundID)) {
            player.start();
        }
    }

    @Override
    public void stopSound(int soundID) {
        // Removed before release, so no later call reaches a released player. Unknown ids are
        // ignored.
        MediaPlayer player = players.remove(soundID);
        paused.remove(soundID);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void pauseAllSound() {
        // pauseSound does not change the map, so iterating the live key set is fine here.
        for (Integer id : players.keySet()) {
            pauseSound(id);
        }
    }

    @Override
    public void resumeAllSound() {
        for (Integer id : players.keySet()) {
            resumeSound(id);
        }
    }

    @Override
    public void stopAllSound() {
        // Iterates over a copy because stopSound removes entries, and changing the map during
        // iteration would throw.
        for (Integer id : players.keySet().toArray(new Integer[0])) {
            stopSound(id);
        }
    }

    @Override
    public void changeAudioVolume(int soundID, float volume) {
        MediaPlayer player = players.get(soundID);
        if (player != null) {
            // The same value is set for the left and right channels.
            player.setVolume(volume, volume);
        }
    }

    @Override
    public boolean londSoundIsPlaying(int soundID) {
        MediaPlayer player = players.get(soundID);
        // True only for a looping sound that is currently playing, so a paused or one-shot sound
        // gives false.
        return player != null && player.isLooping() && player.isPlaying();
    }
}
