/*
 * Sends one PTZ move or display command for a camera and reports the outcome as an int. ptzControl
 * looks up the camera and its device, fills the server, device and command structs, and calls the
 * shared CAS client with the access token as the session. A failure whose code marks a stale
 * operation code clears the device's code and key and tries once more; any other failure returns
 * at once. The controller keeps only the camera ID, so each call looks the camera and device up
 * anew.
 */
package com.videogo.main;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_DISPLAY_INFO;
import com.dalsabex.CASClient.ST_PTZ_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.ErrorCode;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.util.EZOpenSDKUtils;
import com.videogo.util.LocalInfo;

/**
 * Sends a camera's PTZ and display commands to its device through the CAS server, as the live
 * view's helper does: command 4 is a display command, the others PTZ moves.
 */
public class EZPTZController {

    private final String mCameraId;

    public EZPTZController(String cameraId) {
        mCameraId = cameraId;
    }

    /** 0 when the device took the command, else the error code. */
    /** The camera this controller drives. */
    public String getCameraId() {
        return mCameraId;
    }

    public int ptzControl(int command, String action, int speed, int presetIndex) {
        CameraInfoEx cameraInfo = EZOpenSDKUtils.getCameraInfoExFromCameraId(mCameraId);
        // The device is looked up only when the camera is found; if either is missing, the call
        // returns without contacting any server.
        DeviceInfoEx deviceInfo = cameraInfo == null ? null : EZOpenSDKUtils.getDeviceInfoExFromCameraId(mCameraId);
        if (cameraInfo == null || deviceInfo == null) {
            return ErrorCode.ERROR_INNER_CAMERA_IS_NULL;
        }
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        String session = LocalInfo.getInstance().getAccessToken();
        int errorCode = 0;
        // At most two passes: if the second pass also ends with 380042 or 380003, the loop stops
        // and that code is returned.
        for (int retry = 0; retry < 2; retry++) {
            try {
                // Called at the top of each pass, so the second pass comes after the code and key
                // were cleared below; a CASClientSDKException returns its code.
                deviceInfo.getDevOperationCode();
            } catch (CASClientSDKException e) {
                return e.getErrorCode();
            }
            ST_SERVER_INFO server = new ST_SERVER_INFO();
            server.szServerIP = deviceInfo.getCasIp();
            server.nServerPort = deviceInfo.getCasPort();
            boolean byPassDSS = true;
            // With supportPtzModel 1 or a device in the LAN, the command goes to the device's
            // local IP and command port with byPassDSS false; otherwise it goes to the CAS address
            // with byPassDSS true.
            if (deviceInfo.getSupportPtzModel() == 1 || deviceInfo.getInLan() == 1) {
                byPassDSS = false;
                server.szServerIP = deviceInfo.getLocalDeviceIp();
                server.nServerPort = deviceInfo.getLocalCmdPort();
            }
            ST_DEV_INFO devInfo = new ST_DEV_INFO();
            devInfo.szDevSerial = deviceInfo.getDeviceID();
            devInfo.szOperationCode = deviceInfo.getOperationCode();
            devInfo.szKey = deviceInfo.getEncryptKey();
            boolean ret;
            // Command 4 passes the action string as the display command with an empty szRes; any
            // other command is mapped through getCasCommand.
            if (command == 4) {
                ST_DISPLAY_INFO display = new ST_DISPLAY_INFO();
                display.szCommand = action;
                display.iChannel = cameraInfo.getChannelNo();
                display.szRes = "";
                ret = casClient.displayCtrl(session, server, devInfo, display, byPassDSS);
            } else {
                ST_PTZ_INFO ptz = new ST_PTZ_INFO();
                ptz.szCommand = EZRealPlayerHelper.getCasCommand(command);
                ptz.szAction = action;
                ptz.iChannel = cameraInfo.getChannelNo();
                ptz.iSpeed = speed;
                ptz.iPresetIndex = presetIndex;
                ret = casClient.ptzCtrl(session, server, devInfo, ptz, byPassDSS);
            }
            if (ret) {
                return 0;
            }
            // The CAS error is offset by 380000: a last error of 42 gives 380042 and a retry,
            // while 7 gives 380007 and an immediate stop.
            errorCode = 380000 + casClient.getLastError();
            if (errorCode != 380042 && errorCode != 380003) {
                break;
            }
            // The operation code is stale: fetch a new one and try once more.
            deviceInfo.setOperationCode(null);
            deviceInfo.setEncryptKey(null);
        }
        return errorCode;
    }
}
