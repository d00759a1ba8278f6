/*
 * Builds the parameters for the detail call at URL, extending BaseRequest. It sends the same path
 * and single cameraId pair that GetCameraDetailReq sends. The shared entries come from
 * addPublicParams, and the filled nvps list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取设备信息
 */
public class GetDeviceInfoReq extends BaseRequest{

	public static final String URL = "/api/device/detail";
	private BaseCameraInfo baseCameraInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		baseCameraInfo = (BaseCameraInfo) baseInfo;
		nvps.add(new BasicNameValuePair("cameraId", baseCameraInfo
				.getCameraId()));
		return nvps;
	}


}
