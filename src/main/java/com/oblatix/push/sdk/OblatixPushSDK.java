/*
 * Static entry point for the push client: it holds the app key values and a pending client-id
 * callback, and turns each public call into stored flag changes plus an action request through
 * OblatixPushUtils. The stored start-push flag gates most work: initSDK, the getClientId calls and
 * the private-topic calls only trigger a service action while it is set, while startPushServer
 * sets it and stopPushServer clears it. initSDK is the only place here that calls DBUtils.init.
 */
package com.oblatix.push.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.oblatix.push.sdk.db.DBUtils;
import com.oblatix.push.sdk.utils.OblatixPushUtils;
import com.oblatix.push.sdk.utils.Logger;

public class OblatixPushSDK {
	public final static String MEASSGE_ACTION = "com.oblatix.push.sdk.android.intent.action.MESSAGE";
	public final static String REGIST_FAIL_ACTION = "com.oblatix.push.sdk.android.intent.action.REGISTFAIL";
	public final static String CLIENTID_ACTION = "com.oblatix.push.sdk.android.intent.action.CLIENTID";
	/**
	 * push 消息对应的参数
	 */
	public static final String MESSAGE_EXTRA = "message_extra";
	/**
	 * push clientId消息对应的参数
	 */
	public static final String CLIENT_ID_EXTRA = "clientId_extra";
	
	/**
	 * 消息类型
	 */
	public static final String MESSAGE_INFO = "message_info";
	public static String mAppKey;
	public static String mAppScrete;
	
	private static ClientIdCallBack mClientIdCallBack;
	
	public interface ClientIdCallBack {
		public void clientId(String clientId);
	}
	/**
	 * 初始化SDK配置信息/开启服务
	 * 
	 * @param context
	 * @param appkey
	 * @param appscrete
	 */
	public static void initSDK(Context context, String appkey, String appscrete) {
		
		// Both values are kept only when both are non-empty; otherwise the earlier values (or
		// null) stay, and initialization goes on regardless.
		if(!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(appscrete)) {
			mAppKey = appkey;
			mAppScrete = appscrete;
		}
		
		DBUtils.init(context);
		// The service is started here only when the stored start flag is already set, e.g. by an
		// earlier startPushServer.
		if(OblatixPushUtils.getStartPush(context)){
			OblatixPushUtils.actionStart(context);
		}
	}
	
	/**
	 * 获取clientId 注册成功会有返回
	 * @param context
	 * @param clientIdCallBack
	 */
	public static void getClientId(Context context, ClientIdCallBack clientIdCallBack) {
		// The callback is kept in a static field so the one-argument getClientId can also call it
		// later; each call replaces it.
		mClientIdCallBack = clientIdCallBack;
		if(OblatixPushUtils.getStartPush(context)) {
			if(OblatixPushUtils.hasLastConnectInfo(context)) {//已经有注册信息
				//设置为用户手动请求
				OblatixPushUtils.setIsSendClientId(context, false);
				if(mClientIdCallBack != null) {
					mClientIdCallBack.clientId(OblatixPushUtils.getClientId(context));
				}
				// After the immediate answer the callback is dropped, so a later one-argument call
				// reports nothing; on the register path below it stays set.
				mClientIdCallBack = null;
			}else {
				// With no stored connect info the flag is set to true and registration is
				// requested; the callback is not called here.
				OblatixPushUtils.setIsSendClientId(context, true);
				OblatixPushUtils.actionRegist(context);
			}
		}
	}
	
	/**
	 * 获取clientId 注册成功会有返回
	 * @param context
	 */
	public static void getClientId(Context context) {
		if(OblatixPushUtils.getStartPush(context)) {
			if(OblatixPushUtils.hasLastConnectInfo(context)) {//已经有注册信息
				//设置为用户手动请求
				OblatixPushUtils.setIsSendClientId(context, false);
				// Reports only through whatever callback the two-argument overload left in place;
				// if it was cleared or never set, nothing is reported.
				if(mClientIdCallBack != null) {
					mClientIdCallBack.clientId(OblatixPushUtils.getClientId(context));
				}
			}else {
				OblatixPushUtils.setIsSendClientId(context, true);
				OblatixPushUtils.actionRegist(context);
			}
		}
	}
	
	/**
	 * 切换用户 
	 * @param context
	 */
	public static void switchAccount(Context context) {
		// The current ticket is saved as the old one before being blanked; unlike the subscribe
		// calls, the private action runs even when the start flag is off.
		OblatixPushUtils.setOldTicket(context, OblatixPushUtils.getLoginTicket(context));
		OblatixPushUtils.setLoginTicket(context, "");
		OblatixPushUtils.actionPrivateSub(context);
	}
	
	
	
	/**
	 * 停止PUSH 服务
	 * @param context
	 */
	public static void stopPushServer(Context context) {
		//停止服务 清空Session  需要重新注册
		OblatixPushUtils.setClearSeeion(context, true);
		// The flag is cleared before stopping, so initSDK, getClientId and the topic calls request
		// no actions until startPushServer runs.
		OblatixPushUtils.setStartPush(context, false);
		
		OblatixPushUtils.actionStop(context);
	}
	
	/***
	 * 判断是否已经调用开启消息订阅
	 * @param context
	 * @return
	 */
	public static boolean isStartPush(Context context) {
		return OblatixPushUtils.getStartPush(context);
	}
	
	/***
	 * 启动PUSH服务
	 * @param context
	 */
	public static void startPushServer(Context context) {
		// The flag is set first so that the gated calls act again after registration is requested.
		OblatixPushUtils.setStartPush(context, true);
		OblatixPushUtils.actionRegist(context);
	}
	
	/**
	 * 添加 登录信息 订阅账号私有信息
	 * @param context
	 * @param ticket
	 */
	public static void subcribePrivateTopic(Context context, String ticket) {
		// Login status and ticket are stored even while push is off; only the subscription request
		// depends on the start flag.
		OblatixPushUtils.setLoginStatus(context, true);
		OblatixPushUtils.setLoginTicket(context, ticket);
		if(OblatixPushUtils.getStartPush(context)){
			OblatixPushUtils.actionPrivateSub(context);
		}
	}
	
	/**
	 * UnSubcribe 私有的 Topic
	 * @param context
	 */
	public static void unSubcribePrivateTopic(Context context) {
		OblatixPushUtils.setLoginStatus(context, false);
		if(OblatixPushUtils.getStartPush(context)){
			OblatixPushUtils.actionPrivateSub(context);
		}
	}
	
	/***
	 * 是否DeBug调试模式 会打印Log等操作
	 * @param debug
	 */
	public static void setDeBug(boolean debug) {
		// This static switch is global for the process, so it affects all Logger output.
		Logger.DEBUG = debug;
	}
}
