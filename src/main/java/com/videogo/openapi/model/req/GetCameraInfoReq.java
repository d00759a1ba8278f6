/*
 * Builds the parameters for the camera lookup at URL from a GetCameraInfo bean. The shared entries
 * from addPublicParams come first, then cameraNo and deviceSerial, all in the inherited nvps list
 * that is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCameraInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取摄像头信息
 */
public class GetCameraInfoReq extends BaseRequset {

	public static final String URL = "/api/device/camera";
	public static final String CAMERANO = "cameraNo";
	public static final String DEVICESERIAL = "deviceSerial";

	private GetCameraInfo getCameraInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getCameraInfo = (GetCameraInfo) baseInfo;
		// cameraNo goes through String.valueOf, so camera number 1 is sent as "1"; deviceSerial is
		// passed as the bean returns it.
		nvps.add(new BasicNameValuePair(CAMERANO, String.valueOf(getCameraInfo
				.getCameraNo())));
		nvps
				.add(new BasicNameValuePair(DEVICESERIAL, getCameraInfo
						.getDeviceSerial()));
		return nvps;
	}

}
