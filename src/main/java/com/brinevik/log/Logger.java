/*
 * A static wrapper around android.util.Log that drops messages below a global threshold.
 */
package com.brinevik.log;

import android.util.Log;

public class Logger {

    /**
     * A message is logged when its level is at least this value. disableLogs sets ASSERT, which is
     * above DEBUG, INFO and ERROR, so every method here goes silent.
     */
    public static int logLevel = Log.VERBOSE;

    public static void disableLogs() {
        logLevel = Log.ASSERT;
    }

    public static void debug(String tag, String msg) {
    	if (Log.DEBUG >= logLevel)
           Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (Log.INFO >= logLevel)
            Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (Log.ERROR >= logLevel)
            Log.e(tag, msg);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, String.format(format, args));
        }
    }
}
