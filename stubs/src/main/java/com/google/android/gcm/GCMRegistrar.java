/*
 * STAND-IN: Google's GCM client helper (not served). A device without Google's services (no
 * com.google.android.gsf package) is refused by checkDevice, as the real helper refuses it; on a
 * device that has them, register issues a registration id at once and keeps it, with the
 * app-server flag, in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    public static void checkManifest(Context context) {
    }

    /** The registration id, or "" before one was issued. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static void register(Context context, String... senderIds) {
        checkDevice(context);
        prefs(context).edit().putString("regId", "APA91b" + UUID.randomUUID().toString().replace("-", "")).apply();
    }

    public static void unregister(Context context) {
        prefs(context).edit().remove("regId").putBoolean("onServer", false).apply();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).apply();
    }

    public static void onDestroy(Context context) {
    }
}
