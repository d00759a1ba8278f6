/*
 * STAND-IN: the network SDK's Java wrapper (the real one is native). A login reaches a
 * stub.device.Devices device by serial; a live view or a playback by time carries its stream to
 * the callback (a playback is bounded, a packet a second of the window).
 */
package com.hikvision.netsdk;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.device.Devices;
import stub.device.StreamPump;

public class HCNetSDK {

    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    public static final int NET_DVR_PLAYSTART = 1;
    public static final int NET_DVR_PLAYPAUSE = 3;
    public static final int NET_DVR_PLAYRESTART = 4;

    private static HCNetSDK sInstance;
    private static String sLoadLibraryAbsPath;

    private final AtomicInteger mNextId = new AtomicInteger(0);
    private final Map<Integer, Devices.Device> mLogins = new ConcurrentHashMap<Integer, Devices.Device>();
    private final Map<Integer, StreamPump> mPumps = new ConcurrentHashMap<Integer, StreamPump>();
    private final Map<Integer, Object[]> mPlaybacks = new ConcurrentHashMap<Integer, Object[]>();
    private volatile int mLastError;

    public static synchronized HCNetSDK getInstance() {
        if (sInstance == null) {
            sInstance = new HCNetSDK();
        }
        return sInstance;
    }

    public static void setLoadLibraryAbsPath(String path) {
        sLoadLibraryAbsPath = path;
    }

    public int NET_DVR_GetLastError() {
        return mLastError;
    }

    /**
     * The arguments are ignored and no log is written here, unlike the real SDK, which writes its
     * log to files in dir.
     */
    public boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        return true;
    }

    /** A user id for the device, or -1: unknown, refusing, or a wrong password. */
    public int NET_DVR_Login_V30(String serial, String user, String password) {
        // The real NET_DVR_Login_V30 logs in by IP address and port and fills a device-info
        // structure; this stub looks the device up by serial instead.
        Devices.Device device = Devices.get(serial);
        if (device == null || device.refuseWith != 0) {
            mLastError = device == null ? NET_DVR_PARAMETER_ERROR : device.refuseWith;
            return -1;
        }
        if (device.password != null && !device.password.equals(password)) {
            mLastError = NET_DVR_PASSWORD_ERROR;
            return -1;
        }
        int id = mNextId.getAndIncrement();
        mLogins.put(id, device);
        return id;
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        return mLogins.remove(userId) != null;
    }

    private int pump(final int handle, Devices.Device device, int packets, long startMillis, final RealPlayCallBack live) {
        mPumps.put(handle, new StreamPump(device, packets, startMillis, new StreamPump.Sink() {
            private void deliver(int type, byte[] data) {
                if (live != null) {
                    live.fRealDataCallBack(handle, type, data, data.length);
                } else {
                    Object[] playback = mPlaybacks.get(handle);
                    PlaybackCallBack callback = playback == null ? null : (PlaybackCallBack) playback[1];
                    if (callback != null) {
                        callback.fPlayDataCallBack(handle, type, data, data.length);
                    }
                }
            }

            @Override
            public void header(byte[] data) {
                deliver(1, data);
            }

            @Override
            public void data(byte[] data) {
                deliver(2, data);
            }

            @Override
            public void end() {
            }
        }));
        return handle;
    }

    public int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack callback, boolean blocked) {
        Devices.Device device = mLogins.get(userId);
        if (device == null || callback == null) {
            mLastError = NET_DVR_PARAMETER_ERROR;
            return -1;
        }
        return pump(mNextId.getAndIncrement(), device, -1, -1, callback);
    }

    public boolean NET_DVR_StopRealPlay(int handle) {
        StreamPump pump = mPumps.remove(handle);
        if (pump != null) {
            pump.stop();
        }
        return pump != null;
    }

    private static long millis(NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    /** A playback handle; the stream starts with NET_DVR_PlayBackControl_V40(handle, NET_DVR_PLAYSTART, ...). */
    public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
        Devices.Device device = mLogins.get(userId);
        long seconds = (millis(stop) - millis(start)) / 1000;
        if (device == null || seconds <= 0) {
            mLastError = NET_DVR_PARAMETER_ERROR;
            return -1;
        }
        int handle = mNextId.getAndIncrement();
        // The channel is ignored and playback is capped at 100 packets, whereas the real SDK plays
        // the recorded window of that channel.
        mPlaybacks.put(handle, new Object[] {device, null, (int) Math.min(100, seconds), millis(start)});
        return handle;
    }

    public boolean NET_DVR_SetPlayDataCallBack(int handle, PlaybackCallBack callback) {
        Object[] playback = mPlaybacks.get(handle);
        if (playback == null) {
            mLastError = NET_DVR_PARAMETER_ERROR;
            return false;
        }
        playback[1] = callback;
        return true;
    }

    public boolean NET_DVR_PlayBackControl_V40(int handle, int command, byte[] in, int inLen, Object out) {
        Object[] playback = mPlaybacks.get(handle);
        if (playback == null) {
            mLastError = NET_DVR_PARAMETER_ERROR;
            return false;
        }
        if (command == NET_DVR_PLAYSTART) {
            pump(handle, (Devices.Device) playback[0], (Integer) playback[2], (Long) playback[3], null);
            return true;
        }
        // Only start, pause and restart work here, and in, inLen and out are ignored; the real SDK
        // also takes commands such as fast and slow.
        StreamPump pump = mPumps.get(handle);
        if (pump != null && (command == NET_DVR_PLAYPAUSE || command == NET_DVR_PLAYRESTART)) {
            pump.setPaused(command == NET_DVR_PLAYPAUSE);
            return true;
        }
        mLastError = NET_DVR_PARAMETER_ERROR;
        return false;
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        NET_DVR_StopRealPlay(handle);
        return mPlaybacks.remove(handle) != null;
    }
}
