/*
 * Builds the parameters of the square video list call at URL from a GetSquareVideoInfoList bean.
 * addPublicParams adds the shared entries to the inherited nvps list. pageStart, pageSize and
 * channel are then appended in text form, and the list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetSquareVideoInfoList;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取广场视频列表的参数
 */
public class GetSquareVideoListReq extends BaseRequset {

	public static final String URL = "/api/squareDemo/squareVideoList";
	public static final String PAGESTART = "pageStart";
	public static final String PAGESIZE = "pageSize";
	public static final String CHANNEL = "channel";

	private GetSquareVideoInfoList getSquareVideoInfoList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getSquareVideoInfoList = (GetSquareVideoInfoList) baseInfo;
		nvps.add(new BasicNameValuePair(PAGESTART, String.valueOf(getSquareVideoInfoList
				.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGESIZE, String.valueOf(getSquareVideoInfoList
				.getPageSize())));
		// channel also passes through String.valueOf, so a channel of 3 is sent as "3".
		nvps.add(new BasicNameValuePair(CHANNEL, String.valueOf(getSquareVideoInfoList
				.getChannel())));
		return nvps;
	}

}
