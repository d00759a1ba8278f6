/*
 * Thin wrappers over android.util.Log that drop every message while Config.LOGGING is false. The
 * short names i and w forward to infoLog and warnLog. Messages pass through String.valueOf, so a
 * null message is logged as the text "null" instead of failing.
 */
package com.videogo.util;

import android.util.Log;

import com.videogo.constant.Config;

/**
 * The SDK's log: writes to android.util.Log while Config.LOGGING is on.
 */
public class LogUtil {

    /**
     * The tag is the simple class name, so two classes with the same simple name share a tag.
     */
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void verboseLog(String tag, String msg) {
        if (Config.LOGGING) Log.v(tag, String.valueOf(msg));
    }

    public static void debugLog(String tag, String msg) {
        if (Config.LOGGING) Log.d(tag, String.valueOf(msg));
    }

    public static void debugLog(String tag, String msg, Throwable tr) {
        if (Config.LOGGING) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void infoLog(String tag, String msg) {
        if (Config.LOGGING) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        infoLog(tag, msg);
    }

    public static void warnLog(String tag, String msg) {
        if (Config.LOGGING) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warnLog(tag, msg);
    }

    public static void errorLog(String tag, String msg) {
        if (Config.LOGGING) Log.e(tag, String.valueOf(msg));
    }

    public static void errorLog(String tag, String msg, Throwable tr) {
        if (Config.LOGGING) Log.e(tag, String.valueOf(msg), tr);
    }
}
