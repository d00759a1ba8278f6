/*
 * Holds a square-video list query: an int channel plus a page start and a page size. All three are
 * plain ints that read 0 until set, and the accessors store and return them unchanged.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetSquareVideoInfoList extends BaseInfo {

    private int channel;
    private int pageStart;
    private int pageSize;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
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
