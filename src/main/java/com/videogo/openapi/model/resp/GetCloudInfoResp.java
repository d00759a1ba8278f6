/*
 * Parses a cloud-info reply: paserCode checks the result code, then ReflectionUtils copies the
 * nested "streamServer" object into a new StreamServerData, which is returned.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.main.StreamServerData;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The reply's "streamServer" as a StreamServerData. */
public class GetCloudInfoResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        paserCode(response);
        StreamServerData info = new StreamServerData();
        // getJSONObject throws JSONException when "streamServer" is missing, so no empty object is
        // returned.
        ReflectionUtils.convJSONToObject(new JSONObject(response).getJSONObject("streamServer"), info);
        return info;
    }
}
