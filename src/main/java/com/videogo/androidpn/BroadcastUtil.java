package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The push client's commands to its XMPP receiver: local broadcasts, as the receiver listens
 * through LocalBroadcastManager.
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
