/*
 * Builds the form parameters for reading a push rule. After addPublicParams, a PushRuleGet
 * contributes device type, token, user name, app type and sub serial, in that order, to the
 * inherited nvps list, which is then returned.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushRuleGet;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetPushRuleReq extends BaseRequest {
    public static final String URL = "/api/push/rule/config";
    private PushRuleGet pushRuleGet;

    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String APP_TYPE = "appType";
    private static final String SUB_SERIAL = "subSerial";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Other BaseInfo types get null back, while the public parameters added above stay in nvps
        // either way.
        if (info instanceof PushRuleGet) {
            pushRuleGet = (PushRuleGet) info;
            // Unlike the configuration request, no rule parameter is sent. The remaining values
            // are passed exactly as their getters return them.
            nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(pushRuleGet.getDeviceType())));
            nvps.add(new BasicNameValuePair(TOKEN, pushRuleGet.getToken()));
            nvps.add(new BasicNameValuePair(USER_NAME, pushRuleGet.getUserName()));
            nvps.add(new BasicNameValuePair(APP_TYPE, pushRuleGet.getAppType()));
            nvps.add(new BasicNameValuePair(SUB_SERIAL, pushRuleGet.getSubSerial()));
            return nvps;
        }
        return null;
    }
}
