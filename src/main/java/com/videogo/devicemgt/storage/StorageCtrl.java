/*
 * Queries and formats a device's storage through two SDK clients: the CAS client for formatting
 * and for per-index storage status, and the PPV client for a comma-separated status string. The
 * CAS methods follow one pattern. They look up the cached DeviceInfoEx and fetch and cache the
 * operation code and encryption key when none is cached. They then send the command, clearing the
 * cached code and retrying on two specific error codes, for at most four passes. Both status
 * methods build Storage objects in reverse order and write the joined status text back onto the
 * DeviceInfoEx.
 */
package com.videogo.devicemgt.storage;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STORAGE_STATUS;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.dalsabex.ppvclient.ST_DISKSTATUS;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备存储模块控制类
 */
public class StorageCtrl implements ProgressNotifyCallBack {
	/** 开放平台接口类 */
	private OblatixAPI mOblatixAPI = null;
	private static StorageCtrl mStorageCtrl = null;
	
	/** 练控库实例 */
	private CASClient mCASClientSDK = null;
	/** 设备硬件特征码 */
	private String mHardwareCode = null;
	/**
	 * PPV client used only by queryDiskStatusByPPV, which throws 350001 when this is null.
	 */
	private PPVClient mPPVClientSDK = null;
		
	/**
	 * The SDK handles and hardware code are read once here, so every later call reuses the values
	 * captured at construction, while the access token is fetched from mOblatixAPI on each
	 * command.
	 */
	private StorageCtrl() {
		mOblatixAPI = OblatixAPI.getInstance();
		//AppManager类:sdk实例管理类
		//获取练控库实例
		mCASClientSDK = AppManager.getInstance().getCASClientSDKInstance();
		mPPVClientSDK = AppManager.getInstance().getPPVClientSDKInstance();
		//LocalInfo类:内部数据类 ，存储一些临时变量
		//获取设备硬件特征码
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
	}
	
	/**
	 * Returns the shared instance, creating it on the first call and reusing it afterwards.
	 */
	public static StorageCtrl getInstance() {
		if (null == mStorageCtrl) {
			mStorageCtrl = new StorageCtrl();
		}
		
		return mStorageCtrl;
	}
	
	/**
	 * 格式化硬盘 ，调用练控中的 formatDisk()函数
	 * @param deviceId	设备序列号
	 * @param diskIndex	磁盘索引
	 * @throws CASClientSDKException 
	 * @throws InnerException 
	 */
	public void formatDiskByCAS(String deviceId, int diskIndex) throws CASClientSDKException, InnerException {
		//设备序列号为空时抛出异常
		if (null == deviceId) {
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
			throw new InnerException("input param null", errorInfo);
		}
		
		//从DeviceManager类中根据设备序列号获取deviceinfoex
		DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
	        //设备信息不存在时抛出异常
		if (null == deviceInfo) {
			// Same error code as the null-id case (400001), whereas getStoragesStatusByCAS reports
			// an unknown device with 400002.
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
			throw new InnerException("input param error", errorInfo);
		}
		//练控中的服务器信息结构类赋值操作，传参
		ST_SERVER_INFO server = new ST_SERVER_INFO();
		server.szServerIP = deviceInfo.getCasIp();
		server.nServerPort = deviceInfo.getCasPort();
		
		ErrorInfo errorInfo = null;
		// Up to four passes (i = 0..3): a failure on passes 0 to 2 resets errorInfo to null and
		// loops again, and a failure on pass 3 throws, so the loop leaves only by break on success
		// or by an exception.
		for (int i = 0; (errorInfo == null) && (i <= 3); ++i) {
			//操作码为空时重新获取
			if ((deviceInfo.getOperationCode() == null) || deviceInfo.getOperationCode().isEmpty()) {
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = deviceId;
				
				List<ST_DEV_INFO> devInfos= new ArrayList<ST_DEV_INFO>();		
				//调用失败时记录错误信息
				if (!mCASClientSDK.getDevOperationCodeEx(server, mOblatixAPI.getAccessToken(), mHardwareCode, szSerialArrary, szSerialArrary.length, devInfos)){
					errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
				}
				
				// A call that reports success but returns no entries also counts as a failure,
				// since devInfos.get(0) below needs at least one element.
				if (0 == devInfos.size()) {
					errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
				}
				
				if (null == errorInfo) {
					//参数赋值操作，调用deviceinfoex 
					deviceInfo.setOperationCode(devInfos.get(0).szOperationCode);
					deviceInfo.setEncryptKey(devInfos.get(0).szKey);
					deviceInfo.setEncryptType(devInfos.get(0).enEncryptType);
				}				
			}

			if (null != errorInfo) {
				if (i < 3) {
					errorInfo = null;
				} else {
					//返回错误
					throw new CASClientSDKException("getDevOperationCode null", errorInfo);
				}
			} else {
				boolean bQueryIP = true;
				ST_DEV_INFO devInfo = new ST_DEV_INFO();
				devInfo.szDevSerial = deviceId;
				devInfo.szOperationCode = deviceInfo.getOperationCode();
				devInfo.szKey = deviceInfo.getEncryptKey();
				devInfo.enEncryptType = deviceInfo.getEncryptType();
				//格式化硬盘函数调用，操作码失效时清空后重试
				if (mCASClientSDK.formatDisk(server, mOblatixAPI.getAccessToken(), devInfo, diskIndex, bQueryIP)){
					break;
				} else {
					errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
					// For 380042 or 380003 the cached operation code and key are dropped so the
					// next pass fetches fresh ones; any other error code throws at once without
					// retrying.
					if ((errorInfo.errorCode == 380042)
							|| (errorInfo.errorCode == 380003) ) {
						deviceInfo.setOperationCode(null);
						deviceInfo.setEncryptKey(null);
						
						if (i < 3) {
							errorInfo = null;
						} else {
							throw new CASClientSDKException("getDevOperationCode null", errorInfo);
						}
					} else {
						throw new CASClientSDKException("formatDisk fail", errorInfo);
					}
				}
			}
		}
	}
	
	/**
	 * 获取设备存储状态
	 * @param deviceId	设备ID
	 * @param storageName	存储状态名
	 * @return 存储列表
	 * @throws InnerException 
	 * @throws CASClientSDKException 
	 */
	public List<Storage> getStoragesStatusByCAS(String deviceId, String storageName) throws InnerException, CASClientSDKException {
		if (null == deviceId) {
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
			throw new InnerException("input param null", errorInfo);
		}
		//设备管理类，根据设备id获取设备信息结构 
		DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
		if (null == deviceInfo) {
			ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
			throw new InnerException("input param error", errorInfo);
		}
		
		ST_SERVER_INFO server = new ST_SERVER_INFO();
		server.szServerIP = deviceInfo.getCasIp();
		server.nServerPort = deviceInfo.getCasPort();
		
		ErrorInfo errorInfo = null;
		int nStorageNum = 0;
		List<ST_STORAGE_STATUS> storagesList = null;
		// Same four-pass retry as formatDiskByCAS, except that the return value of
		// getDevOperationCodeEx is not checked here: only an empty result list counts as a fetch
		// failure.
		for (int i = 0; (errorInfo == null) && (i <= 3); ++i) {
			if ((deviceInfo.getOperationCode() == null) || deviceInfo.getOperationCode().isEmpty()) {
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = deviceId;
				List<ST_DEV_INFO> devInfos= new ArrayList<ST_DEV_INFO>();		
				//调用练控函数
				mCASClientSDK.getDevOperationCodeEx(server, mOblatixAPI.getAccessToken(), mHardwareCode, szSerialArrary, szSerialArrary.length, devInfos);
				
				if (0 == devInfos.size()) {
					errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
				}
				
				if (null == errorInfo) {
					deviceInfo.setOperationCode(devInfos.get(0).szOperationCode);
					deviceInfo.setEncryptKey(devInfos.get(0).szKey);
					deviceInfo.setEncryptType(devInfos.get(0).enEncryptType);
				}
			}
			
			if (null != errorInfo) {
				if (i < 3) {
					errorInfo = null;
				} else {
					throw new CASClientSDKException("getDevOperationCode null", errorInfo);
				}
			} else {
				boolean bQueryIP = true;
				ST_DEV_INFO devInfo = new ST_DEV_INFO();
				devInfo.szDevSerial = deviceId;
				devInfo.szOperationCode = deviceInfo.getOperationCode();
				devInfo.szKey = deviceInfo.getEncryptKey();
				devInfo.enEncryptType = deviceInfo.getEncryptType();
				// A fresh list on each pass, so entries from a failed attempt are not carried into
				// the result.
				storagesList = new ArrayList<ST_STORAGE_STATUS>();
				nStorageNum = 0;
				if (mCASClientSDK.getDevStorageStatus(mOblatixAPI.getAccessToken(), server, devInfo, storagesList, bQueryIP)){
					break;
				} else {
					errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
					if ((errorInfo.errorCode == 380042)
							|| (errorInfo.errorCode == 380003) ) {
						deviceInfo.setOperationCode(null);
						deviceInfo.setEncryptKey(null);
						if (i < 3) {
							errorInfo = null;
						} else {
							throw new CASClientSDKException("getDevOperationCode null", errorInfo);
						}
					} else {
						throw new CASClientSDKException("getDevStorageStatus fail", errorInfo);
					}
				}
			}
		}
		
		if (storagesList != null) {
			nStorageNum = storagesList.size();
		}
		
		// Also reached when the SDK call succeeded but reported no storage; both cases throw with
		// the SDK's last error.
		if (nStorageNum == 0) {
			errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
			throw new CASClientSDKException("getDevStorageStatus null", errorInfo);
		}
		
		List<Storage> storagesInfo = new ArrayList<Storage>();
		StringBuffer diskStatus = new StringBuffer();
		ST_STORAGE_STATUS storageStatus = null;
		String status = null;
		// Entries with an empty status are skipped, and each kept entry is inserted at the front,
		// so the result is in reverse SDK order. Example: statuses "0" and "3" for indexes "1" and
		// "2" with storageName "HDD" give [HDD2 (status '3', format rate set), HDD1] and a stored
		// disk status of "03".
		for (int i = 0; i < nStorageNum; ++i) {
			storageStatus = storagesList.get(i);
			status = storageStatus.szStatus;
			if (status.length() > 0) {
				Storage storage = new Storage();
				 //设置参数
				storage.setStatus(status.charAt(0));
				storage.setName(storageName + storageStatus.szStorageIndex);
				//正在格式化
				if (storage.getStatus() == '3') {
					storage.setFormatRate(storageStatus.nFormatingRate);
				}
				storage.setCapacity(storageStatus.nCapacity);
				storage.setIndex(storageStatus.szStorageIndex);
				storage.setType(storageStatus.szStorageType);
				storagesInfo.add(0, storage);
				//数组追加
				diskStatus.append(status);
			}
		}
		
		// The device's disk status is overwritten only when at least one entry had a status;
		// otherwise its previous value is kept.
		if (diskStatus.length() > 0) {
		    //赋值给deviceinfoex 存储通信信息的类
			deviceInfo.setDiskStatus(diskStatus.toString());
		}
		//返回存储列表
		return storagesInfo;
	}

	/**
	 * Unlike the CAS path, an unknown serial is not checked here: a null DeviceInfoEx reaches
	 * queryDiskStatusByPPV, which throws InnerException.
	 */
	public List<Storage> getStoragesStatus(String serialNo, String storageName) throws InnerException, PPVClientException {
		ST_DISKSTATUS diskStatus = new ST_DISKSTATUS();
		DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(serialNo);
		queryDiskStatusByPPV(deviceInfoEx, diskStatus);
		List<Storage> storages = new ArrayList<Storage>();
		if(diskStatus.iDiskNum > 0) {
			StringBuffer sb = new StringBuffer();
			// sDiskStatus holds one status per disk separated by commas. If the piece count
			// differs from iDiskNum, an empty list is returned and the disk status is left as it
			// was. Example: iDiskNum 2 with "0,3" yields [name2, name1] with 1-based names and
			// stores "03".
			String[] arry = diskStatus.sDiskStatus.split(",");
			if(arry.length != diskStatus.iDiskNum){
				return storages;
			}
			for (int i=0; i<diskStatus.iDiskNum; i++) {
				Storage storage = new Storage();
				storage.setStatus(arry[i].charAt(0));
				storage.setName(storageName + (i + 1));
				if(storage.getStatus() == '3'){
					// The PPV result carries a single iFormatRate, so every disk in state '3' gets
					// the same rate.
					storage.setFormatRate(diskStatus.iFormatRate);
				}
				storages.add(0, storage);
				sb.append(arry[i]);
			}
			if(sb.length() > 0) {
				deviceInfoEx.setDiskStatus(sb.toString());
			}
		}
		return storages;
	}
	/**
	 * Passed as the callback to PPVConnectDeviceByACS; its body is empty, so progress
	 * notifications from the connection are discarded.
	 */
	@Override
	public void onProgressNotifyCallBack(int arg0, int arg1, byte[] arg2) {


	}

	/**
	 * Fills the caller's diskStatus in place. It connects to the device through its access server
	 * with the address and credentials cached on the DeviceInfoEx, sends the disk-status command,
	 * then disconnects.
	 */
	private void queryDiskStatusByPPV(DeviceInfoEx deviceInfoEx , ST_DISKSTATUS diskStatus) throws InnerException, PPVClientException {
		if (deviceInfoEx == null || diskStatus==null) {
			throw new InnerException("device list eques null", 400001);
		}

		if (mPPVClientSDK == null) {
			throw new PPVClientException("initialize() PPVClient handle is null!", 350001);
		}
		//连接设备
		ST_ACCESS_SERVER_INFO stAccessServerInfo = new ST_ACCESS_SERVER_INFO();
		stAccessServerInfo.szAcessServerIP = deviceInfoEx.getPpvsAddr();
		stAccessServerInfo.nAcessServerPort = deviceInfoEx.getPpvsPort();
		stAccessServerInfo.szUserName = deviceInfoEx.getUserName();
		stAccessServerInfo.szUserPwd = deviceInfoEx.getPassword();

		int connectHandle = mPPVClientSDK.PPVConnectDeviceByACS(deviceInfoEx.getDeviceID(), stAccessServerInfo, this,
				10, 0);
		if (connectHandle == -1) {
			throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350003);
		}
		//获取存储状态
		boolean bSendCmd = mPPVClientSDK.PPVGetDiskStatus(connectHandle,diskStatus);
		// Disconnects before checking the command result, so a false return from PPVGetDiskStatus
		// still releases the connection before the exception is thrown.
		mPPVClientSDK.PPVDisConnectDevice(connectHandle);
		connectHandle = -1;
		if (!bSendCmd) {
			throw new PPVClientException("PPVClient PPVGetDiskStatus failed!", 350007);
		}
	}
}
