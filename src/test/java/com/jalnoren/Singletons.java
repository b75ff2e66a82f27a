package com.jalnoren;

import java.lang.reflect.Field;

/** Test helper: drops the lazily made singletons so that each test starts from a new app. */
public class Singletons {

    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
