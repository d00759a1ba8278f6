/*
 * Holds one device from a reply: its serial, name, model and an int status, each tagged with a
 * Serializable name equal to the field name. Values pass through the accessors unchanged, and
 * nothing is checked here.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

public class DeviceInfo {

    @Serializable(name = "deviceSerial")
    private String deviceSerial;
    @Serializable(name = "deviceName")
    private String deviceName;
    @Serializable(name = "model")
    private String model;
    /**
     * Raw int status that reads 0 until set, so an unset status looks the same as a reported 0.
     */
    @Serializable(name = "status")
    private int status;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
