/*
 * Turns the reply body into an Integer: paserCode checks the result code first, and only then is
 * the body parsed again for "status".
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The camera's status, the reply's "status" (1 online, 0 offline). */
public class GetCameraStatusResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        paserCode(response);
        return new JSONObject(response).getInt("status");
    }
}
