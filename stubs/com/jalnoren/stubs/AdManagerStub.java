/*
 * Stand-in for the ad-switch module (ad services are not rebuilt here): each switch is off until
 * set with setSwitch, and opening the local box is recorded.
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.IAdManager;

import java.util.HashMap;
import java.util.Map;

public class AdManagerStub extends StubPlugin implements IAdManager {

    private final Map<String, Boolean> switches = new HashMap<>();

    /** name: the IAdManager query, e.g. "isInspireOpen" */
    public void setSwitch(String name, boolean open) {
        switches.put(name, open);
    }

    private boolean get(String name) {
        return Boolean.TRUE.equals(switches.get(name));
    }

    @Override
    public boolean isMediaMvReOpen() {
        return get("isMediaMvReOpen");
    }

    @Override
    public boolean isMediaWelcomReOpen() {
        return get("isMediaWelcomReOpen");
    }

    @Override
    public boolean isMediaBannerOpen() {
        return get("isMediaBannerOpen");
    }

    @Override
    public boolean isInspireOpen() {
        return get("isInspireOpen");
    }

    @Override
    public boolean isLocalBoxOpen() {
        return get("isLocalBoxOpen");
    }

    @Override
    public void openLocalBox() {
        record("openLocalBox()");
    }
}
