/*
 * Holds the target and the value of a video-level change: a camera id, a device serial with a
 * channel number, and the level itself. The int channel and level read 0 until set, and nothing
 * here ties the camera id to the serial and channel.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class SetVideoLevel extends BaseInfo {

    private String cameraId;
    private String deviceSerial;
    private int channelNo;
    private int videoLevel;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
