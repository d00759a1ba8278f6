package com.videogo.stat;

import com.videogo.stat.log.CoreOptLog;
import com.videogo.stat.log.NetOptLog;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;

/**
 * The SDK's statistics: the players and the push client report their network and core events
 * here, and they collect in one MobileStatInfo until it is sent and cleared.
 */
public class HikStat {

    private static final MobileStatInfo STAT_INFO = new MobileStatInfo();

    /** The events so far. */
    public static MobileStatInfo getStatInfo() {
        return STAT_INFO;
    }

    /**
     * A network step of {@code kind} that ended with {@code errorCode} (0 for success) and took
     * from {@code beginTime} to {@code endTime} (ms).
     */
    public static void onNetEvent(int kind, int errorCode, long beginTime, long endTime) {
        onNetEvent(kind, errorCode, beginTime, endTime, "");
    }

    /** The same, with a word on what happened. */
    public static void onNetEvent(int kind, int errorCode, long beginTime, long endTime, String info) {
        LocalInfo localInfo = LocalInfo.getInstance();
        int netType = localInfo == null ? 0 : ConnectionDetector.getConnectionType(localInfo.getContext());
        synchronized (STAT_INFO) {
            STAT_INFO.getDetail().addNetOptLog(new NetOptLog(kind, errorCode,
                    String.valueOf(endTime - beginTime), 1, netType, info));
        }
    }

    /** A step of the SDK's core of {@code kind}, at {@code time}, with its result and a value. */
    public static void onCoreEvent(int kind, int result, long time, long value) {
        synchronized (STAT_INFO) {
            STAT_INFO.getDetail().addCoreOptLog(new CoreOptLog(kind, result, String.valueOf(time), 1,
                    String.valueOf(value)));
        }
    }
}
