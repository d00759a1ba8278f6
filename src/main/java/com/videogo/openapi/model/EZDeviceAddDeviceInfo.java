package com.videogo.openapi.model;

import com.videogo.openapi.bean.BaseInfo;

/**
 * The serial of a device to add to the account.
 */
public class EZDeviceAddDeviceInfo extends BaseInfo {

    private String deviceSN;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
