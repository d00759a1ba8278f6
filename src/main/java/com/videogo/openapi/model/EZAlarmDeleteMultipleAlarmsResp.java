package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;

/** True when the cloud accepted the call; a refusal throws with its code. */
public class EZAlarmDeleteMultipleAlarmsResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        return paserCode(response);
    }
}
