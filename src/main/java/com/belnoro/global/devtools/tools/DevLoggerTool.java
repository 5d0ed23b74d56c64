package com.belnoro.global.devtools.tools;

import android.util.Log;

/**
 * Log lines over android.util.Log; a message with arguments is formatted, a trailing Throwable
 * argument is logged with its stack.
 */
public final class DevLoggerTool {
    private DevLoggerTool() {
    }

    private static String format(String msg, Object... args) {
        if (msg == null) return "null";
        if (args == null || args.length == 0) return msg;
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    private static Throwable lastThrowable(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void dTag(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void iTag(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void eTag(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args), lastThrowable(args));
    }

    public static void eTag(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void eTag(String tag, Throwable throwable, String msg, Object... args) {
        Log.e(tag, format(msg, args), throwable);
    }
}
