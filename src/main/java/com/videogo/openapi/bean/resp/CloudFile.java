/*
 * Holds one cloud file: its id and its start and end times, all strings passed through unchanged.
 * Unlike the tagged reply beans, its fields carry no Serializable names.
 */
package com.videogo.openapi.bean.resp;

public class CloudFile {

    private String fileId;
    private String startTime;
    private String endTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
