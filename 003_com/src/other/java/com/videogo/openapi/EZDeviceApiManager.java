/*
 * Exposes the EZDeviceApi operations as static methods, so callers need no instance. Each method
 * asks EZDeviceiImp.getEZDeviceApi() for the implementation on every call and forwards its
 * arguments unchanged. It then returns that result, or returns nothing for upgradeDevice. The
 * class holds no fields and catches nothing, so any BaseException or unchecked exception from the
 * implementation reaches the caller as thrown. Whatever instance getEZDeviceApi() returns at call
 * time decides the behaviour, so this class adds no ordering rules of its own.
 */
package com.videogo.openapi;

import com.oblatix.opensdk.deviceapi.EZDeviceiImp;
import com.videogo.exception.BaseException;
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

/**
 * Stateless: every member is a static forwarder, and no caching or argument checking happens here.
 */
public class EZDeviceApiManager {

    /**
     * Looks the implementation up again on each call rather than storing it, so a change in what
     * getEZDeviceApi() returns shows up on the next call.
     */
    public static List<EZDeviceInfo> getDeviceList(int page ,int pageSize) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getDeviceList(page,pageSize);
    }

    public static boolean addDevice(String deviceSerial, String validateCode) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().addDevice(deviceSerial,validateCode);
    }

    public static String captureCamera(String deviceSerial, int channelNum) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().captureCamera(deviceSerial,channelNum);
    }

    public static boolean controlPTZ(String deviceSerial, int channelNum, EZConstants.EZPTZCommand command,
                                     EZConstants.EZPTZAction action, int speed) throws BaseException {
        // Passes all five PTZ arguments in the same order the interface declares them, with no
        // range check on speed.
        return  EZDeviceiImp.getEZDeviceApi().controlPTZ(deviceSerial,channelNum,command,action,speed);
    }

    /**
     * The list is passed as the same reference under a different parameter name, and an empty or
     * null list goes on unchanged.
     */
    public static boolean deleteAlarm(List<String> alarmIds) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().deleteAlarm(alarmIds);
    }

    public static boolean deleteDevice(String deviceSerial) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().deleteDevice(deviceSerial);
    }

    public static boolean deleteLeaveMessages(List<String> msgIds) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().deleteLeaveMessages(msgIds);
    }

    public static boolean formatStorage(String deviceSerial, int storageId) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().formatStorage(deviceSerial,storageId);
    }

    /**
     * The page, size and time-window values pass straight through, so validation of the window is
     * left to the implementation.
     */
    public static List<EZAlarmInfo> getAlarmList(String deviceSerial, int page, int pageSize,
                                                 Calendar startTime, Calendar endTime) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getAlarmList(deviceSerial,page,pageSize,startTime,endTime);
    }

    public static EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getDeviceInfo(deviceSerial);
    }

    public static EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getDeviceUpgradeStatus(deviceSerial);
    }

    public static EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getDeviceVersion(deviceSerial);
    }

    public static List<EZLeaveMessage> getLeaveMessageList(String deviceSerial, int page, int pageSize,
                                                           Calendar startTime, Calendar endTime) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getLeaveMessageList(deviceSerial,page,pageSize,startTime,endTime);
    }

    public static List<EZDeviceInfo> getSharedDeviceList(int page, int pageSize) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getSharedDeviceList(page,pageSize);
    }

    public static List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getStorageStatus(deviceSerial);
    }

    /**
     * Device-side and cloud-side searches share one argument shape and differ only in the
     * implementation method called and the element type returned.
     */
    public static List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int channelNo,
                                                                      Calendar startTime, Calendar endTime) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().searchRecordFileFromDevice(deviceSerial,channelNo,startTime,endTime);
    }

    public static List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int channelNo,
                                                                    Calendar startTime, Calendar endTime) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().searchRecordFileFromCloud(deviceSerial,channelNo,startTime,endTime);
    }

    /**
     * The value named videoLevelId here arrives at the interface as videoLevel and is forwarded
     * unchanged.
     */
    public static boolean setVideoLevel(String deviceSerial, int channelNo, int videoLevelId) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().setVideoLevel(deviceSerial,channelNo,videoLevelId);
    }

    public static boolean controlVideoFlip(String deviceSerial, int channelNo) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().controlVideoFlip(deviceSerial,channelNo);
    }

    /**
     * Carries no throws clause, matching the interface, so callers need no try block for a checked
     * exception.
     */
    public static EZProbeDeviceInfoResult probeDeviceInfo(String deviceserial, String key) {
        return  EZDeviceiImp.getEZDeviceApi().probeDeviceInfo(deviceserial,key);
    }

    /**
     * Returns the implementation's byte array directly; nothing here copies or checks it.
     */
    public static byte[] decryptData(byte[] data, String key) {
        return  EZDeviceiImp.getEZDeviceApi().decryptData(data,key);
    }

    /**
     * Returns the int count produced by the implementation, with no defaulting when the serial or
     * type is null.
     */
    public static int getUnreadMessageCount(String deviceSerial, EZConstants.EZMessageType type) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getUnreadMessageCount(deviceSerial,type);
    }

    public static boolean setAlarmStatus(List<String> alarmids, EZConstants.EZAlarmStatus status) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().setAlarmStatus(alarmids,status);
    }

    public static boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus defence) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().setDefence(deviceSerial,defence);
    }

    public static boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean isEncrypt) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().setDeviceEncryptStatus(deviceSerial,validateCode,isEncrypt);
    }

    public static boolean setDeviceName(String deviceSerial, String name) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().setDeviceName(deviceSerial,name);
    }

    /**
     * Returns void, so completion without an exception is the only success signal available to the
     * caller.
     */
    public static void upgradeDevice(String deviceSerial) throws BaseException {
        EZDeviceiImp.getEZDeviceApi().upgradeDevice(deviceSerial);
    }

    public static boolean setLeaveMessageStatus(List<String> leaveMsgIds, EZConstants.EZMessageStatus status) throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().setLeaveMessageStatus(leaveMsgIds,status);
    }

    /**
     * Takes no arguments and returns the implementation's user-info object as is.
     */
    public static EZUserInfo getUserInfo() throws BaseException {
        return  EZDeviceiImp.getEZDeviceApi().getUserInfo();
    }

    //DDNS
    public static List<EZHiddnsDeviceInfo> getDDNSDeviceList(int pageSize, int currentPage) throws BaseException {
        // Keeps the interface's argument order, with pageSize first and currentPage second, unlike
        // getDeviceList, which takes page first.
        return EZDeviceiImp.getEZDeviceApi().getDDNSDeviceList(pageSize,currentPage);
    }
    
    /**
     * Forwards the serial and sslPubKey together and returns a single DDNS record from the
     * implementation.
     */
    public static EZHiddnsDeviceInfo getDDNSWithDeviceSerial(String deviceSerial, String sslPubKey) throws BaseException {
    	return EZDeviceiImp.getEZDeviceApi().getDDNSWithDeviceSerial(deviceSerial, sslPubKey);
    }
    public static List<EZHiddnsDeviceInfo> getShareDDNSDeviceList(int pageSize, int currentPage) throws BaseException {
        return EZDeviceiImp.getEZDeviceApi().getShareDDNSDeviceList(pageSize,currentPage);
    }
    
    /**
     * The type String is passed through untouched, so this facade adds no check of its value.
     */
    public static boolean shareDDNSDeviceList(String deviceSerial, String type) throws BaseException {
    	return EZDeviceiImp.getEZDeviceApi().shareDDNSDeviceList(deviceSerial, type);
    }
    /**
     * Needs only the serial, whereas the manual variant below also takes two port numbers.
     */
    public static boolean setDDNSAutomatic(String deviceSerial) throws BaseException {
        return EZDeviceiImp.getEZDeviceApi().setDDNSAutomatic(deviceSerial);
    }
    
    /**
     * Both ports are forwarded in the order received, defaultCPort first, so swapping them at the
     * call site changes what the implementation receives.
     */
    public static boolean setDDNSManual(String deviceSerial, int defaultCPort, int defaultHPort) throws BaseException {
        return EZDeviceiImp.getEZDeviceApi().setDDNSManual(deviceSerial,defaultCPort,defaultHPort);
    }
    
    /**
     * The method name is kept exactly as the interface declares it, so a renamed call here would
     * no longer compile against EZDeviceApi.
     */
    public static boolean setDeviceDoamin(String deviceSerial, String domain) throws BaseException {
    	return EZDeviceiImp.getEZDeviceApi().setDeviceDoamin(deviceSerial, domain);
    }
    

}
