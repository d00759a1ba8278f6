/*
 * Keeps one lazily created instance that holds the alarms as three separate lists by source. Each
 * clear method empties one list under the instance's lock.
 */
package com.videogo.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms the phone keeps between screens; the account's logout clears them.
 */
public class AlarmLogInfoManager {

    private static AlarmLogInfoManager mInstance;

    private final List<AlarmLogInfo> mNotifierAlarms = new ArrayList<AlarmLogInfo>();
    private final List<AlarmLogInfo> mDeviceOfflineAlarms = new ArrayList<AlarmLogInfo>();
    private final List<AlarmLogInfo> mOutsideAlarms = new ArrayList<AlarmLogInfo>();

    /**
     * Synchronized on the class, so that concurrent first calls still create only one instance.
     */
    public static synchronized AlarmLogInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new AlarmLogInfoManager();
        }
        return mInstance;
    }

    public synchronized void clearAlarmListFromNotifier() {
        mNotifierAlarms.clear();
    }

    public synchronized void clearDeviceOfflineAlarmList() {
        mDeviceOfflineAlarms.clear();
    }

    public synchronized void clearAllOutsideAlarmList() {
        mOutsideAlarms.clear();
    }
}
