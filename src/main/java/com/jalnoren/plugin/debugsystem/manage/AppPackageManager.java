/*
 * Provides only an empty getApkInfo method, which does nothing when called.
 */
package com.jalnoren.plugin.debugsystem.manage;

import com.meituan.robust.ChangeQuickRedirect;

public class AppPackageManager {
	public static ChangeQuickRedirect changeQuickRedirect;

	public void getApkInfo() {
	}
}
