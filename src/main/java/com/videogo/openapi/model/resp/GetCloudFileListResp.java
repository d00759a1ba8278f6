/*
 * Parses the results array into CloudFile objects that hold only a file ID, a start time and an
 * end time, returned in reverse array order. paser returns null when paserCode rejects the
 * response.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CloudFile;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取云文件列表返回
 */

public class GetCloudFileListResp extends BaseResponse{

    // Response返回的参数
    public static final String FILECOUNT = "fileCount";
    public static final String RESULTS = "results";
    
    // CloudFile云存储文件的参数
    public static final String FILEID = "fileId";
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";
    
    
    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        List<CloudFile> cloudFileList = null;
        if (paserCode(reponse)){
            JSONObject obj = new JSONObject(reponse);
            // A missing or non-array results key gives null, which the helper turns into an empty
            // list.
            JSONArray array = obj.optJSONArray(RESULTS);
            cloudFileList = GetCloudFileListResp.optCloudFileList(array);
            return cloudFileList;
        }else{
            return null;
        }
    }
    
    /***
     * 将JSONArray解析为CloudFile对象
     * @param array
     * @return
     * **/
    public static List<CloudFile> optCloudFileList(JSONArray array) throws JSONException
    {
        List<CloudFile> cloudFileList = new ArrayList<CloudFile>();
        if (array == null){
            return cloudFileList;
        }
        for (int i = 0; i < array.length(); i++){
            CloudFile cloudFile = new CloudFile();
            JSONObject obj = array.getJSONObject(i);
            // Absent fields become empty strings; the times are kept as strings and are not
            // parsed.
            cloudFile.setFileId(obj.optString(FILEID));
            cloudFile.setStartTime(obj.optString(STARTTIME));
            cloudFile.setEndTime(obj.optString(ENDTIME));
            // Inserting at the front reverses the order, so results [a, b, c] become [c, b, a].
            cloudFileList.add(0,cloudFile);
        }
        return cloudFileList;
    }

}
