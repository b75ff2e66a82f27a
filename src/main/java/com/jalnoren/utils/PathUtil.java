/*
 * Joins the SD root, a fixed apk folder and the package name into an .apk path.
 */
package com.jalnoren.utils;

/**
 * Description : 文件路径
 */
public class PathUtil {

    /** 下载的应用安装包 */
    public static String getApkPath(String pkg) {
        return SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/apk/" + pkg + ".apk";
    }
}
