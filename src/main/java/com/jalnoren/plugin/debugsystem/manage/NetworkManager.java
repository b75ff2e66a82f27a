/*
 * Hooks the HTTP logging interceptor into OkHttp clients and fans its events out to registered
 * listeners. Each finished exchange is prepended to a shared newest-first list of HttpGroup before
 * the listeners hear of it. Both lists are copy-on-write, so listeners can be added or removed
 * while events are being delivered.
 */
package com.jalnoren.plugin.debugsystem.manage;

import com.jalnoren.plugin.debugsystem.bean.HttpGroup;
import com.jalnoren.plugin.debugsystem.interceptor.LoggingInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class NetworkManager {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Newest-first history of finished exchanges; exchanges whose proceed threw never reach it.
	 */
	private List<HttpGroup> httpGroups;
	private List<LoggingInterceptor.Logger> loggers;
	private static volatile NetworkManager instance;

	public static NetworkManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getInstance()", new Class[0], NetworkManager.class);
		if (result.isSupported) {
			return (NetworkManager) result.result;
		}
		if (instance == null) {
			synchronized (NetworkManager.class) {
				if (instance == null) {
					instance = new NetworkManager();
				}
			}
		}
		return instance;
	}

	private NetworkManager() {
		httpGroups = new CopyOnWriteArrayList<>();
		loggers = new CopyOnWriteArrayList<>();
	}

	/**
	 * Each call adds a new interceptor, so calling it twice on one builder records each exchange
	 * twice.
	 */
	public void addLoggingInterceptor(OkHttpClient.Builder builder) {
		if (PatchProxy.proxy(new Object[]{builder}, this, changeQuickRedirect, false, "addLoggingInterceptor(OkHttpClient$Builder)", new Class[]{OkHttpClient.Builder.class}, void.class).isSupported) {
			return;
		}
		builder.addInterceptor(new LoggingInterceptor(new LoggingInterceptor.Logger() {
			@Override
			public void startHttp(HttpGroup httpGroup) {
				if (PatchProxy.proxy(new Object[]{httpGroup}, this, changeQuickRedirect, false, "startHttp(HttpGroup)", new Class[]{HttpGroup.class}, void.class).isSupported) {
					return;
				}
				try {
					// A listener that throws stops the remaining listeners from getting this
					// event; the exception is printed and the request goes on.
					for (LoggingInterceptor.Logger logger : loggers) {
						logger.startHttp(httpGroup);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void endHttp(HttpGroup httpGroup) {
				if (PatchProxy.proxy(new Object[]{httpGroup}, this, changeQuickRedirect, false, "endHttp(HttpGroup)", new Class[]{HttpGroup.class}, void.class).isSupported) {
					return;
				}
				try {
					// Prepended before the listeners are called, so a listener reading
					// getHttpGroups already finds this exchange at index 0.
					httpGroups.add(0, httpGroup);
					for (LoggingInterceptor.Logger logger : loggers) {
						logger.endHttp(httpGroup);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}

	/**
	 * Listeners receive events from OkHttp's threads. The list may change while they are notified.
	 */
	public void addLogger(LoggingInterceptor.Logger logger) {
		if (PatchProxy.proxy(new Object[]{logger}, this, changeQuickRedirect, false, "addLogger(LoggingInterceptor$Logger)", new Class[]{LoggingInterceptor.Logger.class}, void.class).isSupported) {
			return;
		}
		loggers.add(logger);
	}

	public void removeLogger(LoggingInterceptor.Logger logger) {
		if (PatchProxy.proxy(new Object[]{logger}, this, changeQuickRedirect, false, "removeLogger(LoggingInterceptor$Logger)", new Class[]{LoggingInterceptor.Logger.class}, void.class).isSupported) {
			return;
		}
		loggers.remove(logger);
	}

	public List<HttpGroup> getHttpGroups() {
		return httpGroups;
	}

	/**
	 * The interceptor reads this field on each endHttp, so later exchanges are prepended to the
	 * supplied list.
	 */
	public void setHttpGroups(List<HttpGroup> httpGroups) {
		this.httpGroups = httpGroups;
	}
}
