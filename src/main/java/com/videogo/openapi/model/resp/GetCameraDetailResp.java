/*
 * Parses a camera-detail response into DeviceInfoEx and CameraInfoEx objects that the caller
 * supplies, rather than building new ones. The constructor stores the three targets, and paser
 * fills them in place and returns null, so callers read the results from the objects they passed
 * in. The camera section is parsed first, then the device section, then an optional belongDevice
 * nested inside the device section. Both section parsers are public static and skip null input, so
 * other responses can reuse them on their own JSON objects.
 */
package com.videogo.openapi.model.resp;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取摄像机详细信息返回
 */
public class GetCameraDetailResp extends BaseResponse{

    /**
     * Read from the top level of the response, not from the camera section, and stored on the
     * camera object.
     */
    private static final String ADURL = "adUrl";
    
    // device的参数(DeviceInfoEx)
    private static final String DEVICE = "device";
    /**
     * Nested inside the device section; its contents are read with the same keys as the device
     * itself.
     */
    private static final String BELONGDEVICE = "belongDevice";
    /**
     * Also read from the camera section by optCameraInfoEx, where it fills the camera's device
     * serial.
     */
    private static final String DEVICESERIAL = "deviceSerial";
    private static final String DEVICEIP = "deviceIP";
    private static final String DEVICEPORT = "devicePort";
    private static final String CMDPORT = "cmdPort";
    private static final String HTTPPORT = "httpPort";
    private static final String STREAMPORT = "streamPort";
    private static final String LOCALIP = "localIp";
    private static final String LOCALDEVICEPORT = "localDevicePort";
    private static final String LOCALCMDPORT = "localCmdPort";
    private static final String LOCALHTTPPORT = "localHttpPort";
    private static final String LOCALSTREAMPORT = "localStreamPort";
    private static final String NETTYPE = "netType";
    private static final String PPVSADDR = "ppvsAddr";
    private static final String PPVSPORT = "ppvsPort";
    private static final String CASIP = "casIp";
    private static final String CASPORT = "casPort";
    private static final String MASKIP = "maskIp";
    private static final String UPNP = "upnp";
    private static final String CLOUDSERVICESTATUS = "cloudServiceStatus";
    private static final String RELEASEVERSION = "releaseVersion";
    private static final String BELONGSERIAL = "belongSerial";
    private static final String BELONGNO = "belongNo";
    private static final String BELONGADDED = "belongAdded";
    private static final String ISENCRYPT = "isEncrypt";
    private static final String ENCRYPTPWD = "encryptPwd";
    private static final String BELONGSTATE = "belongState";
    private static final String VTMIP = "vtmIp";
    private static final String VTMPORT = "vtmPort";
    private static final String TTSIP = "ttsIp";
    private static final String TTSPORT = "ttsPort";
    private static final String DEVICESTATUS = "deviceStatus";
    private static final String SUPPORTEXT = "supportExt";
    
    // camera参数(CameraInfoEx)
    private static final String CAMERA = "camera";
    private static final String CAMERAID = "cameraId";
    private static final String CAMERANO = "cameraNo";
    private static final String TYPE = "type";
    private static final String VIDEOLEVEL = "videoLevel";
    private static final String CAPABILITY = "capability";
    private static final String PERMISSION = "permission";
    private static final String STATUS = "status";
    private static final String ISSHARED = "isShared";
    private static final String FORCESTREAMTYPE = "forceStreamType";
    
    
    /**
     * Owned by the caller and changed in place by paser; this class never replaces these
     * references.
     */
    private DeviceInfoEx deviceInfo;
    private CameraInfoEx cameraInfo;
    private DeviceInfoEx belongDeviceInfo;
    
    
    public GetCameraDetailResp(DeviceInfoEx device, CameraInfoEx camera, DeviceInfoEx belongDevice){
        deviceInfo = device;       
        cameraInfo = camera;
        belongDeviceInfo = belongDevice;
    }

    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        // Nothing is parsed unless paserCode accepts the response, and in either case the method
        // returns null.
        if (paserCode(reponse)){
            JSONObject obj = new JSONObject(reponse);
            cameraInfo.setAdUrl(obj.optString(ADURL));
            // getJSONObject throws JSONException when the key is absent, so a response without a
            // camera section stops parsing here; adUrl has already been set by then.
            JSONObject cameraObj = obj.getJSONObject(CAMERA);
            optCameraInfoEx(cameraInfo,cameraObj);
            
            // The device section is also required; if it is missing, the camera object is already
            // filled while both device objects stay untouched.
            JSONObject deviceObj = obj.getJSONObject(DEVICE);
            optDeviceInfoEx(deviceInfo,deviceObj);
            // The belonging device is optional: a missing or non-object belongDevice raises a
            // JSONException that is swallowed, so belongDeviceInfo keeps its previous values.
            try{
                JSONObject belongDeviceObj = deviceObj.getJSONObject(BELONGDEVICE);
                optDeviceInfoEx(belongDeviceInfo,belongDeviceObj);   
            }catch (JSONException e){
                
            }
        }
        return null;
        
    }
    
    /***
     * 将JSONObject解析为DeviceInfoEx对象
     * @param deviceInfo
     * @param obj
     * 
     * **/
    public static void optDeviceInfoEx(DeviceInfoEx deviceInfo,JSONObject obj) throws JSONException{
        // A null target or section returns silently rather than raising, so callers can pass
        // optional sections straight through.
        if (deviceInfo == null || obj == null){
            return;
        }
        // Absent keys fall back to org.json defaults: an empty string for optString and 0 for
        // optInt. A JSON null read with optString becomes the text "null".
        deviceInfo.setBelongSerial(obj.optString(BELONGSERIAL));
        deviceInfo.setBelongNo(obj.optInt(BELONGNO));
        deviceInfo.setBelongAdded(obj.optInt(BELONGADDED));
        deviceInfo.setBelongState(obj.optInt(BELONGSTATE));
        deviceInfo.setCasIp(obj.optString(CASIP));
        deviceInfo.setCasPort(obj.optInt(CASPORT));
        deviceInfo.setCloudServiceStatus(obj.optInt(CLOUDSERVICESTATUS));
        deviceInfo.setCmdPort(obj.optInt(CMDPORT));
        deviceInfo.setDeviceIP(obj.optString(DEVICEIP));
        deviceInfo.setDevicePort(obj.optInt(DEVICEPORT));
        // The device's serial is stored as its device ID.
        deviceInfo.setDeviceID(obj.optString(DEVICESERIAL));
        deviceInfo.setDeviceStatus(obj.optInt(DEVICESTATUS));
        deviceInfo.setEncryptPwd(obj.optString(ENCRYPTPWD));
        deviceInfo.setHttpPort(obj.optInt(HTTPPORT));
        deviceInfo.setIsEncrypt(obj.optInt(ISENCRYPT));
        deviceInfo.setLocalCmdPort(obj.optInt(LOCALCMDPORT));
        deviceInfo.setLocalDevicePort(obj.optInt(LOCALDEVICEPORT));
        deviceInfo.setLocalHttpPort(obj.optInt(LOCALHTTPPORT));
        deviceInfo.setLocalDeviceIp(obj.optString(LOCALIP));
        deviceInfo.setLocalStreamPort(obj.optInt(LOCALSTREAMPORT));
        deviceInfo.setMaskIp(obj.optString(MASKIP));
        deviceInfo.setNetType(obj.optInt(NETTYPE));
        deviceInfo.setPpvsAddr(obj.optString(PPVSADDR));
        // The int is narrowed to short, so a port above 32767 wraps: 40000 becomes 40000 - 65536 =
        // -25536.
        deviceInfo.setPpvsPort((short)obj.optInt(PPVSPORT));
        // Only this field goes through optStringOrEmpty, so a JSON null release version becomes an
        // empty string instead of "null".
        deviceInfo.setReleaseVersion(optStringOrEmpty(RELEASEVERSION, obj));
        deviceInfo.setStreamPort(obj.optInt(STREAMPORT));
        deviceInfo.setUpnp(obj.optInt(UPNP));
        deviceInfo.setVtmIp(obj.optString(VTMIP));
        deviceInfo.setVtmPort(obj.optInt(VTMPORT));
        deviceInfo.setTtsIp(obj.optString(TTSIP));
        deviceInfo.setTtsPort(obj.optInt(TTSPORT));
        deviceInfo.setSupportExt(obj.optString(SUPPORTEXT));
    }
    
    /***
     * 将JSONObject解析为CameraInfoEx对象
     * @param cameraInfo
     * @param obj
     * 
     * **/
    public static void optCameraInfoEx(CameraInfoEx cameraInfo,JSONObject obj) throws JSONException{
        if (cameraInfo == null || obj == null){
            return;
        }
        cameraInfo.setCameraID(obj.optString(CAMERAID));
        cameraInfo.setCapability(obj.optString(CAPABILITY));
        // A missing camera number defaults to channel 1 rather than 0; the other absent ints
        // become 0.
        cameraInfo.setChannelNo(obj.optInt(CAMERANO, 1));
        cameraInfo.setDeviceSN(obj.optString(DEVICESERIAL));
        cameraInfo.setPermission(obj.optInt(PERMISSION));
        cameraInfo.setStatus(obj.optInt(STATUS));
        cameraInfo.setType(obj.optInt(TYPE));
        cameraInfo.setVideoLevel(obj.optInt(VIDEOLEVEL));
        cameraInfo.setIsShared(obj.optInt(ISSHARED));
        cameraInfo.setForceStreamType(obj.optInt(FORCESTREAMTYPE));
    }
    
    /**
     * 如果Json字符串本身为java的NULL, 对应的java字符串就会变为"null"字符串，所以需要特殊处理
     */
    private static String optStringOrEmpty(String key, JSONObject json) {
        // isNull is true both for an absent key and for an explicit JSON null, so both cases give
        // an empty string; any other value is read with optString.
        if (json.isNull(key)) {
            return "";
        } else {
            return json.optString(key);
        }
        
    }
    
    
}
