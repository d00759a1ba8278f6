/*
 * Builds the parameters for the status call at URL. addPublicParams supplies the shared entries of
 * the inherited nvps list, the BaseCameraInfo adds a single cameraId pair, and the list is
 * returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取摄像头的状态信息
 */
public class GetCameraStatusReq extends BaseRequset {

	public static final String URL = "/api/device/status";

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
