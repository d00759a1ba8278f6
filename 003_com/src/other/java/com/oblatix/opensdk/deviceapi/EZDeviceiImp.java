/*
 * Wraps device-cloud operations as synchronous HTTP POST calls. Each public method builds a map of
 * string form parameters and posts it to a fixed path through the shared HttpUtils instance. It
 * then either returns the boolean outcome, or unwraps the "data" member of the JSON reply into SDK
 * bean objects through JsonUtils and Gson type tokens. Bad arguments are rejected before any
 * request by throwing BaseException with an ErrorInfo from ErrorLayer, and a few successful calls
 * also update the DeviceManager or CameraManager caches. decryptData makes no request: it checks a
 * digest of the verify code carried in the input, then AES-decrypts the remainder.
 */
package com.oblatix.opensdk.deviceapi;

import android.text.TextUtils;

import com.oblatix.opensdk.base.JsonUtils;
import com.oblatix.opensdk.base.LogUtil;
import com.oblatix.opensdk.base.Utils;
import com.oblatix.opensdk.base.data.CameraManager;
import com.oblatix.opensdk.base.data.DeviceManager;
import com.oblatix.opensdk.base.error.ErrorInfo;
import com.oblatix.opensdk.base.error.layer.ErrorLayer;
import com.oblatix.opensdk.http.OblatixHttpApi;
import com.oblatix.opensdk.http.HttpUtils;
import com.oblatix.opensdk.http.bean.CameraInfoEx;
import com.google.gson.reflect.TypeToken;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZHiddnsDeviceInfo;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.EZUserInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class EZDeviceiImp implements EZDeviceApi {
    /**
     * The single instance, created on the first getEZDeviceApi call and never reset.
     */
    private static EZDeviceiImp s_EZDeviceApiImp;
    /**
     * Message text shared by every parameter-validation BaseException thrown in this class; the
     * distinguishing detail is the ErrorInfo code passed with it.
     */
    public static final String STR_NATIVE_PARAM_ERROR = "params error!";
    private static final String TAG = "EZDeviceiImp";

    /**
     * Private, so instances can only be obtained through getEZDeviceApi.
     */
    private EZDeviceiImp() {
    }

    /**
     * Monitor guarding the lazy creation in getEZDeviceApi.
     */
    static Object lockObject = new Object();

    /**
     * The null check and the assignment run under lockObject, so concurrent first callers all
     * receive the same instance instead of each creating one.
     */
    public static EZDeviceApi getEZDeviceApi() {
        synchronized (lockObject) {
            if (null == s_EZDeviceApiImp) {
                s_EZDeviceApiImp = new EZDeviceiImp();
            }
        }
        return s_EZDeviceApiImp;
    }

    @Override
    public List<EZDeviceInfo> getDeviceList(int pageStart, int pageSize) throws BaseException {
        LogUtil.d(TAG, "Enter getDeviceList");
        Map<String, String> params = new HashMap<>();
        params.put("pageStart", String.valueOf(pageStart));
        params.put("pageSize", String.valueOf(pageSize));

        // String.valueOf(2.0) produces the text "2.0", so this matches the literal version value
        // used in searchRecordFileFromCloud.
        params.put("version", String.valueOf(2.0));

        String urlPath = "/api/device/list";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");

        if (null == dataArray) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds EZDeviceInfo elements instead of generic maps.
        List<EZDeviceInfo> deviceInfoList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZDeviceInfo>>() {}.getType());

        return deviceInfoList;
    }

    @Override
    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        LogUtil.d(TAG, "Enter addDevice");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", String.valueOf(deviceSerial));
        params.put("validateCode", String.valueOf(verifyCode));
        String urlPath = "/api/device/addDevice";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        LogUtil.d(TAG, "Enter captureCamera");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", String.valueOf(deviceSerial));
        params.put("channelNo", String.valueOf(cameraNo));
        String urlPath = "/api/device/capturePicture";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        String url = data.optString("data");

        return url;
    }

    @Override
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {

        LogUtil.d(TAG, "Enter controlPTZ");

        // For an action that is neither START nor STOP, the path stays empty and the post is still
        // made with it.
        String urlPath = "";
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", String.valueOf(deviceSerial));
        params.put("channelNo", String.valueOf(cameraNo));
        params.put("direction", String.valueOf(command.getCommand()));
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            urlPath = "/api/device/ptz/start";
            params.put("speed", String.valueOf(speed));
        } else if (action == EZConstants.EZPTZAction.EZPTZActionSTOP) {
            urlPath = "/api/device/ptz/stop";
        }

        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);

        return retValue;
    }

    @Override
    public boolean deleteAlarm(List<String> alarmIdList) throws BaseException {
        LogUtil.d(TAG, "Enter deleteAlarm");
        if (null == alarmIdList || alarmIdList.size() <= 0) {
            LogUtil.e(TAG, "Enter deleteAlarm: alarmIdList is null or size is 0");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> iterator = alarmIdList.iterator();
        // Each ID is followed by a comma and the last comma is then removed. For example,
        // ["a","b"] becomes "a,b," and then "a,b". The list was checked non-empty, so the builder
        // holds at least one comma and the deletion cannot go out of range.
        while (iterator.hasNext()) {
            stringBuilder.append(iterator.next()).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("alarmId", stringBuilder.toString());
        String urlPath = "/api/alarm/sdk/deleteAlarm";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public boolean deleteDevice(String deviceSerial) throws BaseException {
        LogUtil.d(TAG, "Enter deleteDevice");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        String urlPath = "/api/device/deleteDevice";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        if (retValue) {
            DeviceManager.getInstance().deleteDevice(deviceSerial);
        }
        return retValue;
    }

    @Override
    public boolean deleteLeaveMessages(List<String> msgIdList) throws BaseException {
        LogUtil.d(TAG, "Enter deleteLeaveMessages");
        Map<String, String> params = new HashMap<>();
        if (null == msgIdList || msgIdList.size() <= 0) {
            LogUtil.d(TAG, "deleteLeaveMessages, invalid parameters msgIdList");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> iterator = msgIdList.iterator();
        while (iterator.hasNext()) {
            stringBuilder.append(iterator.next()).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        params.put("messageId", stringBuilder.toString());
        params.put("type", "2");
        String urlPath = "/api/message/leave/operate";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        LogUtil.d(TAG, "Enter formatStorage");
        if (partitionIndex < 0) {
            LogUtil.d(TAG, "formatStorage, invalid parameters partitionIndex");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("diskIndex", String.valueOf(partitionIndex));
        String urlPath = "/api/device/format/disk";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageStart, int pageSize, Calendar beginTime, Calendar endTime) throws BaseException {
        LogUtil.d(TAG, "Enter getAlarmList");
        //参数有效性的判断
        if (pageStart < 0 || pageSize <= 0) {
            LogUtil.d(TAG, "getAlarmList, invalid parameters page");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }

        if (null != beginTime && null != endTime) {
            if (beginTime.after(endTime)) {
                LogUtil.d(TAG, "getAlarmList, invalid parameters, begin after end time");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
            }
        }

        // A new formatter is created for each call, as SimpleDateFormat instances are not
        // thread-safe. It formats in the default time zone as "yyyy-MM-dd HH:mm:ss".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A missing bound becomes an empty string parameter instead of being omitted.
        String begin = (null == beginTime ? "" : format.format(beginTime.getTime()));
        String end = (null == endTime ? "" : format.format(endTime.getTime()));

        Map<String, String> params = new HashMap<>();
        // The serial is included only when it is non-empty; otherwise the request carries no
        // "deviceSerial" key at all.
        if (!TextUtils.isEmpty(deviceSerial)) {
            params.put("deviceSerial", deviceSerial);
        }
        params.put("pageStart", String.valueOf(pageStart));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("startTime", begin);
        params.put("endTime", end);
        // Fixed filter values sent with every alarm query; callers cannot change them.
        params.put("alarmType", String.valueOf(-1));
        params.put("status", String.valueOf(2));

        String urlPath = "/api/alarm/getList";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");

        if (null == dataArray) {
            return null;
        }
        List<EZAlarmInfo> alarmInfoList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZAlarmInfo>>() {}.getType());

        return alarmInfoList;
    }

    @Override
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        LogUtil.d(TAG, "Enter getDeviceInfo");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        String urlPath = "/api/sdk/device/info";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONObject dataObj = data.optJSONObject("data");

        if (null == dataObj) {
            return null;
        }
        EZDeviceInfo deviceInfo = JsonUtils.fromJson(dataObj.toString(), EZDeviceInfo.class);

        return deviceInfo;
    }

    @Override
    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        LogUtil.d(TAG, "Enter getDeviceUpgradeStatus");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        String urlPath = "/api/device/upgrade/status";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONObject dataObj = data.optJSONObject("data");

        if (null == dataObj) {
            return null;
        }
        EZDeviceUpgradeStatus deviceUpgradeStatus = JsonUtils.fromJson(dataObj.toString(), EZDeviceUpgradeStatus.class);

        return deviceUpgradeStatus;
    }

    @Override
    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        LogUtil.d(TAG, "Enter getDeviceVersion");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);

        String urlPath = "/api/device/getVersionInfo";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONObject dataObj = data.optJSONObject("data");

        if (null == dataObj) {
            return null;
        }
        EZDeviceVersion deviceVersion = JsonUtils.fromJson(dataObj.toString(), EZDeviceVersion.class);

        return deviceVersion;
    }

    @Override
    public List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, int pageStart, int pageSize, Calendar beginTime, Calendar endTime) throws BaseException {
        LogUtil.d(TAG, "Enter getLeaveMessageList");
        //参数有效性的判断
        if (pageStart < 0 || pageSize <= 0) {
            LogUtil.d(TAG, "getLeaveMessageList, invalid parameters page");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }

        // Unlike getAlarmList, both time bounds are required here, and a missing one is reported
        // with code 400001 rather than 400002.
        if (null == beginTime || null == endTime) {
            LogUtil.d(TAG, "getLeaveMessageList, invalid parameters, begin or end time is null");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }

        if (null != beginTime && null != endTime) {
            if (beginTime.after(endTime)) {
                LogUtil.d(TAG, "getLeaveMessageList, invalid parameters, begin after end time");
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
                throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
            }
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String begin = (null == beginTime ? "" : format.format(beginTime.getTime()));
        String end = (null == endTime ? "" : format.format(endTime.getTime()));

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(deviceSerial)) {
            params.put("deviceSerial", deviceSerial);
        }
        params.put("pageStart", String.valueOf(pageStart));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("startTime", begin);
        params.put("endTime", end);
        // Fixed content type and status filters sent with every leave-message query.
        params.put("contentType", String.valueOf(1));
        params.put("status", String.valueOf(0));

        String urlPath = "/api/message/leaves/get";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");
        if (null == dataArray) {
            return null;
        }

        List<EZLeaveMessage> leaveMessageList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZLeaveMessage>>() {}.getType());
        return leaveMessageList;
    }

    @Override
    public List<EZDeviceInfo> getSharedDeviceList(int pageStart, int pageSize) throws BaseException {
        LogUtil.d(TAG, "Enter getSharedDeviceList");
        Map<String, String> params = new HashMap<>();
        params.put("pageStart", String.valueOf(pageStart));
        params.put("pageSize", String.valueOf(pageSize));

        String urlPath = "/api/device/sharelist";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");

        if (null == dataArray) {
            return null;
        }

        List<EZDeviceInfo> deviceInfoList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZDeviceInfo>>() {}.getType());

        return deviceInfoList;
    }

    @Override
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        LogUtil.d(TAG, "Enter getStorageStatus");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);

        String urlPath = "/api/device/format/status";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return null;
        }
        JSONObject dataArray = data.optJSONObject("data");

        if (null == dataArray) {
            return null;
        }

        JSONArray diskArray = dataArray.optJSONArray("storageStatus");
        if (null == diskArray) {
            return null;
        }

        List<EZStorageStatus> diskInfoList = JsonUtils.fromJson(diskArray.toString(), new TypeToken<List<EZStorageStatus>>() {}.getType());

        return diskInfoList;
    }

    @Override
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        LogUtil.d(TAG, "Enter searchRecordFileFromDevice");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("cameraNo", String.valueOf(cameraNo));
        params.put("startTime", Utils.calendar2String(startTime));
        params.put("endTime", Utils.calendar2String(endTime));
        String urlPath = "/api/sdk/device/local/video";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);

        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");
        if (null == dataArray) {
            return null;
        }
        List<EZDeviceRecordFile> deviceRecordFileList = null;
        // Here any exception from parsing is caught and logged, so null can mean either no data or
        // an unparseable reply. The other list methods let such an exception reach the caller.
        try {
            deviceRecordFileList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZDeviceRecordFile>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceRecordFileList;
    }

    @Override
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        LogUtil.d(TAG, "Enter searchRecordFileFromCloud");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("cameraNo", String.valueOf(cameraNo));
        params.put("startTime", Utils.calendar2String(startTime));
        params.put("endTime", Utils.calendar2String(endTime));
        params.put("fileType", String.valueOf(0));
        params.put("version", "2.0");
        String urlPath = "/api/cloud/files/get";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);

        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");

        if (null == dataArray) {
            return null;
        }

        List<EZCloudRecordFile> cloudRecordFileList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZCloudRecordFile>>() {}.getType());

        return cloudRecordFileList;
    }

    @Override
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        LogUtil.d(TAG, "Enter setDeviceVideoLevel");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("cameraNo", String.valueOf(cameraNo));
        params.put("videoLevel", String.valueOf(videoLevel));
        params.put("version", "2.0");
        String urlPath = "/api/device/setVideoLevel";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        if (retValue) {
            CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCamera(deviceSerial, cameraNo);
            if (null != cameraInfo) {
                if (null != cameraInfo.videoQualityInfos) {
                    cameraInfo.setVideoLevel(videoLevel);
                }
            }
        }
        return retValue;
    }


    @Override
    public boolean controlVideoFlip(String deviceSerial, int cameraNo) throws BaseException {
        LogUtil.d(TAG, "Enter controlVideoFlip");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("command", String.valueOf(2));
        params.put("channelNo", String.valueOf(cameraNo));

        String urlPath = "/api/lapp/device/ptz/mirror";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        LogUtil.d(TAG, "Enter probeDeviceInfo");
        EZProbeDeviceInfoResult result = OblatixHttpApi.probeDeviceInfo(deviceSerial, deviceType);
        return result;
    }



    @Override
    public byte[] decryptData(byte[] inputData, String verifyCode) {
        // the verify code is a secret, so only whether it is set gets logged
        LogUtil.d(TAG, "Enter decryptData verifyCode = " + (TextUtils.isEmpty(verifyCode) ? "NULL" : "***"));
        byte[] decryptByte = null;
        // Input layout: bytes 0 to 15 are not read by this method, bytes 16 to 47 hold a
        // 32-character digest, and the ciphertext follows. The length must exceed 48, so input of
        // exactly 48 bytes returns null.
        if(inputData == null || inputData.length <= 48){
            return null;
        }
        // The digest bytes are decoded with the platform default charset before the comparison.
        String mmdPwd = new String(inputData, 16, 32);
        String password = verifyCode;
        // The verify code is hashed twice with EZOpenapiUtils.getMD5String and compared with the
        // embedded digest. On a mismatch the method returns null without attempting decryption.
        String md5Pwd = EZOpenapiUtils.getMD5String(EZOpenapiUtils.getMD5String(password));
        if (!mmdPwd.equals(md5Pwd)) {
            return null;
        }
        if (password != null) {
            try {
                // The ciphertext is everything from byte 48 to the end. Under CBC with PKCS5
                // padding its length must be a multiple of 16, or doFinal throws.
                byte[] mContent = Arrays.copyOfRange(inputData, 48, inputData.length);

                // The key is the first 16 bytes of the code in the default charset. Shorter codes
                // are padded with zero bytes by Arrays.copyOf: for example, a six-character ASCII
                // code gives six code bytes followed by ten zeros. Longer codes are cut to 16
                // bytes.
                byte[] key =Arrays.copyOf(password. getBytes(), 16);

                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // A fixed IV; the data must have been encrypted with this same IV and key, or the
                // padding check in doFinal fails.
                byte[] iv = new byte[] { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x00,
                        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
                IvParameterSpec ivspec = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivspec);
                decryptByte = cipher.doFinal(mContent);
            } catch (Exception e){
                LogUtil.printErrStackTrace(TAG, e.fillInStackTrace());
            }
        }

        return decryptByte;
    }

    @Override
    public int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType messageType) throws BaseException {
        LogUtil.d(TAG, "Enter getUnreadMessageCount");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("type", String.valueOf(messageType.getMessageType()));

        String urlPath = "/api/message/unreadCount";
        JSONObject data = HttpUtils.getInstance().postSynData(urlPath, params);
        if (null == data) {
            return 0;
        }
        JSONObject dataObj = data.optJSONObject("data");

        if (null == dataObj) {
            return 0;
        }

        return dataObj.optInt("unreadCount", 0);
    }

    @Override
    public boolean setAlarmStatus(List<String> alarmIdList, EZConstants.EZAlarmStatus alarmStatus) throws BaseException {
        LogUtil.d(TAG, "Enter setAlarmStatus");
        // Same null-or-empty rule as deleteAlarm, with code 400002.
        if (null == alarmIdList || alarmIdList.size() <= 0) {
            LogUtil.e(TAG, "Enter setAlarmStatus, alarmIdList is null size:");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        LogUtil.d(TAG, "Enter setAlarmStatus, alarmIdList size:" + alarmIdList.size());
        StringBuilder sb = new StringBuilder();
        // Joins without a trailing separator: the first ID is written, then each later one is
        // preceded by a comma, so ["x","y","z"] becomes "x,y,z". trim then removes whitespace only
        // at the two ends of the joined text.
        if (alarmIdList.size() == 1) {
            sb.append(alarmIdList.get(0));
        } else {
            sb.append(alarmIdList.get(0));
            for (int i = 1; i < alarmIdList.size(); i++) {
                sb.append(",").append(alarmIdList.get(i));
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("alarmId", sb.toString().trim());

        String urlPath = "/api/alarm/sdk/setRead";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);

        return retValue;
    }

    @Override
    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus defence) throws BaseException {
        LogUtil.d(TAG, "Enter setDefence");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("isDefence", String.valueOf(defence.getStatus()));

        String urlPath = "/api/device/updateDefence";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException {
        LogUtil.d(TAG, "Enter setDeviceEncryptStatus");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        if (encrypt) {
            params.put("isEncrypt", String.valueOf(1));
        } else {
            params.put("isEncrypt", String.valueOf(0));
        }
        params.put("validateCode", validateCode);

        String urlPath = "/api/device/encrypt/set";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        if (retValue) {
            DeviceManager.getInstance().deleteDevice(deviceSerial);
        }
        return retValue;
    }

    @Override
    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        LogUtil.d(TAG, "Enter setDeviceName");
        if (TextUtils.isEmpty(deviceName)) {
            LogUtil.i(TAG, "updateDeviceName, invalid parameters:" + "deviceName is null");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400002);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("deviceName", deviceName);
        String urlPath = "/api/device/updateDeviceName";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public void upgradeDevice(String deviceSerial) throws BaseException {
        LogUtil.i(TAG, "Enter upgradeDevice");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        String urlPath = "/api/device/upgrade";
        HttpUtils.getInstance().postSynBoolean(urlPath, params);
    }

    @Override
    public boolean setLeaveMessageStatus(List<String> msgIdList, EZConstants.EZMessageStatus messageStatus) throws BaseException {
        LogUtil.i(TAG, "Enter setLeaveMessageStatus");
        // EZOpenapiUtils does the joining here. An empty join result, such as from a null or empty
        // list, throws with code 400001. The "type" value "1" distinguishes this call from
        // deleteLeaveMessages on the same path.
        String strMsgId = EZOpenapiUtils.getCommaSeprateStrFromList(msgIdList);
        if (TextUtils.isEmpty(strMsgId)) {
            LogUtil.i(TAG, "setLeaveMessageStatus, invalid parameters msgIdList");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400001);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        Map<String, String> params = new HashMap<>();
        params.put("messageId", strMsgId);
        params.put("type", "1");
        String urlPath = "/api/message/leave/operate";
        boolean retValue = HttpUtils.getInstance().postSynBoolean(urlPath, params);
        return retValue;
    }

    @Override
    public EZUserInfo getUserInfo() throws BaseException {
        LogUtil.i(TAG, "Enter getEZUserInfo");
        // The request carries no parameter map at all, so it passes null.
        JSONObject data = HttpUtils.getInstance().postSynData("/api/user/getUserInfo", null);
        if (null == data) {
            return null;
        }
        JSONObject dataObj = data.optJSONObject("data");

        if (null == dataObj) {
            return null;
        }

        EZUserInfo userInfo = JsonUtils.fromJson(dataObj.toString(), EZUserInfo.class);

        return userInfo;
    }

    @Override
    public List<EZHiddnsDeviceInfo> getDDNSDeviceList(int pageSize, int pageStart) throws BaseException {
        LogUtil.i(TAG, "Enter getDDNSDeviceList");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("pageStart", String.valueOf(pageStart));
        JSONObject data = HttpUtils.getInstance().postSynData("/api/lapp/ddns/list", paramsMap);
        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");
        if (null == dataArray) {
            return null;
        }

        List<EZHiddnsDeviceInfo> hiddnsDeviceInfoList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZHiddnsDeviceInfo>>() {}.getType());
        return  hiddnsDeviceInfoList;
    }

    @Override
    public EZHiddnsDeviceInfo getDDNSWithDeviceSerial(String deviceSerial, String domain) throws BaseException {
        LogUtil.i(TAG, "Enter getDDNSWithDeviceSerial");

        // At least one of serial and domain must be non-empty; if both are missing, code 380168 is
        // thrown. Both keys are still put into the map even when one of them is null or empty.
        if(TextUtils.isEmpty(deviceSerial) && TextUtils.isEmpty(domain)){
            LogUtil.i(TAG, "deviceSerial and domain cannot be empty at the same time");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 380168);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("domain", domain);
        JSONObject data = HttpUtils.getInstance().postSynData("/api/lapp/ddns/get", params);
        if (null == data) {
            return null;
        }
        JSONObject dataObj = data.optJSONObject("data");

        if (null == dataObj) {
            return null;
        }


        // A TypeToken for a non-generic type resolves to the same type as
        // EZHiddnsDeviceInfo.class.
        EZHiddnsDeviceInfo hiddnsDeviceInfo = JsonUtils.fromJson(dataObj.toString(), new TypeToken<EZHiddnsDeviceInfo>() {}.getType());
        return  hiddnsDeviceInfo;
    }

    @Override
    public List<EZHiddnsDeviceInfo> getShareDDNSDeviceList(int pageSize, int pageStart) throws BaseException {
        LogUtil.i(TAG, "Enter getShareDDNSDeviceList");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("pageStart", String.valueOf(pageStart));
        JSONObject data = HttpUtils.getInstance().postSynData("/api/lapp/ddns/share/list", paramsMap);
        if (null == data) {
            return null;
        }
        JSONArray dataArray = data.optJSONArray("data");
        if (null == dataArray) {
            return null;
        }

        List<EZHiddnsDeviceInfo> hiddnsDeviceInfoList = JsonUtils.fromJson(dataArray.toString(), new TypeToken<List<EZHiddnsDeviceInfo>>() {}.getType());
        return  hiddnsDeviceInfoList;
    }

    @Override
    public boolean shareDDNSDeviceList(String deviceSerial, String account) throws BaseException {
        LogUtil.i(TAG, "Enter shareDDNSDeviceList");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("account", account);
        boolean response = HttpUtils.getInstance().postSynBoolean("/api/lapp/ddns/share", params);
        return response;
    }

    @Override
    public boolean setDeviceDoamin(String deviceSerial, String domain) throws BaseException {
        LogUtil.i(TAG, "Enter setDeviceDoamin");

        if(TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(domain)){
            LogUtil.i(TAG, "deviceSerial and domain cannot be empty");
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 380168);
            throw new BaseException(STR_NATIVE_PARAM_ERROR, errorInfo.getErrorCode(), errorInfo);
        }
        Map<String, String> params = new HashMap<>();
        params.put("domain", domain);
        params.put("deviceSerial", deviceSerial);
        boolean response = HttpUtils.getInstance().postSynBoolean("/api/lapp/ddns/setDomain", params);
        return response;
    }

    @Override
    public boolean setDDNSAutomatic(String deviceSerial) throws BaseException {
        LogUtil.i(TAG, "Enter setDDNSAutomatic");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        boolean response = HttpUtils.getInstance().postSynBoolean("/api/lapp/ddns/mode/setAutomatic", params);
        return response;
    }

    @Override
    public boolean setDDNSManual(String deviceSerial, int cmdPort, int httpPort) throws BaseException {
        LogUtil.i(TAG, "Enter setDDNSManual");
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("cmdPort", String.valueOf(cmdPort));
        params.put("httpPort", String.valueOf(httpPort));
        boolean response = HttpUtils.getInstance().postSynBoolean("/api/lapp/ddns/mode/setManual", params);

        return response;
    }

}
