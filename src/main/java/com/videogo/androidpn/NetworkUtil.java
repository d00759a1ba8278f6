package com.videogo.androidpn;

import android.content.Context;

import com.videogo.util.ConnectionDetector;

/**
 * Whether the phone has a network to reach the push server.
 */
public class NetworkUtil {

    public static boolean isNetworkAvaible(Context context) {
        return ConnectionDetector.isNetworkAvailable(context);
    }
}
