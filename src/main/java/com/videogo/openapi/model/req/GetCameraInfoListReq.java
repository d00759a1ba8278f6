/*
 * Produces the paging parameters for the device-list call at URL. buidParams adds the shared
 * entries via addPublicParams, casts the input to GetCameraInfoList, and appends pageStart and
 * pageSize to the inherited nvps list it returns.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取摄像头列表的参数
 */
public class GetCameraInfoListReq extends BaseRequset {

	public static final String URL = "/api/device/list";
	public static final String PAGESTART = "pageStart";
	public static final String PAGESIZE = "pageSize";

	private GetCameraInfoList getCameraInfoList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getCameraInfoList = (GetCameraInfoList) baseInfo;
		// Both paging values are sent as text, so page 1 of size 10 becomes pageStart=1 and
		// pageSize=10.
		nvps.add(new BasicNameValuePair(PAGESTART, String.valueOf(getCameraInfoList
				.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGESIZE, String.valueOf(getCameraInfoList
				.getPageSize())));
		return nvps;
	}

}
