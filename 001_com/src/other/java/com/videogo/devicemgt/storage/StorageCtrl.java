/*
 * Reads and formats a device's storage through two native clients. The two CAS methods share one
 * retry loop. When the cached operation code on the device's DeviceInfoEx is missing, they fetch
 * it with the access token and hardware code, cache the code, key and encryption type on that
 * object, then send the command. Error codes 380042 and 380003 clear that cache and retry, for at
 * most four passes in all. The PPV path connects through the access server, reads one disk status
 * record and disconnects. Both status readers build Storage entries and write the joined status
 * string back onto the device info.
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
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储管理类
 */
public  class StorageCtrl  implements ProgressNotifyCallBack {
	private OblatixAPI oblatixAPI                   = null;
	private static StorageCtrl instance             = null;
	private PPVClient mPPVClientSDK             = null;
	private CASClient casClient		            = null;
	private String    mHardwareCode	            = null;
	/**
	 * Captures the API singleton, both client SDKs and the hardware code once. A PPV client that
	 * is null here is only detected when a status query runs.
	 */
	private StorageCtrl() {
		oblatixAPI = OblatixAPI.getInstance();
		mPPVClientSDK = AppManager.getInstance().getPPVClientSDKInstance();
		casClient = AppManager.getInstance().getCASClientSDKInstance();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
	}


	/**
	 * Lazily creates the one shared instance on first call. Later calls return it, so the handles
	 * captured in the constructor stay as they were at that time.
	 */
	public static StorageCtrl getInstance() {
		if (instance == null) {
			instance = new StorageCtrl();
		}
		return instance;
	}

	/**
	 * Returns normally only when the CAS format call succeeds; every other path throws. A null
	 * serial gives InnerException 400001, and a serial that DeviceManager doesn't know gives
	 * 400002.
	 */
	public void formatDiskByCAS(String serialNo, int diskIndex) throws CASClientSDKException, InnerException {
		if(serialNo==null) {
			throw new InnerException("input param null", 400001);
		}
		DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(serialNo);
		if(deviceInfo==null) {
			throw new InnerException("input param error", 400002);
		}
		//获取服务器地址等参数信息
		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		stServerInfo.szServerIP =  deviceInfo.getCasIp();
		stServerInfo.nServerPort = deviceInfo.getCasPort();

		// sdkRet holds 380000 plus the client's last error, so a last error of 42 gives 380042.
		// count runs from 0 to 3, which allows one first try plus at most three retries.
		int sdkRet = 0;
		int count = 0;
		//直到成功或者失败大于3次才返回
		while(sdkRet==0&&count<=3) {
			//需要获取operationcode
			if(deviceInfo.getOperationCode()==null
					||deviceInfo.getOperationCode().isEmpty()) {
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = serialNo;
				List<ST_DEV_INFO> stDevInfoList =  new ArrayList<ST_DEV_INFO>();
				//获取operation code
				if(!casClient.getDevOperationCodeEx(stServerInfo,
						oblatixAPI.getAccessToke(),mHardwareCode, szSerialArrary, 1, stDevInfoList)) {
					// A false return marks the fetch as failed even if entries were filled in.
					sdkRet = 380000 + casClient.getLastError();
				}
				if(stDevInfoList.size()==0) {
					//如果没有就是彻底失败
					sdkRet = 380000 + casClient.getLastError();
				}
				//如果有就保存operationcode
				if(sdkRet==0) {
					// Only the first entry is read, since one serial was requested. The values
					// stay on the shared DeviceInfoEx, so later calls skip the fetch.
					deviceInfo.setOperationCode(stDevInfoList.get(0).szOperationCode);
					deviceInfo.setEncryptKey(stDevInfoList.get(0).szKey);
					deviceInfo.setEncryptType(stDevInfoList.get(0).enEncryptType);
				}
			}
			//获取失败则重试，超过3次抛异常
			if(sdkRet!=0) {
				// On the pass where count is already 3, the failure falls through to the throw.
				if(count<3) {
					sdkRet = 0;
					count++;
					continue;
				}
				//如果从网络获取operationcode都失败了,这里没办法，只能抛异常
				throw new CASClientSDKException("getDevOperationCode null", sdkRet);
			}

			ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
			stDevInfo.szDevSerial = serialNo;
			stDevInfo.szOperationCode = deviceInfo.getOperationCode();
			stDevInfo.szKey = deviceInfo.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfo.getEncryptType();
			if(casClient.formatDisk( stServerInfo, oblatixAPI.getAccessToke(),stDevInfo, diskIndex, true)) {
				break;
			}else {
				sdkRet = 380000 + casClient.getLastError();
				// These two codes are handled as a stale operation code: the cache is cleared so
				// the next pass fetches it again. Any other code throws at once without a retry.
				if(sdkRet==380042
						||sdkRet==380003) {
					deviceInfo.setOperationCode(null);
					deviceInfo.setEncryptKey(null);
					if(count<3) {
						//接着循环
						sdkRet = 0;
						count++;
						continue;
					}
					//如果从网络获取operationcode都失败了,这里没办法，只能抛异常
					throw new CASClientSDKException("getDevOperationCode null", sdkRet);
				}else {
					//格式化出错
					throw new CASClientSDKException("formatDisk fail", sdkRet);
				}
			}
		}
	}

	/**
	 * There is no null check on the serial. An unknown serial yields a null DeviceInfoEx, which
	 * queryDiskStatusByPPV rejects with InnerException 400001.
	 */
	public List<Storage> getStoragesStatus(String serialNo, String storageName) throws InnerException, PPVClientException {
		ST_DISKSTATUS diskStatus = new ST_DISKSTATUS();
		DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(serialNo);
		queryDiskStatusByPPV(deviceInfoEx, diskStatus);
		List<Storage> storages = new ArrayList<Storage>();
		// An iDiskNum of 0 or less returns an empty list and leaves the device's saved disk status
		// unchanged.
		if(diskStatus.iDiskNum > 0) {
			StringBuffer sb = new StringBuffer();
			// sDiskStatus is split on commas, one entry per disk. If the entry count differs from
			// iDiskNum, an empty list is returned and nothing is saved.
			String[] arry = diskStatus.sDiskStatus.split(",");
			if(arry.length != diskStatus.iDiskNum){
				return storages;
			}
			for (int i=0; i<diskStatus.iDiskNum; i++) {
				Storage storage = new Storage();
				// Only the first character of an entry becomes the status, but the whole entry is
				// appended to the saved string.
				storage.setStatus(arry[i].charAt(0));
				storage.setName(storageName + (i + 1));
				if(storage.getStatus() == '3'){
					// The record has one iFormatRate, and it is copied to every disk whose status
					// is '3'.
					storage.setFormatRate(diskStatus.iFormatRate);
				}
				// Inserting at index 0 reverses the order. For "1,3" with prefix "SD", the list is
				// [SD2 '3', SD1 '1'], while the saved string is "13" in disk order.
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
	 * Passed as the progress callback to the PPV connect call; notifications are ignored.
	 */
	@Override
	public void onProgressNotifyCallBack(int arg0, int arg1, byte[] arg2) {


	}

	/**
	 * Fills the caller's diskStatus in place; the result is read from that object afterwards.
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

		// Opens a new connection for each query. A handle of -1 means the connect failed and gives
		// 350003.
		int connectHandle = mPPVClientSDK.PPVConnectDeviceByACS(deviceInfoEx.getDeviceID(), stAccessServerInfo, this,
				10, 0);
		if (connectHandle == -1) {
			throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350003);
		}
		//获取存储状态
		boolean bSendCmd = mPPVClientSDK.PPVGetDiskStatus(connectHandle,diskStatus);
		// Disconnects before checking the result, so the connection is released whether or not the
		// status read worked.
		mPPVClientSDK.PPVDisConnectDevice(connectHandle);
		connectHandle = -1;
		if (!bSendCmd) {
			throw new PPVClientException("PPVClient PPVGetDiskStatus failed!", 350007);
		}
	}

	/**
	 * 获取设备的存储卡信息，不直连
	 * @param serialNo 设备序列号
	 * @param storageName 存储卡名字前缀
	 * @return 存储卡列表
	 * @throws InnerException 参数错误
	 * @throws CASClientSDKException CAS查询失败
	 */
	public List<Storage> getStoragesStatusByCAS(String serialNo, String storageName) throws InnerException, CASClientSDKException {
		if(serialNo==null) {
			throw new InnerException("input param null", 400001);
		}
		DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(serialNo);
		if(deviceInfo==null) {
			throw new InnerException("input param error", 400002);
		}
		//获取服务器地址等参数信息
		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		stServerInfo.szServerIP =  deviceInfo.getCasIp();
		stServerInfo.nServerPort = deviceInfo.getCasPort();

		int sdkRet = 0;
		// Stays null until a status call is attempted. It is replaced with a fresh list before
		// each attempt, so entries from a failed pass don't carry over.
		List<ST_STORAGE_STATUS> storageStatusList = null;
		int count = 0;
		//直到成功或者失败大于3次才返回
		while(sdkRet==0&&count<=3) {
			//需要获取operationcode
			if(deviceInfo.getOperationCode()==null
					||deviceInfo.getOperationCode().isEmpty()) {
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = serialNo;
				List<ST_DEV_INFO> stDevInfoList =  new ArrayList<ST_DEV_INFO>();
				//获取operation code
				casClient.getDevOperationCodeEx(stServerInfo,
						oblatixAPI.getAccessToke(),mHardwareCode, szSerialArrary, 1, stDevInfoList);
				// Unlike formatDiskByCAS, the fetch call's boolean result is ignored here; only an
				// empty list counts as a failure.
				if(stDevInfoList.size()==0) {
					//如果没有就是彻底失败
					sdkRet = 380000 + casClient.getLastError();
				}
				//如果有就保存operationcode
				if(sdkRet==0) {
					deviceInfo.setOperationCode(stDevInfoList.get(0).szOperationCode);
					deviceInfo.setEncryptKey(stDevInfoList.get(0).szKey);
					deviceInfo.setEncryptType(stDevInfoList.get(0).enEncryptType);
				}
			}
			//获取失败则重试，超过3次抛异常
			if(sdkRet!=0) {
				if(count<3) {
					sdkRet = 0;
					count++;
					continue;
				}
				//如果从网络获取operationcode都失败了,这里没办法，只能抛异常
				throw new CASClientSDKException("getDevOperationCode null", sdkRet);
			}
			ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
			stDevInfo.szDevSerial = serialNo;
			stDevInfo.szOperationCode = deviceInfo.getOperationCode();
			stDevInfo.szKey = deviceInfo.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfo.getEncryptType();
			storageStatusList = new ArrayList<ST_STORAGE_STATUS>();
			if(casClient.getDevStorageStatus(oblatixAPI.getAccessToke(),stServerInfo, stDevInfo, storageStatusList, true)) {
				break;
			}else {
				sdkRet = 380000 + casClient.getLastError();
				if(sdkRet==380042
						||sdkRet==380003) {
					deviceInfo.setOperationCode(null);
					deviceInfo.setEncryptKey(null);
					if(count<3) {
						//接着循环
						sdkRet = 0;
						count++;
						continue;
					}
					//如果从网络获取operationcode都失败了,这里没办法，只能抛异常
					throw new CASClientSDKException("getDevOperationCode null", sdkRet);
				}else {
					throw new CASClientSDKException("getDevStorageStatus fail", sdkRet);
				}
			}
		}
		//通过CAS接口查询报错，代表查不到任何信息
		int storageNum = storageStatusList!=null?storageStatusList.size():0;
		// The loop only leaves through break after a successful call, so the list is non-null
		// here. An empty result still throws, with the client's current last error.
		if(storageNum==0) {
			throw new CASClientSDKException("getDevStorageStatus null", 380000 + casClient.getLastError());
		}
		List<Storage> storages = new ArrayList<Storage>();
		StringBuffer sb = new StringBuffer();
		ST_STORAGE_STATUS storageStatus = null;
		String status=null;
		for(int i=0;i<storageNum;i++) {
			storageStatus = storageStatusList.get(i);
			status = storageStatus.szStatus;
			// Entries with an empty status string are skipped and add nothing to the list or the
			// saved string.
			if(status.length()>0) {
				Storage storage = new Storage();
				storage.setStatus(status.charAt(0));
				// Names use the storage's own index, not its position. Prefix "SD" with index "1"
				// gives "SD1".
				storage.setName(storageName + storageStatus.szStorageIndex);
				if(storage.getStatus() == '3'){
					storage.setFormatRate(storageStatus.nFormatingRate);
				}
				storage.setCapacity(storageStatus.nCapacity);
				storage.setIndex(storageStatus.szStorageIndex);
				storage.setType(storageStatus.szStorageType);
				// Prepending reverses the order the client returned, while the saved string keeps
				// that order.
				storages.add(0, storage);
				sb.append(status);
			}
		}
		//保存存储卡状态
		if(sb.length() > 0) {
			deviceInfo.setDiskStatus(sb.toString());
		}
		return storages;
	}
}
