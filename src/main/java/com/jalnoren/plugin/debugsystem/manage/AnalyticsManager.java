/*
 * Collects analytics events as AnalyticsBean records in one newest-first list shared by all types.
 * Lists filtered by type are built lazily by initScreeningData the first time a filtered getter is
 * called. After that, addAnalytics also prepends each new bean to the matching filtered list.
 * addAnalytics and initScreeningData both lock on the singleton instance, so a filtered list is
 * never rebuilt while an event is being added.
 */
package com.jalnoren.plugin.debugsystem.manage;

import com.jalnoren.plugin.debugsystem.bean.AnalyticsBean;
import com.jalnoren.plugin.debugsystem.config.SettingConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description :埋点管理类
 */
public class AnalyticsManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static volatile AnalyticsManager instance;
	/**
	 * Holds every event whatever its type and is created in the constructor.
	 */
	private List<AnalyticsBean> allList;
	/**
	 * Stays null until initScreeningData runs; addAnalytics skips it while it is null.
	 */
	private List<AnalyticsBean> umengList;
	private List<AnalyticsBean> aiolosList;


	/**
	 * Type codes stored in AnalyticsBean and used to pick the filtered list.
	 */
	public static final int UMENG_TYPE = 0;
	public static final int AIOLOS_TYPE = 1;

	private AnalyticsManager() {
		allList = new CopyOnWriteArrayList<>();
	}

	public static AnalyticsManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getInstance()", new Class[0], AnalyticsManager.class);
		if (result.isSupported) {
			return (AnalyticsManager) result.result;
		}
		if (instance == null) {
			synchronized (AnalyticsManager.class) {
				if (instance == null) {
					instance = new AnalyticsManager();
				}
			}
		}
		return instance;
	}

	public void addAnalytics(int type, String[] msg) {
		if (PatchProxy.proxy(new Object[]{new Integer(type), msg}, this, changeQuickRedirect, false, "addAnalytics(int,String[])", new Class[]{int.class, String[].class}, void.class).isSupported) {
			return;
		}
		// Locks on the singleton itself, the same monitor as initScreeningData, which assumes
		// getInstance has already created it.
		synchronized (instance) {
			AnalyticsBean analyticsBean = new AnalyticsBean();
			analyticsBean.setType(type);
			analyticsBean.setMsg(msg);
			analyticsBean.setTime(System.currentTimeMillis());
			if (SettingConfig.getInstance().isOpenAnalyticsCodePath()) {
				analyticsBean.setStackTraceElements(Thread.currentThread().getStackTrace());
			}

			// allList and the filtered lists are all ordered newest first.
			allList.add(0, analyticsBean);

			// A type other than the two constants is stored only in allList.
			switch (type) {
				case UMENG_TYPE:
					if (umengList != null) {
						umengList.add(0, analyticsBean);
					}
					break;
				case AIOLOS_TYPE:
					if (aiolosList != null) {
						aiolosList.add(0, analyticsBean);
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Shorthand for addAnalytics with UMENG_TYPE.
	 */
	public void addUmeng(String[] msg) {
		if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "addUmeng(String[])", new Class[]{String[].class}, void.class).isSupported) {
			return;
		}
		addAnalytics(UMENG_TYPE, msg);
	}

	/**
	 * Shorthand for addAnalytics with AIOLOS_TYPE.
	 */
	public void addAiolos(String[] msg) {
		if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "addAiolos(String[])", new Class[]{String[].class}, void.class).isSupported) {
			return;
		}
		addAnalytics(AIOLOS_TYPE, msg);
	}

	public List<AnalyticsBean> getAllAnalytics() {
		return allList;
	}

	public List<AnalyticsBean> getUmengAnalytics() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getUmengAnalytics()", new Class[0], List.class);
		if (result.isSupported) {
			return (List) result.result;
		}
		// Builds the filtered lists on first use; later calls find them already built and return
		// them unchanged.
		initScreeningData();
		return umengList;
	}

	public List<AnalyticsBean> getAiolosAnalytics() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "getAiolosAnalytics()", new Class[0], List.class);
		if (result.isSupported) {
			return (List) result.result;
		}
		initScreeningData();
		return aiolosList;
	}

	public void initScreeningData() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "initScreeningData()", new Class[0], void.class).isSupported) {
			return;
		}
		// Iterating allList in order copies its newest-first order into both filtered lists.
		synchronized (instance) {

			// Both lists are rebuilt together if either is missing.
			if (umengList == null || aiolosList == null) {
				umengList = new CopyOnWriteArrayList<>();
				aiolosList = new CopyOnWriteArrayList<>();

				for (AnalyticsBean bean : allList) {
					if (bean.getType() == UMENG_TYPE) {
						umengList.add(bean);
					} else {
						// Every bean whose type is not UMENG_TYPE goes to aiolosList in this
						// rebuild.
						aiolosList.add(bean);
					}
				}
			}
		}
	}
}
