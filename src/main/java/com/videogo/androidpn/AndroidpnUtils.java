/*
 * Keeps the device's push account in step with the push server. It starts or stops either
 * GCMService or NotificationService, chosen by LocalInfo's GCM flag. It registers, reports and
 * logs out through /inter.do URLs sent with HttpUtils.httpsSend, and treats a response body of
 * exactly "1" as success. The shared state is the "androidpn" SharedPreferences keys LEADER_HOST
 * and DEVICE_TOKEN. registerPushAccount writes them only on success, reportToPushService reads
 * them, and unregisterPushAccount reads them before clearing them. Every request sends type=4 when
 * GCM is running and type=1 otherwise.
 */
package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.main.ServerInfo;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;

/**
 * Push 推送帮助类
 * 
 *
 */
public class AndroidpnUtils
{
	private static String TAG = "AndroidpnUtils";

	/**
	 *  开启推送服务
	 * @param context
	 */
	public static void startPushServer(Context context) {
		LogUtil.debugLog(TAG,"push startPushServer() ");
	    // stopPushServer checks the same flag, so start and stop act on the same service only if
	    // the flag has not changed in between.
	    if(LocalInfo.getInstance().getGCMRunning()){
	    	Intent intent = GCMService.getIntent(context);
	        context.startService(intent);
	    }else{
	    	NotificationService.actionStart(context);
	    }
	}
	
	/**
	 * 停止推送服务
	 * @param context
	 */
	public static void stopPushServer(Context context) {
		LogUtil.debugLog(TAG,"push startPushServer() ");
		if(LocalInfo.getInstance().getGCMRunning()){
			Intent intent = GCMService.getIntent(context);
			context.stopService(intent);
		}else{
			NotificationService.actionStop(context);
		}
	}

    /**
     * Removes the locally stored push account.
     *
     * @param prefs The shared preference store that contains the Push
     *            account. This can't be null.
     */
    public static void removePushAccount(SharedPreferences prefs)
    {
        // Removes all four cached keys and saves them in one commit, which writes synchronously,
        // so later reads see the keys as gone.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("LEADER_HOST");
        editor.remove("DEVICE_TOKEN");
        editor.remove("XMPP_HOST");
        editor.remove("XMPP_PORT");
        editor.commit();
    }

	/**
	 * 取消注册推送帐号
	 * @param context
	 * @throws IOException
	 */
	public static void unregisterPushAccount(Context context) throws IOException {
		LocalInfo localInfo = LocalInfo.getInstance();
        SharedPreferences prefs = context.getSharedPreferences("androidpn", 0);
        
        // These keys must be read before removePushAccount clears them. Read afterwards, they
        // would return the empty defaults and the logout request would never be sent.
        String leaderHost = prefs.getString("LEADER_HOST", "");
        String deviceToken = prefs.getString("DEVICE_TOKEN", "");
        
        // 无论什么情况 本地值都可以清除
        removePushAccount(prefs);
        // Marks the GCM registration as no longer known to the server, so the next GCMService
        // start registers with the server again.
        if(localInfo.getGCMRunning()){
        	// 需要注销设备gcm
        	GCMRegistrar.setRegisteredOnServer(context, false);
        }
        stopPushServer(context);
        
     // 当前还有没有绑定过
     	if(null != leaderHost && (!leaderHost.isEmpty())){
			StringBuilder parameter = new StringBuilder();
			parameter.append("https://").append(leaderHost).append("/inter.do?action=logout")
					.append("&username=").append(localInfo.getUserName())
					.append("&sessionid=").append(LocalInfo.getInstance().getAccessToken());
					if(localInfo.getGCMRunning()){
						parameter.append("&type=4");
					}else{
						parameter.append("&type=1");
					}
		        parameter.append("&deviceid=").append(deviceToken);
			
			// 日志中隐藏 sessionid
			LogUtil.debugLog(TAG, "push parameter  = " + parameter.toString().replaceAll("sessionid=[^&]*", "sessionid=***"));
			// Local keys are already cleared and the service stopped by this point, so a failed
			// logout still throws IOException but leaves nothing to retry from.
			String resp = HttpUtils.getInstance().httpsSend(parameter.toString());
			LogUtil.debugLog(TAG, "httpsSend resp:" + resp);
			if (TextUtils.equals(resp, "1")) {
				LogUtil.debugLog(TAG, "Push 通知服务器注销推送成功。。。");
        	} else {
				LogUtil.debugLog(TAG, "Push 通知服务器注销推送失败。。。");
				throw new IOException("Post failed with error code " + resp);
        	}
     	}else{
     		LogUtil.debugLog(TAG, "push leaderHost 为空 没有向服务器发起注销 推送请求 ");
			return;
     	}
	}

	/**
	 * 注册推送帐号
	 * @param context
	 * @param deviceToken
	 * @throws IOException
	 */
    public static void registerPushAccount(Context context, String deviceToken) throws IOException
    {
    	// Without an access token, registration returns quietly instead of throwing, and nothing
    	// is saved.
    	String mSessionID = LocalInfo.getInstance().getAccessToken();
    	if(null == mSessionID || mSessionID.isEmpty()){
    		return;
    	}
    	
    	LocalInfo localInfo = LocalInfo.getInstance();
        String userID = localInfo.getUserName();
        String version = localInfo.getVersionName();
        String leaderHost = null;
        String resp = "";
        boolean ret = true;
        try {
        	LogUtil.debugLog(TAG, "get leader address...");
        	ServerInfo serverInfo = AppManager.getInstance().getServerInfo();
        	if(serverInfo != null){
        		// Host and port are joined into the URL authority. For example, push address p and
        		// HTTPS port 8443 give "p:8443".
        		leaderHost = serverInfo.getPushAddr() + ":" + serverInfo.getPushHttpsPort();
        	}else{
        		LogUtil.errorLog(TAG, "get leader address is null");
				ret = false;
        	}
        } catch (BaseException e) {
        	LogUtil.errorLog(TAG, "get leader address failed", e);
			// The exception message becomes resp, so the IOException thrown below carries it as
			// the error code.
			resp = e.getMessage();
			ret = false;
        }
        
        if(ret){
        	// 注册参数
        	LogUtil.debugLog(TAG, "getDeviceID()...");
        	StringBuilder parameter = new StringBuilder();
        	parameter.append("https://").append(leaderHost).append("/inter.do?action=register")
        		.append("&username=").append(userID);
        	if(localInfo.getGCMRunning()){
        		parameter.append("&type=4");
        	}else{
        		parameter.append("&type=1");
        	}
        	parameter.append("&sim=").append(localInfo.getHardwareCode()).append("&token=")
        		.append(deviceToken).append("&ver=").append(version).append("&sessionid=").append(mSessionID);
        	// 日志中隐藏 sessionid
        	LogUtil.debugLog(TAG, "parameter=" + parameter.toString().replaceAll("sessionid=[^&]*", "sessionid=***"));
        	
        	//  请求接入PUSH服务器 
        	resp = HttpUtils.getInstance().httpsSend(parameter.toString());
            LogUtil.debugLog(TAG, "httpsSend resp:" + resp);
            // Only a "1" response saves the host and token and triggers the report. Any other
            // response, including null, sets ret false and ends in IOException.
            if (TextUtils.equals(resp, "1"))
            {
                // save push account
                SharedPreferences prefs = context.getSharedPreferences("androidpn", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("LEADER_HOST", leaderHost);
                editor.putString("DEVICE_TOKEN", deviceToken);
                editor.commit();
                // Called after the commit so that reportToPushService reads the host and token
                // that were just saved.
                reportToPushService(context);
            }
            else
            {
                ret = false;
            }
        	
        }
        
        
        // Covers three failures: no server info, a BaseException, or a response other than "1".
        // The token check above returns before reaching this.
        if (!ret) {
        	throw new IOException("Post failed with error code " + resp);
        }
    }
    
    /**
     * Reports client information to the push server.
     * @param context
     */
    public static void reportToPushService(Context context)
    {
        LocalInfo localInfo = LocalInfo.getInstance();
        SharedPreferences prefs = context.getSharedPreferences("androidpn", 0);
        // Values come from the last successful registerPushAccount. Without one they are empty
        // strings, and the URL is built with an empty host.
        String leaderHost = prefs.getString("LEADER_HOST", "");
        String deviceToken = prefs.getString("DEVICE_TOKEN", "");

        StringBuilder parameter = new StringBuilder();
        parameter.append("https://").append(leaderHost).append("/inter.do?action=report")
        		.append("&username=").append(localInfo.getUserName())
        		.append("&deviceid=").append(deviceToken)
        		.append("&hardcode=").append(localInfo.getHardwareCode())
        		.append("&osversion=").append(Build.VERSION.RELEASE);
        if(localInfo.getGCMRunning()){
    		parameter.append("&type=4");
    	}else{
    		parameter.append("&type=1");
    	}
        		
        parameter.append("&clientversion=").append(localInfo.getVersionName())
        		.append("&sessionid=").append(LocalInfo.getInstance().getAccessToken());
        if (localInfo.getMyLocation() != null) {
				// Sends longitude first, joined by "|". For example, longitude 120.5 and latitude
				// 30.25 give gps=120.5|30.25.
				parameter.append("&gps=").append(localInfo.getMyLocation().getLongitude())
						.append("|").append(localInfo.getMyLocation().getLatitude());
		}
        
        parameter.append("&tag=").append("1");

        String resp = HttpUtils.getInstance().httpsSend(parameter.toString());
        LogUtil.debugLog(TAG, "httpsSend resp:" + resp);
        // A failed report is only logged, so registerPushAccount still completes normally when
        // this step fails.
        if (!TextUtils.equals(resp, "1"))
        {
            LogUtil.errorLog(TAG, "reportToPushService failed:" + resp);
        }
    }
}
