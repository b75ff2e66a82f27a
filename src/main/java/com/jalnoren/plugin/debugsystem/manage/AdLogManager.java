/*
 * Keeps a process-wide singleton list of ad log entries. Each call to addAdLog wraps the string in
 * an AdLogBean and inserts it at the front. The caller's stack trace is captured only while
 * SettingConfig reports that ad log code paths are open.
 */
package com.jalnoren.plugin.debugsystem.manage;

import com.jalnoren.plugin.debugsystem.bean.AdLogBean;
import com.jalnoren.plugin.debugsystem.config.SettingConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description :广告日志管理
 */
public class AdLogManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile AdLogManager instance;

	public static AdLogManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getInstance()", new Class[0], AdLogManager.class);
		if (result.isSupported) {
			return (AdLogManager) result.result;
		}
		// The second null check inside the lock stops two threads that both saw null from creating
		// two instances.
		if (instance == null) {
			synchronized (AdLogManager.class) {
				if (instance == null) {
					instance = new AdLogManager();
				}
			}
		}
		return instance;
	}

	private AdLogManager() {
	}

	private List<AdLogBean> adLogs = new CopyOnWriteArrayList<>();

	public void addAdLog(String log) {
		if (PatchProxy.proxy(new Object[]{log}, this, changeQuickRedirect, false, "addAdLog(String)", new Class[]{String.class}, void.class).isSupported) {
			return;
		}
		AdLogBean adLog = new AdLogBean();
		adLog.setLog(log);
		if (SettingConfig.getInstance().isOpenAdLogCodePath()) {
			// The captured array begins with the frames of getStackTrace and addAdLog themselves,
			// before the caller's frames.
			adLog.setStackTraceElements(Thread.currentThread().getStackTrace());
		}
		// Inserting at index 0 keeps the newest entry first. The list is unbounded; it is safe to
		// add to and read from several threads.
		adLogs.add(0, adLog);
	}

	public List<AdLogBean> getAdLogs() {
		// Returns the live list rather than a copy, so readers see later additions; iterating it
		// walks a snapshot.
		return adLogs;
	}

	public void setAdLogs(List<AdLogBean> adLogs) {
		// Replaces the backing list; later addAdLog calls insert at index 0 of the supplied list,
		// so it has to support that.
		this.adLogs = adLogs;
	}
}
