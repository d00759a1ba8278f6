/*
 * Holds a camera's fields as plain getters and setters, and derives three things from them:
 * whether it is online, which stream its quality picks, and its permissions. An own camera is
 * granted every permission. A shared camera is granted only the bits set in its permission mask.
 */
package com.videogo.camera;

/**
 * A camera (a device's channel) as the cloud's device detail describes it.
 */
public class CameraInfoEx {

    /** Permission bits of a shared camera; an own camera has every permission. */
    public static final int PERMISSION_REALPLAY = 1;
    public static final int PERMISSION_REMOTEPLAY = 1 << 1;
    public static final int PERMISSION_MESSAGE = 1 << 2;
    public static final int PERMISSION_TALK = 1 << 3;
    public static final int PERMISSION_QUALITY = 1 << 4;
    public static final int PERMISSION_CAPTURE = 1 << 5;
    public static final int PERMISSION_RECORD = 1 << 6;
    public static final int PERMISSION_SHARE = 1 << 7;
    public static final int PERMISSION_PTZ = 1 << 8;
    public static final int PERMISSION_SPEECH = 1 << 9;

    private String cameraID;
    private String cameraName;
    private String deviceSN;
    private String capability;
    private String adUrl;
    private int channelNo;
    /**
     * Bit mask of the PERMISSION_ constants; read only for shared cameras.
     */
    private int permission;
    /**
     * 1 means online; any other value counts as offline.
     */
    private int status;
    private int type;
    /**
     * 2 selects the main stream in getStreamType; every other level selects the sub stream.
     */
    private int videoLevel;
    /**
     * Any non-zero value marks the camera as shared, which switches the permission checks to the
     * mask.
     */
    private int isShared;
    private int forceStreamType;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    /** The serial of the device the camera is on. */
    public String getDeviceID() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOnline() {
        return status == 1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    /** The stream the picture quality takes: 0 (main) for HD, 1 (sub) for the others. */
    public int getStreamType() {
        // For example, videoLevel 2 gives 0 (main); levels 0 and 1 both give 1 (sub).
        return videoLevel == 2 ? 0 : 1;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public boolean isSharedCamera() {
        return isShared != 0;
    }

    public int getForceStreamType() {
        return forceStreamType;
    }

    public void setForceStreamType(int forceStreamType) {
        this.forceStreamType = forceStreamType;
    }

    /** 1 when the camera may do what {@code bit} names. */
    private int permission(int bit) {
        // For example, a shared camera with permission 3 (REALPLAY and REMOTEPLAY) gives 1 for
        // real play and 0 for talk; an unshared camera gives 1 for both, whatever the mask holds.
        return !isSharedCamera() || (permission & bit) != 0 ? 1 : 0;
    }

    public int getRealPlayPermission() {
        return permission(PERMISSION_REALPLAY);
    }

    public int getRemotePlayPermission() {
        return permission(PERMISSION_REMOTEPLAY);
    }

    public int getMessagePermission() {
        return permission(PERMISSION_MESSAGE);
    }

    public int getTalkPermission() {
        return permission(PERMISSION_TALK);
    }

    public int getQualityPermission() {
        return permission(PERMISSION_QUALITY);
    }

    public int getCapturePermission() {
        return permission(PERMISSION_CAPTURE);
    }

    public int getRecordPermission() {
        return permission(PERMISSION_RECORD);
    }

    public int getSharePermission() {
        return permission(PERMISSION_SHARE);
    }

    public int getPtzPermission() {
        return permission(PERMISSION_PTZ);
    }

    public int getSpeechPermission() {
        return permission(PERMISSION_SPEECH);
    }
}
