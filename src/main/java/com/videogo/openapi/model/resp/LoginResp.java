/*
 * Returns the access token from a login reply once paserCode has checked its result code.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The access token the login issued, the reply's "accessToken". */
public class LoginResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        paserCode(response);
        // With the null fallback, a reply lacking "accessToken" gives null rather than an empty
        // string.
        return new JSONObject(response).optString("accessToken", null);
    }
}
