/*
 * Sends a device upgrade command through the CAS client and returns an error code instead of
 * throwing. It follows the same loop as the storage control. When the operation code on the
 * DeviceInfoEx is missing, it fetches and caches it, then sends the command; on codes 380042 or
 * 380003 it clears the cache and retries, with one first pass plus at most three retries. Each
 * code fetch and each upgrade attempt is timed and reported to the statistics hook.
 */
package com.videogo.deviceupgrade;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.AppManager;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpgradeCtrl {

	/**
	 * 实例
	 */
	private static DeviceUpgradeCtrl instance = null;

	/**
	 * CAS客户端SDK
	 */
	private CASClient casClient					= null;

	private String mHardwareCode = null;

	/**
	 * Both CAS calls take their access token from here.
	 */
	private LocalInfo localInfo = null;

	/**
	 * 构造方法
	 */
	private DeviceUpgradeCtrl() {
		localInfo = LocalInfo.getInstance();
	}

	/**
	 * 获取DeviceUpgradeCtrl单实例
	 *
	 * @return DeviceUpgradeCtrl
	 */
	public static DeviceUpgradeCtrl getInstance() {
		if (instance == null) {
			instance = new DeviceUpgradeCtrl();
		}
		return instance;
	}

	/**
	 * 小版本升级
	 *
	 * @return 错误码，0表示成功
	 */
	public int startDeviceUpgrade(DeviceInfoEx mUpgradeDeviceInfoEx) {
		// A device without V17 support returns 0 at once, the same value as success, and no
		// network call is made.
		int sdkRet = 0;
		// 是否真正支持协议
		if (!mUpgradeDeviceInfoEx.isSupportV17()) {
			return sdkRet;
		}

		// The client and hardware code are resolved on first use and then kept for later calls.
		if(casClient==null) {
			casClient = AppManager.getInstance().getCASClientSDKInstance();
		}
		if(mHardwareCode==null) {
			mHardwareCode = LocalInfo.getInstance().getHardwareCode();
		}
		//获取服务器地址等参数信息
		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		stServerInfo.szServerIP =  mUpgradeDeviceInfoEx.getCasIp();
		stServerInfo.nServerPort = mUpgradeDeviceInfoEx.getCasPort();

		int count = 0;
		//直到成功或者失败大于3次才返回
		while(sdkRet==0&&count<=3) {
			//需要获取operationcode
			if(mUpgradeDeviceInfoEx.getOperationCode()==null
					||mUpgradeDeviceInfoEx.getOperationCode().isEmpty()) {
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = mUpgradeDeviceInfoEx.getDeviceID();
				List<ST_DEV_INFO> stDevInfoList =  new ArrayList<ST_DEV_INFO>();
				//获取operation code
				long startTime = System.currentTimeMillis();
				if(!casClient.getDevOperationCodeEx(stServerInfo,
						localInfo.getAccessToken(),mHardwareCode, szSerialArrary, 1, stDevInfoList)) {
					sdkRet = 380000 + casClient.getLastError();
				}

				// The statistic is sent before the empty-list check, so it carries only the fetch
				// call's own result.
				long endTime = System.currentTimeMillis();
				//通用统计
				HikStat.onNetEvent(4818, sdkRet, startTime, endTime);
				if(stDevInfoList.size()==0) {
					//如果没有就是彻底失败
					sdkRet = 380000 + casClient.getLastError();
				}
				//如果有就保存operationcode
				if(sdkRet==0) {
					mUpgradeDeviceInfoEx.setOperationCode(stDevInfoList.get(0).szOperationCode);
					mUpgradeDeviceInfoEx.setEncryptKey(stDevInfoList.get(0).szKey);
					mUpgradeDeviceInfoEx.setEncryptType(stDevInfoList.get(0).enEncryptType);
				}
			}
			//获取失败则重试，超过3次结束循环
			if(sdkRet!=0) {
				if(count<3) {
					sdkRet = 0;
					count++;
					continue;
				}
				//重试次数用尽，带错误码结束循环
				count++;
				// With sdkRet still non-zero, raising count past 3 ends the loop, and the fetch
				// error is returned.
				continue;
			}

			ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
			stDevInfo.szDevSerial = mUpgradeDeviceInfoEx.getDeviceID();
			stDevInfo.szOperationCode = mUpgradeDeviceInfoEx.getOperationCode();
			stDevInfo.szKey = mUpgradeDeviceInfoEx.getEncryptKey();
			stDevInfo.enEncryptType = mUpgradeDeviceInfoEx.getEncryptType();
			long startTime = System.currentTimeMillis();
			// 统计上报的错误码，重试时sdkRet会被重置
			int casErrorCode = sdkRet;
			// finally also runs on break and continue, so every upgrade attempt is reported once,
			// with the code saved before sdkRet is reset.
			try {
				if(casClient.devUpgrade( localInfo.getAccessToken(), stServerInfo, stDevInfo, true)) {
					break;
				}else {
					sdkRet = 380000 + casClient.getLastError();
					casErrorCode = sdkRet;
					if(sdkRet==380042
							||sdkRet==380003) {
						mUpgradeDeviceInfoEx.setOperationCode(null);
						mUpgradeDeviceInfoEx.setEncryptKey(null);
						if(count<3) {
							//接着循环
							sdkRet = 0;
							count++;
							continue;
						}
						//重试次数用尽，带错误码结束循环
						break;
					}else {
						//升级出错
						break;
					}
				}
			}finally {
				long endTime = System.currentTimeMillis();
				//通用统计
				HikStat.onNetEvent(4804, casErrorCode, startTime, endTime);
			}
		}

		// 0 means the upgrade call succeeded or the device was skipped. Otherwise it is 380000
		// plus the client's last error, for example 380003.
		return sdkRet;
	}
}
