/*
 * Base of the stand-ins for plugin modules that this source does not hold: each call is printed
 * and kept in calls, so that what reached the module can be seen.
 */
package com.jalnoren.stubs;

import java.util.ArrayList;
import java.util.List;

public class StubPlugin {

    public final List<String> calls = new ArrayList<>();

    protected void record(String call) {
        calls.add(call);
        System.out.println("[" + getClass().getSimpleName() + "] " + call);
    }
}
