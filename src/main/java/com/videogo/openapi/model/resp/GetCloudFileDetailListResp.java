/*
 * Parses a cloud-storage file list from the results array into CloudFileEx objects, mapping each
 * field by hand. paser returns null when paserCode rejects the response. Otherwise it delegates to
 * the public static optCloudFileExList, which returns the files in reverse array order.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.remoteplayback.CloudFileEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云存储文件详细信息反回
 */
public class GetCloudFileDetailListResp extends BaseResponse {

    
    // Response返回的参数
    public static final String FILECOUNT = "fileCount";
    public static final String RESULTS = "results";
    
    // CloudFileEx云存储文件的参数
    public static final String FILEID = "fileId";
    public static final String DEVICESERIAL = "deviceSerial";
    public static final String CAMERANO = "cameraNo";
    public static final String FILETYPE = "fileType";
    public static final String STARTTIME = "startTime";
    public static final String STOPTIME = "stopTime";
    public static final String CLOUDTYPE = "cloudType";
    public static final String FILEINDEX = "fileIndex";
    public static final String OWNERID = "ownerId";
    public static final String CRYPT = "crypt";
    public static final String KEYCHECKSUM = "keyChecksum";
    
    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        List<CloudFileEx> cloudFileList = null;
        if (paserCode(reponse)){
            JSONObject obj = new JSONObject(reponse);
            // A missing or non-array results key gives null here and then an empty list from the
            // helper, never an exception.
            JSONArray array = obj.optJSONArray(RESULTS);
            cloudFileList = GetCloudFileDetailListResp.optCloudFileExList(array);
            return cloudFileList;
        }else{
            return null;
        }
    }
    
    /***
     * 将JSONArray解析为CloudFileEx对象
     * @param array
     * @return
     * **/
    public static List<CloudFileEx> optCloudFileExList(JSONArray array) throws JSONException
    {
        List<CloudFileEx> cloudFileList = new ArrayList<CloudFileEx>();
        if (array == null){
            return cloudFileList;
        }
        for (int i = 0; i < array.length(); i++){
            CloudFileEx cloudFileEx = new CloudFileEx();
            // A non-object element makes getJSONObject throw, which discards the files parsed so
            // far.
            JSONObject obj = array.getJSONObject(i);
            cloudFileEx.setFileId(obj.optString(FILEID));
            cloudFileEx.setSerial(obj.optString(DEVICESERIAL));
            // The camera number defaults to channel 1 when absent; the other ints default to 0 and
            // strings to empty.
            cloudFileEx.setChannelNo(obj.optInt(CAMERANO, 1));
            cloudFileEx.setFileType(obj.optInt(FILETYPE));
            cloudFileEx.setStartTime(obj.optString(STARTTIME));
            cloudFileEx.setStopTime(obj.optString(STOPTIME));
            cloudFileEx.setCloudType(obj.optInt(CLOUDTYPE));
            cloudFileEx.setFileIndex(obj.optString(FILEINDEX));
            cloudFileEx.setOwnerId(obj.optString(OWNERID));
            cloudFileEx.setCrypt(obj.optInt(CRYPT));
            cloudFileEx.setKeyChecksum(obj.optString(KEYCHECKSUM));
            // Inserting at index 0 reverses the order: results [a, b, c] yield [c, b, a]. Each
            // insert shifts the ArrayList's contents, so n files cost about n²/2 element moves.
            cloudFileList.add(0,cloudFileEx);
        }
        return cloudFileList;
    }

 
}
