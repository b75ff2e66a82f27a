/*
 * Gives the external storage root with a trailing slash, so callers can append relative paths
 * directly, and checks whether a file exists, given either a folder and a name or a full path.
 */
package com.jalnoren.utils;

import android.os.Environment;

import java.io.File;

/**
 * Description : SD卡工具
 */
public class SDCardUtil {

    /** SD卡根目录,以 / 结尾 */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    public static boolean checkFileExist(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }
}
