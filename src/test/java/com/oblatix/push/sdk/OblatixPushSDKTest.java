/*
 * Walks the push SDK's static calls end to end: a start without a broker, the client id, a topic
 * subscription, message delivery, a dropped line, an account switch, and a stop and restart after
 * boot. Robolectric does not run started services by itself, so after each call deliver() feeds
 * the queued start intents into the one PushService this test creates. waitFor polls because the
 * service talks to the stub PushBroker on other threads. Results reach the test as broadcasts,
 * looked up by action, or through the client-id callback. The broker address reaches the SDK only
 * through application meta-data set midway, which is why the first start fails.
 */
package com.oblatix.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.oblatix.push.sdk.reciver.AndroidBootReceiver;
import com.oblatix.push.sdk.service.PushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import stub.push.PushBroker;

@RunWith(RobolectricTestRunner.class)
public class OblatixPushSDKTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created along with the test object. Every delivered intent goes to this same instance, and
     * destroy in stop() ends it.
     */
    private final ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
    private PushBroker broker;
    /**
     * Start ids handed to the service, counting up from 1 across all deliveries.
     */
    private int starts;

    @After
    public void stop() throws Exception {
        service.destroy();
        if (broker != null) {
            broker.stop();
        }
    }

    /** Hands the service the commands the SDK sent it, as Android would. */
    private void deliver() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(intent).startCommand(0, ++starts);
        }
    }

    /**
     * Polls up to 200 times at 20 ms, about four seconds, then checks once more, so a success that
     * arrives late still passes.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }

    /**
     * Returns the first broadcast with the action, or null. That is why broadcasts are cleared
     * before waiting for a second message.
     */
    private Intent broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void clientIdTopicMessagesAndRestartAfterBoot() throws Exception {
        OblatixPushSDK.initSDK(app, "app-key", "app-secret");
        // No broker named yet: registration fails and the app is told.
        OblatixPushSDK.startPushServer(app);
        deliver();
        waitFor("registration failed", () -> broadcast(OblatixPushSDK.REGIST_FAIL_ACTION) != null);

        broker = new PushBroker();
        Bundle meta = new Bundle();
        meta.putString("com.oblatix.push.sdk.BROKER", broker.getAddress());
        // Changes the package info held by Robolectric's package manager, so later reads of this
        // app's meta-data find the broker key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        final String[] clientId = new String[1];
        OblatixPushSDK.getClientId(app, id -> clientId[0] = id);
        deliver();
        waitFor("client id", () -> clientId[0] != null);
        assertEquals(clientId[0], broadcast(OblatixPushSDK.CLIENTID_ACTION).getStringExtra(OblatixPushSDK.CLIENT_ID_EXTRA));

        OblatixPushSDK.subcribePrivateTopic(app, "ticket-1");
        deliver();
        waitFor("subscribed", () -> broker.isSubscribed("ticket-1"));
        assertEquals(1, broker.send("ticket-1", "alarm", "door opened"));
        waitFor("message", () -> broadcast(OblatixPushSDK.MEASSGE_ACTION) != null);
        Intent message = broadcast(OblatixPushSDK.MEASSGE_ACTION);
        assertEquals("alarm", message.getStringExtra(OblatixPushSDK.MESSAGE_INFO));
        assertEquals("door opened", message.getStringExtra(OblatixPushSDK.MESSAGE_EXTRA));

        // The broker drops the line: subscribing again opens a new one and the next message comes.
        broker.dropLines();
        waitFor("dropped", () -> !broker.isSubscribed("ticket-1"));
        shadowOf(app).clearBroadcastIntents();
        // The subscription is sent again on every poll rather than once, and the wait ends as soon
        // as the broker reports the topic again.
        waitFor("subscribed again", () -> {
            OblatixPushSDK.subcribePrivateTopic(app, "ticket-1");
            deliver();
            Thread.sleep(20);
            return broker.isSubscribed("ticket-1");
        });
        assertEquals(1, broker.send("ticket-1", "alarm", "window opened"));
        waitFor("next message", () -> broadcast(OblatixPushSDK.MEASSGE_ACTION) != null);
        assertEquals("window opened", broadcast(OblatixPushSDK.MEASSGE_ACTION).getStringExtra(OblatixPushSDK.MESSAGE_EXTRA));

        OblatixPushSDK.switchAccount(app);
        deliver();
        waitFor("unsubscribed", () -> !broker.isSubscribed("ticket-1"));

        OblatixPushSDK.stopPushServer(app);
        deliver();
        assertFalse(OblatixPushSDK.isStartPush(app));
        // After the stop, the boot receiver starts nothing.
        new AndroidBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        OblatixPushSDK.startPushServer(app);
        // Clears the start command queued by startPushServer, so the only started service left is
        // the one the boot receiver asks for.
        shadowOf(app).clearStartedServices();
        new AndroidBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
