/*
 * Builds the parameters of the cloud file query at URL from a GetCloudFileList bean. After
 * addPublicParams adds the shared entries to the inherited nvps list, cameraId, the start and end
 * times and fileType are appended, and the list is returned.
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
public class GetCloudFileExListReq extends BaseRequset {

	public static final String URL = "/api/cloud/files/get";
	
	public static final String CAMERAID = "cameraId";
	
	public static final String STARTTIME = "startTime";
	
	public static final String ENDTIME = "endTime";
	
	public static final String FILETYPE = "fileType";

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
		// Of the three request types that read GetCloudFileList, only this one sends fileType, in
		// text form from String.valueOf; it sends no paging values.
		nvps.add(new BasicNameValuePair(FILETYPE, String.valueOf(getCloudFileList
				.getFileType())));
		return nvps;
	}


}
