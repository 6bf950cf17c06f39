package com.engine.core.util;

import android.util.Log;

public class Debug {
    /**
     * Logs a warning under the class name of its source.
     */
    public static void warn(Object source, String message) {
        // source must not be null. An anonymous class gives an empty tag.
        Log.w(source.getClass().getSimpleName(), message);
    }
}
