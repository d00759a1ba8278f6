package com.videogo.openapi.model.req;

import com.videogo.openapi.annotation.Serializable;

/**
 * The transfer call that sends an SMS code for a secure operation; sent as JSON through
 * /api/transfer.
 */
public class GetSecureSmcCodeReq {

    @Serializable(name = "method")
    public String method = "sdk/manage/getSecureSmsCode";

    @Serializable(name = "params")
    public Params params = new Params();

    @Serializable
    public static class Params {
        @Serializable(name = "accessToken")
        public String accessToken;
    }
}
