/*
 * Builds the parameters for the getTime call at URL. The shared entries come from addPublicParams,
 * a single uuid pair taken from the UuidInfo follows, and the inherited nvps list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.UuidInfo;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取推送可查看视频的时间段的网络请求参数的封装
 */
public class GetDeviceVideoInfoReq extends BaseRequset {

	public static final String URL = "/api/device/video/getTime";

	public static final String UUID = "uuid";

	private UuidInfo uuidInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		uuidInfo = (UuidInfo) baseInfo;
		nvps.add(new BasicNameValuePair(UUID, uuidInfo.getUuid()));
		return nvps;
	}

}
