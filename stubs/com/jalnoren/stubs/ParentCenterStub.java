/*
 * Stand-in for the parent-center module with its parent verify (not in this source): records each
 * call.
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.IParentCenter;

public class ParentCenterStub extends StubPlugin implements IParentCenter {

    @Override
    public void showVerify(int kind, String place) {
        record("showVerify(" + kind + "," + place + ")");
    }

    @Override
    public void showParentCenter() {
        record("showParentCenter()");
    }

    @Override
    public void openWebNavigator(String url, int type) {
        record("openWebNavigator(" + url + "," + type + ")");
    }

    @Override
    public void exitGameEvents() {
        record("exitGameEvents()");
    }
}
