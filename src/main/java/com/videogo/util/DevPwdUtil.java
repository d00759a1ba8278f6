/*
 * Stores per-device passwords in two SharedPreferences files, "devinfo" for verify-code passwords
 * and "devinfosafemode" for safe-mode passwords, each keyed by device ID. Each value is the
 * password DES-encrypted with the Android ID as key and then Base64-encoded. The savePwd overloads
 * pick a store from the device's safe-password capability flag, and getPwd reads the matching
 * store first. getPwd falls back to the other store when the first yields null or empty, and
 * clearDevPwd wipes both files.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.InnerException;

/**
 * 设备密码管理工具，密码本地加密存储
 */
public class DevPwdUtil {

    private static final String TAG = "DevPwdUtil";
    
    /**
     * 修改设备密码
     */
    public static void savePwd(DeviceInfoEx deviceInfo,String pwd)
    {

        LogUtil.debugLog(TAG, "savePwd:"+deviceInfo.getDeviceID());


        LocalInfo localInfo = LocalInfo.getInstance();
        // A flag of exactly 1 routes to the safe-mode store; 0 or any other value goes to the
        // verify-code store.
        if (deviceInfo.getSupportChangeSafePasswd() == 1)
        {
            saveSafeModePwd(localInfo.getContext(), deviceInfo.getDeviceID(), pwd, localInfo.getUserName());
        }
        else
        {
            saveVerifyCodePwd(localInfo.getContext(),deviceInfo.getDeviceID(), pwd, localInfo.getUserName());
        }
    }

    /**
     * 修改设备密码
     */
    public static void savePwd(String devID,String pwd)
    {

        LogUtil.debugLog(TAG, "savePwd:"+devID);

        LocalInfo localInfo = LocalInfo.getInstance();
        DeviceInfoEx deviceInfoEx = null;
        try {
            // The lookup throws InnerException for an unknown device, so deviceInfoEx stays null
            // and the password goes straight to the verify-code store.
            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(devID);
        }catch (InnerException e){
            // 未添加，不处理
        }
        // 设备已添加的
        if (deviceInfoEx != null){
            // 如果输入的密码和原来密码一样，就即设置设备密码和更新DeviceInfoEx；否则只更新DeviceInfoEx就行了
            if (deviceInfoEx.getEncryptPwd() != null && deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(pwd)))){
                // The cached value is the MD5 hex of the MD5 hex of the password. Only on a match
                // is the plain password put on the cached object and persisted through the
                // DeviceInfoEx overload, which then picks the store.
                deviceInfoEx.setPassword(pwd);
                savePwd(deviceInfoEx,pwd);
            }
            // Runs whether or not the hash matched, so on a mismatch the password reaches only
            // this in-memory field and neither preferences file.
            deviceInfoEx.setCloudSafeModePasswd(pwd);
        }else{
            saveVerifyCodePwd(localInfo.getContext(),devID, pwd, localInfo.getUserName());
        }

    }
     
    /**
     * 获取设备密码
     */
    public static String getPwd(DeviceInfoEx deviceInfo)
    {
        String devId = null;
        LocalInfo localInfo = LocalInfo.getInstance();
        String pwdResult = null;
        // For example, a flag-1 device with no safe-mode entry returns its verify-code entry;
        // TextUtils.isEmpty treats both null and "" as missing.
        if (deviceInfo.getSupportChangeSafePasswd() == 1)
        {
            devId = deviceInfo.getDeviceID();
            pwdResult = getSafeModePwd(localInfo.getContext(), devId, localInfo.getUserName());
            if (TextUtils.isEmpty(pwdResult))
            {
                return getVerifyCodePwd(localInfo.getContext(),deviceInfo.getDeviceID(),localInfo.getUserName()); 
            }
            return pwdResult;
        }
        else
        {
            devId = deviceInfo.getDeviceID();
            pwdResult = getVerifyCodePwd(localInfo.getContext(),deviceInfo.getDeviceID(),localInfo.getUserName()); 
            if (TextUtils.isEmpty(pwdResult))
            {
                pwdResult = getSafeModePwd(localInfo.getContext(), devId, localInfo.getUserName());
            }
            return pwdResult;
        }
    }
    
    /** 
     * 保存设备验证码密码
     */
    public static void saveVerifyCodePwd(Context context, 
    		                             String devId, String pwd,
            String userName)
    {
        // The entry key is the device ID alone; userName takes no part in the key or the encrypted
        // value.
        String result = DESHelper.encrytWithBase64(pwd, Utils.getAndroidID(context));

        LogUtil.debugLog(TAG, devId+"："+"saveVerifyCodePwd");
        
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences i = context.getSharedPreferences("devinfo", 0);
        SharedPreferences.Editor k = i.edit();
        //以设备ID为键保存加密后的密码
        k.putString(devId, result);
        // commit writes synchronously, so a getVerifyCodePwd call right after this returns the new
        // value.
        k.commit();
    }  
    
    /**
     * 获取验证码密码
     */
    public static String getVerifyCodePwd(Context context, String devId, String userName)
    {
        SharedPreferences i = context.getSharedPreferences("devinfo", 0);
        String result = i.getString(devId, null);

        LogUtil.debugLog(TAG, devId+":"+"getVerifyCodePwd->"+(result != null));

        // A missing key returns null before decryption is attempted, which is what lets getPwd
        // fall back to the other store.
        if (result == null)
        {
            return null;
        }
        result = DESHelper.decryptWithBase64(result, Utils.getAndroidID(context));
        return result;
    }
    
    /**
     * 保存安全模式密码
     */
    public static void saveSafeModePwd(Context context, String devId, 
    		                           String pwd, String userName)
    {
        // Same encryption and key as the verify-code store; only the preferences file differs.
        String result = DESHelper.encrytWithBase64(pwd, Utils.getAndroidID(context));

        LogUtil.debugLog(TAG, devId+" "+"saveSafeModePwd");
        
        SharedPreferences i = context.getSharedPreferences("devinfosafemode", 0);
        SharedPreferences.Editor k = i.edit();
        //以设备ID为键保存加密后的密码
        k.putString(devId, result);
        // Synchronous commit, as in saveVerifyCodePwd.
        k.commit();
    }    
    
    /**
     * 获取安全模式密码
     */
    public static String getSafeModePwd(Context context, String devId, String userName)
    {
        SharedPreferences i = context.getSharedPreferences("devinfosafemode", 0);
        String result = i.getString(devId, null);

        LogUtil.debugLog(TAG, devId+":"+"getSafeModePwd->"+(result != null));

        // Returns null for a missing key without decrypting, so getPwd can try the verify-code
        // store.
        if (result == null)
        {
            return null;
        }
        result = DESHelper.decryptWithBase64(result, Utils.getAndroidID(context));
        return result;
    } 

    /**
     * Removes every device's entry from both stores, each with a synchronous commit.
     */
    public static void clearDevPwd(Context context)
    {
        context.getSharedPreferences("devinfo", 0).edit().clear().commit();
        context.getSharedPreferences("devinfosafemode", 0).edit().clear().commit();
    }  
}
