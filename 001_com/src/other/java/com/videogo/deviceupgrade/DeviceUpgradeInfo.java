/*
 * Holds the firmware version list for device models together with the FTP server details used to
 * fetch it. The list is set through setDeviceVersionArray, and then addDeviceVersionDto can extend
 * it and clear() can empty it.
 */
package com.videogo.deviceupgrade;

import java.util.List;

/**
 * 设备升级类
 */
public class DeviceUpgradeInfo {
    /**数量*/
    private int modelCount;

    /**
     * Null until setDeviceVersionArray is called; while it is null, addDeviceVersionDto does
     * nothing.
     */
    private List<DeviceVersionDto> deviceVersionArray;

    /**ftp服务器地址*/
    private String ftpAddr;

    /**端口号*/
    private int port;

    /**用户名*/
    private String userName;

    /**密码*/
    private String password;

    /**下载路径*/
    private String pubPath;

    private String ftpDomain;

    /**清空数据*/
    public void clear() {
    	modelCount = 0;
    	// The list is emptied in place, not dropped, so later addDeviceVersionDto calls still go
    	// into it.
    	if(deviceVersionArray!=null)
    		deviceVersionArray.clear();
    	ftpAddr = null;
    	ftpDomain = null;
    	port = 0;
    	userName = null;
    	password = null;
    	pubPath = null;
    }

    public void setFtpInfo(String ftpDomain, String ftpAddress, int port, String username,String password,String pubPath) {
    	this.ftpDomain = ftpDomain;
    	this.ftpAddr = ftpAddress;
    	this.port = port;
    	this.userName = username;
    	this.password = password;
    	this.pubPath = pubPath;
    }

    public void addDeviceVersionDto(DeviceVersionDto deviceVersionDto) {
    	if(deviceVersionArray!=null)
    		deviceVersionArray.add(deviceVersionDto);
    }

    public List<DeviceVersionDto> getDeviceVersionArray() {
		return deviceVersionArray;
	}

    public int getModelCount() {
		return modelCount;
	}

	public String getFtpDomain() {
		return ftpDomain;
	}
	public String getFtpAddr() {
		return ftpAddr;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getPubPath() {
		return pubPath;
	}

	public void setDeviceVersionArray(List<DeviceVersionDto> mDeviceVersionArray) {
		this.deviceVersionArray = mDeviceVersionArray;
		// modelCount is the list size at this call; later addDeviceVersionDto calls don't change
		// it.
		modelCount = mDeviceVersionArray.size();
	}

	/**
     * 打印字符串
     * @return 打印字符串
     */
    @Override
    public String toString() {
        // The FTP domain and the version list are left out of this text.
        return "DeviceUpgradeInfo="
                + "mModelCount" + modelCount
                + ",mFtpAddr:" + ftpAddr + ",mPort:" + port + "\n"
                + ",mUsername:" + userName + ",mPassword:" + password
                + ",mPubPath:" + pubPath;
    }
}
