/*
 * Passes messages to android.util.Log at debug, info or error level while the debug flag, on at
 * start, is set.
 */
package com.log.util;

import android.util.Log;

/**
 * Stand-in for the logging library the app imports under six package names: one class that
 * writes through android.util.Log while debug is on.
 */
public class LogUtil {
    private static boolean debug = true;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg, String detail) {
        i(tag, msg + detail);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (debug) Log.e(tag, msg, t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
