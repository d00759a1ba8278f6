/*
 * Holds a device's detail as fields and answers the players' questions from them. Capability flags
 * are parsed from the supportExt JSON text on every call. LAN membership compares the device's
 * local address with the phone's Wi-Fi address. getDevOperationCode fetches the operation code,
 * key and encryption type from the CAS server once and caches them, and getStreamInfo copies them
 * into a stream request, so it must come after that fetch. The network SDK login is kept in
 * loginID, with -1 meaning none, and logout resets it.
 */
package com.videogo.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.ErrorCode;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.annotation.Serializable;
import com.videogo.util.LocalInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A device as the cloud's device detail describes it, and what the players ask of it: its
 * capabilities (supportExt, a JSON object of flags), whether it is on the phone's LAN, its
 * operation code and key on the CAS server, its stream info, its login on the network SDK and
 * its stream tokens.
 */
public class DeviceInfoEx {

    @Serializable(name = "deviceSerial")
    private String deviceID;
    @Serializable(name = "belongSerial")
    private String belongSerial;
    /**
     * The CAS server that getDevOperationCode asks, together with casPort.
     */
    @Serializable(name = "casIp")
    private String casIp;
    /**
     * The address used for a port-mapped stream, with cmdPort and streamPort.
     */
    @Serializable(name = "deviceIP")
    private String deviceIP;
    /**
     * The device's address on its own network. getInLan compares it with the phone's subnet, and a
     * local stream connects to it with localCmdPort and localStreamPort.
     */
    @Serializable(name = "localIp")
    private String localDeviceIp;
    @Serializable(name = "maskIp")
    private String maskIp;
    @Serializable(name = "ppvsAddr")
    private String ppvsAddr;
    @Serializable(name = "releaseVersion")
    private String releaseVersion;
    /**
     * The stream server written into every stream request, with vtmPort.
     */
    @Serializable(name = "vtmIp")
    private String vtmIp;
    @Serializable(name = "ttsIp")
    private String ttsIp;
    /**
     * Raw JSON text, parsed anew on each flag read, so a new value set here takes effect at once.
     */
    @Serializable(name = "supportExt")
    private String supportExt;
    @Serializable(name = "encryptPwd")
    private String encryptPwd;
    /**
     * Used by the network SDK login with userName; changing them does not redo an existing login.
     */
    private String password;
    private String userName;
    private String cloudSafeModePasswd;
    /**
     * Null until getDevOperationCode fetches it or a setter fills it; the fetch is skipped only
     * when both the code and the key are non-null.
     */
    private String operationCode;
    private String encryptKey;
    private String diskStatus;
    @Serializable(name = "belongNo")
    private int belongNo;
    @Serializable(name = "belongAdded")
    private int belongAdded;
    @Serializable(name = "belongState")
    private int belongState;
    @Serializable(name = "casPort")
    private int casPort;
    @Serializable(name = "cloudServiceStatus")
    private int cloudServiceStatus;
    @Serializable(name = "cmdPort")
    private int cmdPort;
    @Serializable(name = "devicePort")
    private int devicePort;
    @Serializable(name = "deviceStatus")
    private int deviceStatus;
    @Serializable(name = "httpPort")
    private int httpPort;
    @Serializable(name = "isEncrypt")
    private int isEncrypt;
    @Serializable(name = "localCmdPort")
    private int localCmdPort;
    @Serializable(name = "localDevicePort")
    private int localDevicePort;
    @Serializable(name = "localHttpPort")
    private int localHttpPort;
    @Serializable(name = "localStreamPort")
    private int localStreamPort;
    @Serializable(name = "netType")
    private int netType;
    @Serializable(name = "streamPort")
    private int streamPort;
    /**
     * 1 marks a device reachable through its router's port mapping; see getInUpnp.
     */
    @Serializable(name = "upnp")
    private int upnp;
    @Serializable(name = "vtmPort")
    private int vtmPort;
    @Serializable(name = "ttsPort")
    private int ttsPort;
    /**
     * Overwritten by each server fetch in getDevOperationCode.
     */
    private int encryptType;
    private int playBackType;
    private int realPlayType;
    private int privacyStatus;
    private int soundLocalizationStatus;
    @Serializable(name = "ppvsPort")
    private short ppvsPort;

    /**
     * Starts at -1, meaning no network SDK login; any value of 0 or more is a live login.
     */
    private int loginID = -1;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getBelongSerial() {
        return belongSerial;
    }

    public void setBelongSerial(String belongSerial) {
        this.belongSerial = belongSerial;
    }

    public String getCasIp() {
        return casIp;
    }

    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getLocalDeviceIp() {
        return localDeviceIp;
    }

    public void setLocalDeviceIp(String localDeviceIp) {
        this.localDeviceIp = localDeviceIp;
    }

    public void setMaskIp(String maskIp) {
        this.maskIp = maskIp;
    }

    public String getPpvsAddr() {
        return ppvsAddr;
    }

    public void setPpvsAddr(String ppvsAddr) {
        this.ppvsAddr = ppvsAddr;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public void setTtsIp(String ttsIp) {
        this.ttsIp = ttsIp;
    }

    /**
     * Flags read after this call see the new text, since nothing caches the parsed object.
     */
    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCloudSafeModePasswd() {
        return cloudSafeModePasswd;
    }

    public void setCloudSafeModePasswd(String cloudSafeModePasswd) {
        this.cloudSafeModePasswd = cloudSafeModePasswd;
    }

    public String getOperationCode() {
        return operationCode;
    }

    /**
     * Setting both this and the key to non-null values makes getDevOperationCode return without
     * asking the server.
     */
    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setDiskStatus(String diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public void setBelongNo(int belongNo) {
        this.belongNo = belongNo;
    }

    public void setBelongAdded(int belongAdded) {
        this.belongAdded = belongAdded;
    }

    public int getBelongState() {
        return belongState;
    }

    public void setBelongState(int belongState) {
        this.belongState = belongState;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    public void setCloudServiceStatus(int cloudServiceStatus) {
        this.cloudServiceStatus = cloudServiceStatus;
    }

    public void setCmdPort(int cmdPort) {
        this.cmdPort = cmdPort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    /**
     * isOnline treats only 1 as online.
     */
    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public void setLocalCmdPort(int localCmdPort) {
        this.localCmdPort = localCmdPort;
    }

    public void setLocalDevicePort(int localDevicePort) {
        this.localDevicePort = localDevicePort;
    }

    public void setLocalHttpPort(int localHttpPort) {
        this.localHttpPort = localHttpPort;
    }

    public void setLocalStreamPort(int localStreamPort) {
        this.localStreamPort = localStreamPort;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public int getUpnp() {
        return upnp;
    }

    /**
     * Only 1 counts as port-mapped in getInUpnp.
     */
    public void setUpnp(int upnp) {
        this.upnp = upnp;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    public void setTtsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getPlayBackType() {
        return playBackType;
    }

    public void setPlayBackType(int playBackType) {
        this.playBackType = playBackType;
    }

    public int getRealPlayType() {
        return realPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        this.realPlayType = realPlayType;
    }

    public int getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(int privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public int getSoundLocalizationStatus() {
        return soundLocalizationStatus;
    }

    public void setSoundLocalizationStatus(int soundLocalizationStatus) {
        this.soundLocalizationStatus = soundLocalizationStatus;
    }

    public short getPpvsPort() {
        return ppvsPort;
    }

    public void setPpvsPort(short ppvsPort) {
        this.ppvsPort = ppvsPort;
    }

    /** A flag of supportExt; 0 when it is absent or supportExt does not parse. */
    private int getSupportInt(String key) {
        if (supportExt == null || supportExt.length() == 0) {
            return 0;
        }
        try {
            // optInt gives 0 for a missing key; malformed text falls to the catch, so a bad
            // supportExt reads as no capabilities. For example, {"support_ptz":1} gives 1 for
            // getSupportPtz and 0 for getSupportTalk.
            return new JSONObject(supportExt).optInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    public int getSupportPtz() {
        return getSupportInt("support_ptz");
    }

    public int getSupportPtzZoom() {
        return getSupportInt("support_ptz_zoom");
    }

    public int getSupportPtz45Degree() {
        return getSupportInt("support_ptz_45degree");
    }

    public int getSupportPtzCenterMirror() {
        return getSupportInt("support_ptz_center_mirror");
    }

    public int getSupportPtzCommonCruise() {
        return getSupportInt("support_ptz_common_cruise");
    }

    public int getSupportPtzFigureCruise() {
        return getSupportInt("support_ptz_figure_cruise");
    }

    public int getSupportPtzLeftRight() {
        return getSupportInt("support_ptz_left_right");
    }

    public int getSupportPtzLeftRightMirror() {
        return getSupportInt("support_ptz_left_right_mirror");
    }

    public int getSupportPtzModel() {
        return getSupportInt("support_ptz_model");
    }

    public int getSupportPtzTopBottom() {
        return getSupportInt("support_ptz_top_bottom");
    }

    public int getSupportPtzTopBottomMirror() {
        return getSupportInt("support_ptz_top_bottom_mirror");
    }

    /** 1 full duplex, 3 half duplex, 0 no talk. */
    public int getSupportTalk() {
        // The value is passed through as stored; callers match on it.
        return getSupportInt("support_talk");
    }

    public int getSupportUpgrade() {
        return getSupportInt("support_upgrade");
    }

    public int getSupportChangeSafePasswd() {
        return getSupportInt("support_change_safe_passwd");
    }

    public int getDefencePlanEnable() {
        return getSupportInt("support_defenceplan");
    }

    public boolean isDefenceOn() {
        // Only exactly 1 counts as on; 0 or a missing key gives false.
        return getSupportInt("support_defence") == 1;
    }

    public int getModelType() {
        return getSupportInt("model_type");
    }

    /** Whether the device speaks the V17 CAS protocol, the one the newest players use. */
    public boolean isSupportV17() {
        // As with the other flags, a missing key or bad JSON gives false.
        return getSupportInt("support_v17") == 1;
    }

    public boolean isOnline() {
        return deviceStatus == 1;
    }

    /** 1 when the device's LAN address is in the phone's Wi-Fi /24 network. */
    public int getInLan() {
        // Every lookup is null-guarded, so a missing context or Wi-Fi service reads as not in the
        // LAN.
        Context context = LocalInfo.getInstance() == null ? null : LocalInfo.getInstance().getContext();
        WifiManager wifi = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // An address of 0 means the phone has no Wi-Fi address, and a null local device address
        // cannot be compared; both give 0.
        if (info == null || info.getIpAddress() == 0 || localDeviceIp == null) {
            return 0;
        }
        int ip = info.getIpAddress();
        String subnet = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + ".";
        return localDeviceIp.startsWith(subnet) ? 1 : 0;
    }

    /** 1 when the device is reached through its router's port mapping. */
    public int getInUpnp() {
        // For example, upnp 1 with the device on the phone's subnet gives 0, since the LAN path is
        // preferred.
        return upnp == 1 && getInLan() == 0 ? 1 : 0;
    }

    /** Fetches the operation code and key from the CAS server when either is missing. */
    public String getDevOperationCode() throws CASClientSDKException {
        // Both values must be present to skip the server, because getStreamInfo needs the key as
        // well as the code.
        if (operationCode != null && encryptKey != null) {
            return operationCode;
        }
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        ST_SERVER_INFO server = new ST_SERVER_INFO();
        server.szServerIP = casIp;
        server.nServerPort = casPort;
        List<ST_DEV_INFO> devInfos = new ArrayList<ST_DEV_INFO>();
        // Asks for this one serial with the account's access token and the phone's hardware code;
        // a failed call or an empty answer both throw, leaving the cached fields unchanged.
        if (!casClient.getDevOperationCodeEx(server, LocalInfo.getInstance().getAccessToken(),
                LocalInfo.getInstance().getHardwareCode(), new String[] {deviceID}, 1, devInfos) || devInfos.isEmpty()) {
            throw new CASClientSDKException("getDevOperationCode fail", 380000 + casClient.getLastError());
        }
        // Only the first entry is read, since exactly one serial was requested.
        operationCode = devInfos.get(0).szOperationCode;
        encryptKey = devInfos.get(0).szKey;
        encryptType = devInfos.get(0).enEncryptType;
        return operationCode;
    }

    /** What a CAS stream of this device's channel needs; through the port mapping when {@code upnp}. */
    public ST_STREAM_INFO getStreamInfo(int channel, int streamType, boolean upnp) {
        ST_STREAM_INFO info = new ST_STREAM_INFO();
        info.szDevSerial = deviceID;
        info.szClientSession = LocalInfo.getInstance().getAccessToken();
        // Copies whatever is cached, so these are null unless getDevOperationCode or the setters
        // filled them first.
        info.szOperationCode = operationCode;
        info.szKey = encryptKey;
        info.enEncryptType = encryptType;
        info.iChannel = channel;
        info.iStreamType = streamType;
        // true picks the public address and ports; false picks the local ones from the device
        // detail.
        if (upnp) {
            info.szDevIP = deviceIP;
            info.iDevCmdPort = cmdPort;
            info.iDevStreamPort = streamPort;
        } else {
            info.szDevIP = localDeviceIp;
            info.iDevCmdPort = localCmdPort;
            info.iDevStreamPort = localStreamPort;
        }
        info.szServerIP = vtmIp;
        info.iServerPort = vtmPort;
        return info;
    }

    /** The network SDK's login of this device, or -1 while there is none. */
    public long getLoginID() {
        // Never logs in; use getLoginID(true/false) for that.
        return loginID;
    }

    /** The network SDK's login of this device, made again when {@code relogin} or when there is none. */
    public long getLoginID(boolean relogin) throws HCNetSDKException {
        if (loginID >= 0 && !relogin) {
            return loginID;
        }
        // Logging out first releases any old login before a new one replaces it.
        logout();
        HCNetSDK netSDK = AppManager.getInstance().getNetSDKInstance();
        loginID = netSDK.NET_DVR_Login_V30(deviceID, userName, password);
        // On failure loginID keeps the negative result, so the next call tries again; the error
        // code is the SDK's last error offset by 330000.
        if (loginID < 0) {
            throw new HCNetSDKException("NET_DVR_Login_V30 fail", 330000 + netSDK.NET_DVR_GetLastError());
        }
        return loginID;
    }

    public void logout() {
        // Guarded and reset to -1, so calling logout twice sends only one logout.
        if (loginID >= 0) {
            AppManager.getInstance().getNetSDKInstance().NET_DVR_Logout_V30(loginID);
            loginID = -1;
        }
    }

    /** A stream token of the account's batch, fetching a new batch when it is used up. */
    public String getVtduToken(int channel) throws BaseException {
        OblatixAPI api = OblatixAPI.getInstance();
        String token = api.getVtduToken();
        // A null token means the current batch is used up, so one new batch is fetched and the
        // token is read once more.
        if (token == null) {
            api.getBatchTokens();
            token = api.getVtduToken();
        }
        // Still null after the refetch means the batch gave nothing, which is reported as a
        // session error.
        if (token == null) {
            throw new BaseException("no stream token", ErrorCode.ERROR_WEB_SESSION_ERROR);
        }
        return token;
    }
}
