/*
 * Runs the androidpn push client against a stub PushServer, on top of the cloud and logged-in API
 * that CloudTestBase supplies. Setup points the cloud's server info at the push server and logs
 * alice in with GCM off, so starting push picks the XMPP NotificationService. Robolectric neither
 * starts services nor fires alarms, so the test builds each service from the last start intent and
 * hands it alarm intents itself. Meanwhile waitFor polls the server's view of logins, presences
 * and actions. The first test follows a session through keep-alive, a notification, a lost token,
 * a network drop, a stop and a new service. The second follows the GCM path with and without
 * Google services.
 */
package com.videogo.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.main.AppManager;
import com.videogo.openapi.CloudTestBase;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.LocalInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stub.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends CloudTestBase {

    private PushServer push;

    @Before
    public void loginWithPush() throws Exception {
        // The SDK is a singleton that keeps the application it started with; push keeps its
        // account in that application's preferences, so it starts here on this test's one.
        ReflectionHelpers.setStaticField(OblatixAPI.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalInfo.class, "mInstance", null);
        cloud.stop();
        startCloud();
        push = new PushServer();
        // The push host and HTTPS port go into the cloud's server info. Clearing AppManager's
        // server info makes the SDK fetch this new address instead of one kept from an earlier
        // test.
        cloud.setServerInfo(new JSONObject().put("pushAddr", push.getHost()).put("pushHttpsPort", push.getHttpsPort()));
        AppManager.getInstance().clearServerInfo();
        cloud.addAccount("alice", "pw");
        LoginInfo info = new LoginInfo();
        info.setAccount("alice");
        info.setPassword("pw");
        api.login(info);
        // With GCM off, starting push chooses NotificationService, as the first test expects.
        LocalInfo.getInstance().setGCMRunning(false);
    }

    @After
    public void stopPush() throws Exception {
        push.stop();
    }

    /** The service the SDK asked Android to start last. */
    private static Intent startedService() {
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    /**
     * Polls up to 300 times at 20 ms, about six seconds, idling the main looper each round so that
     * work posted there, such as broadcast receivers, runs.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    /**
     * Returns the first broadcast with the notification action, or null.
     */
    private Intent received() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void notificationArrivesAndTheClientComesBackAfterADrop() throws Exception {
        AndroidpnUtils.startPushServer(LocalInfo.getInstance().getContext());
        // The service is built with the start intent the SDK queued, as Android would pass it.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, startedService());
        service.create().startCommand(0, 1);
        waitFor("logged in", () -> push.isLoggedIn("alice"));
        assertTrue(push.getActions().contains("register alice 1"));

        // The keep-alive alarm sends a presence on the line.
        int presences = push.getPresences();
        // The keep-alive alarm's saved intent goes straight to onStartCommand. The expected return
        // value asks Android to redeliver the intent if the service is killed.
        Intent keepAlive = shadowOf(alarm("videogo.KEEP_ALIVE").operation).getSavedIntent();
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(keepAlive, 0, 2));
        waitFor("kept alive", () -> push.getPresences() > presences);

        assertEquals(1, push.notify("alice", "7", "key-1", "door opened", "ext-1"));
        waitFor("notified", () -> received() != null);
        Intent notification = received();
        assertEquals("7", notification.getStringExtra("NOTIFICATION_ID"));
        assertEquals("key-1", notification.getStringExtra("NOTIFICATION_API_KEY"));
        assertEquals("door opened", notification.getStringExtra("NOTIFICATION_MESSAGE"));
        assertEquals("ext-1", notification.getStringExtra("NOTIFICATION_EXT"));

        // The server goes away and forgets the token. The reconnect alarm's login is refused, so
        // the client registers anew, and the next reconnect logs in with the new token.
        push.forgetTokens();
        push.dropAll();
        fireReconnect(service);
        // The count of 2 includes the registration from the first login.
        waitFor("registered anew", () -> java.util.Collections.frequency(push.getActions(), "register alice 1") == 2);
        fireReconnect(service);
        waitFor("logged in again", () -> push.isLoggedIn("alice"));

        // The phone loses its network and gets it back: the client leaves and comes back.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network.getActiveNetworkInfo();
        // A null active network plus the connectivity broadcast is how the client sees going
        // offline. Restoring the saved network info and broadcasting again brings it back.
        shadowOf(network).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("gone offline", () -> !push.isLoggedIn("alice"));
        shadowOf(network).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("back online", () -> push.isLoggedIn("alice"));

        AndroidpnUtils.stopPushServer(LocalInfo.getInstance().getContext());
        // Stopping queues a start command for the service, and delivering that command is what
        // closes the line.
        service.withIntent(startedService()).startCommand(0, 3);
        waitFor("disconnected", () -> !push.isLoggedIn("alice"));

        // Android makes a new service when push starts again; the line is the new service's.
        service.destroy();
        // Presences are counted from here, so the wait below needs one sent by the new service.
        int atStop = push.getPresences();
        AndroidpnUtils.startPushServer(LocalInfo.getInstance().getContext());
        ServiceController<NotificationService> again = Robolectric.buildService(NotificationService.class, startedService());
        again.create().startCommand(0, 1);
        waitFor("logged in by the new service", () -> push.isLoggedIn("alice") && push.getPresences() > atStop);
        int before = push.getPresences();
        // Delivered to the new controller, the keep-alive intent must add a presence on the line
        // that service opened.
        again.withIntent(shadowOf(alarm("videogo.KEEP_ALIVE").operation).getSavedIntent()).startCommand(0, 2);
        waitFor("the new service keeps its line alive", () -> push.getPresences() > before);

        api.logout();
        // Logging out of the API also logs alice out of push.
        waitFor("logged out", () -> push.getActions().contains("logout alice 1"));
    }

    @Test
    public void gcmRegistersItsIdWithThePushServerOrFallsBackToXmpp() throws Exception {
        LocalInfo.getInstance().setGCMRunning(true);
        AndroidpnUtils.startPushServer(LocalInfo.getInstance().getContext());
        // With the GCM flag on, starting push asks for GCMService instead.
        Intent gcm = startedService();
        assertEquals(GCMService.class.getName(), gcm.getComponent().getClassName());
        // No Google services on this device: GCM is turned off and the XMPP service is started.
        Robolectric.buildService(GCMService.class, gcm).create();
        assertFalse(LocalInfo.getInstance().getGCMRunning());
        assertEquals(NotificationService.class.getName(), startedService().getComponent().getClassName());

        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // Installing a package named com.google.android.gsf is how this test makes Google services
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
        LocalInfo.getInstance().setGCMRunning(true);
        // The first start registers with GCM; the next hands the id to the push server.
        Robolectric.buildService(GCMService.class, gcm).create();
        Robolectric.buildService(GCMService.class, gcm).create();
        waitFor("registered on the push server", () -> GCMRegistrar.isRegisteredOnServer(RuntimeEnvironment.getApplication()));
        // The actions list serves as the failure message, to show what reached the server.
        assertTrue(push.getActions().toString(), push.getActions().contains("register alice 4"));
        waitFor("reported", () -> push.getActions().contains("report alice 4"));
    }

    /** Waits for the reconnect alarm and delivers it to the service as the alarm would. */
    private static void fireReconnect(ServiceController<NotificationService> service) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        waitFor("reconnect scheduled", () -> alarm("videogo.RECONNECT") != null);
        PendingIntent operation = alarm("videogo.RECONNECT").operation;
        alarms.cancel(operation);
        service.withIntent(shadowOf(operation).getSavedIntent()).startCommand(0, 2);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the action, or null. Alarms
     * without a PendingIntent are skipped.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
