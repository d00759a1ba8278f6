/*
 * Plain data holder for one device model's upgrade package: model, file MD5, download URL,
 * version, description and size, plus the MD5, URL and version of an interim package. Each field
 * is set and read through its own setter and getter with no checks, and toString joins them into
 * one text.
 */
package com.videogo.deviceupgrade;

/**
 * 设备升级信息包装类
 */
public class DeviceVersionDto{
	    /**
	     * Leaves every field unset, so strings stay null and the size stays 0 until the setters
	     * are called.
	     */
	    public DeviceVersionDto(){   	
	    }
		/**
		 * 设备型号
		 * */
	    private String mModel;
	    /**
	    *	升级文件的MD5信息
	    **/
	    private String  mMd5;
	    /**
		*	升级文件的下载地址
		*/
	    private String  mUrl;
	    /**
	    *	升级文件的版本号
	    **/
	    private String  mVersion;
	    /**
		*	升级文件的描述信息
		*/
	    private String  mDesc;
	    /**
		*	升级文件的大小
		*/
	    private long  mSize;
	    
		/**
		*	过渡版本升级文件的MD5信息
		*/
	    private String mInterimMd5;
	    
	    /**
		*	过渡版本升级文件的下载地址
		*/
	    private String mInterimUrl;
	    /**
		*	过渡版本升级文件的版本号
		*/
	    private String mInterimVersion;
	    
	    /**
	     * Setters store values exactly as given, with no null or format checks, and a later call
	     * replaces the earlier value.
	     */
	    public void setModel(String model){
	    	this.mModel = model;
	    }
	    
	    public void setMd5(String md5){
	    	this.mMd5 = md5;
	    }
	    
	    public void setUrl(String url){
	    	this.mUrl = url;
	    }
	    
	    public void setVersion(String version){
	    	this.mVersion = version;
	    }
	    
	    public void setDesc(String desc){
	    	this.mDesc = desc;
	    }
	    
	    /**
	     * No unit or range is enforced on the size.
	     */
	    public void setSize(long size){
	    	this.mSize = size;
	    }
	    
	    /**
		 * 获取设备型号
		 * @return 设备型号
		 * */
		public String getModel() {
			return mModel;
		}
		/**
		 * 获取升级文件的MD5信息
		 * @return 升级文件的MD5信息
		 * */
		public String getMd5() {
			return mMd5;
		}
		
		/**
		 * 获取升级文件的下载地址
		 * @return 升级文件的下载地址
		 * */
		public String getUrl() {
			return mUrl;
		}
		
		/**
		 * 获取升级文件的版本号
		 * @return 升级文件的版本号
		 * */
		public String getVersion() {
			return mVersion;
		}
		
		/**
		 * 获取升级文件的描述信息
		 * @return 升级文件的描述信息
		 * */
		public String getDesc() {
			return mDesc;
		}
		
		/**
		 * 获取升级文件的大小
		 * @return 升级文件的大小
		 * */
		public long getSize() {
			return mSize;
		}
		
		/**
		 * 获取过渡版本的升级文件的MD5信息
		 * @return 升级文件的MD5信息
		 * */
		public String getInterimMd5() {
			return mInterimMd5;
		}
		
		/**
		 * 获取过渡版本的升级文件的下载地址
		 * @return 升级文件的下载地址
		 * */
		public String getInterimUrl() {
			return mInterimUrl;
		}
		
		/**
		 * 获取过渡版本的升级文件的版本号
		 * @return 升级文件的版本号
		 * */
		public String getInterimVersion() {
			return mInterimVersion;
		}

		/**
		 * 过渡版本升级文件的MD5信息
		 * @param mInterimMd5 MD5信息
		 * */
		public void setInterimMd5(String mInterimMd5) {
			this.mInterimMd5 = mInterimMd5;
		}

		/**
		 * 过渡版本升级文件的下载地址
		 * @param mInterimUrl 下载地址
		 * */
		public void setInterimUrl(String mInterimUrl) {
			this.mInterimUrl = mInterimUrl;
		}

		/**
		 * 过渡版本升级文件的版本号
		 * @param mInterimVersion 版本号
		 * */
		public void setInterimVersion(String mInterimVersion) {
			this.mInterimVersion = mInterimVersion;
		}

		/**
		 * Builds the text by repeated concatenation, breaking it over three lines with newline
		 * characters before the interim fields and before the description.
		 */
		@Override
		public String toString(){
	    	String tempStr = new String();
	    	tempStr += "DeviceVersionDto=mModel:" + mModel;
	    	tempStr += ",mMd5:" + mMd5;
	    	tempStr += ",mUrl:" + mUrl;
	    	tempStr += ",mVersion:" + mVersion;
	    	tempStr += "\n,mInterimMd5:" + mInterimMd5;
	    	tempStr += ",mInterimUrl:" + mInterimUrl;
	    	tempStr += ",mInterimVersion:" + mInterimVersion;
	    	tempStr += "\n,mDesc:" + mDesc;
	    	tempStr += ",mSize:" + mSize;
	      	return tempStr;
	    }
}
