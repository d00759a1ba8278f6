/*
 * Holds one camera's values as plain fields with getters and setters, with no checks or
 * conversion. Until set, the string fields read null and channelNo, encryptStatus, onlineStatus
 * and shareStatus read 0. An unset status therefore looks the same as a status of 0.
 */
package com.videogo.openapi.bean;

/**
 * A camera as OblatixAPI gives it to the app.
 */
public class EZCameraInfo {

    /**
     * cameraId and deviceId are separate fields, and setting one never changes the other.
     */
    private String cameraId;
    private String cameraName;
    private int channelNo;
    private String deviceId;
    private String deviceSerial;
    private int encryptStatus;
    private int onlineStatus;
    private String picUrl;
    private int shareStatus;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    /**
     * Any int is stored, including zero and negative values.
     */
    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getEncryptStatus() {
        return encryptStatus;
    }

    public void setEncryptStatus(int encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }
}
