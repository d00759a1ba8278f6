/*
 * Subclasses fill nvps in buidParams by calling addPublicParams first, then appending their own
 * pairs, and return that same list. The LocalInfo singleton supplies the token and the hardware
 * code.
 */
package com.videogo.openapi.model;

import com.videogo.constant.Config;
import com.videogo.constant.Constant;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.util.LocalInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A request's form parameters: the public ones that every call carries, then the call's own.
 */
public abstract class BaseRequest {

    public static final String ACCESS_TOKEN = "accessToken";
    public static final String FEATURE_CODE = "featureCode";
    public static final String CLIENT_TYPE = "clientType";
    public static final String SDK_VERSION = "sdkVersion";

    /**
     * One list per request object: each buidParams call appends to it without clearing, so calling
     * it twice on the same object yields every pair twice.
     */
    protected List<NameValuePair> nvps = new ArrayList<NameValuePair>();

    protected void addPublicParams(BaseInfo baseInfo) {
        LocalInfo localInfo = LocalInfo.getInstance();
        // The token pair is skipped when LocalInfo holds no token, leaving three public pairs
        // instead of four.
        if (localInfo.getAccessToken() != null) {
            nvps.add(new BasicNameValuePair(ACCESS_TOKEN, localInfo.getAccessToken()));
        }
        nvps.add(new BasicNameValuePair(FEATURE_CODE, localInfo.getHardwareCode()));
        nvps.add(new BasicNameValuePair(CLIENT_TYPE, String.valueOf(Constant.ANDROID_TYPE)));
        nvps.add(new BasicNameValuePair(SDK_VERSION, Config.VERSION));
    }

    public abstract List<NameValuePair> buidParams(BaseInfo baseInfo);
}
