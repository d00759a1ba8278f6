/*
 * Smack calls these methods on connection events. Only a close on error or a failed reconnection
 * asks XmppManager to start its reconnection thread; a normal close only logs.
 */
package com.videogo.androidpn;

import com.videogo.util.LogUtil;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Keeps the push connection up: when the server closes it or it breaks, the manager is asked to
 * reconnect.
 */
public class PersistentConnectionListener implements ConnectionListener {

    private static final String LOGTAG = LogUtil.makeLogTag(PersistentConnectionListener.class);

    private final XmppManager xmppManager;

    public PersistentConnectionListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void connectionClosed() {
        LogUtil.debugLog(LOGTAG, "connectionClosed()...");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtil.errorLog(LOGTAG, "connectionClosedOnError()...", e);
        xmppManager.startReconnectionThread();
    }

    /**
     * Smack's countdown and success reports do nothing here, so the manager's thread alone drives
     * reconnection.
     */
    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(Exception e) {
        xmppManager.startReconnectionThread();
    }

    @Override
    public void reconnectionSuccessful() {
    }
}
