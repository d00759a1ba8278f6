/*
 * STAND-IN: the RTSP client SDK's Java wrapper (the real one is native). An engine plays the
 * stream of the stub.device.Devices device that the URL names (a VTDU URL's serial and channel,
 * else the serial it holds, or the only device there is, for a demo URL); a playback by time is
 * bounded and ends with message 256 (file end).
 */
package com.dalsabex.RtspClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.device.Devices;
import stub.device.StreamPump;

public class RtspClient {

    public static final int ERROR_PARAMS = 6;
    public static final int ERROR_NO_DEVICE = 404;
    public static final int MSG_FILE_END = 256;

    private static String sLoadLibraryAbsPath;

    private final AtomicInteger mNextEngine = new AtomicInteger(0);
    private final Map<Integer, RtspClientCallback> mEngines = new ConcurrentHashMap<Integer, RtspClientCallback>();
    private final Map<Integer, StreamPump> mPumps = new ConcurrentHashMap<Integer, StreamPump>();
    private final Map<Integer, long[]> mTimes = new ConcurrentHashMap<Integer, long[]>();
    private volatile int mLastError;

    public static void setLoadLibraryAbsPath(String path) {
        sLoadLibraryAbsPath = path;
    }

    public int getLastError() {
        return mLastError;
    }

    public int createRtspClientEngine(RtspClientCallback callback, int type) {
        if (callback == null) {
            mLastError = ERROR_PARAMS;
            return -1;
        }
        int engine = mNextEngine.getAndIncrement();
        mEngines.put(engine, callback);
        return engine;
    }

    public boolean releaseRtspClientEngineer(int engine) {
        stopRtspProc(engine);
        return mEngines.remove(engine) != null;
    }

    private boolean play(final int engine, String url, int packets, long startMillis) {
        final RtspClientCallback callback = mEngines.get(engine);
        Devices.Device device = device(url);
        if (callback == null || device == null || device.refuseWith != 0) {
            mLastError = callback == null ? ERROR_PARAMS : device == null ? ERROR_NO_DEVICE : device.refuseWith;
            return false;
        }
        final long begin = System.currentTimeMillis();
        mTimes.put(engine, new long[6]);
        stopRtspProc(engine);
        mPumps.put(engine, new StreamPump(device, packets, startMillis, new StreamPump.Sink() {
            private int mPacket;

            @Override
            public void header(byte[] data) {
                long[] times = mTimes.get(engine);
                if (times != null) {
                    long spent = System.currentTimeMillis() - begin;
                    for (int i = 0; i < times.length; i++) {
                        times[i] = spent;
                    }
                }
                callback.onDataCallBack(engine, 1, data, data.length, 0, mPacket++, 0);
            }

            @Override
            public void data(byte[] data) {
                callback.onDataCallBack(engine, 2, data, data.length, mPacket * 40, mPacket++, 0);
            }

            @Override
            public void end() {
                callback.onMessageCallBack(engine, MSG_FILE_END, 0, 0, 0);
            }
        }));
        return true;
    }

    /**
     * The device a URL names: the serial and channel of a VTDU URL
     * (rtsp://vtm/hcnp://serial:channel:streamType:...), else the device whose serial it holds.
     */
    private static Devices.Device device(String url) {
        int at = url == null ? -1 : url.indexOf("/hcnp://");
        if (at < 0) {
            return Devices.find(url);
        }
        String[] parts = url.substring(at + "/hcnp://".length()).split(":");
        return parts.length > 1 && parts[1].matches("[1-9][0-9]*") ? Devices.get(parts[0]) : null;
    }

    public boolean startRtspProc(int engine, String url) {
        return play(engine, url, -1, -1);
    }

    /** Plays the window, a packet a second of it, then reports the file end. */
    public boolean playbackByTime(int engine, String url, String user, String password, ABS_TIME start, ABS_TIME stop) {
        long seconds = seconds(stop) - seconds(start);
        if (seconds <= 0) {
            mLastError = ERROR_PARAMS;
            return false;
        }
        return play(engine, url, (int) Math.min(100, seconds), seconds(start) * 1000);
    }

    private static long seconds(ABS_TIME t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(t.getYear(), t.getMonth() - 1, t.getDay(), t.getHour(), t.getMinute(), t.getSecond());
        return c.getTimeInMillis() / 1000;
    }

    public boolean stopRtspProc(int engine) {
        StreamPump pump = mPumps.remove(engine);
        if (pump != null) {
            pump.stop();
        }
        return true;
    }

    public boolean pause(int engine) {
        StreamPump pump = mPumps.get(engine);
        if (pump != null) {
            pump.setPaused(true);
        }
        return pump != null;
    }

    public boolean resume(int engine) {
        StreamPump pump = mPumps.get(engine);
        if (pump != null) {
            pump.setPaused(false);
        }
        return pump != null;
    }

    public String getRedirectUrl(int engine) {
        return null;
    }

    /** The milliseconds the connection steps took, as the players read them. */
    public boolean getTimes(int engine, long[] times) {
        long[] own = mTimes.get(engine);
        if (own == null) {
            return false;
        }
        System.arraycopy(own, 0, times, 0, Math.min(own.length, times.length));
        return true;
    }
}
