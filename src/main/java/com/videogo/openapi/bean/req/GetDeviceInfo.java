/*
 * Carries one device serial, tagged with the HttpParam name deviceSerial, and written only through
 * its setter.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

public class GetDeviceInfo extends BaseInfo {

    @HttpParam(name = "deviceSerial")
    private String deviceSerial;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
