/*
 * Holds one cloud record file's values as plain fields. Each unset field reads null. The setters
 * keep the Calendar objects they are given and the getters return those same objects, so a change
 * made through either side shows in the bean.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * A record file in the cloud; encryption is its key checksum.
 */
public class EZCloudRecordFile {

    private String fileId;
    /**
     * startTime and stopTime are set independently, and nothing checks their order.
     */
    private Calendar startTime;
    private Calendar stopTime;
    private String coverPic;
    private String downloadPath;
    private String encryption;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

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

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }
}
