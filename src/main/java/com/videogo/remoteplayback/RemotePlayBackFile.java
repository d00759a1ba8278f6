/*
 * Holds one playback choice made by RemoteFileSearch: the search methods set either a device file
 * or a cloud file, never both, together with start and stop times and the file's index within the
 * list it came from.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * Description  封装了回放文件列表与云文件列表的文件类，可以获取当前播放的文件信息
 */
public class RemotePlayBackFile {
    /**
     * Times are stored by reference, so a Calendar shared with the search reflects later changes.
     */
    private Calendar mStartTime = null;
    private Calendar mStopTime = null;
    private RemoteFileInfo mRemoteFileInfo = null;
    private CloudFileEx mCloudFile = null;
    private int mIndex = 0;
    public int getIndex() {
        return mIndex;
    }
    
    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public RemotePlayBackFile() {
    }

    public Calendar getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Calendar mStartTime) {
        this.mStartTime = mStartTime;
    }

    public Calendar getStopTime() {
        return mStopTime;
    }

    public void setStopTime(Calendar mStopTime) {
        this.mStopTime = mStopTime;
    }

    public RemoteFileInfo getRemoteFileInfo() {
        return mRemoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo mRemoteFileInfo) {
        this.mRemoteFileInfo = mRemoteFileInfo;
    }

    public CloudFileEx getCloudFile() {
        return mCloudFile;
    }

    public void setCloudFile(CloudFileEx mCloudFile) {
        this.mCloudFile = mCloudFile;
    }
}
