/*
 * Builds the form parameters for the one-day cloud part-info search at URL. It first adds the
 * shared public parameters. Then, only when it is given a CloudPartInfo, it appends the device
 * serial, channel number, search date and a fixed initial size of MAX_SIZE, and returns the
 * accumulated nvps list.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudPartInfoReq extends BaseRequest {
	public static final String URL = "/api/cloud/oneDay/partInfo/search";
	
	private static final String DEVICE_SERIAL = "deviceSerial";
	private static final String CHANNEL_NO = "channelNo";
	private static final String SEARCH_DATE = "searchDate";
	private static final String INIT_SIZE = "initSize";

	public static final int MAX_SIZE = 100;

	private CloudPartInfo cloudPartInfo;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {
		
		addPublicParams(params);
		// Any other BaseInfo makes this return null, even though addPublicParams has already run.
		if(params instanceof CloudPartInfo) {
			cloudPartInfo = (CloudPartInfo) params;
		} else {
			return null;
		}
		
		nvps.add(new BasicNameValuePair(DEVICE_SERIAL, cloudPartInfo.getDeviceSerial()));
		// Concatenating with "" turns the channel number into text, e.g. 1 becomes "1".
		nvps.add(new BasicNameValuePair(CHANNEL_NO, cloudPartInfo.getChannelNo() + ""));
		nvps.add(new BasicNameValuePair(SEARCH_DATE, cloudPartInfo.getSearchDate()));
		nvps.add(new BasicNameValuePair(INIT_SIZE, MAX_SIZE + ""));
		
		return nvps;
	}

}
