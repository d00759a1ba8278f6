package com.oblatix.push.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.utils.Logger;
import com.oblatix.push.sdk.utils.OblatixPushUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The push SDK's service: it keeps one TLS line to the push broker, whose address ("host:port") the
 * app's manifest gives as the meta-data com.oblatix.push.sdk.BROKER. On it the app registers with
 * its key and secret and gets a client id, subscribes its account's private topic by ticket, and
 * receives the messages of that topic. The lines are "REGIST key secret [clientId]" answered by
 * "CLIENTID id" or "FAIL reason", "SUB ticket", "UNSUB ticket", and from the broker
 * "MSG info message".
 */
public class PushService extends Service {

    public static final String ACTION_START = "com.oblatix.push.sdk.action.START";
    public static final String ACTION_REGIST = "com.oblatix.push.sdk.action.REGIST";
    public static final String ACTION_PRIVATE_SUB = "com.oblatix.push.sdk.action.PRIVATE_SUB";
    public static final String ACTION_STOP = "com.oblatix.push.sdk.action.STOP";

    private static final String TAG = Logger.makeLogTag(PushService.class);
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int REGIST_TIMEOUT_MS = 15000;

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private Socket mSocket;
    private PrintWriter mOut;
    private BufferedReader mIn;
    /** The ticket whose topic this line is subscribed to. */
    private String mSubscribed = "";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String action = intent == null ? ACTION_START : intent.getAction();
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                handle(action, startId);
            }
        });
        return START_STICKY;
    }

    /** A STOP ends the service only if no command came after it. */
    private void handle(String action, int startId) {
        Context context = getApplicationContext();
        if (ACTION_STOP.equals(action)) {
            close();
            if (OblatixPushUtils.getClearSeeion(context)) {
                OblatixPushUtils.setClientId(context, "");
                OblatixPushUtils.setClearSeeion(context, false);
            }
            stopSelf(startId);
            return;
        }
        if (!connect(context)) {
            return;
        }
        if (ACTION_PRIVATE_SUB.equals(action) || OblatixPushUtils.getLoginStatus(context)) {
            subscribe(context);
        }
    }

    /** Opens the line and registers on it, unless it is open; false when that fails. */
    private boolean connect(Context context) {
        if (mSocket != null && !mSocket.isClosed()) {
            return true;
        }
        String reply;
        try {
            String[] broker = broker(context).split(":");
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            SSLParameters params = socket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(params);
            mSocket = socket;
            mSocket.connect(new InetSocketAddress(broker[0], Integer.parseInt(broker[1])), CONNECT_TIMEOUT_MS);
            mSocket.setSoTimeout(REGIST_TIMEOUT_MS);
            mOut = new PrintWriter(mSocket.getOutputStream(), true);
            mIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
            mOut.println("REGIST " + OblatixPushSDK.mAppKey + " " + OblatixPushSDK.mAppScrete + " "
                    + OblatixPushUtils.getClientId(context));
            reply = mIn.readLine();
            mSocket.setSoTimeout(0);
        } catch (IOException | RuntimeException e) {
            Logger.d(TAG, "broker not reached: " + e);
            reply = null;
        }
        if (reply == null || !reply.startsWith("CLIENTID ")) {
            close();
            sendBroadcast(new Intent(OblatixPushSDK.REGIST_FAIL_ACTION));
            return false;
        }
        String clientId = reply.substring("CLIENTID ".length());
        OblatixPushUtils.setClientId(context, clientId);
        mSubscribed = "";
        if (OblatixPushUtils.getIsSendClientId(context)) {
            sendBroadcast(new Intent(OblatixPushSDK.CLIENTID_ACTION).putExtra(OblatixPushSDK.CLIENT_ID_EXTRA, clientId));
            OblatixPushSDK.getClientId(context);
        }
        final Socket socket = mSocket;
        final BufferedReader in = mIn;
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(socket, in);
            }
        }, "oblatix-push").start();
        return true;
    }

    /** Follows the account: its ticket's topic while logged in, none after. */
    private void subscribe(Context context) {
        String ticket = OblatixPushUtils.getLoginStatus(context) ? OblatixPushUtils.getLoginTicket(context) : "";
        if (!ticket.equals(mSubscribed)) {
            if (mSubscribed.length() > 0) {
                mOut.println("UNSUB " + mSubscribed);
            }
            if (ticket.length() > 0) {
                mOut.println("SUB " + ticket);
            }
            mSubscribed = ticket;
        }
    }

    /** Reads the line until it ends, then closes it, so that the next command connects again. */
    private void receive(Socket socket, BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ", 3);
                if (parts.length == 3 && "MSG".equals(parts[0])) {
                    sendBroadcast(new Intent(OblatixPushSDK.MEASSGE_ACTION)
                            .putExtra(OblatixPushSDK.MESSAGE_INFO, parts[1])
                            .putExtra(OblatixPushSDK.MESSAGE_EXTRA, parts[2]));
                }
            }
        } catch (IOException e) {
            Logger.d(TAG, "line closed: " + e);
        }
        try {
            socket.close();
        } catch (IOException e) {
            Logger.d(TAG, "close: " + e);
        }
    }

    private static String broker(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData.getString("com.oblatix.push.sdk.BROKER");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            Logger.d(TAG, "close: " + e);
        }
        mSocket = null;
    }

    @Override
    public void onDestroy() {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        mWorker.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
