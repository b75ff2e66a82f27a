/*
 * Static facade that forwards each sound call to the plugin getPlugin returns for the "Sound" key,
 * cast to ISound. Every method looks the plugin up again on each call instead of keeping a
 * reference. When no plugin is found, the void methods do nothing and the queries return neutral
 * values: 0 from playSound, 0.0 from getSoundDuration and false from londSoundIsPlaying.
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.plugins.interfaces.ISound;

public class SoundPao extends BasePao {



    public static int playSound(String soundName, boolean isLoop) {

        // The cast throws ClassCastException if the object registered under "Sound" does not
        // implement ISound.
        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return 0;

        return iSound.playSound(soundName, isLoop);
    }



    public static float getSoundDuration(String soundName) {

        ISound iSound = (ISound) getPlugin("Sound");

        // The int 0 widens to 0.0f, so a missing plugin reads as a zero-length sound.
        if (iSound == null) return 0;

        return iSound.getSoundDuration(soundName);
    }



    public static void pauseSound(int soundID) {

        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return;

        iSound.pauseSound(soundID);
    }



    public static void resumeSound(int soundID) {

        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return;

        iSound.resumeSound(soundID);
    }



    public static void stopSound(int soundID) {

        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return;

        iSound.stopSound(soundID);
    }



    public static void pauseAllSound() {

        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return;

        iSound.pauseAllSound();
    }



    public static void resumeAllSound() {

        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return;

        iSound.resumeAllSound();
    }



    public static void stopAllSound() {

        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return;

        iSound.stopAllSound();
    }



    public static void changeAudioVolume(int soundID, float volume) {

        ISound iSound = (ISound) getPlugin("Sound");

        if (iSound == null) return;

        iSound.changeAudioVolume(soundID, volume);
    }



    public static boolean londSoundIsPlaying(int soundID) {

        ISound iSound = (ISound) getPlugin("Sound");

        // The short-circuiting && skips the plugin call when none is found and yields false.
        return iSound != null && iSound.londSoundIsPlaying(soundID);
    }

}
