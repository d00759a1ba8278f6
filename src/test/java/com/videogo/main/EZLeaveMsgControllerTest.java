/*
 * Tests EZLeaveMsgController's download of leave messages from a device's cloud files.
 * getLeaveMessageData reports whether it accepted the request. The result then comes back as a
 * Message on the given Handler and, on success, as the whole file through the callback. The
 * handler records each message's what, and waitForMessage pumps the main looper until one arrives.
 * The second test runs downloads back to back and checks that the CAS session count returns to
 * where it started.
 */
package com.videogo.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.videogo.openapi.CloudTestBase;
import com.videogo.openapi.bean.EZLeaveMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.device.Devices;

@RunWith(RobolectricTestRunner.class)
public class EZLeaveMsgControllerTest extends CloudTestBase {

    private final List<Integer> whats = new ArrayList<Integer>();
    /**
     * Posted messages run only when the test idles the main looper, which waitForMessage does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
        }
    };

    private static EZLeaveMessage message(String id) {
        EZLeaveMessage message = new EZLeaveMessage();
        message.setMsgId(id);
        message.setDeviceSerial("D1");
        message.setCloudServerUrl("127.0.0.1:6500");
        return message;
    }

    /**
     * Polls up to 100 times at 20 ms (about 2 s), idling the main looper each round so messages
     * posted to it get delivered. On timeout it returns quietly, leaving the caller's get(0) to
     * fail.
     */
    private void waitForMessage() throws InterruptedException {
        for (int i = 0; i < 100 && whats.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idle();
        }
    }

    @Test
    public void leaveMessageDownloadsWholeOrFails() throws Exception {
        // 3000 bytes of a counting pattern that wraps every 256 (index 256 becomes 0), so lost,
        // repeated or reordered bytes make assertArrayEquals fail.
        byte[] file = new byte[3000];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        Devices.add("D1").cloudFiles.put("msg-1", file);
        final byte[][] got = new byte[1][];
        EZLeaveMsgController.EZLeaveMsgGetDataCb callback = new EZLeaveMsgController.EZLeaveMsgGetDataCb() {
            @Override
            public void onData(byte[] buffer) {
                got[0] = buffer;
            }
        };
        assertTrue(EZLeaveMsgController.getInstance().getLeaveMessageData(handler, message("msg-1"), callback));
        waitForMessage();
        assertEquals(EZLeaveMsgController.MSG_LEAVEMSG_DOWNLOAD_SUCCESS, (int) whats.get(0));
        assertArrayEquals(file, got[0]);

        whats.clear();
        got[0] = null;
        // msg-2 was never put into D1's cloud files, so the download must fail and the callback
        // must leave got empty.
        EZLeaveMsgController.getInstance().getLeaveMessageData(handler, message("msg-2"), callback);
        waitForMessage();
        assertEquals(EZLeaveMsgController.MSG_LEAVEMSG_DOWNLOAD_FAIL, (int) whats.get(0));
        assertEquals(null, got[0]);
    }

    @Test
    public void downloadsInARowAllSucceedAndEndTheirSessions() throws Exception {
        byte[] file = {1, 2, 3};
        Devices.add("D1").cloudFiles.put("short", file);
        CASClient cas = AppManager.getInstance().getCASClientSDKInstance();
        // Baseline session count. After the five downloads the count must fall back to it, showing
        // that each download closed its session.
        int sessions = cas.getSessionCount();
        final byte[][] got = new byte[1][];
        for (int i = 0; i < 5; i++) {
            got[0] = null;
            // The previous download ends on the CAS thread just after its data is handed on.
            boolean accepted = false;
            for (int j = 0; j < 100 && !accepted; j++) {
                accepted = EZLeaveMsgController.getInstance().getLeaveMessageData(handler, message("short"), buffer -> got[0] = buffer);
                Thread.sleep(accepted ? 0 : 20);
            }
            assertTrue("download " + i + " accepted", accepted);
            // Polls up to about 2 s for the callback's buffer without idling the looper, since
            // this test checks only the data.
            for (int j = 0; j < 100 && got[0] == null; j++) {
                Thread.sleep(20);
            }
            assertArrayEquals(file, got[0]);
        }
        // Sessions may close shortly after the last data arrives, so the count is polled before
        // the final assert.
        for (int j = 0; j < 100 && cas.getSessionCount() > sessions; j++) {
            Thread.sleep(20);
        }
        assertEquals(sessions, cas.getSessionCount());
    }
}
