/*
 * Downloads one leave-message file from a cloud server through a CASClient session and hands the
 * whole file back as a byte array. getLeaveMessageData stores the caller's handler, message and
 * callback, builds the server and replay descriptors, and calls downloadLeaveMsg, which opens a
 * session and starts the download. The client then calls onDataCallBack with chunks, which go into
 * an in-memory buffer, or with end and error codes, and onMessageCallBack can report errors. Each
 * end posts a success or fail message to the handler, and every end except a failed createSession
 * calls reset to free the session and return the status to STOP.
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

/**
 * One shared instance holds the state of the single current download, and the CASClient callbacks
 * for its session arrive on this object.
 */
public class EZLeaveMsgController implements CASClientCallback {
    /**
     * Called once per successful download with the complete file, after the end-of-file data type
     * arrives, and never with partial chunks.
     */
    public interface EZLeaveMsgGetDataCb {
        public void onData(byte[] buffer);
    }

    private static final String TAG = "EZLeaveMsgController";

    private static final int STATUS_BEGIN = 1;
    private static final int STATUS_START = 2;
    private static final int STATUS_STOP = 3;

    public static final int MSG_LEAVEMSG_DOWNLOAD_FAIL = 301;
    public static final int MSG_LEAVEMSG_DOWNLOAD_SUCCESS = 302;

    private ST_SERVER_INFO st_server_info;
    private ST_CLOUDREPLAY_INFO st_cloudreplay_info;

    /**
     * Only downloadLeaveMsg sets START and only reset sets STOP, so a new request is refused from
     * the start of a download until it ends.
     */
    private int mStatus = STATUS_STOP;

    /**
     * Created on the first getInstance call, and the constructor fetches the CASClient from
     * AppManager once for all later downloads.
     */
    private static EZLeaveMsgController mLeaveMsgController = null;
    private EZLeaveMsgGetDataCb mDataCallback;
    private Handler mHandler;
    private CASClient mCASClient;
    /**
     * Negative when createSession failed, and reset destroys the session only for non-negative
     * handles.
     */
    private int mSessionHandle;
    /**
     * Created fresh for each download, so chunks from one file never mix with the previous one.
     */
    private ByteArrayOutputStream mByteArrayOutputStream;

    private EZLeaveMessage mLeaveMsg;

    private EZLeaveMsgController() {
        LogUtil.i(TAG, "construct EZLeaveMsgController: ");
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
    }

    public static EZLeaveMsgController getInstance() {
        if (mLeaveMsgController == null) {
            mLeaveMsgController = new EZLeaveMsgController();
        }
        return mLeaveMsgController;
    }

    /**
     * 获取留言文件
     */
    public boolean getLeaveMessageData(Handler handler, EZLeaveMessage ezLeaveMessage, EZLeaveMsgGetDataCb callback) {

        LogUtil.i(TAG, "Enter getLeaveMessageData: ");

        // Only one download may run; status is START from the start of a download to its end.
        if(STATUS_START == mStatus){
            Log.i(TAG, "getLeaveMessageData: another leave message in downloading progress! mStatus =" + mStatus);
            return false;
        }

        // All three arguments are required, and on rejection nothing is stored and no session is
        // opened.
        if (null == ezLeaveMessage || null == callback || null == handler) {
            Log.i(TAG, "getLeaveMessageData: params null, exit");
            return false;
        } else {
            mDataCallback = callback;
            mLeaveMsg = ezLeaveMessage;
            mHandler = handler;
        }
        String sessionId = LocalInfo.getInstance().getAccessToken();
        // getCloudServer returns null when the URL does not split into exactly host and port.
        st_server_info = getCloudServer(ezLeaveMessage.getCloudServerUrl());
        st_cloudreplay_info = createCloudReplayInfo(ezLeaveMessage.getMsgId(), sessionId, ezLeaveMessage.getDeviceSerial());

        downloadLeaveMsg();
        return true;
    }

    private void downloadLeaveMsg() {
        // Passing this makes the controller the session's callback, so the results of this
        // download come back to onDataCallBack and onMessageCallBack.
        mSessionHandle = mCASClient.createSession(this);
        // The status has not left STOP here, so a retry is accepted without reset.
        if (mSessionHandle < 0) {
            LogUtil.i(TAG, "downloadLeaveMsg: cas createSession fail");
            Message msg = Message.obtain();
            msg.what = MSG_LEAVEMSG_DOWNLOAD_FAIL;
            mHandler.sendMessage(msg);
            return;
        }
        mByteArrayOutputStream = new ByteArrayOutputStream();

        // The end of the download may be called back before cloudDownloadStart returns.
        mStatus = STATUS_START;
        boolean ret = mCASClient.cloudDownloadStart(mSessionHandle, st_server_info, st_cloudreplay_info);

        // A true result only means the download began, and its outcome arrives later through the
        // callbacks.
        if (ret) {
            LogUtil.i(TAG, "downloadLeaveMsg: ret:" + ret);
        } else {
            LogUtil.i(TAG, "downloadLeaveMsg: cloudDownloadStart return fail");
            SendMessage(mHandler, MSG_LEAVEMSG_DOWNLOAD_FAIL);
            // A failed start ends its session and goes back to STOP, so the caller may retry at once.
            reset();
        }
    }


    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int datalen) {

        LogUtil.i(TAG, "Enter onDataCallBack: ");

        // Data type 200 is treated as completion: success is posted first, then the buffered bytes
        // go to the callback, then reset clears the callback and closes the buffer.
        if (datatype == 200) {
            //文件下载完成
            LogUtil.i(TAG, "onDataCallBack: NET_PLAYBACK_REALOVER");

            SendMessage(mHandler, MSG_LEAVEMSG_DOWNLOAD_SUCCESS);

            if (null != mDataCallback) {
                mDataCallback.onData(mByteArrayOutputStream.toByteArray());
            }

            reset();
        } else if (datatype == 100 || datatype == 102) {
            //下载过程发生异常
            LogUtil.i(TAG, "onDataCallBack: NET_DVR_PLAYBACK_OVER or AUDIO_RECV_ERROR error");

            SendMessage(mHandler, MSG_LEAVEMSG_DOWNLOAD_FAIL);
            reset();

        } else {
            //文件流回调
            try {
                mByteArrayOutputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onP2PStatus(int sessionHandle, int status) {

    }

    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
        Log.i(TAG, "sessionhandle = [" + sessionhandle + "], opt = [" + opt + "], userdata = [" + userdata + "], param1 = [" + param1 + "], param2 = [" + param2 + "], param3 = [" + param3 + "]");

        // The status check keeps a message that arrives after reset from posting to a handler that
        // reset has already nulled. With opt 20, param1 values 101, 102 and 103 end the download
        // as a failure, and other messages are only logged.
        if (opt == 20 && STATUS_START == mStatus) {
            if ((param1 == 101) || (param1 == 103) || (param1 == 102)) {
                Log.i(TAG, "onMessageCallBack: error! " + param1);

                LogUtil.i(TAG, "onMessageCallBack: AUDIO_SOCKET_ERROR or AUDIO_SEND_ERROR or AUDIO_RECV_ERROR error");
                SendMessage(mHandler, MSG_LEAVEMSG_DOWNLOAD_FAIL);

                reset();

            }
        }
    }

    private ST_SERVER_INFO getCloudServer(String cloudServerUrl) {
        ST_SERVER_INFO cloudServer = null;
        String[] cloudServerPath;
        if (!TextUtils.isEmpty(cloudServerUrl)) {
            cloudServerPath = cloudServerUrl.split(":");
            if (2 == cloudServerPath.length) {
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
     * Ends the current download: it prints the current call stack to the log to show which path
     * ended it, drops the caller's handler, message and callback, destroys the session and closes
     * the buffer.
     */
    private void reset() {

        LogUtil.i(TAG, "Enter reset: ");
        Throwable throwable = new Throwable();
        throwable.printStackTrace();

        mHandler = null;
        mLeaveMsg = null;
        mDataCallback = null;

        if (mSessionHandle >= 0) {
            mCASClient.destroySession(mSessionHandle);
        }
        try {
            mByteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returning to STOP lets the next getLeaveMessageData call proceed; it comes last, as the
        // next download reuses the session handle and buffer fields.
        mStatus = STATUS_STOP;
    }

    /**
     * Describes the file to fetch by message id and device serial, and the empty strings and fixed
     * type numbers are passed to the client as they stand.
     */
    private ST_CLOUDREPLAY_INFO createCloudReplayInfo(String msgId, String sessionId, String deviceSerial) {
        ST_CLOUDREPLAY_INFO cloudReplayInfo = new ST_CLOUDREPLAY_INFO();
        cloudReplayInfo.szAuthorization = "";
        cloudReplayInfo.szFileID = msgId;
        cloudReplayInfo.szOffsetTime = "";
        cloudReplayInfo.iFrontType = 2;
        cloudReplayInfo.szBeginTime = "";
        cloudReplayInfo.szEndTime = "";
        cloudReplayInfo.szTicketToken = "";
        cloudReplayInfo.szCamera = deviceSerial;
        // The client session value is the access token appended to a fixed prefix.
        cloudReplayInfo.szClientSession = "hik$shipin7#1#USK#" + sessionId;
        cloudReplayInfo.iFileType = 5;
        cloudReplayInfo.iStreamType = 0;
        return cloudReplayInfo;
    }

    /**
     * Posts a bare message that carries only the what code. The handler must be non-null, so every
     * caller posts before calling reset.
     */
    private void SendMessage(Handler h, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        h.sendMessage(msg);
    }

}
