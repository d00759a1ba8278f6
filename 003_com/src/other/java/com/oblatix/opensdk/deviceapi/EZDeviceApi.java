/*
 * Declares the contract for device and account operations that the static facade
 * EZDeviceApiManager forwards to, covering device listing and management, PTZ control, alarms,
 * leave messages, storage, record-file search, upgrades and DDNS settings. Every method but
 * probeDeviceInfo and decryptData declares BaseException, so callers of the rest must handle that
 * checked exception. Paged queries take a page index and a page size. Time-bounded queries take a
 * start and an end Calendar. Declares no state and no required call order.
 */
package com.oblatix.opensdk.deviceapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZHiddnsDeviceInfo;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.EZUserInfo;

import java.util.Calendar;
import java.util.List;

public interface EZDeviceApi {
     /**
      * Arguments run page first, then pageSize; the DDNS list queries below take them in the
      * opposite order.
      */
     List<EZDeviceInfo> getDeviceList(int page ,int pageSize) throws BaseException;
     boolean addDevice(String deviceSerial, String validateCode) throws BaseException;
     /**
      * The String returned is produced entirely by the implementation, which sets its content and
      * format.
      */
     String captureCamera(String deviceSerial, int channelNum) throws BaseException;
     /**
      * The command and action come from EZConstants enums, while speed is a plain int whose range
      * is not checked at this level.
      */
     boolean controlPTZ(String deviceSerial, int channelNum, EZConstants.EZPTZCommand command,
			EZConstants.EZPTZAction action, int speed) throws BaseException;
     boolean deleteAlarm(List<String> alarmIdList) throws BaseException;
     boolean deleteDevice(String deviceSerial) throws BaseException;
     boolean deleteLeaveMessages(List<String> msgIdList) throws BaseException;
     boolean formatStorage(String deviceSerial, int storageId) throws BaseException;
     /**
      * Combines paging with a time window; nothing here requires startTime to precede endTime.
      */
     List<EZAlarmInfo> getAlarmList(String deviceSerial, int page,int pageSize,
                                          Calendar startTime, Calendar endTime) throws BaseException;
     EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException;
     EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException;
     EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException;
     List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, int page,int pageSize,
                                                    Calendar startTime, Calendar endTime) throws BaseException;
     List<EZDeviceInfo> getSharedDeviceList(int page, int pageSize) throws BaseException;
     List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException;
     /**
      * Takes the same serial, channel and time-window arguments as searchRecordFileFromCloud and
      * returns a different record type.
      */
     List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int channelNo,
                                                               Calendar startTime, Calendar endTime) throws BaseException;
     List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int channelNo,
                                                             Calendar startTime, Calendar endTime) throws BaseException;
     boolean setVideoLevel(String deviceSerial, int channelNo, int videoLevel) throws BaseException;
     boolean controlVideoFlip(String deviceSerial, int channelNo) throws BaseException;
     /**
      * Declares no checked exception, so problems can only reach the caller through the returned
      * result object or unchecked exceptions.
      */
     EZProbeDeviceInfoResult probeDeviceInfo(String deviceserial, String key);
     /**
      * Like probeDeviceInfo, it declares no checked exception; it takes raw bytes plus a String
      * key and returns bytes.
      */
     byte[] decryptData(byte[] data, String key);
     int getUnreadMessageCount(String deviceSerial,EZConstants.EZMessageType type) throws BaseException;
     boolean setAlarmStatus(List<String> alarmids,EZConstants.EZAlarmStatus status) throws BaseException;
     boolean setDefence(String deviceSerial,EZConstants.EZDefenceStatus defence) throws BaseException;
     /**
      * The validateCode is passed alongside the desired state, so encryption can be switched on or
      * off with the same call.
      */
     boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean isEncrypt) throws BaseException;
     boolean setDeviceName(String deviceSerial,String name) throws BaseException;
     /**
      * The only device operation returning void, so success is seen only as the absence of a
      * BaseException.
      */
     void upgradeDevice(String deviceSerial) throws BaseException;
     boolean setLeaveMessageStatus(List<String> leaveMsgIds, EZConstants.EZMessageStatus status) throws BaseException;
     EZUserInfo getUserInfo() throws BaseException;

    //DDNS
    List<EZHiddnsDeviceInfo> getDDNSDeviceList(int pageSize, int currentPage) throws BaseException;
    /**
     * Takes an sslPubKey String next to the serial and returns one DDNS record rather than a list.
     */
    EZHiddnsDeviceInfo getDDNSWithDeviceSerial(String deviceSerial, String sslPubKey) throws BaseException;
    /**
     * Takes pageSize before currentPage, like getDDNSDeviceList, which is the reverse of
     * getDeviceList and getSharedDeviceList.
     */
    List<EZHiddnsDeviceInfo> getShareDDNSDeviceList(int pageSize, int currentPage) throws BaseException;
    boolean shareDDNSDeviceList(String deviceSerial, String type) throws BaseException;
    boolean setDDNSAutomatic(String deviceSerial) throws BaseException;
    /**
     * The two int ports are passed as given, with no range check in this contract.
     */
    boolean setDDNSManual(String deviceSerial, int defaultCPort, int defaultHPort) throws BaseException;
    /**
     * Sets a domain String for the device and reports the outcome as a boolean.
     */
    boolean setDeviceDoamin(String deviceSerial,String domain) throws BaseException;
}
