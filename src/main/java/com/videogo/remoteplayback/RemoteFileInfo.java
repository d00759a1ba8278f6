/*
 * Describes one recording file by type, start and stop times, name and size, with plain getters
 * and setters. copy makes a new instance with all five values, but it shares the two Calendar
 * objects with the original.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {
    /*
     * 文件类型
     */
    private int mType = 0;
    
    /*
     * 搜索到的录像文件开始时间
     */
    private Calendar startTime = null;
    
    /*
     * 搜索到的录像文件停止时间
     */
    private Calendar stopTime = null;

    private String fileName = null;
    
    /**
     * Held as an int, so the largest size it can record is 2147483647.
     */
    private int fileSize = 0;

    /*
     * 文件类型
     */
    public void setFileType(int type) {
        mType = type;
    }

    public int getFileType() {
        return mType;
    }

    /*
     * 开始时间
     */
    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar mStartTime) {
        startTime = mStartTime;
    }
    
    /*
     * 结束时间
     */
    public void setStopTime(Calendar mStopTime) {
        stopTime = mStopTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
    
    /*
     * 文件名
     */
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String mFileName) {
        fileName = mFileName;
    }
    
    /*
     * 文件大小
     */
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int mFileSize) {
        fileSize = mFileSize;
    }
    
    /**
     * The Calendars are passed by reference, not cloned: after b = a.copy(), calling
     * b.getStartTime().add(Calendar.SECOND, 1) also moves a's start time, while b.setFileName("x")
     * leaves a unchanged.
     */
    public RemoteFileInfo copy() {
        RemoteFileInfo copy = new RemoteFileInfo();
        copy.setFileType(getFileType());
        copy.setStartTime(getStartTime());
        copy.setStopTime(getStopTime());
        copy.setFileSize(getFileSize());
        copy.setFileName(getFileName());
        return copy;
    }
    
}
