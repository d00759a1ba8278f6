/*
 * Exercises the device, camera, alarm and Wi-Fi setup calls of the API client against a cloud
 * stub. Before each test, account alice owns D1 with two channels and D2 with one and is logged
 * in, and the camera and device caches are cleared so earlier tests leave nothing behind. Tests
 * compare returned beans with stub state and use assertRefused to check that a refused call raises
 * BaseException carrying the stub's error code. The Wi-Fi test instead runs simulated cameras on
 * this machine and polls maps that the listener fills from other threads.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.camera.SetupCameras;
import stub.cloud.CloudDevices;
import stub.device.Devices;

@RunWith(RobolectricTestRunner.class)
public class OblatixAPIDeviceTest extends CloudTestBase {

    /**
     * The stub's device table, kept so tests can seed devices and alarms.
     */
    private CloudDevices devices;

    @Before
    public void login() throws Exception {
        devices = cloud.devices();
        cloud.addAccount("alice", "pw");
        // The last argument is the channel count, so the account has three cameras: D1-1, D1-2 and
        // D2-1.
        devices.addDevice("alice", "D1", "AAAAAA", 2);
        devices.addDevice("alice", "D2", "BBBBBB", 1);
        LoginInfo info = new LoginInfo();
        info.setAccount("alice");
        info.setPassword("pw");
        api.login(info);
        // Cleared after login so each test starts with empty singleton caches; later tests read
        // back what API calls put into them.
        CameraManager.getInstance().clearCamera();
        DeviceManager.getInstance().clearDevice();
    }

    /**
     * Runs the call and passes only if it throws BaseException with the given code; a normal
     * return fails the test, and any other exception propagates.
     */
    private static void assertRefused(int code, Call call) throws Exception {
        try {
            call.run();
            fail("the cloud did not refuse");
        } catch (BaseException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    /**
     * Lets the lambdas below throw checked exceptions, which Runnable would not allow.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void camerasOfTheAccount() throws Exception {
        // Camera ids are the serial, a dash and the channel number; index 1 in this ordering is
        // D1-2.
        List<EZCameraInfo> cameras = api.getCameraList(0, 10);
        assertEquals(3, cameras.size());
        assertEquals("D1-2", cameras.get(1).getCameraId());
        assertEquals(2, cameras.get(1).getChannelNo());
        // Page 1 of size 2 skips the first two cameras, so only D2-1 of the three is left.
        GetCameraInfoList page = new GetCameraInfoList();
        page.setPageStart(1);
        page.setPageSize(2);
        List<CameraInfo> second = api.getCameraInfoList(page);
        assertEquals(1, second.size());
        assertEquals("D2-1", second.get(0).getCameraId());

        assertEquals(1, api.getCameraStatus("D1-1"));
        assertEquals(2, api.getCameraInfo(2, "D1").getCameraNo());
        assertEquals("D2", api.getEZCameraInfo("D2").getDeviceSerial());
        assertTrue(api.getEZCameraInfoNoTransfer("D1"));
        assertTrue(api.getSingleDeviceInfoByTransfer("D2"));
        // D9 belongs to no account, so the stub refuses it with its not-exist code.
        assertRefused(CloudDevices.DEVICE_NOT_EXIST, () -> api.getCameraStatus("D9-1"));

        // Gives D1 a red simulated picture; the info call before the snapshot loads the camera
        // into the client's caches.
        Devices.add("D1").rgb = 0xff0000;
        api.getEZDeviceInfo("D1-1");
        String snapshot = api.getCameraSnapshot("D1-1");
        assertEquals(new File(api.getSnapshotPath("D1-1")).getAbsolutePath(), snapshot);
        byte[] jpeg = Files.readAllBytes(new File(snapshot).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file at the path getSnapshotPath
        // names is a JPEG.
        assertEquals((byte) 0xff, jpeg[0]);
        assertEquals((byte) 0xd8, jpeg[1]);
    }

    @Test
    public void devicesAddedDetailedAndDeleted() throws Exception {
        // makeDevice creates D3 without an owner account, unlike the fixture's addDevice, so alice
        // can claim it.
        devices.makeDevice("D3", "CCCCCC", 1);
        assertTrue(api.addDevice("D3"));
        // D3's one channel raises the camera count from three to four.
        assertEquals(4, api.getCameraList(0, 10).size());
        assertRefused(CloudDevices.DEVICE_NOT_EXIST, () -> api.addDevice("D9"));
        assertTrue(api.deleteDevice("D3"));
        // Deleting D3 a second time is refused, not ignored.
        assertRefused(CloudDevices.DEVICE_NOT_EXIST, () -> api.deleteDevice("D3"));
        // The serial route checks the verify code, and D3's is CCCCCC.
        assertRefused(CloudDevices.VERIFY_CODE_ERROR, () -> api.addDeviceBySerial("D3", "WRONG1"));
        assertTrue(api.addDeviceBySerial("D3", "CCCCCC"));
        assertTrue(api.deleteDeviceBySerial("D3"));
        assertEquals(3, api.getCameraList(0, 10).size());
        assertRefused(CloudDevices.DEVICE_NOT_EXIST, () -> api.deleteDeviceBySerial("D3"));

        EZDeviceInfo device = api.getEZDeviceInfo("D1-2");
        assertEquals("D1", device.getDeviceSerial());
        assertTrue(device.isSupportPTZ());
        assertTrue(device.isSupportTalk());
        assertEquals(2, CameraManager.getInstance().getAddedCameraById("D1-2").getChannelNo());
        // The setter's result is not read back directly; the info fetch on the next line refreshes
        // the cached camera, which then reports level 2.
        assertTrue(api.setDeviceVideoLevel("D1-2", "D1", 2, 2));
        api.newSdkGetDeviceInfo("D1-2");
        assertEquals(2, CameraManager.getInstance().getAddedCameraById("D1-2").getVideoLevel());
        assertEquals("D1", DeviceManager.getInstance().getDeviceInfoExById("D1").getDeviceID());

        // Setting a code for D9, which the client has not loaded, returns false instead of
        // throwing.
        assertTrue(api.setValidateCode("AAAAAA", "D1"));
        assertEquals("AAAAAA", api.getValidateCode("D1"));
        assertFalse(api.setValidateCode("AAAAAA", "D9"));
        assertEquals("D2", api.getDeviceInfo("D2").getDeviceSerial());
    }

    @Test
    public void alarmsListedReadAndDeleted() throws Exception {
        // The first and third alarms share type 10000; the third falls on the next day, outside
        // the window set below.
        CloudDevices.Alarm first = devices.addAlarm("D1-1", "motion", 10000, "2026-12-01 10:00:00");
        CloudDevices.Alarm second = devices.addAlarm("D1-2", "sound", 10001, "2026-12-01 11:00:00");
        devices.addAlarm("D1-1", "late", 10000, "2026-12-02 10:00:00");
        // Calendar.set keeps the current milliseconds, so start lies just after midnight and end
        // just after 23:59:59.
        Calendar start = Calendar.getInstance();
        start.set(2026, Calendar.DECEMBER, 1, 0, 0, 0);
        Calendar end = Calendar.getInstance();
        end.set(2026, Calendar.DECEMBER, 1, 23, 59, 59);

        // Two unread alarms fall inside the day; with all statuses, page 1 of size 1 holds only
        // the second.
        assertEquals(2, api.getAlarmList(null, start, end, EZConstants.EZAlarmType.EZAlarmTypeAll,
                EZConstants.EZAlarmStatus.EZAlarmStatusUnRead, 0, 10).size());
        assertEquals(1, api.getAlarmList(null, start, end, EZConstants.EZAlarmType.EZAlarmTypeAll,
                EZConstants.EZAlarmStatus.EZAlarmStatusAll, 1, 1).size());
        // The unread count is not limited to the window: all three alarms count, and two of them
        // are type 10000.
        assertEquals(3, api.getUnreadMsgCount(EZConstants.EZAlarmType.EZAlarmTypeAll.getTypeId()));
        assertEquals(2, api.getUnreadMsgCount(10000));
        // Marking the first alarm read lowers both counts by one.
        assertTrue(api.setAlarmRead(first.alarmId));
        assertEquals(2, api.getUnreadMsgCount(EZConstants.EZAlarmType.EZAlarmTypeAll.getTypeId()));
        assertEquals(1, api.getUnreadMsgCount(10000));
        api.getEZDeviceInfo("D1-1");
        List<EZAlarmInfo> read = api.getAlarmList("D1-1", start, end, EZConstants.EZAlarmType.EZAlarmTypeAll,
                EZConstants.EZAlarmStatus.EZAlarmStatusRead, 0, 10);
        assertEquals(1, read.size());
        assertEquals(first.alarmId, read.get(0).getAlarmId());
        assertEquals("D1", read.get(0).getDeviceSerial());
        // An alarm handed to another screen keeps its device.
        Parcel parcel = Parcel.obtain();
        read.get(0).writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertEquals("D1", EZAlarmInfo.CREATOR.createFromParcel(parcel).getDeviceSerial());

        GetAlarmInfoList query = new GetAlarmInfoList();
        query.setStartTime("2026-12-01 00:00:00");
        query.setEndTime("2026-12-01 23:59:59");
        query.setAlarmType(-1);
        query.setStatus(2);
        query.setPageSize(10);
        // With these filters both alarms of the day come back, the read first alarm ahead of the
        // unread second.
        List<AlarmInfo> all = api.getAlarmInfoList(query);
        assertTrue(all.get(0).isRead());
        assertFalse(all.get(1).isRead());

        assertTrue(api.setAlarmStatus(Arrays.asList(second.alarmId), EZConstants.EZAlarmStatus.EZAlarmStatusRead));
        List<EZAlarmInfo> newApi = api.getAlarmListNewApi(null, start, end, 0, 10);
        // Index 1 is the second alarm, now read, with its device name D1.
        assertEquals(1, newApi.get(1).getIsRead());
        assertEquals("D1", newApi.get(1).getDeviceName());
        assertNotNull(api.getDeviceVideoInfo(second.alarmId).getStartTime());
        // The picture address is expected to end with the current access token as a query
        // parameter.
        assertTrue(api.getDevicePicture(second.alarmId, 1).endsWith("accessToken=" + api.getAccessToken()));

        // Both alarms of the day are deleted; deleting one again is refused with the server's
        // parameter error, and the next day's alarm stays unread.
        assertTrue(api.deleteAlarm(Arrays.asList(first.alarmId, second.alarmId)));
        assertEquals(0, api.getAlarmListNewApi(null, start, end, 0, 10).size());
        assertRefused(CloudServerCodes.PARAM_ERROR, () -> api.deleteAlarm(Arrays.asList(first.alarmId)));
        assertEquals(1, api.getUnreadMsgCount(EZConstants.EZAlarmType.EZAlarmTypeAll.getTypeId()));
    }

    /**
     * Gives the server stub's parameter error code a short name inside this class.
     */
    private static final class CloudServerCodes {
        static final int PARAM_ERROR = stub.cloud.CloudServer.PARAM_ERROR;
    }

    @Test
    public void wifiSetupSendsTheKeyAndReportsTheCamerasThatJoinAndLeave() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1: the gateway is this machine
        // Robolectric's shadow WifiManager hands this DhcpInfo to the code under test.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Concurrent maps, because the listener is called from other threads while the test thread
        // polls the maps.
        final Map<String, DeviceInfo> found = new ConcurrentHashMap<String, DeviceInfo>();
        final Map<String, DeviceInfo> lost = new ConcurrentHashMap<String, DeviceInfo>();
        // The fields in each string are joined by &; the second is the type, the third the serial
        // and the fourth the state asserted below.
        SetupCameras cameras = new SetupCameras(15000, "cam1&C6&SN0001&WIFI", "cam2&C2&SN0002&PLAT");
        DeviceDiscoveryListener listener = new DeviceDiscoveryListener() {
            @Override
            public void onDeviceFound(DeviceInfo info) {
                found.put(info.getSerialNo(), info);
            }

            @Override
            public void onDeviceLost(DeviceInfo info) {
                lost.put(info.getSerialNo(), info);
            }
        };
        try {
            assertTrue(api.startConfigWifi(context, "HomeNet", "wifi-pass", listener));
            // Polls up to 200 times at 50 ms, about ten seconds, and stops early once both serials
            // are found.
            for (int i = 0; i < 200 && found.size() < 2; i++) {
                Thread.sleep(50);
            }
            assertEquals("HomeNet", cameras.getSsid());
            assertEquals("wifi-pass", cameras.getKey());
            assertEquals(DeviceInfo.DevceState.WIFI, found.get("SN0001").getState());
            assertEquals("C2", found.get("SN0002").getType());
            // Dropping cam2 should make the listener report SN0002, and nothing else, as lost.
            cameras.lose("cam2&C2&SN0002&PLAT");
            for (int i = 0; i < 200 && lost.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(Arrays.asList("SN0002"), new java.util.ArrayList<String>(lost.keySet()));

            // A second setup sends the network it is given, not the first one's.
            assertTrue(api.startConfigWifi(context, "Office", "office-pass", listener));
            // Waits the same way until the simulated cameras have received the new SSID.
            for (int i = 0; i < 200 && !"Office".equals(cameras.getSsid()); i++) {
                Thread.sleep(50);
            }
            assertEquals("office-pass", cameras.getKey());
        } finally {
            // Stopping in finally ends the setup and the simulated cameras even when an assertion
            // fails, so nothing keeps running into later tests.
            assertTrue(api.stopConfigWiFi());
            cameras.close();
        }
    }
}
