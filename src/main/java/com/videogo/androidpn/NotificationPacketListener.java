/*
 * Turns incoming Smack packets into app-local broadcasts. Only a NotificationIQ whose child XML
 * contains the "androidpn:iq:notification" text is forwarded; it becomes a
 * NOTIFICATION_RECEIVED_ACTION intent carrying the id, API key, message and ext as extras. Every
 * other packet is only logged.
 */
package com.videogo.androidpn;

import android.content.Intent;

import com.videogo.util.LogUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * This class notifies the receiver of incoming notification packets asynchronously.
 */
public class NotificationPacketListener implements PacketListener {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		LogUtil.debugLog(LOGTAG, "NotificationPacketListener.processPacket()...");
		LogUtil.debugLog(LOGTAG, "packet.toXML()=" + packet.toXML());
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;
			// The match is a plain substring test on the serialised child element, not a parsed
			// namespace check.
			if (notification.getChildElementXML().contains("androidpn:iq:notification")) {
				// Broadcast an intent with the notification
				String notificationId = notification.getId();
				String notificationApiKey = notification.getApiKey();
				String notificationMessage = notification.getMessage();
				String notificationExt = notification.getExt();
				Intent notificationReceivedIntent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
				// setPackage limits delivery to receivers inside this application's own package.
				notificationReceivedIntent.setPackage(xmppManager.getContext().getPackageName());
				notificationReceivedIntent.putExtra("NOTIFICATION_ID", notificationId);
				notificationReceivedIntent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
				notificationReceivedIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
				notificationReceivedIntent.putExtra("NOTIFICATION_EXT", notificationExt);
				xmppManager.getContext().sendBroadcast(notificationReceivedIntent);
			}
		}
	}
}
