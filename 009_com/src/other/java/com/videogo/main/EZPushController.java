/*
 * Connects the app to the push SDK so that the signed-in user receives push messages. The
 * constructor initialises the SDK and registers this object to receive the client id.
 * startPushService starts the push server and tries to subscribe. A subscription needs both a
 * client id and a running push service. If either is missing, or fetching the ticket fails, the
 * isLoginInit flag is raised so the next clientId callback retries. Subscribing and stopping the
 * ticket each run on their own background thread with a few retries, and the last subscribed
 * username is kept in shared preferences.
 */
package com.videogo.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.oblatix.push.sdk.ClientIdCallBack;
import com.oblatix.push.sdk.OblatixPushSDK;
import com.videogo.constant.Config;
import com.videogo.exception.BaseException;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * </p> 
 * <p>
 * push 服务控制器
 * </p>
 */
public class EZPushController implements ClientIdCallBack {

    /**
     * The preferences file and key that hold the username of the last account that subscribed.
     * getTicketAndSubscribe compares against it to detect an account change.
     */
    private static final String PUSH_ANDROID_PREFERENCE_NAME = "ezvizpushlocalinfo";
    private static final String PUSH_ANDROID_LAST_ACCOUNT = "ezvizpushlastaccount";
    private static final String TAG = "EZPushController";
    /**
     * Set by the clientId callback and cleared by reInitPushServeice. While it is empty,
     * getTicketAndSubscribe defers instead of subscribing.
     */
    private String mClientId;
    private Context mContext;
    private OblatixAPI mOblatixAPI;
    /**
     * True means a subscription was deferred or failed and should be retried when the next client
     * id arrives. stopTicketPush clears it.
     */
    private AtomicBoolean isLoginInit = new AtomicBoolean(false);

    /**
     * <p> constructor
     * </p>
     * @param context 上下文
     * @param appkey
     * @param apppushscrete
     * @param server_url
     * @throws ClassNotFoundException
     */
    public EZPushController(Context context, String appkey, String apppushscrete, String server_url, boolean isUseGCM) throws ClassNotFoundException {
        LogUtil.i(TAG, "Enter initPushService: ");
        mContext = context;
        mOblatixAPI = OblatixAPI.getInstance();
        LogUtil.i(TAG, "OblatixPushSDK version: " + OblatixPushSDK.getVersion(context));
        // Runs last, so mContext and mOblatixAPI are already assigned when the clientId callback
        // registered here leads into getTicketAndSubscribe.
        initPushService(context, appkey, apppushscrete, server_url, isUseGCM);
    }
    
    /**
     * <p> 初始化 push 服务
     * </p>
     * @param context        上下文
     * @param appkey         APP 的 key
     * @param apppushscrete  APP 的 secret app key
     * @param server_url
     * @throws ClassNotFoundException 
     */
    public void initPushService(Context context, String appkey, String apppushscrete, String server_url, boolean isUseGCM) throws ClassNotFoundException {
        OblatixPushSDK.setDeBug(Config.LOGGING);
        // Passing this as the ClientIdCallBack is how clientId() receives the id the SDK assigns.
        OblatixPushSDK.initSDK(context, appkey, apppushscrete, server_url, isUseGCM, this);
    }

    /**
     * <p> 重新初始化 push 服务
     * </p>
     * @param context        上下文
     * @param appkey         APP 的 key
     * @param apppushscrete  APP 的 secret app key
     * @param server_url
     * @throws ClassNotFoundException 
     */
    public void reInitPushServeice(Context context, String appkey, String apppushscrete, String server_url) throws ClassNotFoundException {
        // Clearing the id makes any getTicketAndSubscribe call defer until clientId delivers a
        // fresh one.
        mClientId = null;
        OblatixPushSDK.resetSDK(context, appkey, apppushscrete, server_url);
    }
    
    /**
     * <p> 启动 push 服务
     * </p>
     */
    public void startPushService() {
        LogUtil.i(TAG, "Enter startPushService: ");
        OblatixPushSDK.startPushServer(mContext);
        // If the client id is not known yet, this only raises isLoginInit, and the subscription
        // happens later from clientId.
        getTicketAndSubscribe();
    }
    
    /**
     * <p> Push 服务初始化的回调
     * </p>
     * @param clientId
     */
    public void clientId(String clientId) {
        LogUtil.i(TAG, "Enter callback clientId: ");
        if (TextUtils.isEmpty(clientId)) {
            LogUtil.i(TAG, "clientId: is null");
            return;
        }
        // A repeated id is only logged. It is still stored, and a pending retry still runs.
        if (clientId.equals(mClientId)) {
            LogUtil.i(TAG, "clientId: is same");
        }
        mClientId = clientId;
        LogUtil.i(TAG, "run: got clientId = " + mClientId);
        // getAndSet consumes the pending flag atomically, so only one callback triggers the
        // deferred subscription.
        if (isLoginInit.getAndSet(false)) {
            getTicketAndSubscribe();
        } 
    }
    
    /**
     * <p> 停止 push 服务
     * </p>
     */
    public void stopPushService() {
        // Runs before stopPushServer because stopTicketPush skips its request when isStartPush
        // reports false.
        stopTicketPush(LocalInfo.getInstance().getAccessToken(), LocalInfo.getInstance().getUserName());
        OblatixPushSDK.stopPushServer(mContext);
    }
    
    /**
     * <p> 判断 push 服务是否打开
     * </p>
     * @return Boolean 类型
     */
    public boolean isStartPushService() {
        LogUtil.i(TAG, "Enter isStartPushService = " + OblatixPushSDK.isStartPush(mContext));
        return OblatixPushSDK.isStartPush(mContext);
    }

    /**
     * <p> 使 push 服务切换账号
     * </p>
     */
    public void switchAccount(){
        OblatixPushSDK.switchAccount(mContext);
    }
    
    /**
     * <p> 批量订阅的一些服务逻辑
     * </p>
     */
    public void getTicketAndSubscribe() {
        // Both preconditions, a known client id and a started push service, raise the pending flag
        // when they fail, so clientId can resume the subscription later.
        if(TextUtils.isEmpty(mClientId)) {
            isLoginInit.set(true);
            LogUtil.i(TAG, "getTicketAndSubscribe run: mClientId is null");
            return;
        }
        if(!OblatixPushSDK.isStartPush(mContext)) {
            isLoginInit.set(true);
            LogUtil.i(TAG, "push is not start");
            return;
        }
        isLoginInit.set(false);

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                // retryCount runs from 0 to 3, which gives up to four attempts. Each failure
                // sleeps 2000 × retryCount ms, that is 2 s, 4 s, 6 s and 8 s, about 20 s in all.
                int retryCount = 0;
                int retryTotal = 3;
                int interal = 2000;
                
                while(retryCount <= retryTotal) {
                    try {
                        LogUtil.i(TAG, "in getTicketAndSubscribe, run: ");
                        LocalInfo mLocalInfo = LocalInfo.getInstance();
                        String username = mLocalInfo.getUserName();
                        // With no logged-in username the thread ends at once without retrying, and
                        // the flag stays false as set above.
                        if(TextUtils.isEmpty(username)) {
                            LogUtil.i(TAG, "username is null");
                            return;
                        } else {
                            // The stored default is an empty string and the username here is
                            // non-empty, so the first subscription on a device always calls
                            // switchAccount and stores the name.
                            if(!retrieveLastPushAccount().equals(username)) {
                                switchAccount();
                                storeLastPushAccount(username);
                            }
                            Log.i(TAG, "username:" + username);
                            // The ticket is requested with the client id, the lower-cased username
                            // and the SDK token, then used to subscribe the private topic.
                            String ticket = mOblatixAPI.getTicket(mClientId, username.toLowerCase(),
                                    OblatixPushSDK.getToken(mContext));
                            
                            LogUtil.i(TAG, " PushController run: ticket got");
                            OblatixPushSDK.subscribePrivateTopic(mContext, ticket);
                            isLoginInit.set(false);
                            return;
                        }
                    } catch (BaseException e) {
                        // Marks the subscription as pending so that a later clientId callback can
                        // retry it, in addition to this loop's own retries.
                        isLoginInit.getAndSet(true);
                        LogUtil.i(TAG, "run: cant get ticket, subscribe topic failed");
                        e.printStackTrace();
                    }
                    
                    // 失败后等待时间逐次递增
                    retryCount++;
                    SystemClock.sleep(interal * retryCount);
                }
            }
        });
        thr.start();
    }

    /**
     * <p> 停止接收推送消息
     * </p>
     * @param accessToken 令牌
     * @param username    用户名
     */
    public void stopTicketPush(final String accessToken, final String username) {
        // Cancels any deferred subscription first, so a stopped account is not resubscribed by a
        // late clientId callback.
        isLoginInit.getAndSet(false);
        if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(username)) {
            LogUtil.i(TAG, "accessToken is null "
                             + " or username = " + null);
            return;
        }

        if(!OblatixPushSDK.isStartPush(mContext)) {
            LogUtil.i(TAG, "push is not start");
            return;
        }

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                // Up to three attempts with no delay between them. The returned status is only
                // logged.
                int retry = 3;
                while(retry > 0) {
                    try {
                        LogUtil.i(TAG, "in getTicketAndSubscribe, run: ");
                        if(TextUtils.isEmpty(username)) {
                            LogUtil.i(TAG, "username is null");
                            return;
                        } else {
                            Log.i(TAG, "username:" + username);
                            int status = mOblatixAPI.stopTicketPush(mClientId, username.toLowerCase(),
                                    accessToken, OblatixPushSDK.getToken(mContext));

                            LogUtil.i(TAG, "PushController run: stopTicketPush status:" + status);
                            return;
                        }
                    } catch (BaseException e) {
                        LogUtil.i(TAG, "run: cant get ticket, subscribe topic failed");
                        e.printStackTrace();
                    }
                    retry--;
                }
            }
        });
        thr.start();
    }

    /**
     * <p> 取消订阅逻辑，先取消订阅，再停止接收消息
     * </p>
     * @param accessToken 令牌
     * @param username    用户名
     */
    public void unSubcribePrivateTopic(final String accessToken, final String username){
        // Unsubscribes from the private topic before telling the server to stop sending to this
        // account.
        OblatixPushSDK.unSubscribePrivateTopic(mContext);
        stopTicketPush(accessToken, username);
    }
    
    /**
     * Returns an empty string when no account has been stored yet.
     */
    private String retrieveLastPushAccount() {
        
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String lastAccount = sharedPreferences.getString(PUSH_ANDROID_LAST_ACCOUNT, "");
        return lastAccount;
    }
    
    private void storeLastPushAccount(String useName) {
        
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                PUSH_ANDROID_PREFERENCE_NAME, Context.MODE_PRIVATE);
        
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PUSH_ANDROID_LAST_ACCOUNT, useName);
        // commit writes synchronously, so the stored name is current before the next comparison on
        // this background thread.
        editor.commit();
    }
}
