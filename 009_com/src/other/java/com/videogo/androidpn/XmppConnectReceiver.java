/*
 * Listens on the in-process broadcast bus for push-control actions and runs the XMPP push
 * lifecycle on one background handler thread. A single receiver is made through initInstance. Its
 * constructor registers for five actions, announces readiness, and restores the retry count,
 * server address and device token from the "androidpn" preferences. A login request runs three
 * steps in order (HTTPS registration, socket connect, XMPP login), broadcasting a status at each
 * one; a failure broadcasts the reconnect action, which leads to ReconnectTask. The connecting
 * flag and the DelayTime retry counter are shared between the broadcast side and the handler
 * thread.
 */
package com.videogo.androidpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.main.ServerInfo;
import com.videogo.openapi.OblatixAPI;
import com.videogo.smack.ConnectionConfiguration;
import com.videogo.smack.PacketListener;
import com.videogo.smack.XMPPConnection;
import com.videogo.smack.XMPPException;
import com.videogo.smack.filter.PacketFilter;
import com.videogo.smack.filter.PacketTypeFilter;
import com.videogo.smack.packet.IQ;
import com.videogo.smack.provider.ProviderManager;
import com.videogo.stat.HikStat;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives the local push broadcasts and drives registration, connection,
 * login, reconnection and disconnection of the XMPP push connection.
 */
public class XmppConnectReceiver extends BroadcastReceiver {

	/** 打印日志 */
	private static final String			logTag				= LogUtil.makeLogTag(XmppConnectReceiver.class);

	/**
	 * Guards creation of the single instance in initInstance.
	 */
	private static final Object			lock				= new Object();

	/**
	 * Written once by initInstance and kept for the life of the process, which keeps the
	 * registered receiver referenced.
	 */
	private static XmppConnectReceiver	instance			= null;

	private Context						context;
	private SharedPreferences			preferences;

	/**
	 * The endpoint and token are loaded from preferences in the constructor and overwritten in
	 * memory by registerAccount, but they are saved back only when every registration step
	 * succeeds.
	 */
	private String						xmppHost			= null;
	private int							xmppPort			= 0;
	private String						deviceToken			= null;
	private String						leaderHost			= null;

	private XmppManager					xmppManager;

	/**
	 * Bound to a dedicated HandlerThread, so login, reconnect and disconnect tasks run one at a
	 * time and never overlap.
	 */
	private Handler						handler;
	private Runnable					loginTask;
	private Runnable					reconnectTask;
	private Runnable					disconnectTask;

	/**
	 * True for the whole login chain; startLogin, ReconnectTask and the status request read it to
	 * avoid starting a second attempt.
	 */
	private boolean						connecting;

	/**
	 * 创建接口类
	 *
	 * @param context
	 *            上下文
	 * @param xmppManager
	 *            XmppManager
	 */
	public static final void initInstance(Context context, XmppManager xmppManager) {
		// Only the first call creates the receiver; later calls are ignored along with their
		// arguments.
		synchronized (lock) {
			if (instance == null)
				instance = new XmppConnectReceiver(context, xmppManager);
		}
	}

	/**
	 * Constructor.
	 */
	private XmppConnectReceiver(Context context, XmppManager xmppManager) {

		LogUtil.debugLog(logTag, "Creating XmppConnectReceiver");
		this.context = context;
		this.xmppManager = xmppManager;

		// Registered with LocalBroadcastManager, so only in-process broadcasts reach onReceive;
		// action strings must match the senders character for character.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_LOGIN");
		filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
		filter.addAction("org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT");
		filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_REQUEST_STATUS");
		filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_RECEIPT");
		lbm.registerReceiver(this, filter);

		// 通知开启推送服务
		BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_MSG_RECEIVER_READY");

		preferences = context.getSharedPreferences("androidpn", context.MODE_PRIVATE);
		// Restoring the saved retry count keeps reconnect delays backing off across process
		// restarts instead of starting again at the shortest one.
		int times = preferences.getInt("PREF_RETRY", 0);
		LogUtil.debugLog(logTag, "times:" + times);
		DelayTime.setTimes(times);
		leaderHost = preferences.getString("LEADER_HOST", "");
		xmppHost = preferences.getString("XMPP_HOST", "");
		// 5222 is used only until an address has been saved.
		xmppPort = preferences.getInt("XMPP_PORT", 5222);
		deviceToken = preferences.getString("DEVICE_TOKEN", "");

		// Network work runs on this thread rather than the main thread, where local broadcasts are
		// delivered.
		HandlerThread thread = new HandlerThread(XmppConnectReceiver.class.getSimpleName());
		thread.start();
		handler = new Handler(thread.getLooper());
		disconnectTask = new DisconnectTask();
		reconnectTask = new ReconnectTask();
		loginTask = new LoginServer();

	}

	/**
	 * Handles the push control broadcasts (login, reconnect, disconnect,
	 * status request and receipt).
	 * 
	 * 接收通知，执行相应的推送操作
	 * 
	 * @param context
	 *            the context
	 * @param intent
	 *            the broadcast intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		LogUtil.debugLog(logTag, action);

		LocalInfo localInfo = LocalInfo.getInstance();
		if (localInfo != null) {
			// With push messaging turned off, every action except disconnect is dropped, so a live
			// connection can still be torn down; when LocalInfo is null, all actions pass.
			if (!localInfo.isMessagePush() && !"org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT".equals(action)) {
				LogUtil.debugLog(logTag, "isMessagePush is false");
				return;
			}
		}

		if ("org.androidpn.client.ANDROIDPN_ACTION_LOGIN".equals(action)) {
			startLogin();
		} else if ("org.androidpn.client.ANDROIDPN_ACTION_RECONNECT".equals(action)) {
			startReconnect();
		} else if ("org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT".equals(action)) {
			scheduleDisconnect();
		} else if ("org.androidpn.client.ANDROIDPN_ACTION_REQUEST_STATUS".equals(action)) {
			// Status precedence: authenticated wins over connecting, which wins over disconnected.
			if (xmppManager.isAuthenticated()) {
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTED");
			} else if (connecting) {
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTING");
			} else {
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_DISCONNECT");
			}
		} else if ("org.androidpn.client.ANDROIDPN_ACTION_RECEIPT".equals(action)) {

			// The IQ to acknowledge arrives as a serializable extra under "INTENT_IQ".
			IQ iq = (IQ) intent.getSerializableExtra("INTENT_IQ");
			sendReceipt(iq);
		}
	}

	// 发送已读状态
	private void sendReceipt(IQ iq) {
		// Sent straight from the broadcast thread on the manager's current connection, not through
		// the handler.
		IQ result = IQ.createResultIQ(iq);
		xmppManager.getConnection().sendPacket(result);
		LogUtil.debugLog(logTag, "receipt" + iq.toString());
	}

	// 启动登录线程
	private void startLogin() {
		// Posting is skipped while already authenticated or while a login chain is running.
		if (xmppManager.isAuthenticated()) {
			LogUtil.debugLog(logTag, "isAuthenticated");
			return;
		}

		if (connecting) {
			LogUtil.debugLog(logTag, "isConnecting");
			return;
		}

		// Removing before posting means repeated login broadcasts leave at most one pending login
		// task.
		handler.removeCallbacks(loginTask);
		handler.post(loginTask);
	}

	// 启动重新连接线程
	private void startReconnect() {
		// As with login, at most one reconnect task waits in the queue.
		handler.removeCallbacks(reconnectTask);
		handler.post(reconnectTask);
	}

	/**
	 * 执行断开连接
	 */
	private void scheduleDisconnect() {
		// A queued login is dropped so it cannot reconnect right after the disconnect; a login
		// already running finishes first because the handler is serial.
		handler.removeCallbacks(loginTask);
		handler.post(disconnectTask);
	}

	/**
	 * 开始登录线程
	 */
	private class LoginServer implements Runnable {
		private static final int	timeoutMillis	= 60 * 1000;

		public void run() {
			// The flag covers all three steps and is cleared before the reconnect broadcast below.
			connecting = true;
			boolean isSuccess = false;
			// Each step runs only if the previous one succeeded; registration and connect failures
			// both report CONNECT_FAILED.
			if (registerAccount()) {
				if (connectXmpp()) {
					if (loginXmpp()) {
						isSuccess = true;
						BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGINED");
					} else {
						BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
					}
				} else {
					BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECT_FAILED");
				}
			} else {
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECT_FAILED");
			}

			connecting = false;
			// Any failed step ends here, which asks for a delayed retry rather than looping
			// immediately.
			if (!isSuccess) {
				// 登录失败或者被踢出，开启重试
				LogUtil.infoLog(logTag, "sendBroadcast APN_ACTION_RECONNECT");
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
			}
		}

		private boolean connectXmpp() {
			LogUtil.infoLog(logTag, "ConnectTask.run()...");
			long beginTime = System.currentTimeMillis();
			// Connects only when registered and not yet connected; otherwise it reports success,
			// so an existing connection is reused.
			if (xmppManager.isRegistered() && !xmppManager.isConnected()) {
				// Create the configuration for this new connection
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTING");
				LogUtil.infoLog(logTag, "connecting " + xmppHost + "/" + xmppPort);
				ConnectionConfiguration connConfig = new ConnectionConfiguration(xmppHost, xmppPort);
				// TLS is required, while SASL and stream compression are turned off for this
				// connection.
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);

				XMPPConnection connection = new XMPPConnection(connConfig);
				// The connection is handed to the manager before connect(), so login, receipts and
				// disconnect use the same object.
				xmppManager.setConnection(connection);

				try {
					// Connect to the server
					connection.connect();
					BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTED");
					// A successful connect resets the retry count both in memory and in storage,
					// so the next failure starts again from the shortest delay.
					DelayTime.setTimes(0);
					NotificationService.saveRetryTimes(context, 0);
					NotificationService.startKeepAlives(context);
					LogUtil.infoLog(logTag, "XMPP connected successfully");
					// packet provider
					ProviderManager.getInstance().addIQProvider("notification", "androidpn:iq:notification", new NotificationIQProvider());
					// Reports the connect duration with status 0; the failure path reports -1 with
					// a message.
					HikStat.onNetEvent(7002, 0, beginTime, System.currentTimeMillis());
				} catch (XMPPException e) {
					LogUtil.errorLog(logTag, "XMPP connection failed", e);
					HikStat.onNetEvent(7002, -1, beginTime, System.currentTimeMillis(), " connect XMPPException exception");
					return false;
				}
			} else {
				LogUtil.infoLog(logTag, "XMPP connected already");
				return true;
			}
			return true;
		}

		/**
		 * 注册账号，已经注册成功则不需要重复注册
		 *
		 * @return true/false
		 */
		public boolean registerAccount() {
			LogUtil.infoLog(logTag, "RegisterTask.run()...");
			// Once registered, no HTTPS calls are made and the saved host, port and token are used
			// as they are.
			if (xmppManager.isRegistered()) {
				LogUtil.infoLog(logTag, "Account registered already");
				return true;
			}
			long beginTime = System.currentTimeMillis();
			String errorMsg = "";
			boolean result = true;
			LocalInfo localInfo = LocalInfo.getInstance();
			// With no signed-in account, stopping the push server is posted to the handler, so it
			// runs after this login task has returned false.
			if (!localInfo.getIsLogin()) {
				//账号未登录，没必要发起注册
				handler.post(new Runnable() {
					@Override
					public void run() {
						AndroidpnUtils.stopPushServer(context);
					}
				});

				return false;
			}
			String mSessionID = LocalInfo.getInstance().getAccessToken();
			String username = localInfo.getUserName();
			// Falls back to asking the API for the username; an exception there aborts
			// registration without a stats event.
			if (TextUtils.isEmpty(username)) {
				try {
					username = OblatixAPI.getInstance().getUserName();
				} catch (BaseException e) {
					e.printStackTrace();
					return false;
				}
			}
			// 获取PushAddr
			try {
				LogUtil.debugLog(logTag, "get leader address...");

				ServerInfo serverInfo = AppManager.getInstance().getServerInfo();
				if (serverInfo != null) {
					// The leader host combines address and HTTPS port, e.g. address "a" and port
					// 443 give "a:443".
					leaderHost = serverInfo.getPushAddr() + ":" + serverInfo.getPushHttpsPort();
				} else {
					result = false;
					LogUtil.errorLog(logTag, "get leader address is null");
				}
			} catch (BaseException e) {
				result = false;
				errorMsg = "get leader address failed, " + e.getErrorCode() + " : " + e.toString();
				LogUtil.errorLog(logTag, "get leader address failed", e);
			}

			// 获取DeviceToken
			if (result) {
				LogUtil.debugLog(logTag, "getDeviceID()...");
				// Asks the leader host to register this device; the token parameter is sent as two
				// literal single quotes.
				StringBuilder parameter = new StringBuilder();
				parameter.append("https://");
				parameter.append(leaderHost);
				parameter.append("/inter.do?action=register&username=");
				parameter.append(username);
				parameter.append("&type=1&sim=");
				parameter.append(localInfo.getHardwareCode());
				parameter.append("&token=''");
				parameter.append("&ver=");
				parameter.append(localInfo.getVersionName());
				parameter.append("&sessionid=");
				parameter.append(mSessionID);
				// the session id is left out of the log
				LogUtil.debugLog(logTag, "parameter=" + parameter.substring(0, parameter.lastIndexOf("&sessionid=")));
				String resp = HttpUtils.getInstance().httpsSend(parameter.toString());
				LogUtil.debugLog(logTag, "httpsSend resp:" + resp);

				if (!TextUtils.isEmpty(resp)) {
					// The response is "code,value": any code other than "100" or "101" counts as
					// success, e.g. "7,abc" sets the token to "abc". Fewer than two fields is a
					// failure.
					String[] results = resp.split(",");
					if (results.length > 1) {
						String result2 = results[0];
						if (!"100".equals(result2) && !"101".equals(result2)) {
							deviceToken = results[1];
							LogUtil.debugLog(logTag, "deviceID=" + deviceToken);
						} else {
							result = false;
							errorMsg = "response error:" + result2;
							LogUtil.errorLog(logTag, errorMsg);
						}
					} else {
						result = false;
						errorMsg = "resp is not OK";
						LogUtil.errorLog(logTag, errorMsg);
					}
				} else {
					result = false;
					errorMsg = "resp is null";
					LogUtil.errorLog(logTag, errorMsg);
				}
			}

			// get Address
			if (result) {
				LogUtil.debugLog(logTag, "getAddress()...");
				StringBuilder parameter = new StringBuilder();
				parameter.append("https://");
				parameter.append(leaderHost);
				parameter.append("/inter.do?action=getAddress&username=");
				parameter.append(username);
				parameter.append("&sessionid=");
				parameter.append(mSessionID);
				String resp = HttpUtils.getInstance().httpsSend(parameter.toString());
				LogUtil.debugLog(logTag, "httpsSend resp:" + resp);

				// Only null is checked here; an empty string splits into one field and fails the
				// length test below.
				if (resp != null) {
					String[] results = resp.split(",");
					if (results.length > 1) {
						String result2 = results[0];
						if (!"100".equals(result2) && !"101".equals(result2)) {
							String xmppStr = results[1];
							LogUtil.debugLog(logTag, "xmppHost=" + xmppStr);
							// The value is "host:port", e.g. "h:5223" gives host "h" and port
							// 5223; a port that is not numeric fails registration.
							String[] hostsAndString = xmppStr.split(":");
							if (hostsAndString.length > 1) {
								xmppHost = hostsAndString[0];
								try {
									int p = Integer.parseInt(hostsAndString[1]);
									xmppPort = p;
								} catch (NumberFormatException e) {
									result = false;
									errorMsg = "port is not OK";
									LogUtil.errorLog(logTag, errorMsg);
								}
							} else {
								result = false;
								errorMsg = "hostAndPort is not OK";
								LogUtil.errorLog(logTag, errorMsg);
							}
						} else {
							result = false;
							errorMsg = "response error:" + result2;
							LogUtil.errorLog(logTag, errorMsg);
						}
					} else {
						result = false;
						errorMsg = "resp is not OK";
						LogUtil.errorLog(logTag, errorMsg);
					}
				} else {
					result = false;
					errorMsg = "resp is null";
					LogUtil.errorLog(logTag, errorMsg);
				}
			}

			if (result) {
				// 保存配置信息
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("LEADER_HOST", leaderHost);
				editor.putString("DEVICE_TOKEN", deviceToken);
				editor.putString("XMPP_HOST", xmppHost);
				editor.putInt("XMPP_PORT", xmppPort);
				editor.commit();
				LogUtil.infoLog(logTag, "push Account registered success");
				// Reports registration timing with status 0 or -1, plus the last error message.
				HikStat.onNetEvent(7001, 0, beginTime, System.currentTimeMillis(), errorMsg);
			} else {
				HikStat.onNetEvent(7001, -1, beginTime, System.currentTimeMillis(), errorMsg);
			}
			return result;
		}

		/**
		 * Logs in to the XMPP server with the device token and registers the
		 * connection and notification listeners.
		 * 
		 * @return true/false
		 */
		public boolean loginXmpp() {
			LogUtil.infoLog(logTag, "LoginTask.run()..." + xmppManager);
			if (xmppManager.isAuthenticated()) {
				LogUtil.infoLog(logTag, "Logged in already");
				return true;
			}
			BroadcastUtil.sendBroadcast(context, "org.androdipn.client.ANDROIDPN_STATUS_LOGINING");
			try {
				LogUtil.debugLog(logTag, "login " + deviceToken);
				// The device token is the username, with no password and the resource "VideoGo".
				xmppManager.getConnection().login(deviceToken, null, "VideoGo");
				LogUtil.debugLog(logTag, "Loggedn in successfully");
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGIN_SUCCESS");
				// connection listener
				if (xmppManager.getConnectionListener() != null) {
					xmppManager.getConnection().addConnectionListener(xmppManager.getConnectionListener());
				}

				// packet filter
				PacketFilter packetFilter = new PacketTypeFilter(NotificationIQ.class);
				// packet listener
				PacketListener packetListener = xmppManager.getNotificationPacketListener();
				xmppManager.getConnection().addPacketListener(packetListener, packetFilter);

				// keep alive
				scheduleKeepAlive();
				return true;
			} catch (XMPPException e) {
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
				LogUtil.errorLog(logTag, "LoginTask.run()... xmpp error");
				LogUtil.errorLog(logTag, "Failed to login to xmpp server. Caused by: " + e.getMessage(), e);
				String INVALID_CREDENTIALS_ERROR_CODE = "401";
				String errorMessage = e.getMessage();
				// A message containing "401" means the credentials were rejected, so the manager
				// is asked to re-register the account.
				if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
					xmppManager.reregisterAccount();
				}
				return false;
			} catch (Exception e) {
				BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
				LogUtil.errorLog(logTag, "LoginTask.run()... other error");
				LogUtil.errorLog(logTag, "Failed to login to xmpp server. Caused by: " + e.getMessage());
				return false;
			}
		}
	}

	/**
	 * 用于计算重连延时
	 */
	public static class DelayTime {
		/**
		 * Static single instance, so every caller of these static methods shares one counter.
		 */
		private static final DelayTime	instance	= new DelayTime();

		private AtomicInteger			retryTimes	= new AtomicInteger(0);

		public static void setTimes(int times) {
			instance.retryTimes.set(times);
		}

		public static int getTimes() {
			return instance.retryTimes.get();
		}

		public static void increase() {
			instance.retryTimes.incrementAndGet();
		}

		/**
		 * Maps retries to a delay: 0–6 give 30, 7–12 give 180, 13–19 give 600, and 20 or more give
		 * 1200; e.g. 8 retries returns 180.
		 */
		public static int getWaitingTime() {
			int time = instance.retryTimes.get();
			LogUtil.debugLog(logTag, "getWaitingTime time:" + time);

			if (time < 7) {
				return 30;
			} else if (time < 13) {
				return 180;
			} else if (time < 20) {
				return 600;
			} else {
				return 1200;
			}
		}
	}

	/**
	 * 断网处理线程
	 */
	public class DisconnectTask implements Runnable {
		@Override
		public void run() {
			terminatePersistentConnection();
		}
	}

	/**
	 * 关闭push服务
	 */
	private void terminatePersistentConnection() {
		// Only when connected: the notification listener is removed first, then the socket is
		// closed.
		if (xmppManager.isConnected()) {
			LogUtil.debugLog(logTag, "terminatePersistentConnection()... run()");
			xmppManager.getConnection().removePacketListener(xmppManager.getNotificationPacketListener());
			xmppManager.getConnection().disconnect();
		}
	}

	/**
	 * 启动重新连接线程
	 */
	public class ReconnectTask implements Runnable {
		@Override
		public void run() {
			// Leaves a login chain that is still running alone.
			if (connecting) {
				return;
			}
			// Any existing connection is closed before a retry is scheduled.
			terminatePersistentConnection();
			// Without a network, nothing is scheduled and the counter is reset in memory and in
			// storage, so the backoff starts over once the network returns.
			if (!NetworkUtil.isNetworkAvaible(context)) {
				handler.removeCallbacks(reconnectTask);
				DelayTime.setTimes(0);
				NotificationService.saveRetryTimes(context, 0);
				return;
			}
			LogUtil.debugLog(logTag, "reconnectTask...");
			// The counter is raised after scheduling and persisted, so each retry lengthens the
			// next delay and a restart resumes from the same count.
			NotificationService.scheduleReconnect(context);
			// 修改超时时间
			DelayTime.increase();
			// 保存retryTimes
			NotificationService.saveRetryTimes(context, DelayTime.getTimes());
		}
	}

	/**
	 * 发送保持心跳
	 */
	private void scheduleKeepAlive() {
		// A separate thread waits 15000 ms and then sends a single keep-alive; an interrupt only
		// shortens the wait.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(15000L);
				} catch (InterruptedException e) {
				}
				try {
					xmppManager.sendKeepAlive();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
