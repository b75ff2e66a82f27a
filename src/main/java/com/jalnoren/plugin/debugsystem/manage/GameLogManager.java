/*
 * Keeps a process-wide singleton list of game log entries, inserted newest first. After each
 * insert, every registered Callback is notified synchronously on the thread that added the log.
 */
package com.jalnoren.plugin.debugsystem.manage;

import com.jalnoren.plugin.debugsystem.bean.GameLogBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameLogManager {
	public static ChangeQuickRedirect changeQuickRedirect;

	private GameLogManager() {
	}

	/**
	 * Volatile for the double-checked creation in getInstance.
	 */
	private static volatile GameLogManager instance;

	public static GameLogManager getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "getInstance()", new Class[0], GameLogManager.class);
		if (result.isSupported) {
			return (GameLogManager) result.result;
		}
		if (instance == null) {
			synchronized (GameLogManager.class) {
				if (instance == null) {
					instance = new GameLogManager();
				}
			}
		}
		return instance;
	}

	private List<GameLogBean> gameLogBeans = new CopyOnWriteArrayList<>();
	/**
	 * A plain ArrayList that is walked directly in addGameLog while notifying.
	 */
	private List<Callback> callbacks = new ArrayList<>();

	public void addGameLog(int type, String tag, String msg) {
		if (PatchProxy.proxy(new Object[]{new Integer(type), tag, msg}, this, changeQuickRedirect, false, "addGameLog(int,String,String)", new Class[]{int.class, String.class, String.class}, void.class).isSupported) {
			return;
		}
		GameLogBean gameLogBean = new GameLogBean();
		gameLogBean.setType(type);
		gameLogBean.setTag(tag);
		gameLogBean.setMsg(msg);
		// Newest first. The list is unbounded; it is safe to add to and read from several threads.
		gameLogBeans.add(0, gameLogBean);
		// Callbacks run in registration order, after the bean is already in the list.
		for (Callback callback : callbacks) {
			callback.onAddGameLog(gameLogBean);
		}
	}

	public List<GameLogBean> getGameLogBeans() {
		return gameLogBeans;
	}

	/**
	 * Replaces the backing list; later addGameLog calls insert at index 0 of the supplied list.
	 */
	public void setGameLogBeans(List<GameLogBean> gameLogBeans) {
		this.gameLogBeans = gameLogBeans;
	}

	public void addCallback(Callback callback) {
		if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "addCallback(GameLogManager$Callback)", new Class[]{Callback.class}, void.class).isSupported) {
			return;
		}
		// Duplicates are not checked, so registering the same callback twice notifies it twice for
		// each log.
		callbacks.add(callback);
	}

	public void removeCallback(Callback callback) {
		if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "removeCallback(GameLogManager$Callback)", new Class[]{Callback.class}, void.class).isSupported) {
			return;
		}
		// Removes one registration, the first one matching equals.
		callbacks.remove(callback);
	}

	/**
	 * Package-private, so only types in this package can implement it.
	 */
	interface Callback {
		void onAddGameLog(GameLogBean gameLogBean);
	}

}
