/*
 * Holds a start time and an end time as strings, each tagged with a Serializable name equal to its
 * field name; nothing here parses or orders the two times.
 */
package com.videogo.openapi.bean.resp;

import com.videogo.openapi.annotation.Serializable;

/**
 * The times of a device's video, as /api/device/video/getTime gives them.
 */
public class VideoInfo {

    @Serializable(name = "startTime")
    private String startTime;
    @Serializable(name = "endTime")
    private String endTime;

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
