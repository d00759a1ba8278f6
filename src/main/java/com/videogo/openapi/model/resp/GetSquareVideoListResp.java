/*
 * Parses a square video list response into SquareVideoInfo objects. After paserCode accepts the
 * response, paser copies each element of result.data into a fresh SquareVideoInfo through
 * ReflectionUtils.convJSONToObject and returns the collected list; a rejected response yields
 * null.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.SquareVideoInfo;
import com.videogo.openapi.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:广场视频列表
 */
public class GetSquareVideoListResp extends ApiResponse
{
    private static final String SQUARE_ID = "squareId";
    private static final String TITLE = "title";
    private static final String ADDRESS = "address";

    private static final String VIEWED_COUNT = "viewedCount";
    private static final String LIKED_COUNT = "likeCount";
    private static final String COMMENT_COUNT = "commentCount";
    private static final String COVER_URL = "coverUrl";
    private static final String PLAY_URL = "playUrl";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";


    @Override
    public Object paser(String response) throws BaseException, JSONException {
        ArrayList<SquareVideoInfo> svlis = new ArrayList<SquareVideoInfo>();
        if(paserCode(response)) {
            JSONObject jsonObject = new JSONObject(response);
            // result and data are read with getJSONObject and getJSONArray, so a response that
            // passes the code check but lacks either one throws JSONException instead of returning
            // an empty list.
            JSONObject result = jsonObject.getJSONObject("result");
            JSONArray datas = result.getJSONArray("data");


            // getServerUrl is called on the OblatixAPI singleton, and substring uses the index of
            // the first colon, so a URL without a colon makes indexOf return -1 and substring
            // throw.
            final String serverUrl = OblatixAPI.getInstance().getServerUrl();
            final String timeHost = serverUrl.substring(0, serverUrl.indexOf(":"));

            for(int i=0; i < datas.length(); i++){
                JSONObject ele = datas.optJSONObject(i);
                // A new bean per element keeps entries independent; the field mapping from JSON
                // keys is left entirely to ReflectionUtils.
                SquareVideoInfo svli = new SquareVideoInfo();
                ReflectionUtils.convJSONToObject(ele, svli);
                svlis.add(svli);
            }
            return svlis;
        }
        return null;
    }

}
