/*
 * Holds the filters and paging of an alarm-list query: a camera id, start and end times as
 * strings, an alarm type, a status, and a page start and size. The accessors store and return each
 * value unchanged.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetAlarmInfoList extends BaseInfo {

    private String cameraId;
    private String startTime;
    private String endTime;
    /**
     * Alarm type and status are raw ints that read 0 until set, so an unset filter cannot be told
     * apart from an explicit 0.
     */
    private int alarmType;
    private int status;
    /**
     * Paging values are stored as given; nothing here keeps them positive, and nothing checks that
     * the start time comes before the end time.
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

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
