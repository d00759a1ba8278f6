package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;

import com.videogo.constant.Config;
import com.videogo.util.LocalInfo;

public final class CommonUtilities {

	/**
	 * Base URL of the Demo Server (such as http://my_host:8080/gcm-demo)
	 */
	static final String SERVER_URL = "http://push.example/gcm-demo";

	/**
	 * Google API project id registered to use GCM.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMDemo";

	// 接收到推送消息
	public static void displayMessage(Context context, String message) {
		// Sent only when logging is enabled and GCM is running; the notification overload below
		// needs just GCM running.
		if (Config.LOGGING && LocalInfo.getInstance().getGCMRunning()) {
			Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
			intent.putExtra("NOTIFICATION_MESSAGE", message);
			context.sendBroadcast(intent);
		}
	}

	// 接到 通知
	public static void displayMessage(Context context, String notification,
			String notificationExt) {
		// Uses the same action and message key as the overload above, so receivers can tell the
		// two apart only by NOTIFICATION_EXT.
		if (LocalInfo.getInstance().getGCMRunning()) {
			Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
			intent.putExtra("NOTIFICATION_MESSAGE", notification);
			intent.putExtra("NOTIFICATION_EXT", notificationExt);
			context.sendBroadcast(intent);
		}
	}

}
