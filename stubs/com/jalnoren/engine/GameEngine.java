/*
 * Stand-in for the game engine that hosts this app's pages (a host program, not rebuilt here): it
 * sends route requests the way the engine does, through PlatformSystem, and prints and keeps the
 * replies and every other message that the app hands to it.
 */
package com.jalnoren.engine;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;

import java.util.ArrayList;
import java.util.List;

public class GameEngine {

    /** Messages received, oldest first, as "method:value". */
    public static final List<String> received = new ArrayList<>();

    public static void call(String method, String value) {
        received.add(method + ":" + value);
        System.out.println("[engine] " + method + "(" + value + ")");
    }

    /** A route request, e.g. {"module":"system","action":"getAppAge","callbackId":"1"}. */
    public static void send(String requestJson) {
        System.out.println("[engine] request " + requestJson);
        PlatformSystem.route(requestJson);
    }

    public static void onRouteReply(String callbackId, String reply) {
        call("reply", reply);
    }
}
