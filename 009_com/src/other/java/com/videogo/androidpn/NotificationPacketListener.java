/*
 * Turns push packets into broadcasts inside this app. processPacket accepts only NotificationIQ
 * packets whose child element XML contains the androidpn notification namespace. It copies their
 * id, API key, message and ext into an Intent with the NOTIFICATION_RECEIVED_ACTION action and
 * sends it through the XmppManager's context. The XmppManager is used only for that context and
 * its package name.
 */
package com.videogo.androidpn;

import android.content.Intent;

import com.videogo.smack.PacketListener;
import com.videogo.smack.packet.Packet;
import com.videogo.util.LogUtil;

/**
 * Listens for notification packets and broadcasts them as intents.
 * 
 *
 */
public class NotificationPacketListener implements PacketListener {
	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationPacketListener.class);

	private final XmppManager xmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		LogUtil.debugLog(LOGTAG, "NotificationPacketListener.processPacket()...");
		LogUtil.debugLog(LOGTAG, "packet.toXML()=" + packet.toXML());

		// Any other packet is logged as XML and then dropped, with no broadcast.
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;

			if (notification.getChildElementXML().contains("androidpn:iq:notification")) {
				String notificationId = notification.getId();
				String notificationApiKey = notification.getApiKey();
				String notificationMessage = notification.getMessage();
				String ext = notification.getExt();
				
				Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
				// setPackage limits delivery to receivers in this app's own package.
				intent.setPackage(xmppManager.getContext().getPackageName());

				intent.putExtra("NOTIFICATION_ID", notificationId);
				intent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
				intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
				intent.putExtra("NOTIFICATION_EXT", ext);
				
				LogUtil.debugLog(LOGTAG, "notificationExt:" + ext);
				
				xmppManager.getContext().sendBroadcast(intent);
			}
		}
	}
}
