/*
 * Builds the form parameters for the set-video-level endpoint, putting the shared public
 * parameters first and the four device fields after them.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.SetVideoLevel;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetVideoLevelReq extends BaseRequset {

    public static final String URL = "/api/device/setVideoLevel";
    public static final String DEVICESERIAL = "deviceSerial";
    public static final String CAMERAID = "cameraId";
    public static final String CAMERANO = "cameraNo";
    public static final String VIDEOLEVEL = "videoLevel";
    private SetVideoLevel setVideoLevel;

    @Override
    public List<NameValuePair> buidParams(BaseInfo req) {
        addPublicParams(req);
        setVideoLevel = (SetVideoLevel) req;
        nvps.add(new BasicNameValuePair(DEVICESERIAL, setVideoLevel.getDeviceSerial()));
        nvps.add(new BasicNameValuePair(CAMERAID,  setVideoLevel.getCameraId()));
        // The cameraNo parameter takes its value from getChannelNo, and numeric values become
        // text, so channel 1 becomes "1".
        nvps.add(new BasicNameValuePair(CAMERANO,  String.valueOf(setVideoLevel.getChannelNo())));
        nvps.add(new BasicNameValuePair(VIDEOLEVEL,  String.valueOf(setVideoLevel.getVideoLevel())));
        return nvps;
    }
}
