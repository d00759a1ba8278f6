/*
 * Builds the parameters for the add-page call at URL from an AddDeviceInfo bean. The shared
 * entries from addPublicParams come first in the inherited nvps list, then deviceId and code, and
 * that list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.AddDeviceInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 添加设备的请求参数
 *
 */
public class AddDeviceReq extends BaseRequset {
	public static final String URL = "/api/web/addPage";

	public static final String DEVICEID = "deviceId";
	public static final String CODE = "code";

	private AddDeviceInfo addDeviceInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		// The cast runs after the shared entries are added, so a bean of another type throws
		// ClassCastException with those entries already in nvps.
		addDeviceInfo = (AddDeviceInfo) baseInfo;
		nvps.add(new BasicNameValuePair(DEVICEID, addDeviceInfo.getDeviceId()));
		nvps.add(new BasicNameValuePair(CODE, addDeviceInfo.getCode()));
		return nvps;
	}

}
