/*
 * Builds the parameters for the device-delete call at URL. After addPublicParams fills the shared
 * entries of the inherited nvps list, the BaseDeviceInfo's deviceId is appended and the list is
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
 * <p>
 * 删除设备的请求参数
 */
public class DeleteDeviceReq extends BaseRequset {

	public static final String URL = "/api/device/delete";
	private BaseDeviceInfo baseDeviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		baseDeviceInfo = (BaseDeviceInfo) baseInfo;
		nvps.add(new BasicNameValuePair("deviceId", baseDeviceInfo.getDeviceId()));
		return nvps;
	}
}
