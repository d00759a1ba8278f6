package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;

/** True when the cloud accepted the call; a refusal throws with its code. */
public class ResetPasswordResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        return paserCode(response);
    }
}
