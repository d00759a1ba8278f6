package com.videogo.main;

import android.content.Context;

import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;

/**
 * One Wi-Fi setup of a camera: the SSID and key go to the gateway through the one-step manager,
 * and the cameras that join are reported to the app's listener as mDNS finds them.
 */
public class EZBonjourController {

    /** Lead packets before each data packet, and the ms between packets. */
    private static final int LEAD_COUNT = 5;
    private static final int INTERVAL = 200;

    private final String mSsid;
    private final String mPassword;
    private final OneStepWifiConfigurationManager mManager;

    public EZBonjourController(Context context, String ssid, String password, DeviceDiscoveryListener listener) {
        mSsid = ssid;
        mPassword = password;
        mManager = new OneStepWifiConfigurationManager(context, BaseUtil.getMaskIpAddress(context));
        mManager.setDeviceDiscoveryListener(listener);
    }

    /** Sends and listens; the manager's START_SUCESS, PARAM_ERROR (an empty SSID) or HAS_SENDING. */
    public int startConfigWifi() {
        int ret = mManager.startConfig(mSsid, mPassword, LEAD_COUNT, INTERVAL);
        if (ret == OneStepWifiConfigurationManager.START_SUCESS) {
            mManager.startBonjour();
        }
        return ret;
    }

    public void stopConfig() {
        mManager.stopConfig();
        mManager.stopBonjour();
    }
}
