/*
 * Tests live view, local recording, sound, zoom, video level, PTZ and two-way talk through
 * EZPlayer, against the CloudServer and device D1 from Devices with a 320 by 240 picture. login
 * registers the account and device, gives the Wi-Fi connection an address on the device's network,
 * and logs in. Turning Wi-Fi off that network sends play through the VTDU instead. The handler
 * keeps each message's what, arg1 and arg2, and waitFor idles the main looper until a message with
 * the wanted what has arrived. This lets each test follow the player's asynchronous reports in
 * order.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.LocalInfo;
import com.videogo.widget.CustomRect;

import org.MediaPlayer.PlayM4.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.device.Devices;

@RunWith(RobolectricTestRunner.class)
public class EZPlayerLiveTest extends CloudTestBase {

    /**
     * Messages are kept until a test clears them, so waitFor also matches ones that arrived
     * earlier.
     */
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
        cloud.devices().addDevice("alice", "D1", "AAAAAA", 2);
        Devices.Device device = Devices.add("D1");
        // These sizes come back as the frame message's arg1 and arg2 and as the captured picture's
        // width.
        device.width = 320;
        device.height = 240;
        // The phone is on the device's LAN (the stand-in device is at 127.0.0.1), so it plays over CAS.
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
     * Up to 100 rounds of 50 ms (about 5 s). Returns the first stored message with that what; on
     * timeout it fails, listing every what received.
     */
    private int[] waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.shadowMainLooper().idle();
            for (int[] message : messages) {
                if (message[0] == what) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message " + what + " in " + whats());
    }

    /** The decoder port in use: the highest one still open. */
    private static int lastPort(Player decoder) {
        // Scans down from port 100 and returns the first port with a state, so ports above 100 are
        // never found and -1 means none is open.
        for (int port = 100; port >= 0; port--) {
            if (decoder.getPortState(port) != null) {
                return port;
            }
        }
        return -1;
    }

    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<Integer>();
        for (int[] message : messages) {
            whats.add(message[0]);
        }
        return whats;
    }

    @Test
    public void liveViewStartsCapturesAndRestarts() throws Exception {
        EZPlayer player = api.createPlayer(RuntimeEnvironment.getApplication(), "D1-1");
        assertNotNull(player);
        player.setSurfaceHold(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.setHandler(handler);
        assertTrue(player.startRealPlay());
        // arg1 and arg2 of message 102 carry the device's width and height, 320 and 240 as set in
        // login.
        int[] frame = waitFor(102);
        assertEquals(320, frame[1]);
        assertEquals(240, frame[2]);
        // Message 125 must be the first the player sent, and 127 must be among the rest.
        assertEquals(Integer.valueOf(125), whats().get(0));
        assertTrue(whats().contains(127));

        Bitmap picture = player.capturePicture();
        assertEquals(320, picture.getWidth());

        final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        assertTrue(player.startLocalRecord(new EZPlayer.EZPlayerRecordDataCallback() {
            @Override
            public void onRecordData(byte[] data, int len) {
                // Writes are synchronized on the stream, as is the later read, because the
                // callback and the test may touch it from different threads.
                synchronized (recorded) {
                    recorded.write(data, 0, len);
                }
            }
        }));
        // 600 ms lets recorded data build up past the stream header before recording stops.
        Thread.sleep(600);
        assertTrue(player.stopLocalRecord());
        synchronized (recorded) {
            byte[] stream = recorded.toByteArray();
            // More than the header plus 40 bytes means data followed the header. getInt reads the
            // first four bytes big-endian, ByteBuffer's default order, to compare with the header
            // magic.
            assertTrue("recorded " + stream.length, stream.length > Devices.HEADER_SIZE + 40);
            assertEquals(Devices.HEADER_MAGIC, ByteBuffer.wrap(stream).getInt());
        }

        Player decoder = Player.getInstance();
        assertTrue(player.openSound());
        assertTrue(decoder.getSoundPort() >= 0);
        assertTrue(player.closeSound());
        // Closing sound gives the decoder's sound port back, leaving -1.
        assertEquals(-1, decoder.getSoundPort());

        CustomRect view = new CustomRect();
        view.setValue(0, 0, 100, 100);
        CustomRect zoomed = new CustomRect();
        zoomed.setValue(-100, -100, 100, 100);
        // The view spans the second half of the zoomed rectangle on each axis (0 to 100 of -100 to
        // 100). On the 320 by 240 picture the region therefore starts at 160 and 120 and reaches
        // 320.
        player.setDisplayRegion(true, view, zoomed);
        Player.MPRect region = decoder.getPortState(lastPort(decoder)).displayRegion;
        assertEquals(160, region.left);
        assertEquals(120, region.top);
        assertEquals(320, region.right);

        assertTrue(player.setVideoLevel(EZConstants.EZVideoLevel.EZVideoLevelHD));
        // The HD level reaches the cloud as videoLevel "2" on the setVideoLevel request.
        assertEquals("2", cloud.getRequests("/api/device/setVideoLevel").get(0).get("videoLevel"));

        assertTrue(player.stopRealPlay());
        waitFor(133);
        // Cleared so the next waitFor(102) needs a frame from the restarted play, not the first
        // one.
        messages.clear();
        assertTrue(player.startRealPlay());
        waitFor(102);
        player.stopRealPlay();
        // D9 was never added, so no player is created for it.
        assertNull(api.createPlayer(RuntimeEnvironment.getApplication(), "D9-1"));
    }

    @Test
    public void liveViewFromOutsideTheLanGoesThroughTheVtdu() throws Exception {
        WifiManager wifi = (WifiManager) LocalInfo.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        // A Wi-Fi connection with no address set puts the phone off the device's network.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        EZPlayer player = api.createPlayer(RuntimeEnvironment.getApplication(), "D1-2");
        player.setSurfaceHold(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.setHandler(handler);
        assertTrue(player.startRealPlay());
        int[] frame = waitFor(102);
        assertEquals(320, frame[1]);
        assertEquals(240, frame[2]);
        assertEquals(320, player.capturePicture().getWidth());
        assertTrue(player.stopRealPlay());
    }

    /** The threads of the executors made after the given moment that still run. */
    private static List<Thread> poolThreadsBut(Set<Thread> before) {
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads from Executors' default factory are named pool-N-thread-M, so the prefix
            // finds them; threads present before the test are left out.
            if (thread.getName().startsWith("pool-") && !before.contains(thread)) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void urlPlaysThroughTheDemoPlayer() throws Exception {
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        EZPlayer player = api.createPlayerWithUrl(RuntimeEnvironment.getApplication(), "rtsp://127.0.0.1:8554/D1&channelno=1");
        player.setSurfaceHold(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.setHandler(handler);
        assertTrue(player.startRealPlay());
        assertEquals(240, waitFor(102)[2]);
        // A stream from a URL can't be recorded: asking is refused, not a crash.
        assertFalse(player.startLocalRecord(null));
        assertTrue(player.stopRealPlay());
        waitFor(133);
        // Released, the player leaves no thread of its own running.
        api.releasePlayer(player);
        // Pool threads may take a moment to end after release, so the check polls up to about 2 s
        // before asserting that none are left.
        for (int i = 0; i < 100 && !poolThreadsBut(before).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(new ArrayList<Thread>(), poolThreadsBut(before));
    }

    @Test
    public void ptzAndDisplayCommandsReachTheDevice() throws Exception {
        // 0 means success. The device keeps each command as text in its commands list, in the
        // order received.
        assertEquals(0, api.controlPTZ("D1-1", EZConstants.EZPTZCommand.EZPTZCommandLEFT,
                EZConstants.EZPTZAction.EZPTZActionSTART, 5));
        assertEquals(0, api.controlDisplay("D1-1", EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandCENTER));
        assertEquals(Arrays.asList("ptz LEFT START 5", "display CENTER"), Devices.get("D1").commands);
        cloud.devices().addDevice("alice", "D2", "BBBBBB", 1);
        Devices.add("D2");
        assertEquals(0, api.controlPTZ("D2-1", EZConstants.EZPTZCommand.EZPTZCommandUP,
                EZConstants.EZPTZAction.EZPTZActionSTART, 1));
        assertEquals(Arrays.asList("ptz UP START 1"), Devices.get("D2").commands);
        Devices.get("D1").refuseWith = 41;
        // A refusal code of 41 comes back as 380041, that is 380000 plus 41.
        assertEquals(380041, api.controlPTZ("D1-1", EZConstants.EZPTZCommand.EZPTZCommandUP,
                EZConstants.EZPTZAction.EZPTZActionSTOP, 5));
    }

    @Test
    public void voiceTalkSendsTheMicrophoneAndPlaysTheDevice() throws Exception {
        // The microphone hears a steady 1000; the device takes u-law (code 0xCE) and echoes it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes 0xE8, 0x03 into each two-byte pair, the little-endian form of 0x03E8 =
                // 1000; an odd trailing byte is left untouched.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    buffer[i] = (byte) 0xE8;
                    buffer[i + 1] = 0x03;
                }
                try {
                    // Sleeping 20 ms per read paces the source; an interrupt ends it with zero
                    // bytes read.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
                // Synchronized on played, as is the later read, because the listener and the test
                // may use the stream from different threads.
                synchronized (played) {
                    played.write(audio, 0, audio.length);
                }
            }
        });
        EZPlayer player = api.createPlayer(RuntimeEnvironment.getApplication(), "D1-1");
        player.setHandler(handler);
        assertTrue(player.startVoiceTalk());
        waitFor(113);
        // 500 ms of talk lets samples reach the device and come back to the speaker before
        // stopping.
        Thread.sleep(500);
        player.setVoiceTalkStatus(true);
        assertTrue(player.stopVoiceTalk());
        waitFor(115);
        byte[] heard = Devices.get("D1").talkReceived.toByteArray();
        assertTrue("device heard " + heard.length, heard.length >= 320);
        // 0xCE is the u-law code for 1000: 1000 plus the bias 132 is 1132, giving exponent 3 and
        // mantissa 1, and the bits of 0x31 inverted give 0xCE.
        assertEquals((byte) 0xCE, heard[0]);
        assertEquals((byte) 0xCE, heard[heard.length - 1]);
        byte[] speaker;
        synchronized (played) {
            speaker = played.toByteArray();
        }
        assertTrue("speaker played " + speaker.length, speaker.length >= 320);
        // Decoding 0xCE gives ((1 << 3) + 132) << 3 minus 132 = 988, so the speaker plays the
        // u-law value of 1000 rather than 1000 itself.
        assertEquals(988, ByteBuffer.wrap(speaker).order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort(0));

        messages.clear();
        Devices.get("D1").refuseWith = 7;
        assertTrue(player.startVoiceTalk());
        // The talk server's (negative) error comes back as 360000 + it.
        assertEquals(360000 - 7, waitFor(114)[1]);
    }
}
