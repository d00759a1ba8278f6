/*
 * Keeps the push SDK's settings as keyed values in the store from DBUtils and turns the action
 * methods into startService intents for PushService, which reads the same keys on its worker
 * thread.
 */
package com.oblatix.push.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.service.PushService;

/** The push SDK's state, and the commands that hand work to its service. */
public class OblatixPushUtils {

    private static boolean get(Context context, String key) {
        return DBUtils.store(context).getBoolean(key, false);
    }

    private static void put(Context context, String key, boolean value) {
        // commit writes before returning, so a value set here is already stored when the service
        // next reads it.
        DBUtils.store(context).edit().putBoolean(key, value).commit();
    }

    private static String text(Context context, String key) {
        // Strings default to an empty string rather than null, so an unset client id or ticket can
        // be compared and measured without a null check.
        return DBUtils.store(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        DBUtils.store(context).edit().putString(key, value).commit();
    }

    public static boolean getStartPush(Context context) {
        return get(context, "startPush");
    }

    public static void setStartPush(Context context, boolean start) {
        put(context, "startPush", start);
    }

    /** Whether the broker has issued this app a client id. */
    public static boolean hasLastConnectInfo(Context context) {
        // True for any nonempty id; PushService sends the stored id when it registers and stores
        // the id the broker replies with.
        return getClientId(context).length() > 0;
    }

    public static String getClientId(Context context) {
        return text(context, "clientId");
    }

    public static void setClientId(Context context, String clientId) {
        put(context, "clientId", clientId);
    }

    /** Whether the next issued client id goes to the app. */
    public static boolean getIsSendClientId(Context context) {
        // When true, PushService broadcasts each client id it receives after registering.
        return get(context, "sendClientId");
    }

    public static void setIsSendClientId(Context context, boolean send) {
        put(context, "sendClientId", send);
    }

    public static String getLoginTicket(Context context) {
        return text(context, "loginTicket");
    }

    public static void setLoginTicket(Context context, String ticket) {
        put(context, "loginTicket", ticket);
    }

    public static String getOldTicket(Context context) {
        return text(context, "oldTicket");
    }

    public static void setOldTicket(Context context, String ticket) {
        put(context, "oldTicket", ticket);
    }

    /** Whether stopping forgets the client id, so that the next start registers anew. */
    public static boolean getClearSeeion(Context context) {
        // Read on STOP: when true, the client id is set to an empty string and this flag goes back
        // to false.
        return get(context, "clearSession");
    }

    public static void setClearSeeion(Context context, boolean clear) {
        put(context, "clearSession", clear);
    }

    public static boolean getLoginStatus(Context context) {
        // While true, every command except STOP subscribes the login ticket's topic. After setting
        // it to false, actionPrivateSub makes the service send UNSUB for the previous ticket.
        return get(context, "loginStatus");
    }

    public static void setLoginStatus(Context context, boolean login) {
        put(context, "loginStatus", login);
    }

    private static void action(Context context, String action) {
        // Each call delivers one command to PushService, which queues it on its single worker
        // thread, so commands run in the order sent.
        context.startService(new Intent(context, PushService.class).setAction(action));
    }

    public static void actionStart(Context context) {
        action(context, PushService.ACTION_START);
    }

    public static void actionCreate(Context context) {
        // Sends the same START action as actionStart.
        action(context, PushService.ACTION_START);
    }

    public static void actionRegist(Context context) {
        // PushService treats REGIST like START: it connects and registers if no line is open, then
        // subscribes only while logged in.
        action(context, PushService.ACTION_REGIST);
    }

    public static void actionPrivateSub(Context context) {
        action(context, PushService.ACTION_PRIVATE_SUB);
    }

    public static void actionStop(Context context) {
        // The service passes this command's start id to stopSelf, so a command sent after it keeps
        // the service running.
        action(context, PushService.ACTION_STOP);
    }
}
