package com.videogo.androidpn;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.util.Random;

/**
 * Helper class used to communicate with the demo server.
 */
public final class ServerUtilities {
	private static final String TAG = "ServerUtilities";

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static boolean register(final Context context, String regId) {
		LogUtil.infoLog(TAG, "registering device (regId = " + regId + ")");
		// The first wait is 2000 to 2999 ms and doubles after each failure, e.g. 2500, 5000,
		// 10000, 20000. Five attempts sleep at most four times.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration id, we need to register on our server
		// As the server might be down, we will retry it a couple
		// times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			LogUtil.debugLog(TAG, "Attempt #" + i + " to register");
			// Only an IOException is retried; any other exception leaves this method.
			try {
				// send the registration ID to our server
				AndroidpnUtils.registerPushAccount(context, regId);
				// Save the regid
				GCMRegistrar.setRegisteredOnServer(context, true);
				LogUtil.errorLog(TAG,"GCM 注册成功....");
				return true;
			} catch (IOException e) {
				// Here we are simplifying and retrying on any error;
				// in a real
				// application, it should retry only on unrecoverable
				// errors
				// (like HTTP error code 503).
				LogUtil.errorLog(TAG, "Failed to register on attempt " + i, e);
				// There is no sleep after the last failed attempt.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					LogUtil.debugLog(TAG, "Sleeping for " + backoff
							+ " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Activity finished before we complete - exit.
					LogUtil.debugLog(TAG,
							"Thread interrupted: abort remaining retries!");
					// This restores the interrupt flag and gives up the remaining attempts.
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
		// On IOException the error is discarded and the registered-on-server flag is left
		// unchanged.
		try {
			AndroidpnUtils.unregisterPushAccount(context);
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
		}
	}
}
