/*
 * Downloads one leave message's recording from a cloud server through a CASClient session, buffers
 * it in memory, and reports the outcome as Handler messages plus a byte-array callback.
 * getLeaveMessageData checks that no download is running, stores the handler and callback, turns
 * the message's "host:port" URL into server info, builds the replay request and starts the
 * session. The client then calls onDataCallBack with payload chunks, which are appended to
 * dataBuffer until an end marker delivers the bytes or an error code reports failure. reset()
 * destroys the session and returns mStatus to STATUS_STOP, so only one download can run at a time
 * and the next one can start.
 */
package com.videogo.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_CLOUDREPLAY_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.openapi.bean.EZLeaveMessage;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 下载留言的处理类
 */
public class EZLeaveMsgController implements CASClientCallback {

    private static final String TAG = "EZLeaveMsgController";


    /**
     * Created on the first getInstance call and then shared, so its status and per-request fields
     * are shared by every caller.
     */
    private static EZLeaveMsgController instance;
    private CASClient mCASClient;

    private ST_SERVER_INFO serverInfo;
    private ST_CLOUDREPLAY_INFO replayInfo;
    /**
     * Handle returned by createSession; a negative value means the session could not be created.
     * reset() passes it to destroySession.
     */
    private int mSessionHandle;
    /**
     * A new buffer is made for each download before the session starts, so data callbacks always
     * append to the current request's buffer.
     */
    private ByteArrayOutputStream dataBuffer;

    /**
     * Values placed in Message.what for the caller's Handler.
     */
    public static final int MSG_LEAVEMSG_DOWNLOAD_FAIL = 301;
    public static final int MSG_LEAVEMSG_DOWNLOAD_SUCCESS = 302;

    private static final int STATUS_IDLE = 1;
    private static final int STATUS_START = 2;
    private static final int STATUS_STOP = 3;

    /**
     * Only STATUS_STOP lets a new download begin. It becomes STATUS_START once cloudDownloadStart
     * succeeds and goes back to STATUS_STOP in reset().
     */
    private int mStatus = STATUS_STOP;

    private Handler mHandler;
    private EZLeaveMessage leaveMessage;
    private EZLeaveMsgGetDataCb dataCallback;

    public static EZLeaveMsgController getInstance() {
        if (instance == null)
            instance = new EZLeaveMsgController();
        return instance;
    }

    public interface EZLeaveMsgGetDataCb {
        void onData(byte[] data);
    }

    private EZLeaveMsgController() {
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
    }

    /**
     * Returns false, without any callback, when a download is already running or any argument is
     * null. Returns true once the request is started; a session or start failure after that is
     * reported only through the handler as MSG_LEAVEMSG_DOWNLOAD_FAIL.
     */
    public boolean getLeaveMessageData(Handler handler, EZLeaveMessage leaveMsg, EZLeaveMsgGetDataCb callback) {

        if (mStatus != STATUS_STOP) {
            Log.i(TAG, "getLeaveMessageData: another leave message in downloading progress!");
            return false;
        }

        if (leaveMsg == null || callback == null || handler == null) {
            Log.i(TAG, "getLeaveMessageData: params null, exit");
            return false;
        }

        dataCallback = callback;
        leaveMessage = leaveMsg;
        mHandler = handler;

        // The access token becomes the tail of the client session string in buildReplayInfo.
        String sessionId = LocalInfo.getInstance().getAccessToken();

        // May be null when the URL is empty or not exactly "host:port"; it is passed on to
        // cloudDownloadStart as it is.
        serverInfo = parseServerInfo(leaveMsg.getCloudServerUrl());
        replayInfo = buildReplayInfo(leaveMsg.getMsgId(), sessionId, leaveMsg.getDeviceSerial());
        startDownload();

        return true;
    }

    private void startDownload() {

        // Registers this object as the receiver of the session's data and message callbacks.
        mSessionHandle = mCASClient.createSession(this);
        if (mSessionHandle < 0) {
            LogUtil.i(TAG, "downloadLeaveMsg: cas createSession fail");
            // This path does not call reset(), so mStatus stays STATUS_STOP and a new request is
            // accepted at once.
            sendResult(mHandler, MSG_LEAVEMSG_DOWNLOAD_FAIL);
            return;
        }

        dataBuffer = new ByteArrayOutputStream();
        boolean ret = mCASClient.cloudDownloadStart(mSessionHandle, serverInfo, replayInfo);
        if (ret) {
            mStatus = STATUS_START;
        } else {
            LogUtil.i(TAG, "downloadLeaveMsg: cloudDownloadStart return fail");
            sendResult(mHandler, MSG_LEAVEMSG_DOWNLOAD_FAIL);
            // Destroys the session just created and clears the stored handler and callback; the
            // failure is sent first because reset() nulls mHandler.
            reset();
        }
    }

    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
        // 200: NET_PLAYBACK_REALOVER
        if (datatype == 200) {
            LogUtil.i(TAG, "onDataCallBack: NET_PLAYBACK_REALOVER");
            sendResult(mHandler, MSG_LEAVEMSG_DOWNLOAD_SUCCESS);
            if (dataCallback != null)
                dataCallback.onData(dataBuffer.toByteArray());

            reset();

            return;
        }

        // 100: NET_DVR_PLAYBACK_OVER, 102: AUDIO_RECV_ERROR
        if (datatype == 100 || datatype == 102) {
            LogUtil.i(TAG, "onDataCallBack: NET_DVR_PLAYBACK_OVER or AUDIO_RECV_ERROR error");
            sendResult(mHandler, MSG_LEAVEMSG_DOWNLOAD_FAIL);
            reset();
            return;
        }

        // Any other datatype is treated as payload. Only the first len bytes are kept, so a
        // 4096-byte array with len 1000 appends 1000 bytes.
        try {
            dataBuffer.write(Arrays.copyOf(data, len));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
        Log.i(TAG, "sessionhandle = [" + sessionhandle + "], opt = [" + opt + "], userdata = [" + userdata + "], param1 = [" + param1 + "], param2 = [" + param2 + "], param3 = [" + param3 + "]");
        // opt 20 with param1 101, 102 or 103 is treated as a transport error: the failure is
        // reported and the session is torn down. Any other message is only logged.
        if(opt == 20 && (param1 == 101 || param1 == 103 || param1 == 102)) {
            Log.i(TAG, "onMessageCallBack: error! " + param1);
            LogUtil.i(TAG, "onMessageCallBack: AUDIO_SOCKET_ERROR or AUDIO_SEND_ERROR or AUDIO_RECV_ERROR error");
            sendResult(mHandler, MSG_LEAVEMSG_DOWNLOAD_FAIL);
            reset();
        }

    }


    private ST_SERVER_INFO parseServerInfo(String cloudServerUrl) {

        ST_SERVER_INFO cloudServer = null;
        if (!TextUtils.isEmpty(cloudServerUrl)) {
            String[] cloudServerPath = cloudServerUrl.split(":");
            if (cloudServerPath.length == 2) {
                cloudServer = new ST_SERVER_INFO();
                if (!Utils.isIp(cloudServerPath[0])) {
                    cloudServer.szServerIP = AppManager.getInetAddress(cloudServerPath[0]);
                } else {
                    cloudServer.szServerIP = cloudServerPath[0];
                }

                if (Utils.isNumeric(cloudServerPath[1])) {
                    cloudServer.nServerPort = Integer.parseInt(cloudServerPath[1]);
                }
            }
        }

        return cloudServer;
    }

    /**
     * Returns the controller to STATUS_STOP, ends the CAS session and drops the per-request
     * references. Closing a ByteArrayOutputStream has no effect on its contents.
     */
    private void reset() {
        mHandler = null;
        leaveMessage = null;
        dataCallback = null;
        mStatus = STATUS_STOP;
        mCASClient.destroySession(mSessionHandle);
        try {
            dataBuffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the file whose id is the message id on the camera with the given serial. The time
     * range and authorization are left empty, and the client session is a fixed prefix followed by
     * the access token.
     */
    private ST_CLOUDREPLAY_INFO buildReplayInfo(String msgId, String sessionId, String deviceSerial) {
        ST_CLOUDREPLAY_INFO cloudReplayInfo = new ST_CLOUDREPLAY_INFO();
        cloudReplayInfo.szAuthorization = "";
        cloudReplayInfo.szFileID = msgId;
        cloudReplayInfo.szOffsetTime = "";
        cloudReplayInfo.iFrontType = 2;
        cloudReplayInfo.szBeginTime = "";
        cloudReplayInfo.szEndTime = "";
        cloudReplayInfo.szCamera = deviceSerial;
        cloudReplayInfo.szClientSession = "hik$shipin7#1#USK#" + sessionId;
        cloudReplayInfo.iFileType = 5;
        cloudReplayInfo.iStreamType = 0;

        return cloudReplayInfo;
    }

    /**
     * A null handler is ignored. Callers pass mHandler, which reset() sets to null, so results are
     * only delivered when this runs before reset().
     */
    private void sendResult(Handler handler, int what) {
        // Results are dropped once reset() has cleared mHandler.
        if (handler == null)
            return;
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

}
