/*
 * Sends device commands through the CAS client: alarm sound, querying or setting the MAC bind used
 * for auto defence, and display (PTZ) control. Each command first builds server info from the
 * device's CAS address. It then makes sure the DeviceInfoEx holds an operation code, fetching one
 * with getDevOperationCodeEx and caching the code, key and encrypt type on that object. Next it
 * copies them into an ST_DEV_INFO and issues the command. Failures become 380000 plus the client's
 * last error. Codes 380042 and 380003 clear the cached code and key and retry, for up to four
 * passes. The caller's DeviceInfoEx is therefore shared, mutated state that later calls reuse.
 */
package com.videogo.devicemgt;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_AUTODEFENCEBIND_INTO;
import com.dalsabex.CASClient.ST_DEV_ALARM_SOUND_INFO;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_DISPLAY_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备操作处理类 包括布防，设置画面等 设备管理操作处理类
 *
 */
public class DeviceInfoCtrl {
	
	private static final String TAG = "DeviceInfoCtrl";
	private static DeviceInfoCtrl instance = null;
	
	/** 开始设备操作*/
    public static final int DEVICE_OP_BEGIN = 1;
    /** 设备操作成功*/
    public static final int DEVICE_OP_SUCCESS = 2;
    /** 设备操作失败*/
    public static final int DEVICE_OP_FAIL = 3;
	
	private OblatixAPI oblatixAPI = null;
    private String mHardwareCode = null;
    private CASClient casClient = null;
	/**
	 * The access-token source, the CAS client and the hardware code are captured once here. Every
	 * later request uses these same values for the life of the singleton.
	 */
	private DeviceInfoCtrl() {
		oblatixAPI = OblatixAPI.getInstance();
		casClient = AppManager.getInstance().getCASClientSDKInstance();
        this.mHardwareCode = LocalInfo.getInstance().getHardwareCode();
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static DeviceInfoCtrl getInstance() {
        if (instance == null) {
        	instance = new DeviceInfoCtrl();
        }
        return instance;
    }
	
	/**
	 * 设置告警提示音
	 * 
	 * @param deviceInfoEx deviceInfo
	 * @throws CASClientSDKException
	 * 
	 */
	public void setDefenceWarningTone(DeviceInfoEx deviceInfoEx, int operate,
			int sounds) throws InnerException, CASClientSDKException {
		// A null device is rejected with 400002 before any network call. The other methods in this
		// class have no such check, except controlPtzFlip.
		if (deviceInfoEx == null) {
			throw new InnerException("input param error", 400002);// param is null
		}

		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		stServerInfo.szServerIP = deviceInfoEx.getCasIp();
		stServerInfo.nServerPort = deviceInfoEx.getCasPort();
		
		ST_DEV_ALARM_SOUND_INFO stDevAlarmSoundInfo = new ST_DEV_ALARM_SOUND_INFO();
		stDevAlarmSoundInfo.iEnable = operate;
		stDevAlarmSoundInfo.iSoundType = sounds;
		stDevAlarmSoundInfo.szRes = "";

		// Passes i = 0..3 give four attempts. Only the last pass (i == 3) turns a retryable
		// failure into an exception.
		int i = 0, errorCode = 0;
		for (i = 0; i <= 3; i++) {
			errorCode = 0;
			// A code is fetched only when the cached one is null or empty. Once fetched, it is
			// reused by this and later calls until a stale-code error clears it.
			if (deviceInfoEx.getOperationCode() == null
					|| deviceInfoEx.getOperationCode().isEmpty()) {
				// 获取操作码
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = deviceInfoEx.getDeviceID();
				List<ST_DEV_INFO> stDevInfoList = new ArrayList<ST_DEV_INFO>();

				if (!casClient.getDevOperationCodeEx(stServerInfo,
						oblatixAPI.getAccessToke(), this.mHardwareCode,
						szSerialArrary, 1, stDevInfoList)) {
					// Error codes are offset by 380000. For example, a last error of 42 becomes
					// 380042, one of the two stale-code values tested below.
					errorCode = 380000
							+ casClient.getLastError();
				}
				// An empty result list counts as failure even when the call returned true. Without
				// this check, get(0) below would throw.
				if (stDevInfoList.size() == 0) {
					errorCode = 380000
							+ casClient.getLastError();
				}
				// 获取操作码成功，赋值给deviceinfo
				if (errorCode == 0) {
					deviceInfoEx.setOperationCode(stDevInfoList.get(0).szOperationCode);
					deviceInfoEx.setEncryptKey(stDevInfoList.get(0).szKey);
					deviceInfoEx.setEncryptType(stDevInfoList.get(0).enEncryptType);
				}
			}

			// A failed fetch retries the whole pass until i == 3, then throws.
			if (errorCode != 0) {
				if (i < 3) {
					continue;
				} else {
					throw new CASClientSDKException("getDevOperationCode null",
							errorCode);
				}
			}
			ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
			stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			stDevInfo.szKey = deviceInfoEx.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();

			//设置告警提示音
			if (casClient.setAlarmSound(oblatixAPI.getAccessToke(),
					stServerInfo, stDevInfo, stDevAlarmSoundInfo, true)) {
				break;
			} else {
				errorCode = 380000
						+ casClient.getLastError();
				// 380042 and 380003 mean the cached code no longer works. Clearing the code and
				// key forces the next pass to fetch fresh ones. Any other error throws at once
				// without retry. The encrypt type is left as it was and is overwritten by the next
				// fetch.
				if (errorCode == 380042 || errorCode == 380003) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					
					if (i < 3) {
						continue;
					} else {
						throw new CASClientSDKException(
								"getDevOperationCode null", errorCode);
					}
				} else {
					throw new CASClientSDKException("devDefense fail",
							errorCode);
				}
			}
		}
	}
	/**
	 * Asks the CAS client whether the MAC is bound. It returns true when the client reports 1 and
	 * false when it reports 0. It shares the fetch-and-retry flow of setDefenceWarningTone, but
	 * dereferences deviceInfoEx without a null check.
	 */
	public boolean queryBindBossMAC(DeviceInfoEx deviceInfoEx, 
			CameraInfoEx cameraInfo, String szMac) 
				throws CASClientSDKException{
		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		stServerInfo.szServerIP = deviceInfoEx.getCasIp();
		stServerInfo.nServerPort = deviceInfoEx.getCasPort();

		ST_AUTODEFENCEBIND_INTO stAutoDefenceBindInto = new ST_AUTODEFENCEBIND_INTO();
		stAutoDefenceBindInto.iStatus = 1;// 状态 1绑定 0未绑定
		stAutoDefenceBindInto.szMac = szMac;// Mac地址
		// Without a camera the request targets channel "0" under the device serial. With a camera
		// it uses that camera's channel number and serial.
		if (cameraInfo == null) {
			stAutoDefenceBindInto.szChannel = "0";
			stAutoDefenceBindInto.szSubSerial = deviceInfoEx.getDeviceID();
		} else {
			stAutoDefenceBindInto.szChannel = String.valueOf(cameraInfo.getChannelNo());
			stAutoDefenceBindInto.szSubSerial = cameraInfo.getDeviceID();
		}

		int i = 0, errorCode = 0;
		for (i = 0; i <= 3; i++) {
			errorCode = 0;
			if (deviceInfoEx.getOperationCode() == null
					|| deviceInfoEx.getOperationCode().isEmpty()) {
				// 获取操作码
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = deviceInfoEx.getDeviceID();
				List<ST_DEV_INFO> stDevInfoList = new ArrayList<ST_DEV_INFO>();

				if (!casClient.getDevOperationCodeEx(stServerInfo,
						oblatixAPI.getAccessToke(), this.mHardwareCode,
						szSerialArrary, 1, stDevInfoList)) {
					errorCode = 380000
							+ casClient.getLastError();
				}
				if (stDevInfoList.size() == 0) {
					errorCode = 380000
							+ casClient.getLastError();
				}
				// 获取操作码成功，赋值给deviceinfo
				if (errorCode == 0) {
					deviceInfoEx.setOperationCode(stDevInfoList.get(0).szOperationCode);
					deviceInfoEx.setEncryptKey(stDevInfoList.get(0).szKey);
					deviceInfoEx.setEncryptType(stDevInfoList.get(0).enEncryptType);
				}
			}

			if (errorCode != 0) {
				if (i < 3) {
					continue;
				} else {
					throw new CASClientSDKException("getDevOperationCode null",
							errorCode);
				}
			}

			ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
			stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			stDevInfo.szKey = deviceInfoEx.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
			
			int ret = casClient.queryBindBossMAC(
					oblatixAPI.getAccessToke(), stServerInfo, stDevInfo,
					stAutoDefenceBindInto, true);
			// -1 is the client's failure result. Only here are the error code and the stale-code
			// retry consulted.
			if(ret == -1) {
				errorCode = 380000
						+ casClient.getLastError();
				if (errorCode == 380042 || errorCode == 380003) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					if(i < 3) {
						continue;
					}
					else {
						throw new CASClientSDKException("getDevOperationCode null", errorCode);
					}
				}
				else {
					throw new CASClientSDKException("devDefense fail", errorCode);
				}				
			}
			else if(ret == 1) {
				return true;
			}
			else {//return 0
				return false;
			}
		}
		
		// Every pass ends in return, continue or throw, and the last pass cannot continue. This
		// line therefore satisfies only Java's rule that a non-void method end in a return.
		return false;
	}
	
	/**
	 * 绑定BOS
	 * 
	 * @param deviceInfoEx  deviceInfo
	 * @throws CASClientSDKException
	 * 
	 */
	public void bindBossMAC(DeviceInfoEx deviceInfoEx, 
			CameraInfoEx cameraInfo, String szMac, boolean bBind) 
				throws CASClientSDKException {
		// Same flow as setDefenceWarningTone. The bind status sent is 1 when bBind is true and 0
		// otherwise.
		ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
		stServerInfo.szServerIP = deviceInfoEx.getCasIp();
		stServerInfo.nServerPort = deviceInfoEx.getCasPort();

		ST_AUTODEFENCEBIND_INTO stAutoDefenceBindInto = new ST_AUTODEFENCEBIND_INTO();
		stAutoDefenceBindInto.iStatus = bBind?1:0;// 状态 1绑定 0未绑定
		stAutoDefenceBindInto.szMac = szMac;// Mac地址
		if (cameraInfo == null) {
			stAutoDefenceBindInto.szChannel = "0";
			stAutoDefenceBindInto.szSubSerial = deviceInfoEx.getDeviceID();
		} else {
			stAutoDefenceBindInto.szChannel = String.valueOf(cameraInfo.getChannelNo());
			stAutoDefenceBindInto.szSubSerial = cameraInfo.getDeviceID();
		}

		int i = 0, errorCode = 0;
		for (i = 0; i <= 3; i++) {
			errorCode = 0;
			if (deviceInfoEx.getOperationCode() == null
					|| deviceInfoEx.getOperationCode().isEmpty()) {
				// 获取操作码
				String[] szSerialArrary = new String[1];
				szSerialArrary[0] = deviceInfoEx.getDeviceID();
				List<ST_DEV_INFO> stDevInfoList = new ArrayList<ST_DEV_INFO>();

				if (!casClient.getDevOperationCodeEx(stServerInfo,
						oblatixAPI.getAccessToke(), this.mHardwareCode,
						szSerialArrary, 1, stDevInfoList)) {
					errorCode = 380000
							+ casClient.getLastError();
				}
				if (stDevInfoList.size() == 0) {
					errorCode = 380000
							+ casClient.getLastError();
				}
				// 获取操作码成功，赋值给deviceinfo
				if (errorCode == 0) {
					deviceInfoEx.setOperationCode(stDevInfoList.get(0).szOperationCode);
					deviceInfoEx.setEncryptKey(stDevInfoList.get(0).szKey);
					deviceInfoEx.setEncryptType(stDevInfoList.get(0).enEncryptType);
				}
			}

			if (errorCode != 0) {
				if (i < 3) {
					continue;
				} else {
					throw new CASClientSDKException("getDevOperationCode null",
							errorCode);
				}
			}
			ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
			stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			stDevInfo.szKey = deviceInfoEx.getEncryptKey();
			stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
			//绑定BOS
			if (casClient.bindBossMAC(
					oblatixAPI.getAccessToke(), stServerInfo, stDevInfo,
					stAutoDefenceBindInto, true)) {
				break;
			} else {
				errorCode = 380000
						+ casClient.getLastError();
				if (errorCode == 380042 || errorCode == 380003) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					if(i < 3) {
						continue;
					}
					else {
						throw new CASClientSDKException("getDevOperationCode null", errorCode);
					}
				}
				else {
					throw new CASClientSDKException("devDefense fail", errorCode);
				}				
			}
		}
	}

	/**
	 * 摇头
	 * 
	 * @param deviceInfoEx  deviceInfo
	 * @param szAction  szAction
	 * @throws CASClientSDKException
	 * 
	 */
	public void controlPtzFlip(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, String szAction) throws CASClientSDKException {
		// Missing inputs or a missing CAS client make the method return silently, unlike the
		// others, which throw or fail on null.
		if (deviceInfoEx == null || cameraInfoEx == null || casClient == null) {
			return;
		}
		String mSessionID = oblatixAPI.getAccessToke();
		int errorCode = 0, i = 0;
		for (i = 0; i <= 3; i++) {// 最多尝试四次
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			// Server info is rebuilt on each pass. This way the LAN redirect below never leaks
			// into the next pass's operation-code fetch, which must go to the CAS address.
			ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
			mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
			mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();

			// Checks for null code or key only. An empty code is used as is, whereas the other
			// methods treat empty like null.
			if (deviceInfoEx.getOperationCode() == null
					|| deviceInfoEx.getEncryptKey() == null) {
				boolean result = true;
				// 获取操作码
				errorCode = 0;
				// Each pass makes up to three fetch attempts, so one call can issue up to twelve
				// fetches.
				for (int j = 0; j < 3; j++) {
					result = casClient.getDevOperationCodeEx(mSerVerInfo,
							mSessionID, this.mHardwareCode,
							new String[] { deviceInfoEx.getDeviceID() }, 1,
							devInfoList);
					// Computed even when the fetch succeeds. It only matters if all three attempts
					// fail, where it reports the last attempt's error.
					errorCode = 380000
							+ casClient.getLastError();
					if (result && devInfoList.size() > 0) {
						deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}
				// Exhausting the inner attempts throws at once rather than moving on to the next
				// outer pass.
				if (deviceInfoEx.getOperationCode() == null
						|| deviceInfoEx.getEncryptKey() == null) {
					throw new CASClientSDKException(
							"getDevOperationCode null", errorCode);
				}
			}

			ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
			mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			mDevInfo.szKey = deviceInfoEx.getEncryptKey();
			mDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
			// For a device flagged as in the LAN (getInLan() == 1), the command goes straight to
			// its local IP and command port. The final displayCtrl argument is false in that case
			// and true otherwise.
			boolean isLan = false;
			isLan = (deviceInfoEx.getInLan() == 1);
			if (isLan) {
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
			}

			ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
			mDisplayInfo.szCommand = szAction;
			mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
			mDisplayInfo.szRes = "";

			boolean ret = casClient.displayCtrl(mSessionID, mSerVerInfo,
					mDevInfo, mDisplayInfo, !isLan);
			errorCode = 380000
					+ casClient.getLastError();
			if (ret) {
				break;
			} else if (errorCode == 380042 || errorCode == 380003) {
				deviceInfoEx.setOperationCode(null);
				deviceInfoEx.setEncryptKey(null);
				if(i < 3) {
					continue;
				}
				else {
					throw new CASClientSDKException(
							"displayCtrl null", errorCode);
				}
			} else if (i >= 3) {
				throw new CASClientSDKException("displayCtrl null",
						errorCode);
			}
		}
	}
}
