/*
 * STAND-IN: the talk server SDK's Java wrapper (the real one is native). A talk reaches the
 * stub.device.Devices device that the talk URL names; the device keeps what it hears and answers
 * with it, as its speaker and microphone would echo.
 */
package com.dalsabex.TTSClient;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.device.Devices;

public class TTSClient {

    /** startTalkEx's failure for a device that is not there. */
    public static final int ERROR_NO_DEVICE = -4;

    private static String sLoadLibraryAbsPath;

    private final AtomicInteger mNextHandle = new AtomicInteger(1);
    private final Map<Integer, TTSClientCallback> mTalks = new ConcurrentHashMap<Integer, TTSClientCallback>();
    private final Map<Integer, Devices.Device> mDevices = new ConcurrentHashMap<Integer, Devices.Device>();

    public static void setLoadLibraryAbsPath(String path) {
        sLoadLibraryAbsPath = path;
    }

    /** A talk handle; 0 when none can be made. */
    public int createTalk(TTSClientCallback callback) {
        if (callback == null) {
            return 0;
        }
        int handle = mNextHandle.getAndIncrement();
        mTalks.put(handle, callback);
        return handle;
    }

    public boolean destroyTalk(int handle) {
        mDevices.remove(handle);
        return mTalks.remove(handle) != null;
    }

    /** Connects the talk; the result is the device's audio encode type, or negative on failure. */
    public int startTalkEx(int handle, String url) {
        Devices.Device device = Devices.find(url);
        if (!mTalks.containsKey(handle) || device == null) {
            return ERROR_NO_DEVICE;
        }
        if (device.refuseWith != 0) {
            return -device.refuseWith;
        }
        mDevices.put(handle, device);
        return device.talkEncodeType;
    }

    public boolean inputAudioDataEx(int handle, byte[] data, int len, int cmd) {
        Devices.Device device = mDevices.get(handle);
        TTSClientCallback callback = mTalks.get(handle);
        if (device == null || callback == null) {
            return false;
        }
        synchronized (device.talkReceived) {
            device.talkReceived.write(data, 0, len);
        }
        callback.onDataCallBack(Arrays.copyOf(data, len), len);
        return true;
    }

    public boolean stopTalk(int handle) {
        return mDevices.remove(handle) != null;
    }
}
