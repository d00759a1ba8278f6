/*
 * Holds one transfer message, with a sequence id, app key, destination, type, payload, device
 * serial and creation time, through plain getters and setters. Most fields carry a @Serializable
 * name, and for msgId, deviceSerial and internalCreateDate that name differs from the field name
 * (msgSeq, sn, createDate). createTime has no annotation and is kept apart from
 * internalCreateDate; nothing in this class converts one into the other.
 */
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.Serializable;

import java.util.Calendar;

public class EZTransferMessageInfo {
    /**
     * The annotated key is msgSeq, not msgId, so a search for the external key must use the
     * annotation value.
     */
    @Serializable(name = "msgSeq")
    private String msgId;
    @Serializable(name = "appKey")
    private String appKey;
    @Serializable(name = "destination")
    private String destination;
    @Serializable(name = "msgType")
    private String msgType;
    @Serializable(name = "data")
    private String data;
    @Serializable(name = "sn")
    private String deviceSerial;
    /**
     * Raw numeric creation value under the key createDate; its unit is not set here, and it is not
     * derived from createTime.
     */
    @Serializable(name = "createDate")
    private long internalCreateDate;

    public long getInternalCreateDate() {
        return internalCreateDate;
    }

    public void setInternalCreateDate(long internalCreateDate) {
        this.internalCreateDate = internalCreateDate;
    }

    private Calendar createTime;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDestination() {
        return destination;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getData() {
        return data;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public Calendar getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Calendar createTime) {
        this.createTime = createTime;
    }

    /**
     * The output includes createTime but leaves out internalCreateDate, so a message holding only
     * the numeric date prints createTime=null.
     */
    @Override
    public String toString() {
        return "EZTransferMessageInfo{" +
                "msgId='" + msgId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", destination='" + destination + '\'' +
                ", msgType='" + msgType + '\'' +
                ", data='" + data + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
