/*
 * Holds one camera from a reply, with each field tagged by a Serializable name equal to the
 * field's own name. The tag strings, not the Java names, are what an annotation-driven reader
 * sees. Status and the two flags stay raw ints rather than booleans, and every accessor passes its
 * value through unchanged.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

public class CameraInfo {

    @Serializable(name = "deviceId")
    private String deviceId;
    @Serializable(name = "cameraId")
    private String cameraId;
    @Serializable(name = "cameraName")
    private String cameraName;
    @Serializable(name = "cameraNo")
    private int cameraNo;
    /**
     * Raw status number; it is not decoded or range-checked here and reads 0 until set.
     */
    @Serializable(name = "status")
    private int status;
    /**
     * Kept as the int given, not a boolean; callers compare it against a value rather than test it
     * for truth.
     */
    @Serializable(name = "isShared")
    private int isShared;
    @Serializable(name = "picUrl")
    private String picUrl;
    /**
     * Also a raw int flag, stored exactly as received with no conversion to boolean.
     */
    @Serializable(name = "isEncrypt")
    private int isEncrypt;
    @Serializable(name = "deviceSerial")
    private String deviceSerial;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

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

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
