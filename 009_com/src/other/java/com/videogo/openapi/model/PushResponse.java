/*
 * Parses JSON replies from the push service: the reply is logged, its resultCode is read and
 * offset into the inherited resultCode field, and any reply code other than 1 becomes a
 * BaseException built from ErrorLayer's lookup.
 */
package com.videogo.openapi.model;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushResponse extends BaseResponse {
    private static final int RESP_SUSCCEED = 1;

    @Override
    public boolean paserCode(String reponse) throws BaseException,
            JSONException {
        LogUtil.debugLog("RestfulUtils", "reponse:" + reponse);
        JSONObject jsonObject = new JSONObject(reponse);
        int code = jsonObject.getInt("resultCode");
        String resultDesc = jsonObject.optString("resultDesc", "desc");
        // Offsets the code by 20000, so a reply code of 3 is stored as 20003. The error lookup
        // below receives this offset value.
        resultCode = 20000 + code;
        if (code == RESP_SUSCCEED) {
            return true;
        } else {
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(
                    1, resultCode);
            if(errorInfo.description.length()==0){
                errorInfo.description = resultDesc;
            }
            throw new BaseException(resultDesc, errorInfo.errorCode, errorInfo);
        }
    }
}
