/*
 * Takes stream callbacks from several client libraries and feeds them into the shared decoding
 * Player. A header packet closes any open player port and opens a new one in stream mode, bound to
 * the current surface. Body packets are then pushed in with inputData. mPlayPort is the shared
 * state: -1 means no player is open, and body data is dropped until a header has opened one. The
 * display callback reports the first rendered frame, and later changes in frame shape, to the
 * Handler given by setHandler, while every data callback adds its length to mStreamFlow.
 */
package com.videogo.openapi;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.hikvision.netsdk.PlaybackCallBack;
import com.videogo.common.PlayTimeInfo;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 
 * 播放数据处理类 (内部使用)
 */
public class EZPlaybackDataConsumer implements CASClientCallback, RtspClientCallback, ProgressNotifyCallBack, PlaybackCallBack {

    private static final String TAG = "EZPlaybackDataConsumer";
    /**
     * -1 means no player port is held; every Player call below is guarded on this value.
     */
    private int mPlayPort = -1;
    private byte[] mHikHeader = null;
    private int mHeaderLen = 0;
    /**
     * Running byte total over all data callbacks, including headers and ignored types; closePlayer
     * does not reset it.
     */
    private long mStreamFlow = 0;
    private Player mPlaySDK = null;
    private Handler mHandler = null;
    private SurfaceHolder mPlaySurface = null;
    /**
     * False until the first frame after each open; closePlayer clears it so that a new stream
     * reports its first frame again.
     */
    private boolean mbDisplay = false;
    /**
     * 2 * 1024 * 1024 = 2097152 bytes, passed to openStream as the stream buffer size.
     */
    private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
    private byte[] mSecretKey = null;
    private PlayTimeInfo mPlayTimeInfo = null;
    /**
     * Last height/width ratio seen; it is not set on the first frame and not reset by closePlayer.
     */
    private float mRatio = 0;

    public EZPlaybackDataConsumer() {
        // If the shared Player is null, the consumer stays usable but every decode step only logs.
        mPlaySDK = AppManager.getInstance().getPlaySDKInstance();
        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }
        mPlayTimeInfo = new PlayTimeInfo();
    }

    public void setPlaySurface(SurfaceHolder surface) {
        // With an open port the surface is applied at once; otherwise it is only stored for
        // openPlayer's play call.
        if (mPlayPort != -1 && mPlaySDK != null) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
        }
        mPlaySurface = surface;
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    // call to java display callback
    private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType,
                int nReserved) {
            // First frame since open: stamp decode and total times and send message 205 with width
            // and height.
            if (!mbDisplay) {
                mPlayTimeInfo.setDecodeTime();
                mPlayTimeInfo.setTotalTime();
                sendMessage(205, nWidth, nHeight);
                mbDisplay = true;
            } else {
                // Example: a 1280x720 frame gives 720/1280 = 0.5625. Because mRatio starts at 0,
                // the second frame already differs and sends 207 once; after that 207 is sent only
                // when the shape changes.
                float ratio = (float) nHeight / (float) nWidth;
                if (Math.abs(ratio - mRatio) > 0.0000001) {
                    mRatio = ratio;
                    // 码流分辨率改变时通知重新调整播放窗口
                    sendMessage(207, nWidth, nHeight);
                }
            }

        }
    };

    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
        LogUtil.debugLog(TAG, "onDataCallBack sessionhandle:" + sessionhandle + ", datatype:" + datatype + ", len:"
                + len);
        // Type 1 is a header that reopens the player; type 2 is body data; any other type is only
        // counted.
        if (1 == datatype) {
            LogUtil.debugLog(TAG, "data head");
            closePlayer();
            mHikHeader = data;
            mHeaderLen = len;
            // 播放库分配播放通道
            openPlayer(data, len);
        } else if (2 == datatype) {
            // 流回调
            processStreamData(data, len);
        }
        mStreamFlow += len;
    }

    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {

    }

    /**
     * Data on this path is logged and counted, but never decoded.
     */
    @Override
    public void onDataCallBack(int handle, int dataType, byte[] data, int len, int timestamp, int packetNo, int useId) {
        LogUtil.debugLog(TAG, "onDataCallBack handle:" + handle + ", dataType:" + dataType + ", len:" + len);
        mStreamFlow += len;
    }

    @Override
    public void onMessageCallBack(int handle, int opt, int param1, int param2, int param3) {
        LogUtil.debugLog(TAG, "onMessageCallBack->opt:" + opt + "|param1:" + param1 + "|param2:" + param2 + "|param3:"
                + param3);
    }

    @Override
    public void onProgressNotifyCallBack(int handle, int percent, byte[] data) {

    }

    @Override
    public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
        if (1 == iDataType) {
            // 数据头回调
            LogUtil.debugLog(TAG, "data head");
            mHikHeader = pDataBuffer;
            // Only the first 40 bytes are kept in mHikHeader, but the full buffer and size go to
            // processStreamHeader.
            if (mHikHeader.length > 40) {
                byte[] data = new byte[40];
                for (int i = 0; i < data.length; i++) {
                    data[i] = mHikHeader[i];
                }
                mHikHeader = data;
            }
            mHeaderLen = iDataSize;

            // MediaPlayer
            boolean ret = processStreamHeader(pDataBuffer, iDataSize);
            if (ret) {
                LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }

        } else {
            // 流回调
            processStreamData(pDataBuffer, iDataSize);
        }
        mStreamFlow += iDataSize;
    }

    /**
     * Stamps the header time, closes any open port, then returns openPlayer's result.
     */
    private boolean processStreamHeader(byte[] header, int iDataSize) {
        LogUtil.debugLog(TAG, "processStreamHeader");
        mPlayTimeInfo.setHeaderTime();
        // 流数据头
        closePlayer();
        // 播放库分配播放通道
        boolean ret = openPlayer(header, iDataSize);
        if (!ret) {
            return false;
        }
        return ret;
    }

    private void processStreamData(byte[] data, int iDataSize) {
        // The body time is stamped before validation, so empty or dropped packets still update it.
        mPlayTimeInfo.setBodyTime();
        if (data == null || iDataSize == 0) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }
        // 输入流数据解码
        if (mPlayPort == -1) {
            LogUtil.errorLog(TAG, "mPlayPort == -1 error mPlayPort: " + mPlayPort);
            return;
        }

        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "error mPlaySDK == null");
            return;
        }
        LogUtil.infoLog(TAG, "processStreamData iDataSize: " + iDataSize);
        boolean ret = mPlaySDK.inputData(mPlayPort, data, iDataSize);
        // A rejected packet is not retried; the calling thread sleeps 10 ms and the data is lost.
        if (!ret) {
            LogUtil.debugLog(TAG, "processStreamData inputData error:" + (320000 + mPlaySDK.getLastError(mPlayPort)));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens in a fixed order: getPort, stream mode 1, openStream with the header, display
     * callback, then play on mPlaySurface. Each failure undoes the earlier steps (closeStream only
     * once openStream has succeeded), puts mPlayPort back to -1 and returns false.
     */
    private boolean openPlayer(byte[] bytes, int iDataSize){
        LogUtil.errorLog(TAG, "...............................openPlayer");
        // Refuses when a port is already held, so callers run closePlayer first.
        if (mPlayPort != -1) {
            LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
            return false;
        }
        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
            return false;
        }
        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
            LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
            return false;
        }
        LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
        boolean ret = mPlaySDK.setStreamOpenMode(mPlayPort, 1);
        if (!ret) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        ret = mPlaySDK.openStream(mPlayPort, bytes, iDataSize, PLAYBUF_SIZE);
        if (!ret) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        ret = mPlaySDK.setDisplayCB(mPlayPort, mPlayerDisplayCB);
        if (!ret) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        ret = mPlaySDK.play(mPlayPort, mPlaySurface);
        if (!ret) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        return true;
    }

    private void closePlayer() {
        LogUtil.errorLog(TAG, "...............................closePlayer");

        // Can be called with nothing open; the flag and key are reset in every case.
        if (mPlayPort != -1) {
            if (mPlaySDK != null) {
                mPlaySDK.closeStream(mPlayPort);
                mPlaySDK.freePort(mPlayPort);
            }
        }
        mbDisplay = false;
        mPlayPort = -1;
        mSecretKey = null;
    }

    private void sendMessage(int nMsg, int param1, int param2) {
        // Without a Handler, messages are silently dropped.
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = nMsg;
        msg.arg1 = param1;
        msg.arg2 = param2;
        mHandler.sendMessage(msg);
    }

    public void setHandler(Handler handler){
    	mHandler = handler;
    }
}
