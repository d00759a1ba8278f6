/*
 * Holds one device search result as a mutable bean. String fields start empty and int fields start
 * at -1 until a setter is called. Every accessor returns or stores its field unchanged, except the
 * picture path, which is turned into a full address when read.
 */
package com.videogo.device;

import com.videogo.util.LocalInfo;

/**
 * 搜索设备信息
 *
 */
public class SearchDeviceInfo {
	/**错误码**/
	private String errorCode = "";
	/**设备名称**/
	private String displayName = "";
	/**子序列号**/
	private String subSerial = "";
	/**完整序列号**/
	private String fullSerial = "";
	/**默认图片地址 **/
	private String defaultPicPath = "";
	/**是否支持无线连接**/
	private int supportWifi = -1;
	/**发行版本**/
	private String releaseVersion = "";
	/**可以通道个数**/
	private int availableChannelCount = -1;
	/**关联设备个数**/
	private int relatedDeviceCount = -1;
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSubSerial() {
		return subSerial;
	}

	public void setSubSerial(String subSerial) {
		this.subSerial = subSerial;
	}

	public String getFullSerial() {
		return fullSerial;
	}

	public void setFullSerial(String fullSerial) {
		this.fullSerial = fullSerial;
	}

	public String getDefaultPicPath() {
		// Built on each call from the current server address, the stored stem and ".jpeg", with no
		// separator inserted, so the stem must carry any leading slash. For example, address "S"
		// and stem "/p" give "S/p.jpeg". An unset stem still yields "S.jpeg".
		return LocalInfo.getInstance().getServAddr() + defaultPicPath + ".jpeg";
	}

	public void setDefaultPicPath(String defaultPicPath) {
		this.defaultPicPath = defaultPicPath;
	}

	public int getSupportWifi() {
		return supportWifi;
	}

	public void setSupportWifi(int supportWifi) {
		this.supportWifi = supportWifi;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}
	
	public int getAvailableChannelCount() {
		return availableChannelCount;
	}

	public void setAvailableChannelCount(int availableChannelCount) {
		this.availableChannelCount = availableChannelCount;
	}

	public int getRelatedDeviceCount() {
		return relatedDeviceCount;
	}

	public void setRelatedDeviceCount(int relatedDeviceCount) {
		this.relatedDeviceCount = relatedDeviceCount;
	}

}
