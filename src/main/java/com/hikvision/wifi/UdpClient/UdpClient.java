/*
 * Wraps the native Wi-Fi configuration sender as a lazily created singleton whose constructor
 * loads the native library. The library is loaded by name from the default path, or from an
 * absolute directory when one is set. That directory must be set before the first getInstance,
 * because loading happens only once, in the constructor. Load failures are only printed, so
 * getInstance still returns an instance.
 */
package com.hikvision.wifi.UdpClient;

import android.text.TextUtils;

public class UdpClient {
    private static UdpClient mInstance  = null;
    /**
     * Joined directly with "libUdpClient.so", so it must end with a path separator, e.g.
     * "/data/lib/" gives "/data/lib/libUdpClient.so".
     */
    private static String mLoadLibraryAbsPath = null;

    public native int config(String ipAddr,int port,String ssid,String key,int frontCount,int waitTime);
    public native int stop();
    /**
     * Synchronized on the class so two threads cannot both see null and build two instances.
     */
    public static synchronized UdpClient getInstance() {
        if (null == mInstance) {
            mInstance = new UdpClient();
        }
        return mInstance;
    }

    public static void setLoadLibraryAbsPath(String absPath) {
        mLoadLibraryAbsPath = absPath;
    }

    private UdpClient() {
        if (TextUtils.isEmpty(mLoadLibraryAbsPath)) {
            try {
                System.loadLibrary("UdpClient");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            try {
                System.load(mLoadLibraryAbsPath + "libUdpClient.so");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

    }

}
