/*
 * Runs the push client's session: a single receiver listens on the app-local broadcast bus for
 * login, reconnect, disconnect, status and receipt actions, and does the slow work on one
 * background HandlerThread. A login runs LoginServer, which registers over HTTPS (first a push
 * address and device token, then an XMPP host and port, all saved to preferences on success),
 * opens an XMPP connection that requires TLS, and logs in with the device token. Each stage
 * announces its outcome by broadcast, and any failure broadcasts a reconnect action back to this
 * receiver. The connecting flag is shared between the handler thread and onReceive and holds off
 * duplicate logins and reconnects while LoginServer runs. DelayTime keeps a process-wide retry
 * count that maps to a back-off wait.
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
import com.videogo.stat.HikStat;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * <p>
 * Broadcast receiver for connect status.
 * </p>
 * 
 */
public class XmppConnectReceiver extends BroadcastReceiver {

    private static final String      logTag        = LogUtil.makeLogTag(XmppConnectReceiver.class);
    /**
     * Guards only the creation of the singleton inside initInstance.
     */
    private static final Object      lock          = new Object();
    /**
     * Set once by initInstance; every later call only swaps in a new manager.
     */
    private static XmppConnectReceiver instance    = null;

    private Context                  context;
    /**
     * Filled from preferences by the constructor and overwritten by registerAccount as each step
     * succeeds; they are written back to preferences only when a whole registration succeeds.
     */
    private String                   xmppHost      = null;
    /**
     * Falls back to 5222 when no port has been saved.
     */
    private int                      xmppPort      = 0;
    private String                   deviceToken   = null;
    private String                   leaderHost    = null;
    private XmppManager              xmppManager;
    private SharedPreferences        preferences;
    /**
     * True only while a LoginServer run is in progress; handleLogin, ReconnectTask and the status
     * request read it to avoid starting a second attempt.
     */
    private boolean                  connecting;

    /**
     * Backed by the receiver's own HandlerThread, so the login, reconnect and disconnect tasks
     * never overlap and run in the order they were posted.
     */
    private Handler                  handler;
    /**
     * Each task is created once so that removeCallbacks can find and drop a queued copy by
     * identity before it is posted again.
     */
    private Runnable                 disconnectTask;
    private Runnable                 reconnectTask;
    private Runnable                 loginServerTask;

    /**
     * login xmpp server
     */
    private class LoginServer implements Runnable {

        private static final int timeoutMillis = 1 * 60 * 1000;

        @Override
        public void run() {
            // The steps are chained, so a connect is tried only after registration succeeds and a
            // login only after the connect succeeds.
            connecting = true;
            boolean isSuccess = false;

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
            // Cleared before the reconnect broadcast so that the ReconnectTask it triggers does
            // not see a login in progress and return early.
            connecting = false;

            if (!isSuccess) {
                LogUtil.infoLog(logTag, "sendBroadcast APN_ACTION_RECONNECT");
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
            }
        }

        /**
         * Connect xmpp server
         * 
         * @return
         */
        private boolean connectXmpp() {
            LogUtil.infoLog(logTag, "ConnectTask.run()...");

            long time = System.currentTimeMillis();

            // When the manager is unregistered or already connected, the else branch returns true
            // without opening anything, so an existing session goes straight on to login.
            if (xmppManager.isRegistered() && !xmppManager.isConnected()) {
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTING");

                // Create the configuration for this new connection
                ConnectionConfiguration connConfig = new ConnectionConfiguration(xmppHost,
                        xmppPort);
                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                connConfig.setSASLAuthenticationEnabled(false);
                connConfig.setCompressionEnabled(false);

                XMPPConnection connection = new XMPPConnection(connConfig);
                // The connection is handed to the manager before connect is called, so later steps
                // and terminatePersistentConnection work on this same object.
                xmppManager.setConnection(connection);

                try {
                    // Connect to the server
                    connection.connect();
                    BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTED");

                    // A successful connect resets the back-off count in memory and in the saved
                    // retry count, so the next failure starts again at the shortest wait.
                    DelayTime.setTimes(0);
                    NotificationService.saveRetryTimes(context, 0);
                    NotificationService.startKeepAlives(context);

                    LogUtil.infoLog(logTag, "XMPP connected successfully");

                    // Register to receive packets, IQ type mast bind
                    // NotificationIQProvider
                    ProviderManager.getInstance().addIQProvider("notification",
                            "androidpn:iq:notification", new NotificationIQProvider());

                    // The start time is taken before the connect attempt, so the event records how
                    // long connecting took; the result is 0 on success and -1 on XMPPException.
                    HikStat.onNetEvent(7002,
                            0, time,
                            System.currentTimeMillis());
                    return true;
                } catch (XMPPException e) {
                    LogUtil.errorLog(logTag, "XMPP connection failed", e);
                    HikStat.onNetEvent(7002,
                            -1,
                            time, System.currentTimeMillis(), " connect XMPPException exception");
                    return false;
                }
            } else {
                LogUtil.infoLog(logTag, "XMPP connected already");
                return true;
            }
        }

        /**
         * Register an account to xmpp server
         * 
         * @return
         */
        public boolean registerAccount() {
            LogUtil.infoLog(logTag, "RegisterTask.run()...");

            // A registered manager skips every HTTPS call and reuses the host, port and token
            // already held in the fields.
            if (xmppManager.isRegistered()) {
                LogUtil.infoLog(logTag, "Account registered already");
                return true;
            }

            long time = System.currentTimeMillis();
            String errMsg = "";
            StringBuilder parameter;
            String resp, sessionID;
            String[] response;
            boolean isSuccess = true;
            LocalInfo localInfo = LocalInfo.getInstance();

            if (!localInfo.getIsLogin()) {
                // Without a user login there is nothing to register. Stopping the push server is
                // posted to the same handler thread, so it only runs after this LoginServer run
                // has finished and broadcast its failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AndroidpnUtils.stopPushServer(context);
                    }
                });
                return false;
            } else {
                sessionID = LocalInfo.getInstance().getAccessToken();
            }

            String username = localInfo.getUserName();
            // If LocalInfo has no user name, the name comes from OblatixAPI, and a BaseException
            // there ends registration with false.
            if (TextUtils.isEmpty(username)) {
                try {
                    username = OblatixAPI.getInstance().getUserName();
                } catch (BaseException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            /************************* get leader address *************************/

            try {
                LogUtil.debugLog(logTag, "get leader address...");
                // The leader host is the push address joined to its HTTPS port, for example
                // address p.example with port 8443 gives "p.example:8443".
                ServerInfo serverInfo = AppManager.getInstance().getServerInfo();
                if (serverInfo != null) {
                    leaderHost = new StringBuilder(String.valueOf(serverInfo.getPushAddr()))
                            .append(":").append(serverInfo.getPushHttpsPort()).toString();
                } else {
                    LogUtil.errorLog(logTag, "get leader address is null");
                    isSuccess = false;
                }
            } catch (BaseException e) {
                isSuccess = false;
                errMsg = "get leader address failed, "
                        + (null != e ? (e.getErrorCode() + " : " + e.toString()) : "");
                LogUtil.errorLog(logTag, "get leader address failed", e);
            }

            /************************* get deviceID *************************/

            if (isSuccess) {
                LogUtil.debugLog(logTag, "getDeviceID()...");

                parameter = new StringBuilder();
                parameter.append("https://");
                parameter.append(leaderHost);
                // The query values are appended as they are, with no URL encoding.
                parameter.append("/inter.do?action=register&username=");
                parameter.append(username);
                parameter.append("&type=1&sim=");
                parameter.append(localInfo.getHardwareCode());
                parameter.append("&token=''");
                parameter.append("&ver=");
                parameter.append(localInfo.getVersionName());
                parameter.append("&sessionid=");
                parameter.append(sessionID);
                // the session id is left out of the log
                LogUtil.debugLog(logTag, "parameter=" + parameter.substring(0, parameter.indexOf("&sessionid=")));

                resp = HttpUtils.getInstance().httpsSend(parameter.toString());

                if (!TextUtils.isEmpty(resp)) {
                    // A reply is comma-separated. A first field of "100" or "101" counts as an
                    // error; any other first field makes the second field the device token, so
                    // "x,abc" gives token "abc". A reply with no comma fails as "resp is not OK".
                    response = resp.split(",");
                    if (response.length > 1) {
                        resp = response[0];
                        if ("100".equals(resp) || "101".equals(resp)) {
                            isSuccess = false;
                            errMsg = "response error:" + resp;
                            LogUtil.errorLog(logTag, errMsg);
                        } else {
                            deviceToken = response[1];
                            LogUtil.debugLog(logTag, "deviceID=" + deviceToken);
                        }
                    } else {
                        isSuccess = false;
                        errMsg = "resp is not OK";
                        LogUtil.errorLog(logTag, errMsg);
                    }
                } else {
                    isSuccess = false;
                    errMsg = "resp is null";
                    LogUtil.errorLog(logTag, errMsg);
                }
            }

            /************************* get xmpp server address *************************/

            if (isSuccess) {
                LogUtil.debugLog(logTag, "getAddress()...");
                parameter = new StringBuilder();
                parameter.append("https://");
                parameter.append(leaderHost);
                parameter.append("/inter.do?action=getAddress&username=");
                parameter.append(username);
                parameter.append("&sessionid=");
                parameter.append(sessionID);

                resp = HttpUtils.getInstance().httpsSend(parameter.toString());

                // Only null is checked here; an empty reply splits into one field and fails the
                // length check below.
                if (resp != null) {
                    response = resp.split(",");
                    if (response.length > 1) {
                        resp = response[0];
                        if ("100".equals(resp) || "101".equals(resp)) {
                            isSuccess = false;
                            errMsg = "response error:" + resp;
                            LogUtil.errorLog(logTag, errMsg);
                        } else {
                            // The second field must be host:port, so "h:5222" sets host "h" and
                            // port 5222. The host is assigned before the port is parsed, so a bad
                            // port still leaves the new host in the field, though nothing is
                            // saved.
                            resp = response[1];
                            LogUtil.debugLog(logTag, "xmppHost=" + resp);
                            response = resp.split(":");
                            if (response.length > 1) {
                                xmppHost = response[0];
                                try {
                                    xmppPort = Integer.parseInt(response[1]);
                                } catch (NumberFormatException e) {
                                    isSuccess = false;
                                    errMsg = "port is not OK";
                                    LogUtil.errorLog(logTag, errMsg);
                                }
                            } else {
                                isSuccess = false;
                                errMsg = "hostAndPort is not OK";
                                LogUtil.errorLog(logTag, errMsg);
                            }
                        }
                    } else {
                        isSuccess = false;
                        errMsg = "resp is not OK";
                        LogUtil.errorLog(logTag, errMsg);
                    }
                } else {
                    isSuccess = false;
                    errMsg = "resp is null";
                    LogUtil.errorLog(logTag, errMsg);
                }
            }

            // All four values are saved together and only on full success, with commit writing
            // them before the service is told about the registration.
            if (isSuccess) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("LEADER_HOST", leaderHost);
                editor.putString("DEVICE_TOKEN", deviceToken);
                editor.putString("XMPP_HOST", xmppHost);
                editor.putInt("XMPP_PORT", xmppPort);
                editor.commit();

                AndroidpnUtils.reportToPushService(context);
                LogUtil.infoLog(logTag, "push Account registered success");
                // On success errMsg is still the empty string it started as.
                HikStat.onNetEvent(7001,
                        0, time,
                        System.currentTimeMillis(), errMsg);
            } else {
                HikStat.onNetEvent(7001,
                        -1, time,
                        System.currentTimeMillis(), errMsg);
            }
            return isSuccess;
        }

        /**
         * Authenticates the user with xmpp server
         * 
         * @return
         */
        public boolean loginXmpp() {
            LogUtil.infoLog(logTag, "LoginTask.run()...");

            // An authenticated manager counts as logged in without touching the connection.
            if (xmppManager.isAuthenticated()) {
                LogUtil.infoLog(logTag, "Logged in already");
                return true;
            }

            BroadcastUtil.sendBroadcast(context, "org.androdipn.client.ANDROIDPN_STATUS_LOGINING");
            try {
                // The device token from registration is the username, no password is given, and a
                // fixed resource name is used.
                xmppManager.getConnection().login(deviceToken, null, "VideoGo");
                LogUtil.debugLog(logTag, "Loggedn in successfully");
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGIN_SUCCESS");

                // Connection listener
                if (xmppManager.getConnectionListener() != null) {
                    // The connection listener and the notification listener are attached only
                    // after login succeeds, so they are added once for each successful login on
                    // this connection.
                    xmppManager.getConnection().addConnectionListener(
                            xmppManager.getConnectionListener());
                }

                // Only packets of type NotificationIQ reach the manager's notification listener.
                PacketFilter packetFilter = new PacketTypeFilter(NotificationIQ.class);
                PacketListener packetListener = xmppManager.getNotificationPacketListener();
                xmppManager.getConnection().addPacketListener(packetListener, packetFilter);

                // keep alive
                startKeepAliveThread();

                return true;
            } catch (XMPPException e) {
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
                LogUtil.errorLog(logTag, "LoginTask.run()... xmpp error");
                LogUtil.errorLog(logTag, "Failed to login to xmpp server. Caused by: " + e
                        .getMessage(), e);
                // An XMPP error whose message contains "401" is taken as rejected credentials and
                // makes the manager re-register the account; other XMPP errors are only logged.
                String INVALID_CREDENTIALS_ERROR_CODE = "401";
                String errorMessage = e.getMessage();
                if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
                    xmppManager.reregisterAccount();
                }
            } catch (Exception e) {
                // Any other exception is logged and also ends in false, which sends run into its
                // reconnect path.
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_LOGIN_FAIL");
                LogUtil.errorLog(logTag, "LoginTask.run()... other error");
                LogUtil.errorLog(logTag, "Failed to login to xmpp server. Caused by: " + e
                        .getMessage());
            }
            return false;
        }

    }
    
    /**
     * Private; only initInstance builds the receiver, and it registers with LocalBroadcastManager,
     * so only broadcasts sent inside this app reach it.
     */
    private XmppConnectReceiver(Context context, XmppManager xmppManager) {
        LogUtil.debugLog(logTag, "Creating XmppConnectReceiver");

        this.context = context;
        this.xmppManager = xmppManager;

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_LOGIN");
        filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
        filter.addAction("org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT");
        filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_REQUEST_STATUS");
        filter.addAction("org.androidpn.client.ANDROIDPN_ACTION_RECEIPT");
        // Subscribes to the five actions that onReceive handles.
        lbm.registerReceiver(this, filter);

        // notfiy the start of the service
        BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_MSG_RECEIVER_READY");

        preferences = context.getSharedPreferences("androidpn", Context.MODE_PRIVATE);

        // Restores the saved retry count so the back-off wait carries on where it stopped before
        // the process restarted.
        int times = preferences.getInt("PREF_RETRY", 0);
        LogUtil.debugLog(logTag, "times:" + times);
        DelayTime.setTimes(times);

        leaderHost = preferences.getString("LEADER_HOST", "");
        xmppHost = preferences.getString("XMPP_HOST", "");
        xmppPort = preferences.getInt("XMPP_PORT", 5222);
        deviceToken = preferences.getString("DEVICE_TOKEN", "");

        // The thread is started before its looper is used, because getLooper needs a running
        // thread.
        HandlerThread handlerThread = new HandlerThread(
                XmppConnectReceiver.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        disconnectTask = new DisconnectTask();
        reconnectTask = new ReconnectTask();
        loginServerTask = new LoginServer();
    }

    /**
     * Only the first call creates the receiver. Later calls keep its context and hand it their
     * manager.
     */
    public static final void initInstance(Context context, XmppManager xmppManager) {
        // The outer check skips the lock once the instance exists; the inner check stops two first
        // callers from both building one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new XmppConnectReceiver(context, xmppManager);
                }
            }
        }
        // A re-created service brings a new manager; the receiver logs in on that one.
        instance.xmppManager = xmppManager;
    }

    /**
     * send Receipt
     * 
     * @param iq
     */
    private void sendReceipt(IQ iq) {
        // Answers the given IQ with an empty result of the same packet id, sent on the manager's
        // current connection.
        IQ resultIQ = IQ.createResultIQ(iq);

        xmppManager.getConnection().sendPacket(resultIQ);
        LogUtil.debugLog(logTag, "receipt" + iq.toString());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Login, reconnect and disconnect only post work to the handler thread, while status and
        // receipt requests are answered at once on the calling thread.
        final String action = intent.getAction();
        LogUtil.debugLog(logTag, action);
        if ("org.androidpn.client.ANDROIDPN_ACTION_LOGIN".equals(action)) {
            handleLogin();
        } else if ("org.androidpn.client.ANDROIDPN_ACTION_RECONNECT".equals(action)) {
            handleReconnect();
        } else if ("org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT".equals(action)) {
            handleDisconnect();
        } else if ("org.androidpn.client.ANDROIDPN_ACTION_REQUEST_STATUS".equals(action)) {
            // Status is reported in priority order: authenticated gives CONNECTED, a running login
            // gives CONNECTING, anything else gives DISCONNECT.
            if (xmppManager.isAuthenticated()) {
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTED");
            } else if (connecting) {
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_CONNECTING");
            } else {
                BroadcastUtil.sendBroadcast(context, "org.androidpn.client.ANDROIDPN_STATUS_DISCONNECT");
            }
        } else if ("org.androidpn.client.ANDROIDPN_ACTION_RECEIPT".equals(action)) {
            // The IQ must come as a serializable extra under "INTENT_IQ"; any other type there
            // throws ClassCastException on the cast.
            IQ iq = (IQ) intent.getSerializableExtra("INTENT_IQ");
            sendReceipt(iq);
        }
    }

    /**
     * Login
     */
    private void handleLogin() {
        // A login is ignored when the session is already authenticated or a LoginServer run is in
        // progress.
        if (xmppManager.isAuthenticated()) {
            LogUtil.debugLog(logTag, "isAuthenticated");
            return;
        }

        if (!connecting) {
            // Removing first leaves at most one queued LoginServer, however many login broadcasts
            // arrive.
            handler.removeCallbacks(loginServerTask);
            handler.post(loginServerTask);
        } else {
            LogUtil.debugLog(logTag, "isConnecting");
        }
    }

    /**
     * Reconnect
     */
    private void handleReconnect() {
        // Repeated reconnect requests collapse into one queued ReconnectTask; whether a login is
        // running is checked only when the task runs.
        handler.removeCallbacks(reconnectTask);
        handler.post(reconnectTask);
    }

    /**
     * task to reconnect
     */
    public class ReconnectTask implements Runnable {

        @Override
        public void run() {
            // Skips while a login is running, since tearing the connection down would break that
            // attempt.
            if (connecting) {
                return;
            }
            // Any live connection is closed before a reconnect is scheduled, so the next login
            // starts from a fresh connection.
            terminatePersistentConnection();

            if (NetworkUtil.isNetworkAvaible(context)) {
                LogUtil.debugLog(logTag, "reconnectTask...");
                // With a network, a reconnect is scheduled and the retry count goes up and is
                // saved, so each failed round pushes getWaitingTime toward a longer wait.
                NotificationService.scheduleReconnect(context);
                DelayTime.increase();
                NotificationService.saveRetryTimes(context, DelayTime.getTimes());
            } else {
                // Without a network, the retry count goes back to zero, so retries after the
                // network returns start at the shortest wait.
                handler.removeCallbacks(reconnectTask);
                DelayTime.setTimes(0);
                NotificationService.saveRetryTimes(context, 0);
            }
        }
    }

    /**
     * Disconnect
     */
    private void handleDisconnect() {
        // A queued login is dropped, but a login already running finishes first, because the
        // disconnect task waits behind it on the same thread.
        handler.removeCallbacks(loginServerTask);
        handler.post(disconnectTask);
    }

    /**
     * task to disconnect
     */
    public class DisconnectTask implements Runnable {

        @Override
        public void run() {
            terminatePersistentConnection();
        }
    }

    /**
     * Terminates a persistent connection to the XMPP server
     */
    private void terminatePersistentConnection() {
        // Does nothing when not connected. The notification listener is removed before
        // disconnecting so it stops getting packets from this connection.
        if (xmppManager.isConnected()) {
            LogUtil.debugLog(logTag, "terminatePersistentConnection()... run()");
            xmppManager.getConnection().removePacketListener(
                    xmppManager.getNotificationPacketListener());
            xmppManager.getConnection().disconnect();
        }
    }

    /**
     * 保持连接
     */
    private void startKeepAliveThread() {
        // A one-shot thread waits 15 seconds and then sends a single keep-alive; an interrupt only
        // cuts the wait short, and a failed send is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000L);
                } catch (InterruptedException e) {
                    // do nothing
                }

                try {
                    xmppManager.sendKeepAlive();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A process-wide retry counter held in an AtomicInteger, so the handler thread and other
     * callers can update it without locks.
     */
    public static class DelayTime {
        private final static DelayTime instance      = new DelayTime();
        private AtomicInteger          retryTimes               = new AtomicInteger(0);

        /**
         * Used to restore the saved count at start-up and to reset it to zero after a successful
         * connect or when no network is present.
         */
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
         * Maps the retry count to a wait in bands: counts below 7, including negatives, give 30; 7
         * to 12 give 180; 13 to 19 give 600; 20 and above give 1200. For example, a count of 9
         * returns 180.
         */
        public static int getWaitingTime() {
            int times = instance.retryTimes.get();

            LogUtil.debugLog(logTag, "getWaitingTime time:" + times);
            if (times < 7) {
                return 30;
            } else if (times < 13) {
                return 3 * 60;
            } else if (times < 20) {
                return 10 * 60;
            } else {
                return 20 * 60;
            }
        }
    }
}
