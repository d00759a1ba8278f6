/*
 * Base for push-service responses: paserCode reads the JSON result code, stores it offset by 20000
 * and returns true on success or throws otherwise.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushResponse extends BaseResponse {

    private static final int RESP_SUSCCEED = 1;

    @Override
    public boolean paserCode(String reponse) throws BaseException, JSONException {
        LogUtil.debugLog("RestfulUtils", "reponse:" + reponse);
        JSONObject jsonObject = new JSONObject(reponse);
        // A missing resultCode makes getInt throw JSONException, while a missing resultDesc falls
        // back to "desc".
        int code = jsonObject.getInt("resultCode");
        String desc = jsonObject.optString("resultDesc", "desc");
        // push service codes are reported offset by 20000
        resultCode = 20000 + code;
        // resultCode is set before this check, so it holds 20001 even on success; a code of 3
        // stores 20003 and throws with that description.
        if (code == RESP_SUSCCEED) {
            return true;
        }
        throw new BaseException(desc, resultCode);
    };

}
