/*
 * Parses a single-camera response into a new CameraInfo built from its cameraInfo object, or
 * returns null when paserCode rejects the response.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取摄像机详细信息返回
 */
public class GetCameraInfoResp extends BaseResponse {

    // Response返回的参数
    public static final String CAMERAINFO = "cameraInfo";

    // cameraInfo元数字段
    public static final String DEVICEID = "deviceId";
    public static final String CAMERAID = "cameraId";
    public static final String CAMERANO = "cameraNo";
    public static final String CAMERANAME = "cameraName";
    public static final String STATUS = "status";
    public static final String ISSHARED = "isShared";
    public static final String PICURL = "picUrl";
    public static final String ISENCRYPT = "isEncrypt";
    
    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if (paserCode(reponse)){
            JSONObject obj = new JSONObject(reponse);
            // The cameraInfo section is required: getJSONObject throws JSONException when it is
            // missing or is not an object.
            JSONObject cameraInfoObj = obj.getJSONObject(CAMERAINFO);
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setDeviceId(cameraInfoObj.optString(DEVICEID));
            cameraInfo.setCameraId(cameraInfoObj.optString(CAMERAID));
            cameraInfo.setCameraName(cameraInfoObj.optString(CAMERANAME));
            // Fields and defaults match GetCameraInfoListResp: an absent camera number or status
            // becomes 1, an absent isShared or isEncrypt becomes 0, and absent strings become
            // empty.
            cameraInfo.setCameraNo(cameraInfoObj.optInt(CAMERANO, 1));
            cameraInfo.setStatus(cameraInfoObj.optInt(STATUS, 1));
            cameraInfo.setIsShared(cameraInfoObj.optInt(ISSHARED, 0));
            cameraInfo.setPicUrl(cameraInfoObj.optString(PICURL));
            cameraInfo.setIsEncrypt(cameraInfoObj.optInt(ISENCRYPT, 0));
            return cameraInfo;
        }else{
            return null;
        }
    }
}
