/*
 * Sends device commands through the CAS client: setting the alarm sound, querying and binding a
 * host MAC, and display (flip) control. A single instance, created on the first getInstance call,
 * holds the API object used for access tokens, the CAS client and the local hardware code. Each
 * command builds the server address from the device's CAS IP and port and makes sure the
 * DeviceInfoEx carries an operation code, key and encryption type. When any are missing it fetches
 * them with getDevOperationCodeEx and stores them back on that object. It then builds an
 * ST_DEV_INFO from those values and makes the call. When a call fails with error 380042 or 380003,
 * the cached code and key are cleared and the next pass fetches new ones, up to four passes in
 * all. The DeviceInfoEx passed in is therefore changed and reused across calls.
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
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCtrl {
    private static final String TAG = "DeviceInfoCtrl";

    public static final int DEVICE_OP_BEGIN = 1;
    public static final int DEVICE_OP_SUCCESS = 2;
    public static final int DEVICE_OP_FAIL = 3;

    /**
     * Created on the first getInstance call and returned for every later call.
     */
    private static DeviceInfoCtrl mDeviceInfoCtrl = null;
    private OblatixAPI mOblatixAPI = null;
    /**
     * Read once in the constructor and sent with every operation-code request, so a hardware code
     * that changes later in LocalInfo is not seen by this instance.
     */
    private String mHardwareCode = null;
    private CASClient mCASClientSDK = null;

    private DeviceInfoCtrl() {
        mOblatixAPI = OblatixAPI.getInstance();
        mCASClientSDK = AppManager.getInstance().getCASClientSDKInstance();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
    }

    /**
     * 获取设备实例
     * @return DeviceInfoCtrl
     */
    public static DeviceInfoCtrl getInstance() {
        if (mDeviceInfoCtrl == null) {
            mDeviceInfoCtrl = new DeviceInfoCtrl();
        }
        return mDeviceInfoCtrl;
    }

    /**
     * Sets the alarm sound's enable flag and sound type on the device. A null device raises
     * InnerException before any network call, and CAS failures raise CASClientSDKException.
     */
    public void setDefenceWarningTone(DeviceInfoEx deviceInfoEx, int enable, int soundType)
            throws InnerException, CASClientSDKException {
        if (deviceInfoEx == null) {
            // 输入参数错误
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400032);
            throw new InnerException("input param error", errorInfo);
        }

        // 服务器地址
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = deviceInfoEx.getCasIp();
        stServerInfo.nServerPort = deviceInfoEx.getCasPort();

        // 设备对应的接口信息
        ST_DEV_ALARM_SOUND_INFO stDevAlarmSoundInfo = new ST_DEV_ALARM_SOUND_INFO();
        stDevAlarmSoundInfo.iEnable = enable;
        stDevAlarmSoundInfo.iSoundType = soundType;
        stDevAlarmSoundInfo.szRes = "";

        ErrorInfo errorInfo = null;
        // Runs passes i = 0 to 3, four in all. Each pass first makes sure an operation code is
        // cached and then attempts the command.
        for (int i = 0; i <= 3; i++) {
            errorInfo = null;
            // 获取设备操作码
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getOperationCode().isEmpty()) {
                String[] szSerialArrary = { deviceInfoEx.getDeviceID() };
                List<ST_DEV_INFO> stDevInfoList = new ArrayList<>();
                if (!mCASClientSDK.getDevOperationCodeEx(stServerInfo, mOblatixAPI.getAccessToken(),
                        mHardwareCode, szSerialArrary, 1, stDevInfoList)) {
                    errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                }
                // An empty result list counts as a failure even when the call returned true. This
                // also keeps get(0) below from running on an empty list.
                if (stDevInfoList.size() == 0) {
                    errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                }
                if (errorInfo == null) {
                    deviceInfoEx.setOperationCode(stDevInfoList.get(0).szOperationCode);
                    deviceInfoEx.setEncryptKey(stDevInfoList.get(0).szKey);
                    deviceInfoEx.setEncryptType(stDevInfoList.get(0).enEncryptType);
                }
            }

            // A failed fetch moves on to the next pass for i = 0, 1 and 2, and throws on the
            // fourth pass.
            if (errorInfo != null) {
                if (i < 3) {
                    continue;
                }
                throw new CASClientSDKException("getDevOperationCode null", errorInfo);
            }

            // 设置设备操作码
            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
            stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            stDevInfo.szKey = deviceInfoEx.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();

            // 调用接口
            if (mCASClientSDK.setAlarmSound(mOblatixAPI.getAccessToken(),
                    stServerInfo, stDevInfo, stDevAlarmSoundInfo, true)) {
                break;
            }

            errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
            // These two codes are treated as a stale operation code: the cached code and key are
            // cleared so the next pass fetches fresh ones. If the command fails with 380042 on
            // every pass, there are four fetches and the exception is thrown at i = 3. Any other
            // error code throws at once without a retry.
            if (errorInfo.errorCode == 380042 || errorInfo.errorCode == 380003) {
                deviceInfoEx.setOperationCode(null);
                deviceInfoEx.setEncryptKey(null);
                if (i < 3) {
                    continue;
                }
                throw new CASClientSDKException("getDevOperationCode null", errorInfo);
            } else {
                throw new CASClientSDKException("devDefense fail", errorInfo);
            }
        }
    }

    /**
     * 查询设备绑定的伯网主机MAC
     *
     * @param deviceInfo 设备
     * @param cameraInfo 通道对象
     * @param mac 主机MAC
     * @return 是否已绑定该主机的MAC
     * @throws CASClientSDKException
     */
    public boolean queryBindBossMAC(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, String mac)
            throws CASClientSDKException {
        // 服务器地址
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = deviceInfo.getCasIp();
        stServerInfo.nServerPort = deviceInfo.getCasPort();
        // 设备对应的接口信息
        ST_AUTODEFENCEBIND_INTO stAutoDefenceBindInto = new ST_AUTODEFENCEBIND_INTO();
        stAutoDefenceBindInto.iStatus = 1;//1表示查询绑定的mac
        stAutoDefenceBindInto.szMac = mac;
        // With no camera, the device itself is addressed with channel "0". Otherwise the camera's
        // channel number and serial are used. The operation code is still fetched for the parent
        // device's serial in both cases.
        if(cameraInfo == null){
            stAutoDefenceBindInto.szChannel = "0";
            stAutoDefenceBindInto.szSubSerial = deviceInfo.getDeviceID();//设备序列号
        }else{
            stAutoDefenceBindInto.szChannel = String.valueOf(cameraInfo.getChannelNo());
            stAutoDefenceBindInto.szSubSerial = cameraInfo.getDeviceID();//通道序列号
        }
        ErrorInfo errorInfo = null;
        for (int i = 0; i <= 3; i++) {
            errorInfo = null;
            // 获取设备操作码
            if (deviceInfo.getOperationCode() == null || deviceInfo.getOperationCode().isEmpty()) {
                String[] szSerialArrary = { deviceInfo.getDeviceID() };
                List<ST_DEV_INFO> stDevInfoList = new ArrayList<>();
                if (!mCASClientSDK.getDevOperationCodeEx(stServerInfo, mOblatixAPI.getAccessToken(),
                        mHardwareCode, szSerialArrary, 1, stDevInfoList)) {
                    errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                }
                if (stDevInfoList.size() == 0) {
                    errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                }
                if (errorInfo == null) {
                    deviceInfo.setOperationCode(stDevInfoList.get(0).szOperationCode);
                    deviceInfo.setEncryptKey(stDevInfoList.get(0).szKey);
                    deviceInfo.setEncryptType(stDevInfoList.get(0).enEncryptType);
                }
            }

            // A failed fetch retries on the first three passes and throws on the fourth.
            if (errorInfo != null) {
                if (i < 3) {
                    continue;
                }
                throw new CASClientSDKException("getDevOperationCode null", errorInfo);
            }

            // 设置设备操作码
            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceInfo.getDeviceID();
            stDevInfo.szOperationCode = deviceInfo.getOperationCode();
            stDevInfo.szKey = deviceInfo.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfo.getEncryptType();

            // 调用接口
            int ret = mCASClientSDK.queryBindBossMAC(mOblatixAPI.getAccessToken(),
                    stServerInfo, stDevInfo, stAutoDefenceBindInto, true);
            //-1 失败 1:表示此设备已经绑定该主机的mac  0表示当前还未绑定该主机的MAC

            if (ret == -1) {
                // A stale-code error clears the cached code and key and retries until i = 3. Any
                // other error code throws at once.
                errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                if (errorInfo.errorCode == 380042 || errorInfo.errorCode == 380003) {
                    deviceInfo.setOperationCode(null);
                    deviceInfo.setEncryptKey(null);
                    if (i < 3) {
                        continue;
                    }
                    throw new CASClientSDKException("getDevOperationCode null", errorInfo);
                } else {
                    throw new CASClientSDKException("devDefense fail", errorInfo);
                }
            }else{
                // Any result other than -1 ends the method: 1 gives true, and 0 or any other value
                // gives false.
                return ret == 1;
            }


        }
        return false;
    }
    /**
     * 绑定伯网主机MAC
     *
     * @param deviceInfo 设备
     * @param cameraInfo 通道对象
     * @param mac 主机MAC
     * @param bindOrUnbind true绑定，false解绑
     * @throws CASClientSDKException
     */
    public void bindBossMAC(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, String mac, boolean bindOrUnbind)
            throws CASClientSDKException {
        // 服务器地址
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        stServerInfo.szServerIP = deviceInfo.getCasIp();
        stServerInfo.nServerPort = deviceInfo.getCasPort();
        // 设备对应的接口信息
        ST_AUTODEFENCEBIND_INTO stAutoDefenceBindInto = new ST_AUTODEFENCEBIND_INTO();
        // true sends status 1 (bind) and false sends status 0 (unbind). The channel and serial
        // follow the same rule as in queryBindBossMAC.
        stAutoDefenceBindInto.iStatus = bindOrUnbind ? 1 : 0;
        stAutoDefenceBindInto.szMac = mac;
        if(cameraInfo == null){
            stAutoDefenceBindInto.szChannel = "0";
            stAutoDefenceBindInto.szSubSerial = deviceInfo.getDeviceID();//设备序列号
        }else{
            stAutoDefenceBindInto.szChannel = String.valueOf(cameraInfo.getChannelNo());
            stAutoDefenceBindInto.szSubSerial = cameraInfo.getDeviceID();//通道序列号
        }
        ErrorInfo errorInfo = null;
        for (int i = 0; i <= 3; i++) {
            errorInfo = null;
            // 获取设备操作码
            if (deviceInfo.getOperationCode() == null || deviceInfo.getOperationCode().isEmpty()) {
                String[] szSerialArrary = { deviceInfo.getDeviceID() };
                List<ST_DEV_INFO> stDevInfoList = new ArrayList<>();
                if (!mCASClientSDK.getDevOperationCodeEx(stServerInfo, mOblatixAPI.getAccessToken(),
                        mHardwareCode, szSerialArrary, 1, stDevInfoList)) {
                    errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                }
                if (stDevInfoList.size() == 0) {
                    errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                }
                if (errorInfo == null) {
                    deviceInfo.setOperationCode(stDevInfoList.get(0).szOperationCode);
                    deviceInfo.setEncryptKey(stDevInfoList.get(0).szKey);
                    deviceInfo.setEncryptType(stDevInfoList.get(0).enEncryptType);
                }
            }

            // A failed fetch retries on the first three passes and throws on the fourth.
            if (errorInfo != null) {
                if (i < 3) {
                    continue;
                }
                throw new CASClientSDKException("getDevOperationCode null", errorInfo);
            }

            // 设置设备操作码
            ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
            stDevInfo.szDevSerial = deviceInfo.getDeviceID();
            stDevInfo.szOperationCode = deviceInfo.getOperationCode();
            stDevInfo.szKey = deviceInfo.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfo.getEncryptType();

            // 调用接口
            if (mCASClientSDK.bindBossMAC(mOblatixAPI.getAccessToken(),
                    stServerInfo, stDevInfo, stAutoDefenceBindInto, true)) {
                // A successful bind or unbind ends the loop and the method returns.
                break;
            }

            errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
            // Same stale-code handling as the other methods: clear the code and key and retry, or
            // throw at once for any other error.
            if (errorInfo.errorCode == 380042 || errorInfo.errorCode == 380003) {
                deviceInfo.setOperationCode(null);
                deviceInfo.setEncryptKey(null);
                if (i < 3) {
                    continue;
                }
                throw new CASClientSDKException("getDevOperationCode null", errorInfo);
            } else {
                throw new CASClientSDKException("devDefense fail", errorInfo);
            }
        }
    }

    /**
     * 视频镜像控制
     *
     * @param deviceInfoEx 设备
     * @param cameraInfoEx 通道对象
     * @param szAction 控制命令
     * @throws CASClientSDKException
     */
    public void controlPtzFlip(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, String szAction)
            throws CASClientSDKException {
        // Returns silently, with no exception, when the device, the camera or the CAS client is
        // null, so the caller cannot tell that no command was sent.
        if (deviceInfoEx == null || cameraInfoEx == null || mCASClientSDK == null) {
            return;
        }

        String mSessionID = mOblatixAPI.getAccessToken();
        List<ST_DEV_INFO> devInfoList = null;
        ST_SERVER_INFO mSerVerInfo = null;
        ST_DEV_INFO mDevInfo = null;
        // retryCount is increased at the top of each pass, so the passes run with values 1 to 4.
        // The later checks retryCount <= 3 allow a retry after passes 1 to 3 and throw after pass
        // 4.
        int retryCount = 0;
        while(retryCount <= 3) {
            retryCount++;
            devInfoList = new ArrayList<ST_DEV_INFO>();
            // Rebuilt from the CAS address on every pass, because a LAN pass overwrites its IP and
            // port with the device's local address.
            mSerVerInfo = new ST_SERVER_INFO();
            mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
            mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();

            // 获取设备操作码
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                boolean ret = false;
                ErrorInfo errorInfo = null;
                // Tries the fetch up to three times within one pass. If all three fail, the check
                // below throws at once, and the outer loop does not retry that failure.
                for (int i = 0; i < 3; i++) {
                    ret = mCASClientSDK.getDevOperationCodeEx(mSerVerInfo, mSessionID, mHardwareCode, new String[]{deviceInfoEx.getDeviceID()}, 1, devInfoList);
                    // Taken after every attempt, so the exception thrown below carries the error
                    // from the last attempt.
                    errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
                    if (ret && devInfoList.size() > 0) {
                        deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                        break;
                    }
                }

                if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                    throw new CASClientSDKException("getDevOperationCode null", errorInfo);
                }
            }

            // 设置设备操作码
            mDevInfo = new ST_DEV_INFO();
            mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
            mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            mDevInfo.szKey = deviceInfoEx.getEncryptKey();
            mDevInfo.enEncryptType = deviceInfoEx.getEncryptType();

            // 调用接口
            boolean isLan = deviceInfoEx.getInLan() == 1;//如果此设备在内网，则使用设备局域网连接
            if(isLan){
                mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
            }
            ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
            mDisplayInfo.szCommand = szAction;
            mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
            mDisplayInfo.szRes = "";
            boolean ret = mCASClientSDK.displayCtrl(mSessionID, mSerVerInfo, mDevInfo, mDisplayInfo, !isLan);

            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(33, mCASClientSDK.getLastError());
            if (ret) {
                return;
            }
            // Unlike the other methods, any failure here leads to another pass. Only these two
            // codes also clear the cached code and key, so only they force a new fetch on the next
            // pass.
            if (errorInfo.errorCode == 380042 || errorInfo.errorCode == 380003) {
                deviceInfoEx.setOperationCode(null);
                deviceInfoEx.setEncryptKey(null);
                if (retryCount <= 3) {
                    continue;
                }
                throw new CASClientSDKException("displayCtrl null", errorInfo);
            } else {
                if (retryCount <= 3) {
                    continue;
                }
                throw new CASClientSDKException("displayCtrl null", errorInfo);
            }
        }
    }

}
