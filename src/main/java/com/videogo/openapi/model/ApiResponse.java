package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply in the open-API envelope: {@code result.code} (200 is success), {@code result.msg},
 * payload in {@code result.data}.
 */
public abstract class ApiResponse extends BaseResponse {

    private static final int RESP_SUCCEED = 200;

    @Override
    public boolean paserCode(String response) throws BaseException, JSONException {
        JSONObject result = new JSONObject(response).getJSONObject("result");
        resultCode = result.optInt("code", 10000);
        if (resultCode == RESP_SUCCEED) {
            return true;
        }
        throw new BaseException(result.optString("msg", "Resp Error:" + resultCode), resultCode);
    }
}
