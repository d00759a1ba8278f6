/*
 * Holds one alarm as the alarm-list parser builds it: id, name, type, picture address, start time,
 * channel, device serial and two flags. GetAlarmInfoListResp.optAlarmInfoList fills every field
 * except deviceSerial and checkSum, turning the reply's numeric isEncrypt and isChecked into
 * booleans.
 */
package com.videogo.openapi.bean.resp;

public class AlarmInfo {

    private String alarmId;
    private String alarmName;
    private int alarmType;
    private String alarmPicUrl;
    private String alarmStart;
    private int channelNo;
    private String deviceSerial;
    private String checkSum;
    /**
     * True when the reply's isEncrypt is nonzero; for example, isEncrypt 1 or 2 both give true,
     * and a missing field gives false.
     */
    private boolean alarmEncryption;
    private boolean read;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public String getAlarmStart() {
        return alarmStart;
    }

    public void setAlarmStart(String alarmStart) {
        this.alarmStart = alarmStart;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public boolean getAlarmEncryption() {
        return alarmEncryption;
    }

    /**
     * The setter's name does not match the getter getAlarmEncryption, so any code that pairs
     * accessors by name must use this exact spelling.
     */
    public void setAlarmIsEncyption(boolean alarmEncryption) {
        this.alarmEncryption = alarmEncryption;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Set from the reply's isChecked: any nonzero value marks the alarm as read, and a missing
     * field leaves it unread.
     */
    public void setIsRead(boolean read) {
        this.read = read;
    }
}
