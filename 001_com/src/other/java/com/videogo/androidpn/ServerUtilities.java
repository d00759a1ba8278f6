package com.videogo.androidpn;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.util.Random;

/**
 * Helper class used to register the device with the push server.
 */
public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_BASE_MS = 2000;

    private static final Random random = new Random();
    private static final String TAG = "ServerUtilities";

    /**
     * Register this account/device pair within the server.
     * @return whether the registration succeeded or not. 
     */
    public static boolean register(final Context context, final String regId) {
        LogUtil.infoLog(TAG, "registering device (regId = " + regId + ")");
        // Starts at 2000 ms plus 0 to 999 ms jitter and doubles after each failure, e.g. 2500,
        // 5000, 10000, 20000 ms across the four sleeps.
        long backoff = BACKOFF_BASE_MS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            LogUtil.debugLog(TAG, "Attempt #" + i + " to register");
            try {

                AndroidpnUtils.registerPushAccount(context,regId);

                // Marked registered only after the push account call returned without IOException.
                GCMRegistrar.setRegisteredOnServer(context, true);
                LogUtil.errorLog(TAG,"GCM 注册成功....");
                return true;
            } catch (IOException e) {
                // Retry on any error
                LogUtil.errorLog(TAG, "Failed to register on attempt " + i,e);
                // No sleep after the fifth and last attempt.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    LogUtil.debugLog(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    LogUtil.debugLog(TAG, "Thread interrupted: abort remaining retries!");
                    // Interrupt status is restored for the caller and the remaining attempts are
                    // dropped.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        LogUtil.errorLog(TAG,"GCM 注册失败.... ");
        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    public static void unregister(final Context context, final String regId) {
        LogUtil.infoLog(TAG, "unregistering device (regId = " + regId + ")");
            try {
                AndroidpnUtils.unregisterPushAccount(context);
                // Runs only when unregistering the push account succeeded.
                GCMRegistrar.setRegisteredOnServer(context, false);
            } catch (IOException e) {
                // Ignored: the device stays registered on the server.
            }
    }

}
