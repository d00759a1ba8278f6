package com.videogo.main;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.ppvclient.PPVClient;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;

import org.MediaPlayer.PlayM4.Player;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * What the SDK shares across its players: the device and stream SDK instances, the servers the
 * cloud names, and the phone's network.
 */
public class AppManager {

    /** The phone's ISP, as the stream servers are chosen by it. */
    public static final int ISP_TYPE_DIANXIN = 1;
    public static final int ISP_TYPE_LIANTONG = 2;

    private static AppManager mInstance;

    private CASClient mCASClient;
    private RtspClient mRtspClient;
    private PPVClient mPPVClient;
    private TTSClient mTTSClient;
    private ServerInfo mServerInfo;
    private String mWifiMacAddress;

    public static synchronized AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    public synchronized CASClient getCASClientSDKInstance() {
        if (mCASClient == null) {
            mCASClient = new CASClient();
        }
        return mCASClient;
    }

    public synchronized RtspClient getRtspClientSDKInstance() {
        if (mRtspClient == null) {
            mRtspClient = new RtspClient();
        }
        return mRtspClient;
    }

    public synchronized PPVClient getPPVClientSDKInstance() {
        if (mPPVClient == null) {
            mPPVClient = new PPVClient();
        }
        return mPPVClient;
    }

    public synchronized TTSClient getTTSClientSDKInstance() {
        if (mTTSClient == null) {
            mTTSClient = new TTSClient();
        }
        return mTTSClient;
    }

    public HCNetSDK getNetSDKInstance() {
        return HCNetSDK.getInstance();
    }

    public Player getPlaySDKInstance() {
        return Player.getInstance();
    }

    /** The addresses of the STUN, auth and push servers, asked of the cloud once per session. */
    public synchronized ServerInfo getServerInfo() throws BaseException {
        if (mServerInfo == null) {
            mServerInfo = OblatixAPI.getInstance().getServerInfo();
        }
        return mServerInfo;
    }

    public synchronized void clearServerInfo() {
        mServerInfo = null;
    }

    /** The SDK keeps no stream server between calls: OblatixAPI.getStreamServer asks the cloud each time. */
    public void clearAllStreamServer() {
    }

    /** The ISP to ask the stream servers for; the SDK does not learn the phone's, so the caller's default stands. */
    public int getPlayISPType(int defaultType) {
        return defaultType;
    }

    /** The phone's network: ConnectionDetector's NONE, MOBILE or WIFI. */
    public int getNetType() {
        return ConnectionDetector.getConnectionType(LocalInfo.getInstance().getContext());
    }

    public String getWifiMacAddress() {
        return mWifiMacAddress;
    }

    public void setWifiMacAddress(String wifiMacAddress) {
        mWifiMacAddress = wifiMacAddress;
    }

    /** After a network change: the servers and the ISP are asked for again. */
    public void refreshNetInfo() throws BaseException {
        clearServerInfo();
        getServerInfo();
    }

    /** The address a host name resolves to, or null. */
    public static String getInetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
