/*
 * Adapts one camera object and one device object to the communicator interface a player uses,
 * passing nearly every call straight through to whichever of the two owns the value. Both must be
 * set through setCameraInfoEx and setDeviceInfoEx before any delegating call, since none of those
 * calls checks for null. The setters write through to those referenced objects and keep no copies
 * here. The ad URL pair, setDeviceVideoLevel and getDeviceInfoExById go to process-wide singletons
 * and ignore the stored objects.
 */
package com.videogo.openapi;

import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.util.LocalInfo;

/**
 * The communicator a player is created with: it answers from the camera and device set on it.
 */
public class EZMediaCommunicatorImpl implements EZMediaCommunicator {

    /**
     * Source of the identity, channel, stream, capability and permission values. It stays null
     * until setCameraInfoEx is called, and any camera-backed getter then throws
     * NullPointerException.
     */
    private CameraInfoEx mCameraInfoEx;
    /**
     * Source of the CAS address, encryption, login, PTZ support and privacy values. It is held by
     * reference, so every setter below mutates the caller's object.
     */
    private DeviceInfoEx mDeviceInfoEx;
    private int mPwdDlgTitleId;
    private int mPwdDlgRes1Id;
    private int mPwdDlgRes2Id;

    /**
     * Replaces the camera reference with no null check, so passing null makes later camera-backed
     * calls fail.
     */
    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        mCameraInfoEx = cameraInfoEx;
    }

    public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        mDeviceInfoEx = deviceInfoEx;
    }

    /** The resources of the password dialog a player shows for an encrypted device. */
    public void setPwdDlgTitleId(int id) {
        mPwdDlgTitleId = id;
    }

    public void setPwdDlgRes1Id(int id) {
        mPwdDlgRes1Id = id;
    }

    public void setPwdDlgRes2Id(int id) {
        mPwdDlgRes2Id = id;
    }

    @Override
    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    @Override
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    @Override
    public String getCameraID() {
        return mCameraInfoEx.getCameraID();
    }

    @Override
    public String getDeviceID() {
        // Read from the device object, whereas cameroInfo_getDeviceID reads the camera's copy
        // instead.
        return mDeviceInfoEx.getDeviceID();
    }

    @Override
    public String cameroInfo_getDeviceID() {
        return mCameraInfoEx.getDeviceID();
    }

    @Override
    public String getCasIp() {
        // The CAS address and port both come from the device object.
        return mDeviceInfoEx.getCasIp();
    }

    @Override
    public int getCasPort() {
        return mDeviceInfoEx.getCasPort();
    }

    @Override
    public String getOperationCode() {
        return mDeviceInfoEx.getOperationCode();
    }

    @Override
    public void setOperationCode(String operationCode) {
        // Writes into the device object, so the new operation code is seen by every holder of that
        // same DeviceInfoEx, and getOperationCode returns it next.
        mDeviceInfoEx.setOperationCode(operationCode);
    }

    @Override
    public String getEncryptKey() {
        return mDeviceInfoEx.getEncryptKey();
    }

    @Override
    public void setEncryptKey(String encryptKey) {
        mDeviceInfoEx.setEncryptKey(encryptKey);
    }

    @Override
    public void setEncryptType(int encryptType) {
        mDeviceInfoEx.setEncryptType(encryptType);
    }

    @Override
    public ST_STREAM_INFO getStreamInfo(int channel, int streamType, boolean upnp) {
        // All three arguments go unchanged to the device object. The camera's channel and stream
        // type are not filled in from mCameraInfoEx here.
        return mDeviceInfoEx.getStreamInfo(channel, streamType, upnp);
    }

    @Override
    public int getRealPlayType() {
        return mDeviceInfoEx.getRealPlayType();
    }

    @Override
    public void setRealPlayType(int realPlayType) {
        mDeviceInfoEx.setRealPlayType(realPlayType);
    }

    @Override
    public int getModelType() {
        return mDeviceInfoEx.getModelType();
    }

    @Override
    public int getIsEncrypt() {
        return mDeviceInfoEx.getIsEncrypt();
    }

    @Override
    public String getPassword() {
        return mDeviceInfoEx.getPassword();
    }

    @Override
    public boolean isSupportV17() {
        return mDeviceInfoEx.isSupportV17();
    }

    @Override
    public int getInLan() {
        return mDeviceInfoEx.getInLan();
    }

    @Override
    public int getInUpnp() {
        return mDeviceInfoEx.getInUpnp();
    }

    @Override
    public int getNetType() {
        return mDeviceInfoEx.getNetType();
    }

    @Override
    public long getLoginID(boolean relogin) throws HCNetSDKException {
        // Login and logout both go to mDeviceInfoEx. Replacing the device with setDeviceInfoEx
        // between them sends logout to a different object than the one logged in.
        return mDeviceInfoEx.getLoginID(relogin);
    }

    @Override
    public void logout() {
        mDeviceInfoEx.logout();
    }

    @Override
    public int getPrivacyStatus() {
        return mDeviceInfoEx.getPrivacyStatus();
    }

    @Override
    public void setPrivacyStatus(int status) {
        mDeviceInfoEx.setPrivacyStatus(status);
    }

    @Override
    public int getSoundLocalizationStatus() {
        return mDeviceInfoEx.getSoundLocalizationStatus();
    }

    @Override
    public void setSoundLocalizationStatus(int status) {
        mDeviceInfoEx.setSoundLocalizationStatus(status);
    }

    @Override
    public int getSupportTalk() {
        return mDeviceInfoEx.getSupportTalk();
    }

    @Override
    public int getSupportPtzZoom() {
        return mDeviceInfoEx.getSupportPtzZoom();
    }

    @Override
    public int getSupportPtz45Degree() {
        return mDeviceInfoEx.getSupportPtz45Degree();
    }

    @Override
    public int getSupportPtzCenterMirror() {
        return mDeviceInfoEx.getSupportPtzCenterMirror();
    }

    @Override
    public int getSupportPtzCommonCruise() {
        return mDeviceInfoEx.getSupportPtzCommonCruise();
    }

    @Override
    public int getSupportPtzFigureCruise() {
        return mDeviceInfoEx.getSupportPtzFigureCruise();
    }

    @Override
    public int getSupportPtzLeftRight() {
        return mDeviceInfoEx.getSupportPtzLeftRight();
    }

    @Override
    public int getSupportPtzLeftRightMirror() {
        return mDeviceInfoEx.getSupportPtzLeftRightMirror();
    }

    @Override
    public int getSupportPtzTopBottom() {
        return mDeviceInfoEx.getSupportPtzTopBottom();
    }

    @Override
    public int getSupportPtzTopBottomMirror() {
        return mDeviceInfoEx.getSupportPtzTopBottomMirror();
    }

    @Override
    public int getChannelNo() {
        // From here to getSpeechPermission every value comes from the camera object, not the
        // device, so switching the device alone does not change them.
        return mCameraInfoEx.getChannelNo();
    }

    @Override
    public int getStreamType() {
        return mCameraInfoEx.getStreamType();
    }

    @Override
    public int getForceStreamType() {
        return mCameraInfoEx.getForceStreamType();
    }

    @Override
    public int getVideoLevel() {
        return mCameraInfoEx.getVideoLevel();
    }

    @Override
    public String getCapability() {
        return mCameraInfoEx.getCapability();
    }

    @Override
    public boolean isSharedCamera() {
        return mCameraInfoEx.isSharedCamera();
    }

    @Override
    public String getAdUrl() {
        return mCameraInfoEx.getAdUrl();
    }

    @Override
    public int getRealPlayPermission() {
        return mCameraInfoEx.getRealPlayPermission();
    }

    @Override
    public int getRemotePlayPermission() {
        return mCameraInfoEx.getRemotePlayPermission();
    }

    @Override
    public int getMessagePermission() {
        return mCameraInfoEx.getMessagePermission();
    }

    @Override
    public int getTalkPermission() {
        return mCameraInfoEx.getTalkPermission();
    }

    @Override
    public int getQualityPermission() {
        return mCameraInfoEx.getQualityPermission();
    }

    @Override
    public int getCapturePermission() {
        return mCameraInfoEx.getCapturePermission();
    }

    @Override
    public int getRecordPermission() {
        return mCameraInfoEx.getRecordPermission();
    }

    @Override
    public int getSharePermission() {
        return mCameraInfoEx.getSharePermission();
    }

    @Override
    public int getPtzPermission() {
        return mCameraInfoEx.getPtzPermission();
    }

    @Override
    public int getSpeechPermission() {
        return mCameraInfoEx.getSpeechPermission();
    }

    @Override
    public String localInfo_getAdUrl() {
        // Uses the LocalInfo singleton, so the value is shared by every communicator in the
        // process and does not depend on mCameraInfoEx.
        return LocalInfo.getInstance().getAdUrl();
    }

    @Override
    public void localInfo_setAdUrl(String adUrl) {
        LocalInfo.getInstance().setAdUrl(adUrl);
    }

    @Override
    public void setDeviceVideoLevel(String cameraId, String deviceSerial, int channelNo, int videoLevel) throws BaseException {
        // Goes through the OblatixAPI singleton with the caller's IDs, which need not match the
        // stored camera. This method itself leaves mCameraInfoEx untouched.
        OblatixAPI.getInstance().setDeviceVideoLevel(cameraId, deviceSerial, channelNo, videoLevel);
    }

    @Override
    public DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
        // Looks the ID up through the DeviceManager singleton instead of returning mDeviceInfoEx,
        // so the result can be a different object from the one set here. An InnerException from
        // the lookup propagates to the caller.
        return DeviceManager.getInstance().getDeviceInfoExById(deviceId);
    }
}
