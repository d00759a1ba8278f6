/*
 * Runs the Screen test through JUnitCore from main and exits with 0 or 1 according to its result.
 * The test starts a CloudServer with one account and two devices, sets the Wi-Fi address
 * Robolectric reports, and launches ExampleActivity with the server URL and credentials as extras.
 * It polls the screen's text until an ending line appears or the wait runs out. It then prints
 * that text, destroys the activity and stops the server.
 */
package com.videogo.example;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import stub.cloud.CloudServer;
import stub.device.Devices;

/**
 * Starts the example screen under Robolectric, with the cloud stand-in on 127.0.0.1, and prints
 * what the screen shows.
 */
public class ExampleRun {

    public static void main(String[] args) {
        // JUnitCore honours Screen's RunWith, so Robolectric provides the Android classes the
        // activity needs.
        Result result = JUnitCore.runClasses(Screen.class);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        // Only an exception fails the test; the printed text is not checked.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void run() throws Exception {
            CloudServer cloud = new CloudServer();
            try {
                // The stored password is the MD5 digest of demo-password, the same digest
                // ExampleActivity sends for that extra, so the login matches.
                cloud.addAccount("demo", com.videogo.util.MD5Util.md5Crypto("demo-password"));
                cloud.devices().addDevice("demo", "C00001", "ABCDEF", 2);
                cloud.devices().addDevice("demo", "C00002", "GHIJKL", 1);
                // Only C00001 gets a width set; C00002 keeps its default.
                Devices.add("C00001").width = 640;
                Devices.add("C00002");
                // The phone's Wi-Fi is on the cameras' LAN (this machine), so they play over CAS.
                WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
                Shadows.shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.2"));
                Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                        .setConnectionInfo(wifiInfo);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                        .putExtra(ExampleActivity.EXTRA_SERVER_URL, cloud.getUrl())
                        .putExtra(ExampleActivity.EXTRA_ACCOUNT, "demo")
                        .putExtra(ExampleActivity.EXTRA_PASSWORD, "demo-password");
                // setup drives the activity through creation and resume, and onCreate starts the
                // login thread at once.
                ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
                String shown = "";
                // Up to 200 rounds of 100 ms, about 20 seconds, before whatever was shown is
                // printed.
                for (int i = 0; i < 200; i++) {
                    Thread.sleep(100);
                    // idle runs what is queued on the main looper, including show lines posted
                    // from the login thread and the player's messages; without it the text view
                    // would not change.
                    ShadowLooper.shadowMainLooper().idle();
                    shown = screenText(controller.get());
                    // failed matches both Player: failed and Login failed, and No player covers a
                    // null player. A run that lists no cameras shows none of these texts and waits
                    // the full time.
                    if (shown.contains("first frame") || shown.contains("failed") || shown.contains("No player")) {
                        break;
                    }
                }
                System.out.println("=== The example's screen ===");
                System.out.print(shown);
                // destroy calls onDestroy, which stops any started player before the server goes
                // down in finally.
                controller.pause().stop().destroy();
            } finally {
                // Runs even when setup or the wait throws, so the server does not outlive the
                // test.
                cloud.stop();
            }
        }

        /**
         * Collects the text of every TextView under the content view, which here is the single log
         * view.
         */
        private static String screenText(ExampleActivity activity) {
            StringBuilder text = new StringBuilder();
            collect(activity.findViewById(android.R.id.content), text);
            return text.toString();
        }

        /**
         * Walks depth first in child order; views that are neither a TextView nor a ViewGroup,
         * such as the SurfaceView, add nothing.
         */
        private static void collect(android.view.View view, StringBuilder text) {
            if (view instanceof TextView) {
                text.append(((TextView) view).getText());
            } else if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), text);
                }
            }
        }
    }
}
