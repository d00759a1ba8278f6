/*
 * Builds the form parameters for the push rule configuration call at URL. buidParams first adds
 * the shared public parameters. When given a PushRuleConfig, it then appends device type, token,
 * user name, app type, sub serial and rule to the inherited nvps list and returns that list.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushRuleConfig;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfigPushRuleReq extends BaseRequest {
    public static final String URL = "/api/push/rule/config";
    private PushRuleConfig pushRuleConfig;

    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String APP_TYPE = "appType";
    private static final String SUB_SERIAL = "subSerial";
    private static final String RULE = "rule";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo yields null, but addPublicParams has already run on it by then.
        if (info instanceof PushRuleConfig) {
            // Keeps the last configuration passed in; only this method writes the field.
            pushRuleConfig = (PushRuleConfig) info;
            nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(pushRuleConfig.getDeviceType())));
            nvps.add(new BasicNameValuePair(TOKEN, pushRuleConfig.getToken()));
            nvps.add(new BasicNameValuePair(USER_NAME, pushRuleConfig.getUserName()));
            nvps.add(new BasicNameValuePair(APP_TYPE, pushRuleConfig.getAppType()));
            nvps.add(new BasicNameValuePair(SUB_SERIAL, pushRuleConfig.getSubSerial()));
            nvps.add(new BasicNameValuePair(RULE, pushRuleConfig.getRule()));
            return nvps;
        }
        return null;
    }

}
