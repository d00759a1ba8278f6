package com.videogo.openapi.model.req;

import com.videogo.openapi.annotation.Serializable;

/**
 * The transfer call that checks the SMS code of a secure operation; sent as JSON through
 * /api/transfer.
 */
public class SecureValidateReq {

    @Serializable(name = "method")
    public String method = "sdk/manage/secureValidate";

    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "smsCode")
        public String smsCode;

        @Serializable(name = "accessToken")
        public String accessToken;
    }
}
