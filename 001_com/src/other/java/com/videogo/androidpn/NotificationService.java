/*
 * Keeps an XMPP push connection alive through XmppManager. Callers send START or STOP intents
 * through actionStart and actionStop, and onStart dispatches on the intent action. The started
 * state is mirrored in the PREF_STARTED preference, so a fresh instance created after the process
 * was killed reconnects in onCreate. AlarmManager PendingIntents deliver KEEP_ALIVE and RECONNECT
 * actions back into onStart. A connectivity receiver and a phone-state listener are registered
 * only between start and stop.
 */
package com.videogo.androidpn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.videogo.util.LogUtil;

/**
 * This class is to manage the notification service.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	/**
	 * The four action strings are built once when the class initialises, for example
	 * "videogo.START"; reassigning this public field later does not change them.
	 */
	public static String XMPP_CLIENT_ID = "videogo";
	private static final String startAction = XMPP_CLIENT_ID+".START";
	private static final String stopAction = XMPP_CLIENT_ID+".STOP";
	private static final String keepAliveAction = XMPP_CLIENT_ID+".KEEP_ALIVE";
	private static final String reconnectAction = XMPP_CLIENT_ID+".RECONNECT";

	/**
	 * The keep-alive period is 1000 * 60 * 3 = 180000 ms, which is three minutes.
	 */
	private static final long keepAliveInterval = 1000 * 60 * 3;

	private XmppManager xmppManager;

	/**
	 * This is the in-memory copy of PREF_STARTED; start and stop return early based on it.
	 */
	private boolean started;

	private SharedPreferences prefs;

	private TelephonyManager telephonyManager;

	private PhoneStateListener phoneStateListener;

	public static void actionStart(Context ctx) {
		Intent i = getIntent(ctx);
		i.setAction(NotificationService.startAction);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		Intent i = getIntent(ctx);
		i.setAction(NotificationService.stopAction);
		ctx.startService(i);
	}

	/**
	 * Both objects are created once per instance, so the register and unregister calls act on the
	 * same receiver and listener.
	 */
	public NotificationService() {
		connectivityReceiver = new ConnectivityReceiver(this);
		phoneStateListener = new PhoneStateChangeListener(this);
	}

	@Override
	public void onCreate() {
		LogUtil.debugLog(LOGTAG, "onCreate()...");
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		prefs = getSharedPreferences("androidpn",
				Context.MODE_PRIVATE);
		AndroidpnUtils.removePushAccount(prefs);
		xmppManager = new XmppManager(this);
		// This must run after prefs and xmppManager are assigned, because restarting reads the
		// preference and connects.
		restartIfCrashed();
	}

	/**
	 * 当服务异常被回收时，通过PREF_ 标志判断是否需要立即重启服务
	 */
	private void restartIfCrashed() {
		if (wasStarted()) {
			LogUtil.debugLog(LOGTAG, "Handling crashed service...");
			// A fresh instance has started false even when the preference is true, so start() is
			// not skipped. Any leftover keep-alive alarm is cancelled first.
			stopKeepAlives(this);
			start();
		}
	}

	/** Indicates whether the service was marked as started */
	private boolean wasStarted() {
		return prefs.getBoolean("PREF_STARTED", false);
	}

	/** If started == true then Service was started and must restart if crashed
	 *  else stopped by method call */
	private void setStarted(boolean started) {
		// commit writes synchronously, so the preference matches the field when this returns.
		prefs.edit().putBoolean("PREF_STARTED", started).commit();
		this.started = started;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.debugLog(LOGTAG, "onStart()...");
		LogUtil.debugLog(LOGTAG, "Service started with intent=" + intent);
		// A null intent is ignored, and so is any action other than the four known ones.
		if(intent==null)return;
		if (intent.getAction().equals(stopAction) == true) {
			stop();
			stopSelf();
		}else if (intent.getAction().equals(startAction)==true) {
			start();
		}else if (intent.getAction().equals(keepAliveAction)==true) {
			sendKeepAlive();
		}else if (intent.getAction().equals(reconnectAction)==true) {
			// A reconnect alarm that fires while no network is available is dropped; nothing
			// reschedules it here.
			if (NetworkUtil.isNetworkAvaible(this)) {
				reconnectIfNecessary();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// super.onStartCommand forwards to onStart. START_REDELIVER_INTENT asks the system to
		// restart a killed service and redeliver its last intent.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		LogUtil.debugLog(LOGTAG, "onDestroy()...");
		LogUtil.debugLog(LOGTAG, "Service destroyed (started=" + started + ")");
		// stop() also writes PREF_STARTED as false, so an ordinary destroy does not trigger the
		// crash restart on the next create.
		if (started == true) {
			stop();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.debugLog(LOGTAG, "onBind()...");
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.debugLog(LOGTAG, "onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.debugLog(LOGTAG, "onUnbind()...");
		// Returning true makes the system call onRebind for later binds.
		return true;
	}

	private static Intent getIntent(Context context) {
		Intent intent = new Intent(context, NotificationService.class);
		return intent;
	}

	public SharedPreferences getSharedPreferences() {
		return prefs;
	}

	/**
	 * Unlike start(), this connects without registering the connectivity receiver; it serves
	 * reconnects while those are already registered.
	 */
	private void connect() {
		LogUtil.debugLog(LOGTAG, "connect()...");
		xmppManager.connect();
		setStarted(true);

	}

	/**
	 * The keep-alive alarm is cancelled before the connection is dropped. started is left
	 * unchanged, so a later reconnect action still acts.
	 */
	public synchronized void disconnect() {
		LogUtil.debugLog(LOGTAG, "disconnect()...");
		stopKeepAlives(this);
		xmppManager.disconnect();

	}

	// 注册广播接收器
	private void registerConnectivityReceiver2() {
		LogUtil.debugLog(LOGTAG, "registerConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	private void unregisterConnectivityReceiver2() {
		LogUtil.debugLog(LOGTAG, "unregisterConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(connectivityReceiver);
	}

	/**
	 * Calling this while already started does nothing, so repeated START intents cannot register
	 * the receiver twice.
	 */
	private synchronized void start() {
		if (started == true) {
			LogUtil.verboseLog(LOGTAG, "Attempt to start connection that is already active");
			return;
		}
		LogUtil.debugLog(LOGTAG, "start()...");
		registerConnectivityReceiver2();
		xmppManager.connect();
		setStarted(true);
	}

	private synchronized void stop() {
		LogUtil.debugLog(LOGTAG, "stop()...");
		if (started == false) {
			LogUtil.verboseLog(LOGTAG, "Attempt to stop connection not active.");
			return;
		}
		// Teardown order: clear the flag and preference, remove the listeners, cancel any pending
		// reconnect alarm, then disconnect, which also cancels keep-alives.
		setStarted(false);
		unregisterConnectivityReceiver2();
		cancelReconnect(this);
		disconnect();
	}

	private synchronized void sendKeepAlive() {
		try {
			if (started == true && xmppManager != null) {
				xmppManager.sendKeepAlive();
			}
		} catch (Exception e) {
			// If a keep-alive fails, the connection is torn down and pending reconnects are
			// cancelled. started stays true, so a later RECONNECT intent can still reconnect.
			LogUtil.debugLog(LOGTAG, "Exception: "
					+ (e.getMessage() != null ? e.getMessage() : "NULL"), e);
			disconnect();
			cancelReconnect(this);
		}
	}

	// 启动心跳
	public static void startKeepAlives(Context context) {
		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(keepAliveAction);
		// Class, action and request code 0 match stopKeepAlives, so both build equal
		// PendingIntents; that equality is what lets AlarmManager.cancel find this alarm.
		PendingIntent pi = PendingIntent.getService(context, 0,i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires 180000 ms from now, then repeats every 180000 ms. RTC_WAKEUP wakes
		// the device to deliver it.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + keepAliveInterval,
				keepAliveInterval, pi);
	}

	// 关闭心跳
	public static void stopKeepAlives(Context context) {
		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(keepAliveAction);
		PendingIntent pi = PendingIntent.getService(context, 0,i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	// 心跳重连
	public synchronized void reconnectIfNecessary() {
		// A reconnect happens only while the service is started and the manager reports no
		// connection. A status broadcast is sent before connecting.
		if (started == true && xmppManager.isConnected() == false) {
			LogUtil.debugLog(LOGTAG, "Reconnecting...");
			BroadcastUtil.sendBroadcast(this,"org.androidpn.client.ANDROIDPN_STATUS_RECONNECTING");
			connect();
		}
	}

	public static void saveRetryTimes(Context context, int times) {
		SharedPreferences mPrefs = context.getSharedPreferences("androidpn", MODE_PRIVATE);
		// The retry count is persisted in the "androidpn" preferences under PREF_RETRY;
		// getRetryTimes returns 0 when nothing was saved.
		mPrefs.edit().putInt("PREF_RETRY", times).commit();
		LogUtil.debugLog(LOGTAG, "saveRetryTimes times:"+times);
	}

	public static int getRetryTimes(Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences("androidpn", MODE_PRIVATE);
		int times = mPrefs.getInt("PREF_RETRY", 0);
		LogUtil.debugLog(LOGTAG, "getRetryTimes times:"+times);
		return times;
	}

	// 掉线重连
	public static void scheduleReconnect(Context context) {
		long now = System.currentTimeMillis();
		// The waiting time is multiplied by 1000 to get milliseconds, so a value of 10 schedules
		// the reconnect 10000 ms from now.
		long interval = XmppConnectReceiver.DelayTime.getWaitingTime()*1000;
		LogUtil.debugLog(LOGTAG, "Rescheduling connection in " + interval + "ms.");

		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(reconnectAction);
		PendingIntent pi = PendingIntent.getService(context, 0,i, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// This one-shot alarm uses a PendingIntent equal to any earlier one, so scheduling again
		// replaces a pending reconnect instead of adding another.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	//停止重连
	public static void cancelReconnect(Context context) {
		Intent i = new Intent();
		i.setClass(context, NotificationService.class);
		i.setAction(reconnectAction);
		PendingIntent pi = PendingIntent.getService(context, 0,
				i, 0);
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	//监听网络变化
	private BroadcastReceiver connectivityReceiver;
}
