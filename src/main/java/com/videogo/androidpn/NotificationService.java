/*
 * Keeps an XMPP push connection alive through XmppManager, driven entirely by intent actions that
 * onStart dispatches: START, STOP, KEEP_ALIVE and RECONNECT. Callers send these directly through
 * actionStart and actionStop. AlarmManager sends them on a schedule: KEEP_ALIVE repeats every
 * three minutes and RECONNECT fires once after a delay. The started state lives both in mStarted
 * and in "PREF_STARTED" in the "androidpn" preferences. This lets a recreated process see that it
 * was running and start again cleanly. start and stop pair the registration of the connectivity
 * receiver and phone-state listener, and the connection methods synchronize on the service
 * instance.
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
 * This class is to manage the notification service and connections.
 *
 */
public class NotificationService extends Service {
    private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);
    /**
     * The action strings below are built once, when the class initialises, so changing this field
     * later does not change them.
     */
    public static String XMPP_CLIENT_ID = "videogo";
    private static final String ACTION_START = XMPP_CLIENT_ID+".START";
    private static final String ACTION_STOP = XMPP_CLIENT_ID+".STOP";
    private static final String ACTION_KEEPALIVE = XMPP_CLIENT_ID+".KEEP_ALIVE";
    private static final String ACTION_RECONNECT = XMPP_CLIENT_ID+".RECONNECT";
    /**
     * startService creates the service if needed and delivers the action to onStart.
     */
    public static void actionStart(Context ctx){
        Intent i = getIntent(ctx);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }
    public static void actionStop(Context ctx){
        Intent i = getIntent(ctx);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    // 闹钟的间隔时间
    private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 3; // 3 分钟

    private XmppManager xmppManager;

    /**
     * The receiver and the listener are active only between start and stop.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    private SharedPreferences sharedPrefs;

    // 监听数据连接状态的变化
    private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);
    private TelephonyManager telephonyManager;

    /**
     * Mirrors PREF_STARTED within this instance and guards start and stop against being called
     * twice.
     */
    private boolean mStarted;

    @Override
    public void onCreate() {
        LogUtil.debugLog(LOGTAG, "onCreate()...");

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        sharedPrefs = getSharedPreferences("androidpn", Context.MODE_PRIVATE);

        AndroidpnUtils.removePushAccount(sharedPrefs);
        
        xmppManager = new XmppManager(this);

        // Must run after sharedPrefs and xmppManager are set, because wasStarted reads the
        // preferences and start uses the manager.
        handleCrashedService();
    }

	/**
	 * If the Service was previously started and then crashed, the started
	 * flag is still set in SharedPreferences, so do a clean start again.
	 */
	private void handleCrashedService() {
		// A new instance has mStarted false, so start below is not short-circuited even though the
		// stored flag is true.
		if (wasStarted() == true) {
			LogUtil.debugLog(LOGTAG, "Handling crashed service...");

			// Do a clean start
			stopKeepAlives(NotificationService.this);
			start();
		}
	}

	/**
	 * Retrieves the state of started from SharedPreferences
	 * 
	 * @return the state of started
	 */
	private boolean wasStarted() {
		return sharedPrefs.getBoolean("PREF_STARTED", false);
	}

	/**
	 * Sets the state of started in SharedPreferences
	 * 
	 * @param started
	 */
	private void setStarted(boolean started) {
		// commit writes synchronously, so the flag is already stored if the process dies right
		// afterwards.
		sharedPrefs.edit().putBoolean("PREF_STARTED", started).commit();
		mStarted = started;
	}

	public void onStart(Intent intent, int startId) {
		LogUtil.debugLog(LOGTAG, "onStart()...");
		LogUtil.debugLog(LOGTAG, "Service started with intent=" + intent);
                if(intent == null) return;
                // STOP tears down and then stops the service; onDestroy then sees mStarted false
                // and does not run stop again.
                if(intent.getAction().equals(ACTION_STOP)){
                    stop();
                    stopSelf();
                }else if(intent.getAction().equals(ACTION_START)){
                    start();
                }else if(intent.getAction().equals(ACTION_KEEPALIVE)){
                    keepAlive();
                }else if(intent.getAction().equals(ACTION_RECONNECT)){
                    // Without a network the RECONNECT alarm is used up and nothing here schedules
                    // another.
                    if(NetworkUtil.isNetworkAvaible(this))
                        reconnectIfNecessary();
                }
	}

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            // The base implementation forwards to onStart, where the action is handled; a killed
            // service is started again with its last command.
            super.onStartCommand(intent, flags, startId);
            return Service.START_REDELIVER_INTENT;
        }

	@Override
	public void onDestroy() {
		LogUtil.debugLog(LOGTAG, "onDestroy()...");
		LogUtil.debugLog(LOGTAG, "Service destroyed (started=" + mStarted + ")");
		// Covers a destroy that arrives without a STOP action, so the listeners and the connection
		// are still released.
		if (mStarted) {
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
		return true;
        //we return true so we can get the "onRebind" callback
	}

        private static Intent getIntent(Context context)
        {
            return new Intent(context, NotificationService.class);
        }

	/**
	 * Returns the SharedPreferences
	 * 
	 * @return the sharedPrefs
	 */
	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}

	/**
	 * Unlike start, this registers no listeners; reconnectIfNecessary uses it only while already
	 * started.
	 */
	private void connect() {
		LogUtil.debugLog(LOGTAG, "connect()...");
		xmppManager.connect();

		setStarted(true);
	}

	/**
	 * Disconnects from the XMPP server.
	 */
	public synchronized void disconnect() {
		LogUtil.debugLog(LOGTAG, "disconnect()...");
        // The keep-alive alarm is cancelled first, so no more KEEP_ALIVE intents are scheduled for
        // the closed connection.
        stopKeepAlives(this);
		xmppManager.disconnect();
	}

	/**
	 * 监听数据连接状态改变事件和网络连接改变事件
	 */
	private void registerConnectivityReceiver() {
		LogUtil.debugLog(LOGTAG, "registerConnectivityReceiver()...");
		// 监听数据连接状态改变事件
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registration happens only in start and removal only in stop; the mStarted guards keep
		// them paired, and unregisterReceiver would throw for a receiver that is not registered.
		registerReceiver(connectivityReceiver, filter);

	}

	private void unregisterConnectivityReceiver() {
		LogUtil.debugLog(LOGTAG, "unregisterConnectivityReceiver()...");
		// Remove the listeners
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(connectivityReceiver);
	}

	/**
	 * 开始连接
	 */
	private synchronized void start() {
		if (mStarted) {
			LogUtil.verboseLog(LOGTAG, "Attempt to start connection that is already active");
			return;
		}

		LogUtil.debugLog(LOGTAG, "start()...");
        registerConnectivityReceiver();

        xmppManager.connect();

		setStarted(true);
	}

	/**
	 * 停止连接
	 */
	private synchronized void stop() {
		LogUtil.debugLog(LOGTAG, "stop()...");
		if (!mStarted) {
			LogUtil.verboseLog(LOGTAG, "Attempt to stop connection not active.");
			return;
		}

		// The flag is cleared first, so keepAlive and reconnectIfNecessary do nothing from this
		// point on.
		setStarted(false);
		unregisterConnectivityReceiver();
        cancelReconnect(this);
		disconnect();
	}

    private synchronized void keepAlive() {
        try {
            if (mStarted == true && xmppManager != null){
                xmppManager.sendKeepAlive();
            }
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            LogUtil.debugLog(LOGTAG, "Exception: " + (errorMessage != null ? errorMessage : "NULL"), e);
            disconnect();
            cancelReconnect(this);
        }
    }

    public static void startKeepAlives(Context context) {
        Intent i = new Intent();
        i.setClass(context, NotificationService.class);
        i.setAction(ACTION_KEEPALIVE);
        // The class, action and request code 0 match stopKeepAlives, so both build equal
        // PendingIntents and the cancel hits this alarm.
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // The first alarm fires at now + 180000 ms and then every 180000 ms; RTC_WAKEUP wakes the
        // device for it.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
    }

    public static void stopKeepAlives(Context context) {
        Intent i = new Intent();
        i.setClass(context, NotificationService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

	/**
	 * Reconnects if "necessary"... 如果网络正常连接，而Xmpp服务器连接断了,则重连
	 */
	public synchronized void reconnectIfNecessary() {
		// Does nothing unless the service is started and XmppManager reports no connection.
		if (mStarted == true && !xmppManager.isConnected()) {
			LogUtil.debugLog(LOGTAG, "Reconnecting...");
                        BroadcastUtil.sendBroadcast(this, "org.androidpn.client.ANDROIDPN_STATUS_RECONNECTING");
			connect();
		}
	}

	/**
	 * Static, and reads the "androidpn" file directly, so callers need no service instance.
	 */
	public static void saveRetryTimes(Context context, int times){
		SharedPreferences mPrefs = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		mPrefs.edit().putInt("PREF_RETRY", times).commit();
		LogUtil.debugLog(LOGTAG, "saveRetryTimes times:"+times);
	}

	public static int getRetryTimes(Context context){
		 SharedPreferences mPrefs = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE);
		 int times = mPrefs.getInt("PREF_RETRY", 0);
		 LogUtil.debugLog(LOGTAG, "getRetryTimes times:"+times);
		 return times;
	}

        public static void scheduleReconnect(Context context) {
            long now = System.currentTimeMillis();
            // The waiting time is scaled by 1000, so it counts as seconds: for example, 10 gives a
            // delay of 10000 ms.
            long interval = XmppConnectReceiver.DelayTime.getWaitingTime()*1000;
            LogUtil.debugLog(LOGTAG, "Rescheduling connection in " + interval + "ms.");

            // Schedule a reconnect using the alarm manager.
            Intent i = new Intent();
            i.setClass(context, NotificationService.class);
            i.setAction(ACTION_RECONNECT);
            PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            // A one-shot alarm. Because the PendingIntent is equal each time, setting it again
            // replaces a pending reconnect instead of adding a second one.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
        }

        /**
         * Builds the same intent as scheduleReconnect so that its alarm is the one cancelled.
         */
        public static void cancelReconnect(Context context) {
            Intent i = new Intent();
            i.setClass(context, NotificationService.class);
            i.setAction(ACTION_RECONNECT);
            PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            alarmMgr.cancel(pi);
        }
}
