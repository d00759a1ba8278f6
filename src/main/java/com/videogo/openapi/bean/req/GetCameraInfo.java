/*
 * Names one camera by its device serial and camera number; the int number reads 0 until
 * setCameraNo is called.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetCameraInfo extends BaseInfo {

    private int cameraNo;
    private String deviceSerial;

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
