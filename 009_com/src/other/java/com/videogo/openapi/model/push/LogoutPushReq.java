/*
 * Builds the parameters for the push logout call at URL. Public parameters are added first, then a
 * PushLogout supplies device type, token, user name and app type, which are appended to the
 * inherited nvps list that is returned.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushLogout;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogoutPushReq extends BaseRequest {
    public static final String URL = "/api/push/logout";
    private PushLogout pushLogout;

    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String APP_TYPE = "appType";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Only a PushLogout produces parameters; any other BaseInfo returns null after the public
        // parameters have been added.
        if (info instanceof PushLogout) {
            pushLogout = (PushLogout) info;
            nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(pushLogout.getDeviceType())));
            nvps.add(new BasicNameValuePair(TOKEN, pushLogout.getToken()));
            nvps.add(new BasicNameValuePair(USER_NAME, pushLogout.getUserName()));
            nvps.add(new BasicNameValuePair(APP_TYPE, pushLogout.getAppType()));
            return nvps;
        }
        return null;
    }

}
