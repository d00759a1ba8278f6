package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

/**
 * The transfer call that adds a device by its serial and verify code; sent as JSON through
 * /api/transfer.
 */
public class EZAddDeviceBySerialInfo {

    @Serializable(name = "method")
    public String method = "sdk/manage/addDevice";

    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "deviceSerial")
        public String deviceSerial;

        @Serializable(name = "validateCode")
        public String validateCode;

        @Serializable(name = "accessToken")
        public String accessToken;
    }
}
