/*
 * Turns a square-column list reply into an ArrayList of SquareColumnInfo, one entry per element of
 * result.data, in array order. Each element's five fields are read as strings, so missing keys
 * become empty strings. When paserCode returns false the result is null instead of a list.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.SquareColumnInfo;
import com.videogo.openapi.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareColumnResp extends ApiResponse {
    
    @Override
    public Object paser(String response) throws BaseException, JSONException {
        ArrayList<SquareColumnInfo> scis = new ArrayList<SquareColumnInfo>();

        if(paserCode(response)){
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            // result and data are required; if either is missing, getJSONObject or getJSONArray
            // throws JSONException and no list is returned. An empty data array gives an empty
            // list, not null.
            JSONArray datas = result.getJSONArray("data");
            for (int i = 0; i < datas.length(); i++) {
                // Each element must be a JSON object: optJSONObject gives null otherwise, and the
                // optString calls below then throw.
                JSONObject ele = datas.optJSONObject(i);
                String channelCode =  ele.optString(channelCodeKey);
                String channelName = ele.optString(channelNameKey);
                String channelLevel = ele.optString(channelLevelKey);
                String parentId = ele.optString(parentIdKey);
                String showFlag = ele.optString(showFlagKey);

                // Arguments are passed by position as code, name, level, parent, show flag, so
                // this order must match the constructor's parameters.
                SquareColumnInfo sci = new SquareColumnInfo(
                        channelCode, channelName, channelLevel, parentId, showFlag);
                scis.add(sci);
            }

            return scis;
        }
        return null;
}
    
    private static final String channelCodeKey = "channelCode";
    private static final String channelNameKey = "channelName";
    private static final String channelLevelKey = "channelLevel";
    private static final String parentIdKey = "parentId";
    private static final String showFlagKey = "showFlag";
}
