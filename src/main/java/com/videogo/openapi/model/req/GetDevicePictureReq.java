/*
 * Builds the parameters of the picture call at URL from a UuidInfo. After the shared entries from
 * addPublicParams, the uuid and the text form of getX are appended to the inherited nvps list,
 * which is returned.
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
 * 获取推送截图的网络请求参数的封装
 */
public class GetDevicePictureReq extends BaseRequset {

	public static final String URL = "/api/device/getPicture";

	public static final String UUID = "uuid";

	public static final String X = "x";

	private UuidInfo uuidInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		uuidInfo = (UuidInfo) baseInfo;
		nvps.add(new BasicNameValuePair(UUID, uuidInfo.getUuid()));
		nvps.add(new BasicNameValuePair(X, String.valueOf(uuidInfo.getX())));
		return nvps;
	}

}
