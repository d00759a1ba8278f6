/*
 * A lazily created singleton that holds the CASClient taken from AppManager, a status field that
 * starts at STATUS_STOP, and per-request state: handler, leave message, data callback, output
 * buffer, session handle and server info. getCloudServer turns a "host:port" string into an
 * ST_SERVER_INFO and resolves names that are not IP addresses through AppManager. reset clears the
 * per-request state and closes the buffer. SendMessage posts a bare message code to a Handler.
 */
package com.videogo.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 
 * [ P2P 获取留言类]<br>
 */
public class EZLeaveMsgController {
    private static final String TAG = "EZLeaveMsgController";
    private static final int STATUS_BEGIN = 1;
    private static final int STATUS_START = 2;
    private static final int STATUS_STOP = 3;
    private int mStatus = STATUS_STOP;
    private CASClient mCASClient;
    private static EZLeaveMsgController mLeaveMsgController = null;

    /**
     * [留言下载失败]<br>
     */
    public final static int MSG_LEAVEMSG_DOWNLOAD_FAIL = 301;
    public final static int MSG_LEAVEMSG_DOWNLOAD_SUCCESS = 302;

    /**
     * [单例]<br>
     * @return EZLeaveMsgController
     */
    public static EZLeaveMsgController getInstance() {
        // Created on the first call and reused afterwards, so the constructor and its CASClient
        // lookup run only once.
        if (mLeaveMsgController == null) {
            mLeaveMsgController = new EZLeaveMsgController();
        }
        return mLeaveMsgController;
    }

    /**
     * [构造器]<br>
     */
    private EZLeaveMsgController() {
        LogUtil.i(TAG, "construct EZLeaveMsgController: ");
        // Fetched once, so every user of this singleton shares the same client.
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
    }

    /**
     * [获取留言数据]<br>
     */
    public boolean getLeaveMessageData(Handler handler, EZLeaveMessage ezLeaveMessage,
            EZLeaveMsgGetDataCb dataCallback) {
        // Returns true whatever its arguments are, and sets none of the fields.
        return true;

    }

    /**
     * [下载留言]<br>
     */
    private void downloadLeaveMsg() {

    }

    /**
     * P2P取留言数据回调 <br>
     */
    public interface EZLeaveMsgGetDataCb {
        /**
         * [接收留言数据]<br>
         */
        void onData(byte[] ezMsgData);
    }

    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {

    }

    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2,
            int param3) {

    }
    private EZLeaveMessage mLeaveMsg;
    private Handler mHandler;
    private EZLeaveMsgGetDataCb mDataCallback;
    /**
     * Closed by reset, so it must be non-null by then.
     */
    private ByteArrayOutputStream mByteArrayOutputStream;
    private int mSessionHandle;
    private ST_SERVER_INFO st_server_info;
    /**
     * [获取云服务器地址和端口]<br>
     * 
     * @param cloudServerUrl ip和端口，以冒号分隔
     * @return
     */
    private ST_SERVER_INFO getCloudServer(String cloudServerUrl) {
        ST_SERVER_INFO cloudServer = null;
        // 取云服务器
        if (!TextUtils.isEmpty(cloudServerUrl)) {
            String[] cloudServerPath = cloudServerUrl.split(":");

            if (cloudServerPath.length == 2) {
                cloudServer = new ST_SERVER_INFO();

                // A host that is not an IP string is resolved through AppManager.getInetAddress,
                // and an IP is copied as is.
                if (!Utils.isIp(cloudServerPath[0])) {
                    cloudServer.szServerIP = AppManager.getInetAddress(cloudServerPath[0]);
                } else {
                    cloudServer.szServerIP = cloudServerPath[0];
                }
                // A port that is not numeric leaves nServerPort unset, so parseInt is never handed
                // text.
                if (Utils.isNumeric(cloudServerPath[1])) {
                    cloudServer.nServerPort = Integer.parseInt(cloudServerPath[1]);
                }
            }
        }

        return cloudServer;
    }

    /**
     * [重置]<br>
     */
    private void reset() {
        LogUtil.i(TAG, "Enter reset: ");
        // This Throwable is never thrown. It only prints the current call stack to standard error,
        // which shows who called reset.
        Throwable t = new Throwable();
        t.printStackTrace();
        mHandler = null;
        mLeaveMsg = null;
        mDataCallback = null;
        // Status goes back to STATUS_STOP, the same value a new instance starts with.
        mStatus = STATUS_STOP;
        if (mSessionHandle >= 0) {
        }
        // A null mByteArrayOutputStream would raise NullPointerException here, and this catch does
        // not handle it.
        try {
            mByteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * [发送消息]<br>
     * 
     */
    private void SendMessage(Handler handler, int eMsgType) {
        // Message.obtain takes a message from the shared pool, and only what is set, so the
        // receiver gets the code with no payload. handler must not be null.
        Message msg = Message.obtain();
        msg.what = eMsgType;
        handler.sendMessage(msg);
    }


}
