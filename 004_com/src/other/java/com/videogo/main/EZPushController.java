/*
 * Obtains a push client id from the push SDK, then uses it with the current user's name to fetch a
 * ticket from the API and subscribe the device to its private push topic. startPushService
 * requests the id on a new thread; the SDK reports it through clientId, which stores it and
 * triggers the ticket request and subscription on further threads. A timer-based path instead
 * retries the id request every 3000 ms up to MAX_RETRY_COUNT times, sharing mRetryCount and
 * retryTimer under the instance lock with stopPushService. stopPushService ends any retrying, then
 * unsubscribes and stops the SDK's push server.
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

/**
 * Passed to the SDK as its callback, so the client id comes back through clientId rather than as a
 * return value.
 */
public class EZPushController  implements OblatixPushSDK.ClientIdCallBack {
    private static final String TAG = "EZPushController";
    private String pushClientId;
    private Context mContext;
    private OblatixAPI oblatixApi;

    /*
     * 用来标识当前正在运行的重试次数  （从定时器开始 算起）
     * 每次重试结束 计数器会加1
     * 只要由一次重试时间到就会被自增加一
     * 当超过最大重试次数时会取消重试
    */
    private int mRetryCount = 0;
    /*
    *  最多重试3次
    */
    private static final int MAX_RETRY_COUNT = 3;
    /*
    *  重试的时间间隔时间
    */
    private static final int RETRY_DELAY_MS = 3000;
    private static final String localInfoPrefsName = "ezvizpushlocalinfo";
    private static final String lastAccountKey = "ezvizpushlastaccount";
    private TimerTask retryTask;
    private Timer retryTimer;

    /**
     * The timer is created here, so startPushService_old only recreates it after stopPushService
     * or a successful retry has set it to null.
     */
    public EZPushController(Context mContext,OblatixAPI oblatixApi) {
        this.mContext =mContext;
        this.oblatixApi = oblatixApi;
        retryTimer = new Timer("push controller");
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.i(TAG, "run: PushController timerTask scheduled");
            synchronized (EZPushController.this) {
            // With MAX_RETRY_COUNT 3, runs seeing counts 0, 1 and 2 each request the id; a fourth
            // run sees 3, schedules nothing, and retrying ends. A null timer means stopPushService
            // already ran under the same lock, so a late task does nothing.
            if (retryTimer != null && mRetryCount < MAX_RETRY_COUNT) { //如果重试次数小于 最大重试次数 就重试
                mRetryCount++;
                // Passing this makes the SDK report the id through clientId(), which sets
                // pushClientId.
                OblatixPushSDK.getClientId(mContext, EZPushController.this);
                Log.i(TAG, "run: PushController timerTask scheduled, client id got:" + pushClientId);
                // pushClientId is set only inside the thread that clientId starts, so this check
                // sees an id stored by an earlier callback or an empty value.
                if (!TextUtils.isEmpty(pushClientId)) { //注册成功,取消定时器
                    getTicketAndSubscribe();
                    retryTimer.cancel();
                    retryTimer = null;
                } else {//注册不成功,再次启动重试定时器
                    // A new task is created because a TimerTask instance can be scheduled only
                    // once.
                    retryTimer.schedule(new MyTimerTask(), 3000);
                }
            }
            }
        }
    }

    /*要求启动推送的方法*/
    public void startPushService() {
        LogUtil.i(TAG, "Enter startPushService: ");
        // Only the callback-driven path runs; the timer retry path is not used from here.
        startPushService_new();
    }

    public void startPushService_old() {
        if (retryTimer == null) {
            retryTimer = new Timer("push controller");
        }
        retryTimer.schedule(new MyTimerTask(), 3000);
    }

    /*设置一个回调 实现接口ClientIdCallBack*/
    @Override
    public void clientId(String clientIdIn) {
        LogUtil.i(TAG, "Enter callback clientId: ");
        final String cid = clientIdIn;
        // The callback returns at once; storing the id and subscribing happen on this thread, and
        // getTicketAndSubscribe starts yet another thread for the network calls.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                pushClientId = cid;
                LogUtil.i(TAG, "run: got clientId" + pushClientId);
                getTicketAndSubscribe();
            }
        });
        thr.start();
    }

    /**
     * 改进之后的启动推送的方法
     */
    public void startPushService_new() {
        LogUtil.i(TAG, "Enter startPushService_new: ");
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "run: call OblatixPushSDK.getClientId");
                // Runs off the caller's thread; the result arrives later through clientId.
                OblatixPushSDK.getClientId(mContext, EZPushController.this);
            }
        });
        thr.start();
    }

    /*停止推送服务*/
    public void stopPushService() {
        synchronized (this) {
        if (retryTimer != null) {
            // Resetting the count lets a later timer-based start retry the full three times.
            mRetryCount = 0;
            retryTimer.cancel();
            retryTask = null;
            retryTimer = null;
        }
        }
        // The private topic is unsubscribed before the push server is stopped.
        OblatixPushSDK.unSubcribePrivateTopic(mContext);
        OblatixPushSDK.stopPushServer(mContext);
    }

    private void getTicketAndSubscribe() {
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.i(TAG, "in getTicketAndSubscribe, run: ");
                    EZUserInfo userInfo = oblatixApi.getEZUserInfo();
                    // With no user info the method returns without subscribing, and nothing
                    // retries it.
                    if(userInfo == null) {
                        LogUtil.i(TAG, "run: can't get userInfo");
                        return;
                    }
                    Log.i(TAG, "run: PushController timerTask scheduled,username got:" + userInfo.getUsername());
                    // If either API call throws BaseException, the catch below logs it and the
                    // device stays unsubscribed.
                    String ticket = oblatixApi.getTicket(pushClientId, userInfo.getUsername());
                    LogUtil.i(TAG, " PushController run: ticket got");
                    //第二步：订阅者订阅私有Topic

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

    private String getLastAccount() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(localInfoPrefsName, mContext.MODE_PRIVATE);
        // Yields an empty string when no account has been saved.
        return sharedPreferences.getString(lastAccountKey, "");
    }

    private void saveLastAccount(String useName) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(localInfoPrefsName, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString(lastAccountKey, useName);
        // commit writes synchronously and returns whether it succeeded; that result is ignored.
        editor.commit();//提交修改
    }
}
