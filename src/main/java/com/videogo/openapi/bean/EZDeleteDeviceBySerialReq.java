package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

/**
 * The transfer call that deletes a device by its serial; sent as JSON through /api/transfer.
 */
public class EZDeleteDeviceBySerialReq {

    @Serializable(name = "method")
    public String method = "sdk/manage/deleteDevice";

    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "deviceSerial")
        public String deviceSerial;

        @Serializable(name = "accessToken")
        public String accessToken;

        @Serializable(name = "featureCode")
        public String featureCode;
    }
}
