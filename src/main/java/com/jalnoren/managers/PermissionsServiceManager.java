/*
 * Singleton that, once init has registered it with RequestPermissionResultManager, records after
 * each result which of the requested permissions are still not granted.
 */
package com.jalnoren.managers;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.utils.ExtendPermissonUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.permissionsutils.RequestPermissionResultManager;

import java.util.Arrays;
import java.util.List;

/**
 * Description : 权限服务,记录用户在申请后仍未授予的权限
 */
public class PermissionsServiceManager implements RequestPermissionResultManager.Listener {
    public static final String KEY_DENIED_PERMISSIONS = "DENIED_PERMISSIONS";

    private static PermissionsServiceManager instance;

    public static synchronized PermissionsServiceManager get() {
        if (instance == null) {
            instance = new PermissionsServiceManager();
        }
        return instance;
    }

    /**
     * Nothing is recorded until this has run.
     */
    public void init() {
        RequestPermissionResultManager.get().addListener(this);
    }

    @Override
    public void onResult(String[] permissions) {
        List<String> denied = ExtendPermissonUtil.getFailPermissions(App.get(), Arrays.asList(permissions));
        LogUtil.e("PermissionsService", "denied: " + denied);
        // Each result overwrites the previous list with a comma-joined string, for example "a,b".
        // If every permission was granted, an empty string is stored.
        SpUtil.putString(KEY_DENIED_PERMISSIONS, TextUtils.join(",", denied));
    }
}
