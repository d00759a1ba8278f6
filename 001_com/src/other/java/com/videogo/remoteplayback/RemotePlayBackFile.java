/*
 * Groups what is known about one playback file: a position index, start and stop times, a
 * RemoteFileInfo and a CloudFileEx. It only stores and returns references, with no checks; the
 * object fields stay null until set.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemotePlayBackFile {

    /**
     * Defaults to 0 and is not checked against any range.
     */
    private int index;

    /*
     * 文件开始时间
     */
    private Calendar startTime = null;
    
    /*
     * 文件结束时间
     */
    private Calendar stopTime = null;
    
    /*
     * 文件属性
     */
    private RemoteFileInfo remoteFileInfo = null;
    private CloudFileEx cloudFile = null;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    /**
     * Stores the caller's Calendar itself, so later changes the caller makes to it show through
     * getStartTime.
     */
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    public RemoteFileInfo getRemoteFileInfo() {
        return remoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        this.remoteFileInfo = remoteFileInfo;
    }

    public CloudFileEx getCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(CloudFileEx cloudFile) {
        this.cloudFile = cloudFile;
    }

}
