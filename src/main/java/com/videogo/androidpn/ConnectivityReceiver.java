/*
 * Reacts to connectivity broadcasts on behalf of the NotificationService given to its constructor.
 * When LocalInfo has message push enabled, an available network leads to reconnectIfNecessary. No
 * network leads to disconnect, then cancelReconnect. With push disabled it does nothing, and the
 * broadcast action itself is only logged.
 */
package com.videogo.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * A BroadcastReceiver that reconnects or disconnects the notification
 * service when network connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver
{
    private static final String LOGTAG = LogUtil.makeLogTag(ConnectivityReceiver.class);
    private NotificationService notificationService;

    public ConnectivityReceiver(NotificationService notificationService)
    {
        this.notificationService = notificationService;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtil.debugLog(LOGTAG, "ConnectivityReceiver.onReceive()...");
        String action = intent.getAction();
        LogUtil.debugLog(LOGTAG, "action=" + action);

        LocalInfo localInfo = LocalInfo.getInstance();

        // The null check means a missing LocalInfo instance is ignored instead of crashing the
        // receiver.
        if (null != localInfo && localInfo.isMessagePush())
        {
            if (NetworkUtil.isNetworkAvaible(context))
            {
                LogUtil.infoLog(LOGTAG, "Network connected");
                notificationService.reconnectIfNecessary();
            }
            else
            {
                LogUtil.errorLog(LOGTAG, "Network unavailable");
                notificationService.disconnect();
                // Runs after disconnect, using the broadcast's context, since cancelReconnect is
                // static rather than tied to the held service.
                NotificationService.cancelReconnect(context);
            }
        }
    }

}
