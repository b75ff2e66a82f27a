/*
 * Runtime-permission helpers: test the API level, read the permissions declared in the manifest,
 * and filter out those already granted.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : Android 6.0 运行时权限工具
 */
public class ExtendPermissonUtil {

    public static boolean isOverMarshmallow() {
        // M is API 23, the first level with runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 清单申请的权限,调用方可以修改返回的列表;读取失败时为null */
    public static List<String> getManifestPermissions(Context context) {
        try {
            String[] permissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // A new ArrayList is returned because Arrays.asList is fixed-size; no declared
            // permissions gives an empty list.
            return permissions == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Null only on NameNotFoundException, so callers must check for it before passing the
            // result to getFailPermissions.
            return null;
        }
    }

    /** 其中尚未获得的权限 */
    public static List<String> getFailPermissions(Context context, List<String> permissions) {
        List<String> fail = new ArrayList<>();
        for (String permission : permissions) {
            // checkCallingOrSelfPermission counts grants held by this process or by the calling
            // process.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                fail.add(permission);
            }
        }
        return fail;
    }
}
