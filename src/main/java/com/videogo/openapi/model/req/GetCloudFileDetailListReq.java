/*
 * Turns a GetCloudFileList bean into the parameters of the cloud-detail call at URL. The shared
 * entries from addPublicParams come first in the inherited nvps list. cameraId and the start and
 * end of the time range follow, and that list is returned.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 获取云端录制文件列表的参数
 */
public class GetCloudFileDetailListReq extends BaseRequset {

	public static final String URL = "/api/cloud/detail";
	
	public static final String CAMERAID = "cameraId";
	
	public static final String STARTTIME = "startTime";
	
	public static final String ENDTIME = "endTime";

	private GetCloudFileList getCloudFileList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getCloudFileList = (GetCloudFileList) baseInfo;
		nvps.add(new BasicNameValuePair(CAMERAID, getCloudFileList
				.getCameraId()));
		// Both time bounds are converted with String.valueOf, so each pair carries the text form
		// of the bean's value.
		nvps.add(new BasicNameValuePair(STARTTIME, String.valueOf(getCloudFileList
				.getStartTime())));
		nvps.add(new BasicNameValuePair(ENDTIME, String.valueOf(getCloudFileList
				.getEndTime())));
		return nvps;
	}


}
