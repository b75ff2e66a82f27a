/*
 * Keeps one lazily made, shared list of listeners and passes each permission result, as the same
 * array, to every listener in the order they were added.
 */
package com.jalnoren.utils.permissionsutils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 权限申请结果分发,把应答的权限交给登记的监听
 */
public class RequestPermissionResultManager {
    private static RequestPermissionResultManager instance;

    private final List<Listener> listeners = new ArrayList<>();

    public static synchronized RequestPermissionResultManager get() {
        if (instance == null) {
            instance = new RequestPermissionResultManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // A listener that is already present is skipped, so it hears each result only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onRequestPermissionsResult(String[] permissions) {
        // Looping over a copy lets a listener register another one during dispatch without a
        // ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onResult(permissions);
        }
    }

    public interface Listener {
        void onResult(String[] permissions);
    }
}
