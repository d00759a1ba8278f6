/*
 * Checks that an EZLogThread built from EZLogStreamClientParams sends its report to the configured
 * platform address. The thread is started and joined, then the first request the CloudServer
 * recorded under /log must carry the app id, serial and channel that were set.
 */
package com.videogo.ezlog;

import static org.junit.Assert.assertEquals;

import com.videogo.ezlog.params.EZLogStreamClientParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class EZLogThreadTest {

    @Test
    public void logReportReachesTheLogPlatformWithItsFields() throws Exception {
        // The cloud stand-in records every request, so it serves as the log platform here.
        CloudServer platform = new CloudServer();
        try {
            EZLogStreamClientParams params = new EZLogStreamClientParams();
            params.setPlatAddr(platform.getUrl() + "/log");
            params.setAppId("app-1");
            params.setSerial("D1");
            params.setChannel(2);
            EZLogThread thread = new EZLogThread(params);
            thread.start();
            // join waits at most 5 s, so a report not sent by then leaves the request list empty
            // and get(0) fails.
            thread.join(5000);
            Map<String, String> sent = platform.getRequests("/log").get(0);
            assertEquals("app-1", sent.get("AppId"));
            assertEquals("D1", sent.get("Serial"));
            assertEquals("2", sent.get("Channel"));
        } finally {
            platform.stop();
        }
    }
}
