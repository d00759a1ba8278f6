/*
 * NotificationService registers this listener for data connection changes. Each change to
 * DATA_CONNECTED asks the service to reconnect, which it does only while started and disconnected.
 */
package com.videogo.androidpn;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Reconnects the push service when the phone's data connection comes back.
 */
public class PhoneStateChangeListener extends PhoneStateListener {

    private final NotificationService notificationService;

    public PhoneStateChangeListener(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        // Other states, such as a lost connection, are ignored.
        if (state == TelephonyManager.DATA_CONNECTED) {
            notificationService.reconnectIfNecessary();
        }
    }
}
