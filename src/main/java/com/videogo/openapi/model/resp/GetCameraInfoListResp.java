/*
 * Parses a camera-list response into a List of CameraInfo, one entry per element of the cameraList
 * array, in array order. paser returns null when paserCode rejects the response. Otherwise it
 * delegates to the public static optCameraInfoList, which any caller can use on its own array.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取摄像机信息列表返回
 */
public class GetCameraInfoListResp extends BaseResponse {

    // Response返回的参数
    public static final String COUNT = "count";
    public static final String CAMERALIST = "cameraList";
    
    // CameraInfo元数字段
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
        List<CameraInfo> cameraInfoList = null;
        if (paserCode(reponse)){
            JSONObject obj = new JSONObject(reponse);
            // optJSONArray yields null for a missing or non-array cameraList, and
            // optCameraInfoList turns that into an empty list, so an accepted response never
            // returns null.
            JSONArray array = obj.optJSONArray(CAMERALIST);
            cameraInfoList = GetCameraInfoListResp.optCameraInfoList(array);
            return cameraInfoList;
        }else{
            return null;
        }
    }
    
    /***
     * 将JSONArray解析为CameraInfo
     * @param array
     * @return
     * ***/
    public static List<CameraInfo> optCameraInfoList(JSONArray array) throws JSONException
    {
        List<CameraInfo> cameraInfoList = new ArrayList<CameraInfo>();
        if (array == null){
            return cameraInfoList;
        }
        // getJSONObject(i) throws JSONException if an element is not an object, which aborts the
        // whole list.
        for (int i = 0; i < array.length(); i++){
            CameraInfo cameraInfo = new CameraInfo();
            JSONObject obj = array.getJSONObject(i);
            cameraInfo.setDeviceId(obj.optString(DEVICEID));
            cameraInfo.setCameraId(obj.optString(CAMERAID));
            cameraInfo.setCameraName(obj.optString(CAMERANAME));
            // Absent numeric fields take these defaults: camera number 1, status 1, isShared 0 and
            // isEncrypt 0; absent strings become empty.
            cameraInfo.setCameraNo(obj.optInt(CAMERANO, 1));
            cameraInfo.setStatus(obj.optInt(STATUS, 1));
            cameraInfo.setIsShared(obj.optInt(ISSHARED, 0));
            cameraInfo.setPicUrl(obj.optString(PICURL));
            cameraInfo.setIsEncrypt(obj.optInt(ISENCRYPT, 0));
            cameraInfoList.add(cameraInfo);
        }
        return cameraInfoList;
    }
    
}
