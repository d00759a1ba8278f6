/*
 * Holds a record file's start and stop times. Both are null until set, and each setter keeps the
 * Calendar it receives, so later changes to that object show here.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * A record file on the device's storage.
 */
public class EZDeviceRecordFile {

    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
