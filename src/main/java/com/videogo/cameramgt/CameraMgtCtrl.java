/*
 * Wraps three server requests. One fetches a camera's details and registers the camera and its
 * devices in the local camera and device managers; the other two fetch cloud recording file lists.
 * Each builds request parameters from a bean, posts them to a fixed API path through the shared
 * OblatixAPI instance, and lets BaseException propagate to the caller.
 */
package com.videogo.cameramgt;

import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.req.BaseCameraInfo;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.model.req.GetCameraDetailReq;
import com.videogo.openapi.model.req.GetCloudFileDetailListReq;
import com.videogo.openapi.model.req.GetCloudFileExListReq;
import com.videogo.openapi.model.resp.GetCameraDetailResp;
import com.videogo.openapi.model.resp.GetCloudFileDetailListResp;
import com.videogo.openapi.model.resp.GetCloudFileExListResp;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.util.DevPwdUtil;

import java.util.List;

/**
 * 摄像头及云文件相关请求
 *
 */
public class CameraMgtCtrl {
	/**
	 * TAG标签
	 */
	private static final String TAG = "CameraMgtCtrl";
	
	/**
	 * 获取设备信息
	 * 
	 * @throws BaseException
	 */
	// 此方法依赖 CameraManager,DeviceManager
	public static void getCameraDetail(String cameraId) throws BaseException {
		BaseCameraInfo info = new BaseCameraInfo();
		info.setCameraId(cameraId);
		DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
		CameraInfoEx cameraInfoEx = new CameraInfoEx();
		DeviceInfoEx relatedDeviceInfo = new DeviceInfoEx();
		// The three empty holders are handed to the response object and read back afterwards, so
		// they are expected to be filled while postData handles the reply. If postData throws,
		// nothing is registered.
		OblatixAPI.getInstance().postData(new GetCameraDetailReq()
				.buidParams(info), "/api/device/detail", new GetCameraDetailResp(
				deviceInfoEx, cameraInfoEx, relatedDeviceInfo));
		CameraManager.getInstance().addAddedCamera(cameraInfoEx, true);

		// 默认账户修改为admin 密码设为默认密码
		deviceInfoEx.setUserName("admin");
		// Runs after the request, so the password is derived from the device data just received,
		// with the user name already set to admin.
		String defaultPwd = DevPwdUtil.getPwd(deviceInfoEx);
		deviceInfoEx.setPassword(defaultPwd);
		DeviceManager.getInstance().addDevice(deviceInfoEx);
		// The related device is registered only when the reply gave it a non-empty device ID.
		if (!TextUtils.isEmpty(relatedDeviceInfo.getDeviceID())) {
			DeviceManager.getInstance().addDevice(relatedDeviceInfo);
		}
	}

	/**
	 * 获取云文件详细信息列表
	 * 
	 * @throws BaseException
	 */
	public static List<CloudFileEx> getCloudFileDetailList(
			GetCloudFileList cloudFile) throws BaseException {
		// postData's result is cast unchecked, so this assumes the response yields a list of
		// CloudFileEx.
		@SuppressWarnings("unchecked")
		List<CloudFileEx> fileList = (List<CloudFileEx>) OblatixAPI.getInstance()
				.postData(new GetCloudFileDetailListReq().buidParams(cloudFile),
						"/api/cloud/detail",
						new GetCloudFileDetailListResp());
		return fileList;
	}

	/**
	 * 获取云文件列表-升级版
	 * 
	 * @throws BaseException
	 */
	public static List<CloudFileEx> getCloudFileExList(
			GetCloudFileList cloudFile) throws BaseException {
		// Uses the same pattern as the detail list, against the files endpoint.
		@SuppressWarnings("unchecked")
		List<CloudFileEx> fileList = (List<CloudFileEx>) OblatixAPI.getInstance()
				.postData(new GetCloudFileExListReq().buidParams(cloudFile),
						"/api/cloud/files/get", new GetCloudFileExListResp());
		return fileList;
	}
}
