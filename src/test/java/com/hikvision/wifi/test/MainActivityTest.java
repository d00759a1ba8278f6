/*
 * Drives the Wi-Fi setup screen under Robolectric against SetupCameras, a stub of cameras that
 * pick up the SSID and key the screen sends and report themselves back. The shadow WifiManager is
 * filled in before the activity is built, because the screen reads the network name and gateway
 * while it sets up. One test starts sending, waits for both cameras and then a loss to appear in
 * the result text, and checks that destroying the screen halts sending. The other checks the
 * refusal of an empty SSID and the refresh button.
 */
package com.hikvision.wifi.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stub.camera.SetupCameras;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String CAM1 = "cam1&C6&SN0001&WIFI";
    private static final String CAM2 = "cam2&C2&SN0002&PLAT";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Sets the SSID that the shadow WifiManager reports as connected. The screen shows it at setup
     * and again on refresh, as the Office case checks.
     */
    private void connectTo(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Before
    public void setUp() {
        connectTo("HomeNet");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1: the gateway is this machine
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The first test destroys the activity itself, so cancel and destroy run only for a screen
        // that is still alive.
        if (!activity.isDestroyed()) {
            activity.findViewById(R.id.btn_cancel).performClick();
            controller.destroy();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each round so that
     * results posted by background work reach the text view. On failure the final assert prints
     * the whole screen.
     */
    private void waitForText(String part) throws InterruptedException {
        for (int i = 0; i < 200 && !text(R.id.test_tv).contains(part); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("screen lacks " + part + ":\n" + text(R.id.test_tv), text(R.id.test_tv).contains(part));
    }

    @Test
    public void startSendsTheKeyAndListsTheCamerasThatJoinAndLeave() throws Exception {
        assertEquals("HomeNet", text(R.id.ssid_et));
        assertEquals("1234567890", text(R.id.key_et));
        assertEquals("100", text(R.id.time_value));
        assertEquals("5", text(R.id.front_count_value));
        ((EditText) activity.findViewById(R.id.key_et)).setText("wifi-pass");

        // Each camera string's fields surface on screen as its serial number, type and state, as
        // the checks for SN0001, C2 and WIFI show.
        SetupCameras cameras = new SetupCameras(15000, CAM1, CAM2);
        try {
            activity.findViewById(R.id.btn_start).performClick();
            waitForText("127.0.0.1");
            waitForText("serialNo: SN0001");
            waitForText("serialNo: SN0002");
            assertEquals("HomeNet", cameras.getSsid());
            assertEquals("wifi-pass", cameras.getKey());
            // At least five leads, matching the 5 shown in the front count field.
            assertTrue(cameras.getLeadCount() >= 5);
            assertTrue(text(R.id.test_tv).contains("state: WIFI"));
            assertTrue(text(R.id.test_tv).contains("type: C2"));

            cameras.lose(CAM2);
            waitForText("lost device:\nname: " + CAM2);

            // Leaving the screen without cancel ends the sending too.
            controller.pause().stop().destroy();
            // The first sleep lets any send already under way finish. An unchanged count over the
            // next 600 ms shows that sending stopped with the destroy.
            Thread.sleep(300);
            int leads = cameras.getLeadCount();
            Thread.sleep(600);
            assertEquals(leads, cameras.getLeadCount());
        } finally {
            cameras.close();
        }
    }

    @Test
    public void anEmptySsidIsRefusedAndRefreshReadsItAgain() {
        ((EditText) activity.findViewById(R.id.ssid_et)).setText("");
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals("SSID 不能为空", ShadowToast.getTextOfLatestToast());
        // With no "ssid:" line on screen, nothing was started after the refusal.
        assertFalse(text(R.id.test_tv).contains("ssid:"));

        connectTo("Office");
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("Office", text(R.id.ssid_et));
    }
}
