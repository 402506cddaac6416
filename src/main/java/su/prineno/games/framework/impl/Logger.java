package su.prineno.games.framework.impl;

import android.content.Context;

/**
 * Every method is a no-op, so log calls cost only the evaluation of their arguments.
 */
public class Logger {
    public static void init(Context context) {
        // Do nothing
    }

    public static void info(String TAG, String message) {
        // Do nothing
    }

    public static void debug(String TAG, String message) {
        // Do nothing
    }

    public static void warning(String TAG, String message) {
        // Do nothing
    }

    public static void error(String TAG, String message) {
        // Do nothing
    }
}
