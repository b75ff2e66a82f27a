/*
 * Stand-in for the game engine that hosts this app's pages (a host program, not rebuilt here): it
 * prints and keeps each message that the app hands to it.
 */
package com.jalnoren.engine;

import java.util.ArrayList;
import java.util.List;

public class GameEngine {

    /** Messages received, oldest first, as "method:value". */
    public static final List<String> received = new ArrayList<>();

    public static void call(String method, String value) {
        received.add(method + ":" + value);
        System.out.println("[engine] " + method + "(" + value + ")");
    }
}
