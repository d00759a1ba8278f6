/*
 * Starts a remote upgrade of one device through the CAS client, following the same flow as the
 * storage commands. The device's operation code and encryption key are fetched and cached when
 * missing, then the upgrade command is sent, with a retry when it fails with one of two error
 * codes. Results come back as an int error code instead of being thrown. The shared instance loads
 * the SDK handle and hardware code lazily on the first upgrade call.
 */
package com.videogo.deviceupgrade;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备升级管理控制类
 */
public class DeviceUpgradeCtrl {
	/**
	 * mDeviceUpgradeCtrl设备升级管理控制类对象
	 */
    private static DeviceUpgradeCtrl mDeviceUpgradeCtrl = null;
    /**
     * Both are filled on the first startDeviceUpgrade call rather than in the constructor, and are
     * kept for later calls.
     */
    private CASClient mCASClientSDK = null;
    private String mHardwareCode = null;
	private LocalInfo mLocalInfo = null;
	
    private DeviceUpgradeCtrl(){
    	//初始化LocalInfo数据
	    mLocalInfo =  LocalInfo.getInstance(); 	
    }
    
    /**
     * DeviceUpgradeCtrl
     * @return 设备升级管理对象
     * */
    public static DeviceUpgradeCtrl getInstance(){
        if (mDeviceUpgradeCtrl == null) {
            mDeviceUpgradeCtrl = new DeviceUpgradeCtrl();
        }
        return mDeviceUpgradeCtrl;
    }
    
	/**
	*函数功能：启动设备的远程升级
	*输入值 mUpgradeDeviceInfoEx
	*返回值：错误码，0表示成功
	*/  	 	
    public int startDeviceUpgrade(DeviceInfoEx mUpgradeDeviceInfoEx){
    	// 0 means success; on failure it holds 380000 plus the SDK's last error, e.g. a last error
    	// of 42 gives 380042, one of the two codes that trigger a retry.
    	int errorCode = 0;
    	if (mCASClientSDK == null) {
    		 mCASClientSDK = AppManager.getInstance().getCASClientSDKInstance();	
    	}
    	if (mHardwareCode == null) {
    		mHardwareCode =  LocalInfo.getInstance().getHardwareCode();
    	}

    	ST_SERVER_INFO stST_SERVER_INFO = new ST_SERVER_INFO();
    	stST_SERVER_INFO.szServerIP = mUpgradeDeviceInfoEx.getCasIp();
    	stST_SERVER_INFO.nServerPort = mUpgradeDeviceInfoEx.getCasPort();
    	
    	//1、获取设备操作码
    	//处理获取设备操作码失败后3次重新获取操作码
    	for (int i = 0; (errorCode == 0) && (i <= 3); ++i) {
    		//获取设备的操作码
    		if((mUpgradeDeviceInfoEx.getOperationCode() == null) || (mUpgradeDeviceInfoEx.getOperationCode().isEmpty())){
    			String [] szSerialArrary = new String[1];
    			szSerialArrary[0] = mUpgradeDeviceInfoEx.getDeviceID();
    			
    			List<ST_DEV_INFO> devInfos= new ArrayList<ST_DEV_INFO>();
    			long t = System.currentTimeMillis();
    			if(!mCASClientSDK.getDevOperationCodeEx(stST_SERVER_INFO, mLocalInfo.getAccessToken(), mHardwareCode, szSerialArrary, szSerialArrary.length, devInfos)){	
    				errorCode = 380000 + mCASClientSDK.getLastError();
    			}
    			t = System.currentTimeMillis();
    			// Either a false return or an empty result marks the fetch as failed;
    			// devInfos.get(0) below needs at least one entry.
    			if(devInfos.size() == 0){
    				errorCode = 380000 + mCASClientSDK.getLastError();
    			}
    			if(errorCode == 0){
    				mUpgradeDeviceInfoEx.setOperationCode(devInfos.get(0).szOperationCode);
    				mUpgradeDeviceInfoEx.setEncryptKey(devInfos.get(0).szKey);
    				mUpgradeDeviceInfoEx.setEncryptType(devInfos.get(0).enEncryptType);
    			}
    		}
    		
    		// Fetch failures on passes 0 to 2 are cleared for another try; on pass 3 the code
    		// stays set, ends the loop and is returned.
    		if( errorCode != 0){
    			if (i < 3) {
    				errorCode = 0;
    			}
    		}else {
    			ST_DEV_INFO devInfo = new ST_DEV_INFO();
    			devInfo.szDevSerial = mUpgradeDeviceInfoEx.getDeviceID();
    			devInfo.szOperationCode = mUpgradeDeviceInfoEx.getOperationCode();
    			devInfo.szKey = mUpgradeDeviceInfoEx.getEncryptKey();
    			devInfo.enEncryptType = mUpgradeDeviceInfoEx.getEncryptType();
    			
    			long t = System.currentTimeMillis();
    			try {
	    			//2： 启动远程升级
					if(mCASClientSDK.devUpgrade(mLocalInfo.getAccessToken(), stST_SERVER_INFO, devInfo, true)) {
						break;
					}else{
						errorCode = 380000 + mCASClientSDK.getLastError();
						// Only these two codes clear the cached code and key and retry; any other
						// code stays nonzero, which stops the loop through its errorCode == 0
						// condition and is returned.
						if (errorCode == 380042 || errorCode == 380003) {
							mUpgradeDeviceInfoEx.setOperationCode(null);
							mUpgradeDeviceInfoEx.setEncryptKey(null);
							// 继续下一次循环
							if (i < 3) {
								errorCode = 0;
							}
						}
					}
				} finally {
					t = System.currentTimeMillis();
				}
			}
		}
    	return errorCode;
	}
}
