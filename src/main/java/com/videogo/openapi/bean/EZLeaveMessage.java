package com.videogo.openapi.bean;

/**
 * A leave message a device recorded: its id in the cloud, the device it came from, and the cloud
 * server ("host:port") that holds its file.
 */
public class EZLeaveMessage {
	private String mMsgId;
	private String mDeviceSerial;
	private String mCloudServerUrl;

	public String getMsgId() {
		return mMsgId;
	}

	public void setMsgId(String msgId) {
		this.mMsgId = msgId;
	}

	public String getDeviceSerial() {
		return mDeviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.mDeviceSerial = deviceSerial;
	}

	public String getCloudServerUrl() {
		return mCloudServerUrl;
	}

	public void setCloudServerUrl(String cloudServerUrl) {
		this.mCloudServerUrl = cloudServerUrl;
	}
}
