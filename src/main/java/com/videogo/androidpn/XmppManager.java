/*
 * Manages an XMPP push-notification connection. Connect, login, disconnect and reconnect requests
 * are sent as broadcasts rather than run directly on the connection. The connection object is
 * supplied through setConnection, and the connection-state checks read that reference.
 * Registration state is stored as four keys in the "androidpn" preferences. Keep-alive sends an
 * available presence, and a failure during that send triggers a reconnect broadcast.
 */
package com.videogo.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.videogo.util.LogUtil;

import java.sql.Timestamp;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.KeepAliveListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * This class is to manage the XMPP connection between client and server.
 */
public class XmppManager implements KeepAliveListener
{
    private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);

    public static final String XMPP_RESOURCE_NAME = "VideoGo";

    private Context context;

    private String appName;

    private XMPPConnection connection;

    private ConnectionListener connectionListener;

    private PacketListener notificationPacketListener;

    private Handler handler;

    private SharedPreferences sharedPreferences;

    private Handler mainHandler;

    public XmppManager(NotificationService notificationService)
    {
        context = notificationService;

        XmppConnectReceiver.initInstance(context, this);

        // The application label is used as the prefix of every toast shown by showToast.
        appName = context.getPackageManager()
                .getApplicationLabel(context.getApplicationInfo()).toString();

        // Private preferences that hold the four registration keys read by isRegistered and
        // removed by clearRegistration.
        sharedPreferences = context.getSharedPreferences(
                "androidpn", Context.MODE_PRIVATE);

        // Both listeners receive this manager, are created once here, and are handed out by the
        // getters below.
        connectionListener = new PersistentConnectionListener(this);
        notificationPacketListener = new NotificationPacketListener(this);

        // A no-argument Handler binds to the looper of the constructing thread and throws if that
        // thread has none.
        handler = new Handler();

        // Bound to the main looper so showToast can be called from any thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    protected void showToast(final String msg)
    {
        mainHandler.post(new Runnable() {
            public void run()
            {
                // The message is appended to the label with no separator, so label "App" and msg
                // ": offline" show "App: offline".
                Toast.makeText(context.getApplicationContext(), appName + msg,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    public Context getContext()
    {
        return context;
    }

    public void connect()
    {
        LogUtil.debugLog(LOGTAG, "connect()...");
        // Only broadcasts the login action. Connecting happens wherever that broadcast is handled.
        submitLoginTask2();
    }

    public void disconnect()
    {
        LogUtil.debugLog(LOGTAG, "disconnect()...");

        // The disconnect status is announced first, and then termination is requested, so two
        // broadcasts go out in that order.
        BroadcastUtil.sendBroadcast(context,
                "org.androidpn.client.ANDROIDPN_STATUS_DISCONNECT");

        terminatePersistentConnection();
    }

    public void startReconnectionThread()
    {
        LogUtil.debugLog(LOGTAG, "startReconnectionThread()...");
        BroadcastUtil.sendBroadcast(context,
                "org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");

    }

    public void terminatePersistentConnection()
    {
        LogUtil.debugLog(LOGTAG, "terminatePersistentConnection()...");

        BroadcastUtil.sendBroadcast(context,
                "org.androidpn.client.ANDORIDPN_ACTION_DISCONNECT");
    }

    /**
     * 获取长连接
     */
    public XMPPConnection getConnection()
    {
        return connection;
    }

    public void setConnection(XMPPConnection connection)
    {
        // Until this is called with a live connection, isConnected and isAuthenticated return
        // false.
        this.connection = connection;
    }

    public ConnectionListener getConnectionListener()
    {
        return connectionListener;
    }

    public PacketListener getNotificationPacketListener()
    {
        return notificationPacketListener;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void reregisterAccount()
    {
        // Registration is cleared before the login broadcast, so isRegistered already reports
        // false when that broadcast goes out.
        clearRegistration();
        submitLoginTask2();
    }

    /**
     * 判断是否是连接状态
     * 
     * @return true 是连接状态
     *         false 不是连接状态
     */
    public boolean isConnected()
    {
        if (connection != null && connection.isConnected())
        {
            return true;
        }
        return false;
    }
    
    public boolean isAuthenticated()
    {
        // Authentication counts only while the connection is also open.
        if (connection != null && connection.isConnected()
                && connection.isAuthenticated())
        {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是注册状态
     * 
     * @return true 是注册状态
     *         false 不是注册状态
     */
    public boolean isRegistered()
    {
        // All four keys must exist. Their values are not checked, so a key holding an empty string
        // still counts.
        if (sharedPreferences.contains("LEADER_HOST")
                && sharedPreferences.contains("DEVICE_TOKEN")
                && sharedPreferences.contains("XMPP_HOST")
                && sharedPreferences.contains("XMPP_PORT"))
        {
            return true;
        }
        return false;
    }

    private void submitLoginTask2()
    {
        LogUtil.debugLog(LOGTAG, "submitLoginTask()...");

        BroadcastUtil.sendBroadcast(context,
                "org.androidpn.client.ANDROIDPN_ACTION_LOGIN");
    }

    private void clearRegistration()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("LEADER_HOST");
        editor.remove("DEVICE_TOKEN");
        editor.remove("XMPP_HOST");
        editor.remove("XMPP_PORT");
        // commit writes synchronously, so the keys are gone before reregisterAccount sends its
        // broadcast.
        editor.commit();
    }
    
    /**
     * Sends a keep alive packet.
     */
    public void sendKeepAlive() throws Exception {
        LogUtil.debugLog(LOGTAG, "Sending keep alive");
        // Without a connection nothing is sent, and neither onSuccess nor onError runs, so no
        // reconnect is requested.
        if(isConnected())
        {
            // The served Smack has no sendKeepAlive: an available presence keeps the line open.
            try {
                connection.sendPacket(new Presence(Presence.Type.available));
                onSuccess();
            } catch (IllegalStateException e) {
                // Only IllegalStateException becomes a reconnect. Other exceptions propagate to
                // the caller through the throws clause.
                onError();
            }
        }
        else
        {
            LogUtil.debugLog(LOGTAG, "No connection to send to");
        }
    }

    @Override
    public void onSuccess()
    {
        LogUtil.debugLog(LOGTAG, "send heartbeat:" + new Timestamp((System.currentTimeMillis())));
    }

    @Override
    public void onClose()
    {
        // A closed heartbeat is only logged and does not trigger a reconnect.
        LogUtil.debugLog(LOGTAG, "heartbeat close......");
    }

    @Override
    public void onError()
    {
        LogUtil.debugLog(LOGTAG, "send heartbeat fail");
        // A failed heartbeat requests reconnection through the reconnect broadcast.
        startReconnectionThread();
    }
}
