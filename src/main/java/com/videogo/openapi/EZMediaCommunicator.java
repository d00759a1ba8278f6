/*
 * Declares what a player asks of the camera and device it plays: identities, CAS address,
 * encryption, login, capability and permission flags, plus a few writes back. The implementation
 * in this package answers most calls from one camera object and one device object. The ad URL
 * pair, setDeviceVideoLevel and getDeviceInfoExById reach process-wide singletons instead.
 */
package com.videogo.openapi;

import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;

/**
 * What a player needs of the camera and device it plays: the two are set on the implementation
 * before play starts.
 */
public interface EZMediaCommunicator {

    DeviceInfoEx getDeviceInfoEx();

    CameraInfoEx getCameraInfoEx();

    String getCameraID();

    String getDeviceID();

    /**
     * Unlike getDeviceID, which the implementation reads from the device object, this one reads
     * the device ID stored on the camera object. The two can differ if the camera and device set
     * on it do not match.
     */
    String cameroInfo_getDeviceID();

    String getCasIp();

    int getCasPort();

    String getOperationCode();

    void setOperationCode(String operationCode);

    String getEncryptKey();

    void setEncryptKey(String encryptKey);

    void setEncryptType(int encryptType);

    ST_STREAM_INFO getStreamInfo(int channel, int streamType, boolean upnp);

    int getRealPlayType();

    void setRealPlayType(int realPlayType);

    int getModelType();

    int getIsEncrypt();

    String getPassword();

    boolean isSupportV17();

    int getInLan();

    int getInUpnp();

    int getNetType();

    /**
     * The relogin flag is passed through to the device object, and a failure surfaces as
     * HCNetSDKException.
     */
    long getLoginID(boolean relogin) throws HCNetSDKException;

    void logout();

    int getPrivacyStatus();

    void setPrivacyStatus(int status);

    int getSoundLocalizationStatus();

    void setSoundLocalizationStatus(int status);

    int getSupportTalk();

    int getSupportPtzZoom();

    int getSupportPtz45Degree();

    int getSupportPtzCenterMirror();

    int getSupportPtzCommonCruise();

    int getSupportPtzFigureCruise();

    int getSupportPtzLeftRight();

    int getSupportPtzLeftRightMirror();

    int getSupportPtzTopBottom();

    int getSupportPtzTopBottomMirror();

    int getChannelNo();

    int getStreamType();

    int getForceStreamType();

    int getVideoLevel();

    String getCapability();

    boolean isSharedCamera();

    String getAdUrl();

    int getRealPlayPermission();

    int getRemotePlayPermission();

    int getMessagePermission();

    int getTalkPermission();

    int getQualityPermission();

    int getCapturePermission();

    int getRecordPermission();

    int getSharePermission();

    int getPtzPermission();

    int getSpeechPermission();

    /**
     * Reads and writes the application-wide ad URL, not the camera's own, which getAdUrl returns.
     */
    String localInfo_getAdUrl();

    void localInfo_setAdUrl(String adUrl);

    void setDeviceVideoLevel(String cameraId, String deviceSerial, int channelNo, int videoLevel) throws BaseException;

    DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException;
}
