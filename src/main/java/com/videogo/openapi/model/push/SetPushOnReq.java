/*
 * Builds the parameters for switching push on or off at URL. After the public parameters, a
 * PushSwitch adds a single on value converted with String.valueOf, and other BaseInfo types return
 * null.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushSwitch;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetPushOnReq extends BaseRequest {
    public static final String URL = "/vod/api/push/set";

    private static final String ON = "on";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof PushSwitch) {
            nvps.add(new BasicNameValuePair(ON, String.valueOf(((PushSwitch) info).getOn())));
            return nvps;
        }
        return null;
    }
}
