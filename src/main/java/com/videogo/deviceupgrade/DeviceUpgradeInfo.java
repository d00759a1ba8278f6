/*
 * Holds upgrade data: FTP server settings and a list of per-model DeviceVersionDto entries, with
 * mModelCount set from that list's size. Callers must set the list through setDeviceVersionArray
 * before adding entries, because addDeviceVersionDto drops entries while no list is set. clear
 * empties the list in place and keeps the same list object.
 */
package com.videogo.deviceupgrade;

import java.util.List;

/**
 * 设备升级信息
 */
public class DeviceUpgradeInfo{
		// 设备型号总数
	    private int mModelCount;
	    /**
	     * Starts as null; only setDeviceVersionArray assigns it.
	     */
	    private List<DeviceVersionDto> mDeviceVersionArray; 
	    private String mFtpDomain;
	    private String mFtpAddr;
	    private int mPort;
	    private String mUserName;
	    private String mPassword;
	    private String mPubPath;
	    
	    /**
	     * Resets every field to an empty value but keeps the list object, so a list shared with a
	     * caller through setDeviceVersionArray or getDeviceVersionArray is emptied too.
	     */
	    public void clear(){
	    	mModelCount = 0;
	    	if (mDeviceVersionArray != null){
	    		mDeviceVersionArray.clear();
	    	}
	    	mFtpAddr = null;
	    	mFtpDomain = null;
	    	mPort = 0;
	    	mUserName = null;
	    	mPassword = null;
	    	mPubPath = null;
	    }
	    
	    
	    //设置升级信息的语句
	    public void setFtpInfo(String ftpDomain,String ftpAddr,int port,String userName,String password,String pubPath){
	        mFtpDomain = ftpDomain;
	        mFtpAddr = ftpAddr;
	        mPort = port;
	        mUserName = userName;
	        mPassword = password;
	        mPubPath = pubPath;
	    }
	    
	    
	    /**
	     * Does not update mModelCount, which reflects the list size only as of the last
	     * setDeviceVersionArray call.
	     */
	    public void addDeviceVersionDto(DeviceVersionDto deviceVersionDto) {
	    	if (mDeviceVersionArray != null) {
	    		mDeviceVersionArray.add(deviceVersionDto);
	    	}
	    }
	    
	    /**
	     * Returns the held list itself, so changes made through it are seen by this object.
	     */
	    public List<DeviceVersionDto> getDeviceVersionArray(){
	    	return mDeviceVersionArray;
	    }
	    
	    /**
	     * 获取设备型号总数
	     * @return 设备型号总数
	     * */
	    public int getModelCount(){
	    	return mModelCount;
	    }
	    
	    /**
	     * 获取FTP域名
	     * @return FTP域名
	     * */
	    public String getFtpDomain(){
	    	return mFtpDomain;
	    }
	    
	    /**
	     * 获取FTP地址
	     * @return FTP地址
	     * */
	    public String getFtpAddr(){
	    	return mFtpAddr;
	    }
	    
	    /**
	     * 获取FTP端口号
	     * @return FTP端口
	     * */
	    public int getPort(){
	    	return mPort;
	    }
	    
	    /**
	     * 获取FTP用户名
	     * @return FTP用户名
	     * */
	    public String getUserName(){
	    	return mUserName;
	    }
	    
	    /**
	     * 获取FTP密码
	     * @return FTP密码
	     * */
	    public String getPassword(){
	    	return mPassword;
	    }
	    
	    /**
	     * 获取FTP发布路径
	     * @return FTP发布路径
	     * */
	    public String getPubPath(){
	    	return mPubPath;
	    }
	    
	    /**
	     * 设置升级设备的版本信息
	     * @param mDeviceVersionArray 设备的版本信息
	     * */
	    public void setDeviceVersionArray(List<DeviceVersionDto> mDeviceVersionArray) {
			// The list must not be null, since size() is read from it right away; it is stored by
			// reference.
			this.mDeviceVersionArray = mDeviceVersionArray;
			this.mModelCount = mDeviceVersionArray.size();
		}
	    
	    
	    @Override
	    public String toString(){
	    	// Leaves out mFtpDomain and the version entries; the username starts on a new line.
	    	String tempStr = new String();
	      	tempStr += "DeviceUpgradeInfo=mModelCount" + mModelCount;
	      	tempStr += ",mFtpAddr:" +mFtpAddr;
	      	tempStr += ",mPort:" +mPort;
	       	tempStr += "\n,mUsername:" +mUserName;
	       	tempStr += ",mPassword:" +mPassword;
	       	tempStr += ",mPubPath:" +mPubPath;
	      	return tempStr;
	    }
	    
}
