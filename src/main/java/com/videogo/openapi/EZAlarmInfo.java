package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.alarm.AlarmLogInfo;
import com.videogo.openapi.annotation.Serializable;

/**
 * 告警信息.
 */
public class EZAlarmInfo implements Parcelable {
	/**
	 * 告警消息ID号.
	 */
	@Serializable(name = "alarmId")
	private String alarmId;
	/**
	 * 告警名称.
	 */
	@Serializable(name = "alarmName")
	private String alarmName;

	/**
	 * 报警设备所属的通道号.
	 */
	@Serializable(name = "channelNo")
	private int channelNo = 0;
	/**
	 * 告警类型.
	 */
	@Serializable(name = "alarmType")
	private int alarmType = 0;
	/**
	 * 告警时的抓图URL.
	 */
	@Serializable(name = "alarmPicUrl")
	private String alarmPicUrl = "";
	/**
	 * 告警是否已读.
	 */
	@Serializable(name = "isChecked")
	private int isRead = 0;
	/**
	 * 告警开始时间.
	 */
	@Serializable(name = "alarmStart")
	private String alarmStartTime = "";
	/**
	 * 告警是否加密.
	 */
	@Serializable(name = "isEncrypt")
	private boolean isEncryption = false;
	
	@Serializable(name = "")
	/**
	 * 告警图片校验值.
	 */
	private String checkSum;
	
	
	/**
	 * Defaults to 0. It is written to and read from the parcel as an int.
	 */
	@Serializable(name = "delayTime")
    private int delayTime;
	
	/**
	 * Defaults to 0. It is written to and read from the parcel right after delayTime.
	 */
	@Serializable(name = "preTime")
    private int preTime;

	@Serializable(name = "deviceSerial")
    /**
     * 设备序列号
     */
    private String deviceSerial;
	
    @Serializable(name = "")
    /**
     * 设备名称
     */
	private String deviceName;
	
	@Serializable(name = "customerType")
    /**
     * 客户类型
     */
    private String customerType;
	
	@Serializable(name = "customerInfo")
    /**
     * 客户信息
     */
    private String customerInfo;


	/**
	 * Empty constructor.
	 */
	public EZAlarmInfo() {

	}

	/**
	 * Get alarmId.
	 *
	 * @return alarmId.
	 * @see #alarmId
	 */
	public String getAlarmId() {
		return alarmId;
	}

	/**
	 * Set alarmId.
	 *
	 * @param alarmId the alarmId.
	 * @see #alarmId
	 */
	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	/**
	 * Get alarmName.
	 *
	 * @return alarmName.
	 * @see #alarmName
	 */
	public String getAlarmName() {
		return alarmName;
	}

	/**
	 * Set alarmName.
	 *
	 * @param alarmName the alarmName.
	 * @see #alarmName
	 */
	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}


	/**
	 * Set isEncryption.
	 *
	 * @param isEncryption the isEncryption.
	 * @see #isEncryption
	 */
	public void setAlarmIsEncyption(boolean isEncryption) {
		this.isEncryption = isEncryption;
	}

	/**
	 * Get isEncryption.
	 *
	 * @see #isEncryption
	 */
	public boolean getAlarmEncryption() {
		return isEncryption;
	}

	/**
	 * Get isRead.
	 *
	 * @return isRead.
	 * @see #isRead
	 */
	public int getIsRead() {
		return isRead;
	}

	/**
	 * Set isRead.
	 *
	 * @param isRead the isRead.
	 * @see #isRead
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}


	/**
	 * Set channelNo.
	 *
	 * @param channelNo the channelNo.
	 * @see #channelNo
	 */
	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	/**
	 * Get channelNo.
	 *
	 * @return channelNo.
	 * @see #channelNo
	 */
	public int getChannelNo() {
		return channelNo;
	}

	/**
	 * Set alarmType.
	 *
	 * @param alarmType the alarmType.
	 * @see #alarmType
	 */
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	/**
	 * Get alarmType.
	 *
	 * @return alarmType.
	 * @see #alarmType
	 */
	public int getAlarmType() {
		return alarmType;
	}

	/**
	 * Set alarmStartTime.
	 *
	 * @param alarmStartTime the alarmStartTime.
	 * @see #alarmStartTime
	 */
	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	/**
	 * Get alarmStartTime.
	 *
	 * @return alarmStartTime.
	 * @see #alarmStartTime
	 */
	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	/**
	 * Set alarmPicUrl.
	 *
	 * @param alarmPicUrl the alarmPicUrl.
	 * @see #alarmPicUrl
	 */
	public void setAlarmPicUrl(String alarmPicUrl) {
		this.alarmPicUrl = alarmPicUrl;
	}

	/**
	 * Get alarmPicUrl.
	 *
	 * @return alarmPicUrl.
	 * @see #alarmPicUrl
	 */
	public String getAlarmPicUrl() {
		return alarmPicUrl;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getPreTime() {
		return preTime;
	}

	public void setPreTime(int preTime) {
		this.preTime = preTime;
	}

	public String getDeviceSerial(){
	    return deviceSerial;
	}
	
    public void setDeviceSerial(String deviceSerial){
        this.deviceSerial = deviceSerial;
    }
    
    public String getDeviceName(){
        return deviceName;
    }
    
    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }
	
    public void copy(AlarmLogInfo alarmLogInfo){
        
    }

	/**
	 * Get customerType.
	 *
	 * @return customerType
	 * @see #customerType
	 */
	public String getCustomerType() {
		return customerType;
	}

	/**
	 * Set customerType.
	 *
	 * @param customerType the customerType
	 * @see #customerType
	 */
	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	/**
	 * Get customerInfo.
	 *
	 * @return customerInfo
	 * @see #customerInfo
	 */
	public String getCustomerInfo() {
		return customerInfo;
	}

	/**
	 * Set customerInfo.
	 *
	 * @param customerInfo the customerInfo
	 * @see #customerInfo
	 */
	public void setCustomerInfo(String customerInfo) {
		this.customerInfo = customerInfo;
	}
	
	/**
	 * Returns 0 because no file descriptors are written to the parcel.
	 */
	@Override
	  public int describeContents() {
	    return 0;
	  }
	  
	  /**
	   * Parcel data has no keys, so this write order must match the read order in createFromParcel
	   * field for field. Inserting, removing or reordering a line on one side alone shifts every
	   * later value.
	   */
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
	    dest.writeString(this.alarmId);
	    dest.writeString(this.alarmName);
	    dest.writeInt(this.channelNo);
	    dest.writeInt(this.alarmType);
	    dest.writeString(this.alarmPicUrl);
	    dest.writeInt(this.isRead);
	    dest.writeString(this.alarmStartTime);
	    // The boolean is stored as one byte, 1 for true and 0 for false.
	    dest.writeByte((byte) (this.isEncryption ? 1 : 0));
	    dest.writeString(this.checkSum);
	    dest.writeInt(this.delayTime);
        dest.writeInt(this.preTime);
        // customerInfo is written before customerType, the reverse of their declaration order, and
        // createFromParcel reads them in this same order.
        dest.writeString(this.customerInfo);
        dest.writeString(this.customerType);
        dest.writeString(this.deviceSerial);
        dest.writeString(this.deviceName);
	  }
	  
	  public static final Parcelable.Creator<EZAlarmInfo> CREATOR = new Creator<EZAlarmInfo>() {
	    @Override
	      public EZAlarmInfo createFromParcel(Parcel source) {
	        // Starts from the field defaults, then restores each value through its setter in the
	        // exact order writeToParcel used.
	        EZAlarmInfo info = new EZAlarmInfo();
	        info.setAlarmId(source.readString());
	        info.setAlarmName(source.readString());
	        info.setChannelNo(source.readInt());
	        info.setAlarmType(source.readInt());
	        info.setAlarmPicUrl(source.readString());
	        info.setIsRead(source.readInt());
	        info.setAlarmStartTime(source.readString());
	        // Only a byte equal to 1 becomes true; any other value reads as false.
	        info.setAlarmIsEncyption(source.readByte() == 1 ? true : false);
	        info.setCheckSum(source.readString());
	        info.setDelayTime(source.readInt());
	        info.setPreTime(source.readInt());
	        info.setCustomerInfo(source.readString());
	        info.setCustomerType(source.readString());
	        info.setDeviceSerial(source.readString());
	        info.setDeviceName(source.readString());
	        return info;
	      }
	    
	    @Override
	      public EZAlarmInfo[] newArray(int size) {
	        return new EZAlarmInfo[size];
	      }
	  };
	  
	  
	/**
	 * Lists every field, including deviceSerial and deviceName, for logging.
	 */
	@Override
	public String toString() {
		return "EZAlarmInfo{" +
				"alarmId='" + alarmId + '\'' +
				", alarmName='" + alarmName + '\'' +
				", channelNo=" + channelNo +
				", alarmType=" + alarmType +
				", alarmPicUrl='" + alarmPicUrl + '\'' +
				", isRead=" + isRead +
				", alarmStartTime='" + alarmStartTime + '\'' +
				", isEncryption=" + isEncryption +
				", checkSum='" + checkSum + '\'' +
				", delayTime=" + delayTime +
				", preTime=" + preTime +
				", deviceSerial='" + deviceSerial + '\'' +
				", deviceName='" + deviceName + '\'' +
				", customerType='" + customerType + '\'' +
				", customerInfo='" + customerInfo + '\'' +
				'}';
	}
}
