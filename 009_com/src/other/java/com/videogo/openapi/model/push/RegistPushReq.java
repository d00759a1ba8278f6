/*
 * Builds the parameters for registering with the push service at URL. buidParams adds the public
 * parameters, then, for a PushRegist, appends nine fields in a fixed order: device type, token,
 * user name, app type, sim, hard code, longitude, latitude and tag. The filled nvps list is
 * returned, or null for any other BaseInfo.
 */
package com.videogo.openapi.model.push;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.push.PushRegist;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistPushReq extends BaseRequest {
    public static final String URL = "/api/push/regist";
    private PushRegist pushRegist;

    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String APP_TYPE = "appType";
    private static final String SIM = "sim";
    private static final String HARD_CODE = "hardCode";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String TAG = "tag";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof PushRegist) {
            // The cast value is stored in a private field that nothing else in this class reads.
            pushRegist = (PushRegist) info;
            nvps.add(new BasicNameValuePair(DEVICE_TYPE, String.valueOf(pushRegist.getDeviceType())));
            nvps.add(new BasicNameValuePair(TOKEN, pushRegist.getToken()));
            nvps.add(new BasicNameValuePair(USER_NAME, pushRegist.getUserName()));
            nvps.add(new BasicNameValuePair(APP_TYPE, pushRegist.getAppType()));
            nvps.add(new BasicNameValuePair(SIM, pushRegist.getSim()));
            nvps.add(new BasicNameValuePair(HARD_CODE, pushRegist.getHardCode()));
            // Longitude and latitude are added as their getters return them, with no conversion;
            // only deviceType passes through String.valueOf.
            nvps.add(new BasicNameValuePair(LONGITUDE, pushRegist.getLongitude()));
            nvps.add(new BasicNameValuePair(LATITUDE, pushRegist.getLatitude()));
            nvps.add(new BasicNameValuePair(TAG, pushRegist.getTag()));
            return nvps;
        }
        return null;
    }

}
