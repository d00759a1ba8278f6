/*
 * Holds the three search keys as plain fields: a device serial, a channel number and a date
 * string. The int channel reads 0 until set, and no date format is imposed here.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

/** A search for the cloud record parts of one camera on one day. */
public class CloudPartInfo extends BaseInfo {

    private String deviceSerial;
    private int channelNo;
    private String searchDate;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }
}
