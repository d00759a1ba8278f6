/*
 * Mutable holder pairing a device serial number with a file checksum. Both fields start null when
 * built with the no-argument constructor and are filled through the setters.
 */
package com.videogo.universalimageloader.core.download;

public class DecryptFileInfo {
	private String deviceSerial;//设备序列号
	private String checkSum;//文件校验码

	public DecryptFileInfo() {
	}

	public DecryptFileInfo(String deviceSerial, String checkSum) {
		this.deviceSerial = deviceSerial;
		this.checkSum = checkSum;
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

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}
}
