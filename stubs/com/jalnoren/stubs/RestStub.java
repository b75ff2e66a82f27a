/*
 * Stand-in for the rest-reminder module (not in this source): records each call.
 */
package com.jalnoren.stubs;

import com.jalnoren.plugins.interfaces.IRest;

public class RestStub extends StubPlugin implements IRest {

    @Override
    public void showRest() {
        record("showRest()");
    }
}
