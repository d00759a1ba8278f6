/*
 * Builds the parameters of the paged cloud file list call at URL from a GetCloudFileList bean.
 * addPublicParams fills the shared entries of the inherited nvps list. cameraId, the time range
 * and the paging values are then appended, and the list is returned.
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
public class GetCloudFileListReq extends BaseRequset {

	public static final String URL = "/api/cloud/list";
	
	public static final String CAMERAID = "cameraId";
	
	public static final String STARTTIME = "startTime";
	
	public static final String ENDTIME = "endTime";
	
	public static final String PAGESTART = "pageStart";

	public static final String PAGESIZE = "pageSize";

	private GetCloudFileList getCloudFileList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		getCloudFileList = (GetCloudFileList) baseInfo;
		nvps.add(new BasicNameValuePair(CAMERAID, getCloudFileList
				.getCameraId()));
		nvps.add(new BasicNameValuePair(STARTTIME, String.valueOf(getCloudFileList
				.getStartTime())));
		nvps.add(new BasicNameValuePair(ENDTIME, String.valueOf(getCloudFileList
				.getEndTime())));
		// The paging values are sent as text, so pageStart 0 and pageSize 15 become "0" and "15".
		// The detail and file requests read the same bean type but do not send these two fields.
		nvps.add(new BasicNameValuePair(PAGESTART, String.valueOf(getCloudFileList
				.getPageStart())));
		nvps.add(new BasicNameValuePair(PAGESIZE, String.valueOf(getCloudFileList
				.getPageSize())));
		return nvps;
	}


}
