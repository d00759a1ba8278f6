package com.oblatix.push.sdk.utils;

import android.util.Log;

/** The push SDK's log: written only while DEBUG is on. */
public class Logger {

    public static boolean DEBUG = false;

    public static String makeLogTag(Class<?> cls) {
        return "OblatixPush_" + cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
