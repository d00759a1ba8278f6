/*
 * Parses a video-info reply: paserCode checks the result code, then ReflectionUtils fills a new
 * VideoInfo from the nested "videoInfo" object.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.resp.VideoInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The reply's "videoInfo" as a VideoInfo. */
public class GetDeviceVideoInfoResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        paserCode(response);
        VideoInfo info = new VideoInfo();
        // A missing "videoInfo" key makes getJSONObject throw JSONException instead of returning
        // an empty VideoInfo.
        ReflectionUtils.convJSONToObject(new JSONObject(response).getJSONObject("videoInfo"), info);
        return info;
    }
}
