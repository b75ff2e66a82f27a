/*
 * Keeps a process-wide singleton list of app log entries. Each call to addApplog builds an
 * AppLogBean from a type, a tag and a message and inserts it at the front. The caller's stack
 * trace is attached only while SettingConfig reports that app log code paths are open.
 */
package com.jalnoren.plugin.debugsystem.manage;

import com.jalnoren.plugin.debugsystem.bean.AppLogBean;
import com.jalnoren.plugin.debugsystem.config.SettingConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLogManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Volatile so that the double-checked creation below publishes a fully built instance.
	 */
	private static volatile AppLogManager instance;

	public static AppLogManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getInstance()", new Class[0], AppLogManager.class);
		if (result.isSupported) {
			return (AppLogManager) result.result;
		}
		// Checked again under the class lock, so threads racing on first access share one
		// instance.
		if (instance == null) {
			synchronized (AppLogManager.class) {
				if (instance == null) {
					instance = new AppLogManager();
				}
			}
		}
		return instance;
	}

	private AppLogManager() {
	}

	private List<AppLogBean> appLogBeans = new CopyOnWriteArrayList<>();

	public void addApplog(int type, String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{new Integer(type), tag, msg}, this, changeQuickRedirect, false, "addApplog(int,String,String)", new Class[]{int.class, String.class, String.class}, void.class).isSupported) {
			return;
		}
		AppLogBean appLogBean = new AppLogBean();
		appLogBean.setType(type);
		appLogBean.setTag(tag);
		appLogBean.setMsg(msg);
		if (SettingConfig.getInstance().isOpenAppLogCodePath()) {
			// The array begins with the frames of getStackTrace and addApplog before the caller's
			// frames.
			appLogBean.setStackTraceElements(Thread.currentThread().getStackTrace());
		}
		// Newest first; the copy-on-write list copies its array on every insert and has no size
		// limit.
		appLogBeans.add(0, appLogBean);
	}

	/**
	 * Returns the live list, so later additions show up to the caller.
	 */
	public List<AppLogBean> getAppLogBeans() {
		return appLogBeans;
	}
}
