/*
 * Builds the parameters for the device-page call at URL. The shared entries come from
 * addPublicParams, the BaseDeviceInfo adds one deviceId pair, and the inherited nvps list is
 * returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BaseDeviceInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 为设备添加网页的请求参数
 *
 */
public class SetDeviceReq extends BaseRequset {
	public static final String URL = "/api/web/devicePage";

	public static final String DEVICEID = "deviceId";

	private BaseDeviceInfo baseDeviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		baseDeviceInfo = (BaseDeviceInfo) baseInfo;
		nvps.add(new BasicNameValuePair(DEVICEID, baseDeviceInfo.getDeviceId()));
		return nvps;
	}

}
