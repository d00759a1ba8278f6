/*
 * Parses a square column list response into SquareColumnInfo objects. Once paserCode accepts the
 * response, paser walks result.data and builds one object per element from five string fields; a
 * rejected response yields null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:广场栏目
 */
public class GetSquareColumnResp extends ApiResponse
{
    private static final String CHANNEL_CODE = "channelCode";
    private static final String CHANNEL_NAME = "channelName";

    private static final String CHANNEL_LEVEL = "channelLevel";
    private static final String PARENT_ID = "parentId";
    private static final String SHOWFLAG = "showFlag";


    @Override
    public Object paser(String response) throws BaseException, JSONException {
        // The list is created before the code check but is only returned on success, so callers
        // get either a list, possibly empty, or null.
        ArrayList<SquareColumnInfo> scis = new ArrayList<SquareColumnInfo>();
        if(paserCode(response)){
            JSONObject jsonObject = new JSONObject(response);
            // These strict lookups throw JSONException if result or data is absent, unlike the
            // lenient opt reads used for each element.
            JSONObject result = jsonObject.getJSONObject("result");
            JSONArray datas = result.getJSONArray("data");

            for(int i = 0; i < datas.length(); i++){
                JSONObject ele = datas.optJSONObject(i);
                // Every field is read with optString, so an absent key gives an empty string and a
                // numeric value, such as a channelLevel of 2, arrives as its text "2".
                String channelCode =  ele.optString(CHANNEL_CODE);
                String channelName = ele.optString(CHANNEL_NAME);
                String channelLevel = ele.optString(CHANNEL_LEVEL);
                String parentId = ele.optString(PARENT_ID);
                String showFlag = ele.optString(SHOWFLAG);
                SquareColumnInfo sci = new SquareColumnInfo(channelCode, channelName, channelLevel, parentId, showFlag);

                scis.add(sci);
            }
            return scis;
        }
        return null;
    }

}
