/*
 * Holds the device id and code for an add-device call as plain fields on top of BaseInfo; nothing
 * is checked or filled in here.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class AddDeviceInfo extends BaseInfo {

    private String deviceId;
    private String code;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
