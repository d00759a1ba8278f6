/*
 * Starts the push SDK and subscribes this user's private topic once the SDK supplies a client id.
 * startPushService starts the push server and requests the id on a background thread, passing this
 * object as the callback. When clientId() fires, it stores the id, and a further thread fetches
 * the user info and a ticket from the API, then subscribes with that ticket. A timer-based start
 * instead polls for the id up to three times, three seconds apart. stopPushService cancels any
 * timer, unsubscribes the private topic and stops the server.
 */
package com.videogo.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EZPushController  implements OblatixPushSDK.ClientIdCallBack {

	private static final String TAG = "EZPushController";

	private static final String PUSH_ANDROID_PREFERENCE_NAME = "ezvizpushlocalinfo";
	private static final String PUSH_ANDROID_LAST_ACCOUNT = "ezvizpushlastaccount";

	/**
	 * Counts timer polls against RETRY_COUNT; it is reset only by stopPushService, and only when a
	 * timer exists.
	 */
	private int mRetryCount = 0;
	private static final int RETRY_COUNT = 3;
	/**
	 * Delay in milliseconds before each timer poll.
	 */
	private static final int TIMERTASK_INTERVAL = 3000;
	private String mClientId;
	private TimerTask mTimerTask;
	private Timer mTimer;
	private Context mContext;
	private OblatixAPI mOblatixAPI;

	public EZPushController(Context context, OblatixAPI api) {

		mContext = context;
		mOblatixAPI = api;
		// The timer is created here, so startPushService_old reuses it unless stopPushService or a
		// successful poll has nulled it.
		mTimer = new Timer("push controller");

	}


	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Log.i(TAG, "run: PushController timerTask scheduled");
			if (mRetryCount < RETRY_COUNT) {
				mRetryCount++;
				// This controller is passed as the callback, and mClientId is only set in clientId(),
				// so the check below passes once that callback has run.
				OblatixPushSDK.getClientId(mContext,EZPushController.this);
				Log.i(TAG, "run: PushController timerTask scheduled, client id got:" + mClientId);
				if (!TextUtils.isEmpty(mClientId)) {
					//clientid get succeed, get ticket and subscribe private topic
					getTicketAndSubscribe();

					// Cancelling from inside the task ends further polls; nulling lets
					// startPushService_old build a fresh timer.
					mTimer.cancel();
					mTimer = null;

				} else {
					//clientid get failed, retry
					mTimer.schedule(new MyTimerTask(), TIMERTASK_INTERVAL);
				}
			}
		}
	}


	public void startPushService() {
		LogUtil.i(TAG,"Enter startPushService: ");
		startPushService_new();
	}

	public  void startPushService_old(){

		if(mTimer == null){
			mTimer = new Timer("push controller");
		}

		mTimer.schedule(new MyTimerTask(), TIMERTASK_INTERVAL);
	};

	@Override
	public void clientId(String clientId) {
		LogUtil.i(TAG,"Enter callback clientId: ");
		final String cid = clientId;
		Thread thr = new Thread(new Runnable() {

			public void run() {
				mClientId = cid;
				LogUtil.i(TAG, "run: got clientId" + mClientId);
				getTicketAndSubscribe();
			}
		});
		thr.start();

	}

	public void startPushService_new(){
		LogUtil.i(TAG, "Enter startPushService_new: ");
		Thread thr = new Thread(new Runnable() {

			public void run() {
				LogUtil.i(TAG, "run: call startPushServer");
				// Both calls run in order on one thread, so the id is requested only after
				// startPushServer returns.
				OblatixPushSDK.startPushServer(mContext);

				LogUtil.i(TAG, "run: call OblatixPushSDK.getClientId");
				OblatixPushSDK.getClientId(mContext,EZPushController.this);
			}
		});
		thr.start();
	}

	public void stopPushService() {

		// Whether or not a timer exists, the SDK unsubscribe and stop below still run.
		if(mTimer != null){
			mRetryCount = 0;
			mTimer.cancel();
			mTimerTask = null;
			mTimer = null;
		}

		OblatixPushSDK.unSubcribePrivateTopic(mContext);
		OblatixPushSDK.stopPushServer(mContext);
	}

	private void getTicketAndSubscribe() {
		Thread thr = new Thread(new Runnable() {

			public void run() {
				try {
					LogUtil.i(TAG, "in getTicketAndSubscribe, run: ");
					EZUserInfo userInfo = mOblatixAPI.getEZUserInfo();

					// Without user info the attempt ends here and nothing schedules another.
					if (userInfo == null) {
						LogUtil.i(TAG, "run: can't get userInfo");
						return;
					}

					Log.i(TAG, "run: PushController timerTask scheduled,username got:"+userInfo.getUsername());

					// Uses whatever mClientId holds at this moment, together with the username, to
					// obtain the subscription ticket.
					String ticket = mOblatixAPI.getTicket(mClientId, userInfo.getUsername());
					LogUtil.i(TAG, " PushController run: ticket got");

					OblatixPushSDK.subcribePrivateTopic(mContext, ticket);
					LogUtil.i(TAG, "run: subscribe private topic succeed");
				} catch (BaseException e) {
					LogUtil.i(TAG, "run: cant get ticket, subscribe topic failed");
					e.printStackTrace();
				}
			}
		});
		thr.start();
	}

	private String retrieveLastPushAccount() {
		SharedPreferences sharedPreferences;
		String lasttimeaccount = "";
		// Mode 0 is Context.MODE_PRIVATE; a missing key yields the empty default.
		sharedPreferences = mContext.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, 0);
		lasttimeaccount = sharedPreferences.getString(PUSH_ANDROID_LAST_ACCOUNT, "");

		return lasttimeaccount;
	}

	private void storeLastPushAccount(String useName) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PUSH_ANDROID_PREFERENCE_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PUSH_ANDROID_LAST_ACCOUNT, useName);

		// commit() writes synchronously before returning.
		editor.commit();

	}


}
