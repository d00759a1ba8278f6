package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply of the cloud: top-level {@code resultCode} (0 is success) and {@code resultDesc}; the
 * subclass reads its payload in paser.
 */
public abstract class BaseResponse {

    private static final int RESP_SUCCEED = 0;

    protected int resultCode;

    public boolean paserCode(String response) throws BaseException, JSONException {
        JSONObject jsonObject = new JSONObject(response);
        resultCode = jsonObject.getInt("resultCode");
        if (resultCode == RESP_SUCCEED) {
            return true;
        }
        throw new BaseException(jsonObject.optString("resultDesc", "Resp Error:" + resultCode), resultCode);
    }

    public abstract Object paser(String response) throws BaseException, JSONException;
}
