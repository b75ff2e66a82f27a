package com.jalnoren;

import java.lang.reflect.Field;

/** Test helper: drops the lazily made singletons so that each test starts from a new app. */
public class Singletons {

    /**
     * Each class needs a static field named exactly "instance", or getDeclaredField throws and the
     * test fails.
     */
    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            clear(c, "instance");
        }
    }

    /** sets a static field back to null */
    public static void clear(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        // A null target sets the static field, so the next get() builds a new object.
        f.set(null, null);
    }
}
