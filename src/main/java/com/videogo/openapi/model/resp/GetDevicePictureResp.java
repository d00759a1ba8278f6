/*
 * Returns the picture address from a reply whose result code paserCode has accepted.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The picture's address, the reply's "picUrl". */
public class GetDevicePictureResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        paserCode(response);
        // The null fallback means an absent "picUrl" yields null rather than an empty string.
        return new JSONObject(response).optString("picUrl", null);
    }
}
