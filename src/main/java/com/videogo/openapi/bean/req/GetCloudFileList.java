/*
 * Holds a cloud-file query: a camera id, start and end times as strings, a file type, and a page
 * start and size. Values pass through the accessors unchanged, and the int fields read 0 until
 * set.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetCloudFileList extends BaseInfo {

    private String cameraId;
    private String startTime;
    private String endTime;
    private int fileType;
    /**
     * Page start and size only store what the caller gives; no range is enforced, so zero or
     * negative values pass through as they are.
     */
    private int pageStart;
    private int pageSize;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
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

    public int getFileType() {
        return fileType;
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
