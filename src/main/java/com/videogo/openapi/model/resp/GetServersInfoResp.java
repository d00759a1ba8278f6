/*
 * Builds a ServerInfo from the "serverInfo" object of a reply that paserCode has accepted, copying
 * two STUN endpoints, the auth address, and the push address with its two ports.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.main.ServerInfo;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The addresses of the STUN, auth and push servers, the reply's "serverInfo". */
public class GetServersInfoResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        paserCode(response);
        JSONObject obj = new JSONObject(response).getJSONObject("serverInfo");
        ServerInfo info = new ServerInfo();
        // The opt getters give an empty string or 0 for an absent key, so only a missing
        // "serverInfo" object itself throws.
        info.setStun1Addr(obj.optString("stun1Addr"));
        info.setStun1Port(obj.optInt("stun1Port"));
        info.setStun2Addr(obj.optString("stun2Addr"));
        info.setStun2Port(obj.optInt("stun2Port"));
        info.setAuthAddr(obj.optString("authAddr"));
        info.setPushAddr(obj.optString("pushAddr"));
        info.setPushHttpPort(obj.optInt("pushHttpPort"));
        info.setPushHttpsPort(obj.optInt("pushHttpsPort"));
        return info;
    }
}
