/*
 * Parses a device-info reply: paserCode checks the result code, then ReflectionUtils fills a new
 * DeviceInfo from the nested "deviceInfo" object.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.DeviceInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The reply's "deviceInfo" as a DeviceInfo. */
public class GetDeviceInfoResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        paserCode(response);
        DeviceInfo info = new DeviceInfo();
        // A missing "deviceInfo" key makes getJSONObject throw JSONException instead of returning
        // an empty DeviceInfo.
        ReflectionUtils.convJSONToObject(new JSONObject(response).getJSONObject("deviceInfo"), info);
        return info;
    }
}
