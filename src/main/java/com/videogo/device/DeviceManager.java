/*
 * Keeps a process-wide registry of DeviceInfoEx objects keyed by device serial. addDevice fills it
 * and getDeviceInfoExById reads it. Bulk methods reset play types on, or log out, every registered
 * device. validatePwdByPPV checks a password by opening and closing a PPV connection. The map is
 * concurrent, so the bulk loops can iterate while other threads add devices without a
 * ConcurrentModificationException.
 */
package com.videogo.device;

import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.videogo.exception.ErrorCode;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.main.AppManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices of the account that the SDK has met, by serial.
 */
public class DeviceManager {

    private static DeviceManager mInstance;

    /**
     * Keyed by getDeviceID(). ConcurrentHashMap rejects null keys, which is why addDevice skips
     * devices without an ID.
     */
    private final Map<String, DeviceInfoEx> mDevices = new ConcurrentHashMap<String, DeviceInfoEx>();

    /**
     * Synchronized so that two threads calling it for the first time cannot build two instances.
     */
    public static synchronized DeviceManager getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceManager();
        }
        return mInstance;
    }

    /** Adds the device, or replaces the one with its serial. */
    public void addDevice(DeviceInfoEx deviceInfo) {
        if (deviceInfo != null && deviceInfo.getDeviceID() != null) {
            mDevices.put(deviceInfo.getDeviceID(), deviceInfo);
        }
    }

    public DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
        // A null id is short-circuited because ConcurrentHashMap.get(null) throws
        // NullPointerException. A null id and an unknown serial end in the same InnerException.
        DeviceInfoEx deviceInfo = deviceId == null ? null : mDevices.get(deviceId);
        if (deviceInfo == null) {
            throw new InnerException("device not exist: " + deviceId, ErrorCode.ERROR_INNER_DEVICE_NOT_EXIST);
        }
        return deviceInfo;
    }

    public void clearDevice() {
        mDevices.clear();
    }

    /** Lets each device's play types be chosen again. */
    public void clearDevicePlayType() {
        for (DeviceInfoEx deviceInfo : mDevices.values()) {
            deviceInfo.setRealPlayType(0);
            deviceInfo.setPlayBackType(0);
        }
    }

    /**
     * Devices stay in the map after logout; only clearDevice removes them.
     */
    public void logoutAllDevice() {
        for (DeviceInfoEx deviceInfo : mDevices.values()) {
            deviceInfo.logout();
        }
    }

    /** Checks the password on the device through its PPV access server. */
    public void validatePwdByPPV(DeviceInfoEx deviceInfo, String password) throws PPVClientException {
        PPVClient ppvClient = AppManager.getInstance().getPPVClientSDKInstance();
        ST_ACCESS_SERVER_INFO server = new ST_ACCESS_SERVER_INFO();
        server.szAcessServerIP = deviceInfo.getPpvsAddr();
        server.nAcessServerPort = deviceInfo.getPpvsPort();
        server.szUserName = deviceInfo.getUserName();
        server.szUserPwd = password;
        // On success the handle is closed at once, since only whether the connect works is needed.
        int connection = ppvClient.PPVConnectDeviceByACS(deviceInfo.getDeviceID(), server, null, 10, 0);
        if (connection == -1) {
            throw new PPVClientException("PPVConnectDeviceByACS fail", ErrorCode.ERROR_INNER_DEVICE_LOGIN_PWD_ERROR);
        }
        ppvClient.PPVDisConnectDevice(connection);
    }
}
