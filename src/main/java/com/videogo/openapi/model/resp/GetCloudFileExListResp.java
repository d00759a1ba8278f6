/*
 * Parses the results array into CloudFileEx objects whose fields are filled by
 * ReflectionUtils.convJSONToObject, and returns them in reverse array order. It returns null when
 * paserCode rejects the response.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.remoteplayback.CloudFileEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取云文件列表返回
 */
public class GetCloudFileExListResp extends BaseResponse{
    
    // Response返回的参数
   public static final String FILECOUNT = "fileCount";
   public static final String RESULTS = "results";
   
   @Override
    public Object paser(String reponse) throws BaseException, JSONException {
       List<CloudFileEx> cloudFileList = null;
        if (paserCode(reponse)){
            JSONObject obj = new JSONObject(reponse);
            // getJSONArray makes results required: a missing key throws JSONException instead of
            // yielding an empty list, so the null check in the helper only matters for other
            // callers.
            JSONArray array = obj.getJSONArray(RESULTS);
            cloudFileList = GetCloudFileExListResp.optCloudFileExList(array);
            return cloudFileList;
        }else{
            return null;
        }
    }
   
   
   /***
    * 将JSONArray解析为CloudFileEx
    * @param array
    * @return
    * ***/
   public static List<CloudFileEx> optCloudFileExList(JSONArray array) throws JSONException
   {
       List<CloudFileEx> cloudFileList = new ArrayList<CloudFileEx>();
       if (array == null){
           return cloudFileList;
       }
       for (int i = 0; i < array.length(); i++){
           JSONObject obj = array.getJSONObject(i);
           CloudFileEx cloudFileEx = new CloudFileEx();
           ReflectionUtils.convJSONToObject(obj, cloudFileEx);
           // Prepending reverses the order, so [a, b, c] becomes [c, b, a].
           cloudFileList.add(0,cloudFileEx);
       }
       return cloudFileList;
   }
   

}
