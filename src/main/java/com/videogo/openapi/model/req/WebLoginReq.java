/*
 * Builds the query string for the OAuth authorize call, which asks for a token with fixed
 * redirect, scope and state values.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

public class WebLoginReq
{
    public final static String URL = "/oauth/authorize";

    public static String getReqData()
    {
        // Begins with '?' so it can follow URL; values are appended without URL encoding.
        StringBuilder reqData = new StringBuilder("?response_type=token&client_id=");
        reqData.append(OblatixAPI.getInstance().getAppKey()).append("&redirect_uri=default&scope=xx&state=xxx&v=wap");
        reqData.append("&sign=");
        reqData.append(LocalInfo.getInstance().getHardwareCode());
        reqData.append("&cname=");
        reqData.append("UEMtUEFOTE9ORw==");
        return reqData.toString();
    }
}
