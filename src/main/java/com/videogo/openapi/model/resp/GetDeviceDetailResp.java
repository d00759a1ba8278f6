/*
 * Fills a DeviceInfoEx supplied by the caller from the device object of an API response, instead
 * of returning a value. The target is passed to the constructor, and paser writes into it through
 * ReflectionUtils.convJSONToObject, so callers read the outcome from their own object.
 */
package com.videogo.openapi.model.resp;

import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:获取设备
 */
public class GetDeviceDetailResp extends BaseResponse
{
    private static final String DEVICE = "device";

    private DeviceInfoEx deviceInfoEx;

    public GetDeviceDetailResp(DeviceInfoEx deviceInfoEx)
    {
        this.deviceInfoEx = deviceInfoEx;
    }



    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if(paserCode(reponse)){
            JSONObject responseJson = new JSONObject(reponse);
            // getJSONObject throws JSONException when device is missing. paser returns null
            // whether or not the code check passed.
            JSONObject objDevice = responseJson.getJSONObject(DEVICE);
            ReflectionUtils.convJSONToObject(objDevice, deviceInfoEx);
        }
        return null;
    }
}
