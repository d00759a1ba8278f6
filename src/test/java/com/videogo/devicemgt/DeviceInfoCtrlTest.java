/*
 * Runs device controls against the stub cloud with alice logged in. DeviceInfoCtrl calls must
 * reach a stub device in Devices, get past a stale operation code, and turn a device's refusal
 * into a BaseException. The second test checks that SecurityEditText masks a device code and adds
 * the device to the account only with the right code.
 */
package com.videogo.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.CloudTestBase;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.DevPwdUtil;
import com.videogo.widget.SecurityEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stub.device.Devices;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCtrlTest extends CloudTestBase {

    @Before
    public void login() throws Exception {
        cloud.addAccount("alice", "pw");
        LoginInfo info = new LoginInfo();
        info.setAccount("alice");
        info.setPassword("pw");
        api.login(info);
    }

    @Test
    public void controlsReachTheDeviceAndRetryAStaleOperationCode() throws Exception {
        cloud.devices().addDevice("alice", "D1", "AAAAAA", 1);
        Devices.Device device = Devices.add("D1");
        // Fetching the camera detail loads D1 and camera D1-1 into the managers read on the next
        // two lines.
        CameraMgtCtrl.getCameraDetail("D1-1");
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById("D1");
        CameraInfoEx camera = CameraManager.getInstance().getAddedCameraById("D1-1");
        DeviceInfoCtrl ctrl = DeviceInfoCtrl.getInstance();

        ctrl.setDefenceWarningTone(deviceInfo, 1, 2);
        assertEquals(2, device.alarmSound);
        assertFalse(ctrl.queryBindBossMAC(deviceInfo, camera, "00:11:22:33:44:55"));
        ctrl.bindBossMAC(deviceInfo, camera, "00:11:22:33:44:55", true);
        assertTrue(ctrl.queryBindBossMAC(deviceInfo, camera, "00:11:22:33:44:55"));
        // Bumping the device's version makes the client's operation code stale. The flip still
        // lands, and a list holding only "display CENTER" shows that the device carried out a
        // single command.
        device.operationCodeVersion++;
        ctrl.controlPtzFlip(deviceInfo, camera, "CENTER");
        assertEquals(Arrays.asList("display CENTER"), device.commands);

        device.refuseWith = 7;
        try {
            ctrl.setDefenceWarningTone(deviceInfo, 0, 0);
            fail("the device did not refuse");
        } catch (BaseException e) {
            // The expected 380007 ends in 7, the refusal code the device was set to.
            assertEquals(380007, e.getErrorCode());
        }
    }

    @Test
    public void securityEditTextMasksTheCodeAndAddsTheDeviceWithIt() throws Exception {
        cloud.devices().addDevice(null, "D3", "CCCCCC", 1);
        SecurityEditText field = new SecurityEditText(RuntimeEnvironment.getApplication());
        field.setText("WRONG1");
        field.setAction(SecurityEditText.ACTION_ADD_DEVICE, "D3");
        // Six asterisks, one for each character of the code.
        assertEquals("******", field.getText().toString());
        try {
            field.submitAction();
            fail("a wrong code added the device");
        } catch (BaseException e) {
            // The wrong code leaves D3 without an owner.
            assertEquals(null, cloud.devices().getDevice("D3").owner);
        }
        field.setText("CCCCCC");
        assertTrue(field.submitAction());
        assertEquals("alice", cloud.devices().getDevice("D3").owner);
        DeviceInfoEx added = new DeviceInfoEx();
        added.setDeviceID("D3");
        // After a successful add, the code is stored as D3's password.
        assertEquals("CCCCCC", DevPwdUtil.getPwd(added));
    }
}
