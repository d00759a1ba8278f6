/*
 * Turns a SetVideoLevel bean into the form parameters for the set-video-level call at URL.
 * buidParams first lets addPublicParams put the shared entries into the inherited nvps list. It
 * then appends deviceSerial, cameraId and videoLevel, and returns that same list.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.SetVideoLevel;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 设置视频清晰级别
 */
public class SetVideoLevelReq extends BaseRequset {

	public static final String URL = "/api/device/setVideoLevel";

	public static final String DEVICESERIAL = "deviceSerial";
	public static final String CAMERAID = "cameraId";
	public static final String VIDEOLEVEL = "videoLevel";

	private SetVideoLevel setVideoLevel;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		setVideoLevel = (SetVideoLevel) baseInfo;
		nvps.add(new BasicNameValuePair(DEVICESERIAL,
				setVideoLevel.getDeviceSerial()));
		nvps.add(new BasicNameValuePair(CAMERAID, setVideoLevel.getCameraId()));
		// videoLevel is converted with String.valueOf, so a level of 2 is sent as the pair
		// videoLevel=2.
		nvps.add(new BasicNameValuePair(VIDEOLEVEL, String
				.valueOf(setVideoLevel.getVideoLevel())));
		return nvps;
	}

}
