/*
 * Turns a square video list reply into an ArrayList of SquareVideoInfo, one entry per element of
 * result.data, in array order. Each element is mapped onto a fresh SquareVideoInfo by
 * ReflectionUtils.convJSONToObject instead of reading keys here. Before the loop it reads the
 * server URL from the OblatixAPI singleton, so that instance must already hold a URL for parsing
 * to get through. When paserCode returns false the result is null.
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

public class GetSquareVideoListResp extends ApiResponse {
    
    @Override
    public Object paser(String response) throws BaseException, JSONException {
        ArrayList<SquareVideoInfo> svlis = new ArrayList<SquareVideoInfo>();

        if(paserCode(response)){
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            JSONArray datas = result.getJSONArray("data");
            String serverUrl = OblatixAPI.getInstance().getServerUrl();
            // result is unused; the call only fails on a server URL without a scheme separator
            serverUrl.substring(0, serverUrl.indexOf(":"));

            for (int i = 0; i < datas.length(); i++) {
                JSONObject ele = datas.optJSONObject(i);
                SquareVideoInfo svli = new SquareVideoInfo();
        		// The element's values are written into the new object in place, so each list
        		// entry is a separate SquareVideoInfo.
        		ReflectionUtils.convJSONToObject(ele, svli);
                svlis.add(svli);
            }

            return svlis;
        }
        return null;
}
    
    private static final String squareIdKey = "squareId";
    private static final String TITLE = "title";
    private static final String addressKey = "address";
    private static final String viewedCountKey = "viewedCount";
    private static final String likeCountKey = "likeCount";
    private static final String commentCountKey = "commentCount";
    private static final String coverUrlKey = "coverUrl";
    private static final String playUrlKey = "playUrl";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
}
