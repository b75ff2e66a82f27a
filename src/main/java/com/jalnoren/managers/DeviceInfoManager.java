/*
 * Lazily created singleton that scans the installed packages to report whether this is the only
 * app with a given package prefix.
 */
package com.jalnoren.managers;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;

/**
 * Description : 设备信息
 */
public class DeviceInfoManager {
    private static DeviceInfoManager instance;

    public static synchronized DeviceInfoManager get() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /** 设备上只装了这一个本公司应用时为"1",否则为"0" */
    public String isOnlyOneJalnorenAppStr() {
        int count = 0;
        for (PackageInfo info : App.get().getPackageManager().getInstalledPackages(0)) {
            // Counts every installed package with this prefix. Zero or one match returns "1"; two
            // or more return "0".
            if (info.packageName.startsWith("com.ralbetec.")) {
                count++;
            }
        }
        return count <= 1 ? "1" : "0";
    }
}
