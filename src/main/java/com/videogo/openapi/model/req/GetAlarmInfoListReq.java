/*
 * Maps a GetAlarmInfoList bean to the form parameters of the alarm-list call at URL. buidParams
 * lets addPublicParams put the shared entries into the inherited nvps list first. It then appends,
 * in this order, the camera, the start and end times, the alarm type and status, and the paging
 * values, and returns the same list.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取告警信息列表
 */
public class GetAlarmInfoListReq extends BaseRequset {

	public static final String URL = "/api/alarm/list";

	public static final String CAMERAID = "cameraId";
	public static final String STARTTIME = "startTime";
	public static final String ENDTIME = "endTime";
	public static final String ALARMTYPE = "alarmType";
	public static final String STATUS = "status";
	public static final String PAGESTART = "pageStart";
	public static final String PAGESIZE = "pageSize";

	/**
	 * Holds the bean from the most recent buidParams call; each call overwrites it.
	 */
	private GetAlarmInfoList getAlarmInfoList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getAlarmInfoList = (GetAlarmInfoList) baseInfo;
		nvps.add(new BasicNameValuePair(CAMERAID,
				getAlarmInfoList.getCameraId()));
		nvps.add(new BasicNameValuePair(STARTTIME, getAlarmInfoList
				.getStartTime()));
		nvps.add(new BasicNameValuePair(ENDTIME, getAlarmInfoList
				.getEndTime()));
		// Type, status and the paging values go through String.valueOf, so pageStart 0 and
		// pageSize 20 are sent as "0" and "20". The start and end times are passed as the bean
		// returns them.
		nvps.add(new BasicNameValuePair(ALARMTYPE, String
				.valueOf(getAlarmInfoList.getAlarmType())));
		nvps.add(new BasicNameValuePair(STATUS, String
				.valueOf(getAlarmInfoList.getStatus())));
		nvps.add(new BasicNameValuePair(PAGESTART, String
				.valueOf(getAlarmInfoList.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGESIZE, String
				.valueOf(getAlarmInfoList.getPageSize())));
		return nvps;
	}

}
