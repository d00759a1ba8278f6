/*
 * Tests finding and playing back recordings with EZPlayer. Device D1 holds three recordings, two
 * on day 1 and one on day 2, and the cloud can be given cloud files. searchRecordFileFromDevice
 * and searchRecordFileFromCloud turn a time range into record files, and startPlayback plays one.
 * Progress and failures arrive as handler messages read through waitFor. login also puts the phone
 * on the device's network, as in the live tests.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.videogo.camera.CameraManager;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.LocalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.device.Devices;

@RunWith(RobolectricTestRunner.class)
public class EZPlayerPlaybackTest extends CloudTestBase {

    private final List<int[]> messages = new ArrayList<int[]>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(new int[] {msg.what, msg.arg1, msg.arg2});
        }
    };

    @Before
    public void login() throws Exception {
        cloud.addAccount("alice", "pw");
        cloud.devices().addDevice("alice", "D1", "AAAAAA", 1);
        Devices.Device device = Devices.add("D1");
        // Each record is a start and end time in UTC, written in compact ISO 8601 form.
        device.records.add(new String[] {"20261201T100000Z", "20261201T100030Z"});
        device.records.add(new String[] {"20261201T110000Z", "20261201T110020Z"});
        device.records.add(new String[] {"20261202T100000Z", "20261202T100030Z"});
        WifiManager wifi = (WifiManager) LocalInfo.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        LoginInfo info = new LoginInfo();
        info.setAccount("alice");
        info.setPassword("pw");
        api.login(info);
    }

    /**
     * Builds a local-time Calendar in the fixed month the records use, with seconds and
     * milliseconds zeroed so range bounds fall on exact minutes.
     */
    private static Calendar at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Works like the live tests' wait but allows up to 200 rounds of 50 ms, about 10 s.
     */
    private int[] waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.shadowMainLooper().idle();
            for (int[] message : messages) {
                if (message[0] == what) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        List<Integer> whats = new ArrayList<Integer>();
        for (int[] message : messages) {
            whats.add(message[0]);
        }
        throw new AssertionError("no message " + what + " in " + whats);
    }

    private EZPlayer player() {
        EZPlayer player = api.createPlayer(RuntimeEnvironment.getApplication(), "D1-1");
        player.setSurfaceHold(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.setHandler(handler);
        return player;
    }

    @Test
    public void deviceRecordsFoundAndPlayedToTheirEnd() throws Exception {
        // Day 1 from 0:00 to 23:00 covers the first two records and not the third.
        List<EZDeviceRecordFile> files = api.searchRecordFileFromDevice("D1-1", at(1, 0, 0), at(1, 23, 0));
        assertEquals(2, files.size());
        assertEquals(11, files.get(1).getStartTime().get(Calendar.HOUR_OF_DAY));
        // A range with no records gives null, not an empty list.
        assertNull(api.searchRecordFileFromDevice("D1-1", at(3, 0, 0), at(3, 23, 0)));

        EZPlayer player = player();
        assertTrue(player.startPlayback(files.get(0)));
        // Message 205's arg1 is 640 here, matching the captured picture's width.
        int[] frame = waitFor(205);
        assertEquals(640, frame[1]);
        Calendar osd = player.getOSDTime();
        assertNotNull(osd);
        assertEquals(10, osd.get(Calendar.HOUR_OF_DAY));
        assertEquals(640, player.capturePicture().getWidth());
        // A time outside the file being played is refused and the playback goes on.
        assertFalse(player.seekPlayback(at(3, 0, 0)));
        assertTrue(player.pausePlayback());
        // Pause and resume run as separate tasks on the SDK's thread pool; resume once the
        // picture has stopped, or the resume may run first and leave the playback paused.
        Calendar shown = player.getOSDTime();
        // Samples the OSD time every 200 ms, up to 50 times (10 s), and stops once two samples
        // match.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(200);
            Calendar now = player.getOSDTime();
            if (java.util.Objects.equals(now, shown)) {
                break;
            }
            shown = now;
        }
        assertTrue(player.resumePlayback());
        waitFor(201);
        assertTrue(player.stopPlayback());

        // A device at its connection limit is asked a few times, then the playback fails with it.
        Devices.get("D1").refuseWith = 410;
        CameraManager.getInstance().getAddedCameraById("D1-1").setIsShared(1);
        messages.clear();
        assertTrue(player.startPlayback(files.get(1)));
        // 340410 is 340000 plus the refusal code 410.
        assertEquals(340410, waitFor(206)[1]);
    }

    @Test
    public void cloudRecordPlayed() throws Exception {
        // Adds cloud file f1 for camera D1-1, covering 20 seconds on day 1, so the cloud search
        // has one hit.
        cloud.square().addCloudFile("D1-1", "f1", "20261201100000", "20261201100020");
        List<EZCloudRecordFile> files = api.searchRecordFileFromCloud("D1-1", at(1, 0, 0), at(1, 23, 0));
        assertEquals(1, files.size());
        EZPlayer player = player();
        assertTrue(player.startPlayback(files.get(0)));
        // For this cloud file, message 205's arg2 is 360.
        assertEquals(360, waitFor(205)[2]);
        waitFor(201);
        assertTrue(player.stopPlayback());
    }
}
