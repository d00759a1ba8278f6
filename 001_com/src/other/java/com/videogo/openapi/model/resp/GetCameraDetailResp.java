/*
 * Fills camera and device objects supplied by the caller from a JSON camera-detail reply. When
 * paserCode returns true, paser writes the ad URL and camera fields into the camera object, the
 * device fields into the device object, and the fields of the device's nested belongDevice object
 * into the third target. The two public static helpers each map one JSON object onto one target
 * with optString and optInt, so missing keys become empty strings or 0 rather than errors. paser
 * returns null on every path, so results reach the caller only through those changed objects.
 */
package com.videogo.openapi.model.resp;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraDetailResp extends BaseResponse {
    
    private CameraInfoEx cameraInfo;
    private DeviceInfoEx deviceInfo;
    private DeviceInfoEx belongDeviceInfo;
    
    /**
     * cameraInfo must not be null because paser calls setAdUrl on it directly; a null deviceInfo
     * or belongDeviceInfo is simply skipped by the helpers.
     */
    public GetCameraDetailResp(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, DeviceInfoEx belongDeviceInfo) {
        this.deviceInfo = deviceInfo;
        this.cameraInfo = cameraInfo;
        this.belongDeviceInfo = belongDeviceInfo;
}
    
    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if(paserCode(reponse)){
            JSONObject obj = new JSONObject(reponse);
            // optString turns a missing adUrl into an empty string, so an earlier ad URL on the
            // object is overwritten, not kept.
            cameraInfo.setAdUrl(obj.optString(adUrlKey));
            // The camera key is required: if it is absent or not an object, getJSONObject throws
            // JSONException and parsing stops with only the ad URL set.
            optCameraInfoEx(cameraInfo, obj.getJSONObject(CAMERA));
            // The device key is required as well; if it fails here, the camera object has already
            // been filled but the device objects have not.
            JSONObject objDevice = obj.getJSONObject(DEVICE);
            optDeviceInfoEx(deviceInfo, objDevice);
            // belongDevice is optional: when it is missing or not an object getJSONObject throws,
            // the empty catch discards the exception, and belongDeviceInfo keeps its earlier
            // values.
            try {
                optDeviceInfoEx(belongDeviceInfo, objDevice.getJSONObject(belongDeviceKey));
            } catch (JSONException e) {
            }
        }
        return null;
    }
    
    /**
     * Copies every device key onto deviceInfo and does nothing when either argument is null.
     * Absent keys give an empty string or 0, overwriting what the object held before.
     */
    public static void optDeviceInfoEx(DeviceInfoEx deviceInfo, JSONObject obj) throws JSONException{
        if(deviceInfo != null && obj != null) {
            deviceInfo.setBelongSerial(obj.optString(belongSerialKey));
            deviceInfo.setBelongNo(obj.optInt(belongNoKey));
            deviceInfo.setBelongAdded(obj.optInt(belongAddedKey));
            deviceInfo.setBelongState(obj.optInt(belongStateKey));
            deviceInfo.setCasIp(obj.optString(casIpKey));
            deviceInfo.setCasPort(obj.optInt(casPortKey));
            deviceInfo.setCloudServiceStatus(obj.optInt(cloudServiceStatusKey));
            deviceInfo.setCmdPort(obj.optInt(cmdPortKey));
            deviceInfo.setDeviceIP(obj.optString(deviceIpKey));
            deviceInfo.setDevicePort(obj.optInt(devicePortKey));
            // The serial comes from deviceSerial, the same key optCameraInfoEx uses for the
            // camera's device SN.
            deviceInfo.setDeviceID(obj.optString(DEVICESERIAL));
            deviceInfo.setDeviceStatus(obj.optInt(deviceStatusKey));
            deviceInfo.setEncryptPwd(obj.optString(encryptPwdKey));
            deviceInfo.setHttpPort(obj.optInt(httpPortKey));
            deviceInfo.setIsEncrypt(obj.optInt(ISENCRYPT));
            deviceInfo.setLocalCmdPort(obj.optInt(localCmdPortKey));
            deviceInfo.setLocalDevicePort(obj.optInt(localDevicePortKey));
            deviceInfo.setLocalHttpPort(obj.optInt(localHttpPortKey));
            deviceInfo.setLocalDeviceIp(obj.optString(localIpKey));
            deviceInfo.setLocalStreamPort(obj.optInt(localStreamPortKey));
            deviceInfo.setMaskIp(obj.optString(maskIpKey));
            deviceInfo.setNetType(obj.optInt(netTypeKey));
            deviceInfo.setPpvsAddr(obj.optString(ppvsAddrKey));
            // The value is narrowed to short, so anything above 32767 wraps around; for example
            // 40000 is stored as -25536.
            deviceInfo.setPpvsPort((short) obj.optInt(ppvsPortKey));
            // Read through readStringOrEmpty so that an explicit JSON null is stored as an empty
            // string.
            deviceInfo.setReleaseVersion(readStringOrEmpty(releaseVersionKey, obj));
            deviceInfo.setStreamPort(obj.optInt(streamPortKey));
            deviceInfo.setUpnp(obj.optInt(upnpKey));
            deviceInfo.setVtmIp(obj.optString(vtmIpKey));
            deviceInfo.setVtmPort(obj.optInt(VTMPORT));
            deviceInfo.setTtsIp(obj.optString(ttsIpKey));
            deviceInfo.setTtsPort(obj.optInt(TTSPORT));
            deviceInfo.setSupportExt(obj.optString(supportExtKey));
        }
    }
    
    /**
     * Copies the camera keys onto cameraInfo, doing nothing when either argument is null; absent
     * keys give an empty string or 0, except the channel number.
     */
    public static void optCameraInfoEx(CameraInfoEx cameraInfo, JSONObject obj) throws JSONException{
        if(cameraInfo != null && obj != null) {
            cameraInfo.setCameraID(obj.optString(CAMERAID));
            cameraInfo.setCapability(obj.optString(capabilityKey));
            // cameraNo falls back to 1, not 0: a camera object without it gives channel 1, while
            // {"cameraNo":3} gives 3.
            cameraInfo.setChannelNo(obj.optInt(CAMERANO, 1));
            cameraInfo.setDeviceSN(obj.optString(DEVICESERIAL));
            cameraInfo.setPermission(obj.optInt(permissionKey));
            cameraInfo.setStatus(obj.optInt(STATUS));
            cameraInfo.setType(obj.optInt(TYPE));
            cameraInfo.setVideoLevel(obj.optInt(VIDEOLEVEL));
            cameraInfo.setIsShared(obj.optInt(ISSHARED));
            cameraInfo.setForceStreamType(obj.optInt(forceStreamTypeKey));
        }
    }

    /**
     * isNull is true both for an absent key and for an explicit JSON null, and either case yields
     * an empty string; any other value comes back as text, so a number 5 becomes "5".
     */
    private static String readStringOrEmpty(String key, JSONObject object) {
        if (object.isNull(key)) {
            return "";
        } else {
            return object.optString(key);
        }
    }
    
    /**
     * JSONObject matches keys case-sensitively, so each of these strings must equal the reply's
     * field name exactly; DEVICESERIAL is read by both helpers.
     */
    private static final String adUrlKey = "adUrl";
    private static final String DEVICE = "device";
    private static final String belongDeviceKey = "belongDevice";
    private static final String DEVICESERIAL = "deviceSerial";
    private static final String deviceIpKey = "deviceIP";
    private static final String devicePortKey = "devicePort";
    private static final String cmdPortKey = "cmdPort";
    private static final String httpPortKey = "httpPort";
    private static final String streamPortKey = "streamPort";
    private static final String localIpKey = "localIp";
    private static final String localDevicePortKey = "localDevicePort";
    private static final String localCmdPortKey = "localCmdPort";
    private static final String localHttpPortKey = "localHttpPort";
    private static final String localStreamPortKey = "localStreamPort";
    private static final String netTypeKey = "netType";
    private static final String ppvsAddrKey = "ppvsAddr";
    private static final String ppvsPortKey = "ppvsPort";
    private static final String casIpKey = "casIp";
    private static final String casPortKey = "casPort";
    private static final String maskIpKey = "maskIp";
    private static final String upnpKey = "upnp";
    private static final String cloudServiceStatusKey = "cloudServiceStatus";
    private static final String releaseVersionKey = "releaseVersion";
    private static final String belongSerialKey = "belongSerial";
    private static final String belongNoKey = "belongNo";
    private static final String belongAddedKey = "belongAdded";
    private static final String ISENCRYPT = "isEncrypt";
    private static final String encryptPwdKey = "encryptPwd";
    private static final String belongStateKey = "belongState";
    private static final String vtmIpKey ="vtmIp";
    private static final String VTMPORT="vtmPort";
    private static final String ttsIpKey ="ttsIp";
    private static final String TTSPORT="ttsPort";
    private static final String deviceStatusKey = "deviceStatus";
    private static final String supportExtKey = "supportExt";
    private static final String CAMERA = "camera";
    private static final String CAMERAID = "cameraId";
    private static final String CAMERANO = "cameraNo";
    private static final String TYPE = "type";
    private static final String VIDEOLEVEL = "videoLevel";
    private static final String capabilityKey = "capability";
    private static final String permissionKey = "permission";
    private static final String STATUS = "status";
    private static final String ISSHARED = "isShared";
    private static final String forceStreamTypeKey = "forceStreamType";
}
