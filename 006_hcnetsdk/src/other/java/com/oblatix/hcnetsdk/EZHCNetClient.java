/*
 * Wraps one HCNetSDK session for an already logged-in user and forwards its data to an
 * EZStreamCallback. Live preview (normal or zero channel), voice talk and time-range playback each
 * open a native handle kept in mHandle, and the matching stop call closes it. Preview and playback
 * data arrive on inner callback classes. These keep the latest header packet and, once
 * startTransform has created a SystemTransform converter, feed stream packets into it for
 * recording. Open preview and playback sessions are registered in a static map so the exception
 * callback can find the client, and a background thread polls playback position to report
 * completion.
 */
package com.oblatix.hcnetsdk;

import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.IClient;
import com.oblatix.stream.InitParam;
import com.oblatix.stream.LogUtil;
import com.oblatix.stream.SystemTransform;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_INFO_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.hikvision.netsdk.VoiceDataCallBack;

import java.util.HashMap;
import java.util.Map;

public class EZHCNetClient implements IClient {
    static final String TAG = "EZHCNetClient";

    /**
     * Shared by every instance and read from the SDK exception callback. Keys are iUserId + "-" +
     * handle, so user 5 with handle 12 gives "5-12". Entries are added only after a successful
     * preview or playback start, and voice talk sessions are never added.
     */
    static Map<String, EZHCNetClient> sHCNetClientMap = new HashMap<String, EZHCNetClient>();

    EZHCNetStreamParam mInitParam = null;
    EZStreamCallback mEZStreamCallback = null;

    EZHCNetSDK mEZHCNetSDK = EZHCNetSDK.getInstance();
    HCNetSDK mHCNetSDK = mEZHCNetSDK.getHCNetSDK();

    /**
     * -1 means no open session. One field serves preview, voice talk and playback alike, so each
     * start overwrites whatever handle was stored before.
     */
    int mHandle = -1;

    /**
     * Keeps the playback progress thread looping; volatile so the thread sees the false written by
     * stopPlayback.
     */
    private volatile boolean mPlayRateThreadWork = false;
    private Thread mPlayRateThreadHandle = null;

    /**
     * Copy of the latest type 1 packet from preview or playback; startTransform builds its
     * recording header from it and fails while it is null.
     */
    byte[] mHeaderData = null;
    byte[] mConvertHeaderData = null;
    int mConvertHeaderLen = 0;
    /**
     * Native converter handle; 0 means no converter exists, which also keeps saveRecord from
     * feeding data.
     */
    private long mTransHandle = 0;
    /**
     * Read only in startPlayback, so it affects the next playback started, not one already
     * running.
     */
    private NET_DVR_COMPRESSION_INFO_V30 mCompressionParam = null;
    /**
     * Gates saveRecord so packets are fed only between a successful startTransform and
     * stopTransform.
     */
    volatile boolean mIsRecordingStarted = false;

    public EZHCNetClient(EZHCNetStreamParam initParam) {
        mInitParam = initParam;
        if (mInitParam == null) {
            throw new RuntimeException("EZHCNetStreamParam cannot be null");
        }
    }

    int startPreviewZero() {
        int ret = 0;

        return ret;
    }

    /**
     * Passes SDK data types 1, 2 and 3 through as the same callback types and drops any other
     * type. Because of the early return, nothing is stored or recorded while no stream callback is
     * set.
     */
    private class FRealDataCallBack implements RealPlayCallBack {
        @Override
        public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
            if (mEZStreamCallback == null) {
                return;
            }

            int type = -1;
            if (iDataType == 1) {
                type = 1;
                mHeaderData = new byte[iDataSize];
                System.arraycopy(pDataBuffer, 0, mHeaderData, 0, iDataSize);
            } else if (iDataType == 2) {
                type = 2;
                saveRecord(pDataBuffer, iDataSize);
            } else if (iDataType == 3) {
                type = 3;
            }

            if (type != -1) {
                mEZStreamCallback.onDataCallBack(type, pDataBuffer, iDataSize);
            }
        }
    }

    @Override
    public int startPreview() {
        int ret = 0;

        RealPlayCallBack callBack = new FRealDataCallBack();
        NET_DVR_CLIENTINFO info = new NET_DVR_CLIENTINFO();
        // A channel number of 0 selects the zero-channel start call; any other number opens a
        // normal real play on that channel.
        if (mInitParam.iChannelNumber == 0) {
            // EZHCNetSdk端能力级代码，隐藏给外部，通道号，设置为1，码流为0
            info.lChannel = 1;
            info.lLinkMode = 0;
            mHandle = mHCNetSDK.NET_DVR_ZeroStartPlay(mInitParam.iUserId, info, callBack, true);
        } else {
            info.lChannel = mInitParam.iChannelNumber;
            // iStreamType 1 gets link mode 0; every other value, including 0, gets the sub-stream
            // flag below.
            if (mInitParam.iStreamType == 1) {
                info.lLinkMode = 0;
            } else {
                // 子码流
                info.lLinkMode = 0x80000000;
            }
            mHandle = mHCNetSDK.NET_DVR_RealPlay_V30(mInitParam.iUserId, info, callBack, true);
        }

        // A failure maps the SDK's last error through getResult. A success registers this client
        // so exception events for the handle reach its callback.
        if (mHandle == -1) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
        } else {
            sHCNetClientMap.put(mInitParam.iUserId + "-" + mHandle, this);
        }

        return ret;
    }

    @Override
    public int stopPreview() {
        // Stays 3 when no preview handle is open.
        int ret = 3;

        if (mHandle != -1) {
            boolean b = mHCNetSDK.NET_DVR_StopRealPlay(mHandle);
            if (b) {
                ret = 0;
            } else {
                ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
            }
            // The map entry and handle are cleared even when the SDK stop fails, so a later
            // release does not try again.
            sHCNetClientMap.remove(mInitParam.iUserId + "-" + mHandle);
            mHandle = -1;
        }

        return ret;
    }

    @Override
    public int setCallback(EZStreamCallback callback) {
        mEZStreamCallback = callback;

        return 0;
    }

    /**
     * All voice data is forwarded as callback type 3, whatever audioFlag says.
     */
    private class FVoiceDataCallBack implements VoiceDataCallBack {
        @Override
        public void fVoiceDataCallBack(int voiceHandle, byte[] pDataBuffer, int iDataSize, int audioFlag) {
            if (mEZStreamCallback != null) {
                mEZStreamCallback.onDataCallBack(3, pDataBuffer, iDataSize);
            }
        }
    }

    @Override
    public int startVoiceTalk() {
        VoiceDataCallBack voiceDataCallBack = new FVoiceDataCallBack();

        int ret = 0;
        // On success the client is not put in the shared map; release relies on that to tell voice
        // talk from preview.
        mHandle = mHCNetSDK.NET_DVR_StartVoiceCom_MR_V30(mInitParam.iUserId, mInitParam.iVoiceChannelNumber,
                voiceDataCallBack);
        if (mHandle == -1) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
        }

        return ret;
    }

    @Override
    public String startVoiceTalkV2() {
        return null;
    }

    @Override
    public int stopVoiceTalk() {
        if (mHandle == -1) {
            return 3;
        }

        int ret = 0;
        boolean bRet = mHCNetSDK.NET_DVR_StopVoiceCom(mHandle);
        if (!bRet) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
        }
        // Cleared whatever the stop result, so the next stop or send call returns 3.
        mHandle = -1;

        return ret;
    }

    @Override
    public int inputVoiceTalkData(byte[] voiceData, int iVoiceDataLen, int iVoiceCmdType) {
        if (mHandle == -1) {
            return 3;
        }

        // iVoiceCmdType, 似乎没有什么用处了。
        int ret = 0;
        boolean bRet = mHCNetSDK.NET_DVR_VoiceComSendData(mHandle, voiceData, iVoiceDataLen);
        if (!bRet) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
        }

        return ret;
    }

    private class FPlayDataCallBack implements PlaybackCallBack {
        @Override
        public void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
            if (mEZStreamCallback == null) {
                return;
            }

            int type = -1;
            if (iDataType == 1) {
                type = 1;
                mHeaderData = new byte[iDataSize];
                System.arraycopy(pDataBuffer, 0, mHeaderData, 0, iDataSize);
            } else if (iDataType == 2) {
                type = 2;
                saveRecord(pDataBuffer, iDataSize);
            } else if (iDataType == 3) {
                type = 3;
            }

            if (type != -1) {
                mEZStreamCallback.onDataCallBack(type, pDataBuffer, iDataSize);
            }
        }
    }

    @Override
    public int startPlayback(String startTime, String stopTime, String cloudFileId) {
        // Each time string must be non-null with at least 14 characters and must parse into
        // NET_DVR_TIME; otherwise 2 is returned before any SDK call.
        if (startTime == null || startTime.length() < 14) {
            return 2;
        }

        if (stopTime == null || stopTime.length() < 14) {
            return 2;
        }

        PlaybackCallBack playbackCallBack = new FPlayDataCallBack();

        NET_DVR_TIME startT = new NET_DVR_TIME();
        NET_DVR_TIME stopT = new NET_DVR_TIME();
        if (!EZHCNetSDK.getInstance().getNET_DVR_TIME(startTime, startT)
                || !EZHCNetSDK.getInstance().getNET_DVR_TIME(stopTime, stopT)) {
            return 2;
        }
        int ret = 0;
        // Opening the playback does not start data flow. The callback, the optional conversion and
        // control command 1 follow in that order, and each failure stops the playback and resets
        // mHandle to -1.
        mHandle = mHCNetSDK.NET_DVR_PlayBackByTime(mInitParam.iUserId, mInitParam.iChannelNumber, startT, stopT);
        if (mHandle == -1) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
            // 如果回放失败，需要清空当前回放的回调
            mHCNetSDK.NET_DVR_SetPlayDataCallBack(mHandle, null);
            return ret;
        }

        if (!mHCNetSDK.NET_DVR_SetPlayDataCallBack(mHandle, playbackCallBack)) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
            // 设置回调失败则无法接收到视频流，直接停止回放
            mHCNetSDK.NET_DVR_StopPlayBack(mHandle);
            mHandle = -1;
            return ret;
        }

        // set file convert
        if (mCompressionParam != null) {
            if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V50(mHandle,
                    33, mCompressionParam, null)) {
                ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
                // 设置文件转换参数失败则无法接收到视频流，直接停止回放
                HCNetSDK.getInstance().NET_DVR_StopPlayBack(mHandle);
                mHandle = -1;
                return ret;
            }
        }

        if (!mHCNetSDK.NET_DVR_PlayBackControl_V40(mHandle, 1, null, 0, null)) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
            // 开始回放失败则无法接收到视频流，直接停止回放
            mHCNetSDK.NET_DVR_SetPlayDataCallBack(mHandle, null);
            mHCNetSDK.NET_DVR_StopPlayBack(mHandle);
            mHandle = -1;
            return ret;
        }

        // Registered only after every step above has succeeded, so failed starts leave no map
        // entry.
        sHCNetClientMap.put(mInitParam.iUserId + "-" + mHandle, this);

        // The flag is set before the liveness check, so a thread that is still alive keeps polling
        // the new handle instead of a second thread being started.
        mPlayRateThreadWork = true;
        if (mPlayRateThreadHandle == null || !mPlayRateThreadHandle.isAlive()) {
            mPlayRateThreadHandle = new Thread(new Runnable() {
                @Override
                public void run() {
                    int rate;
                    // Polls once a second. The loop ends when the handle is cleared, the flag
                    // drops, or a position of 100 is reported once. With no callback set, a
                    // position of 100 is not reported and polling continues until stopped.
                    while ((mHandle > -1) && (mPlayRateThreadWork)) {
                        rate = mHCNetSDK.NET_DVR_GetPlayBackPos(mHandle);
                        if ((rate == 100) && (mEZStreamCallback != null)) {
                            // 发送回放完成消息，进度100，但没有回放数据，数据长度为0
                            mEZStreamCallback.onDataCallBack(rate, null, 0);
                            break;
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            // An interrupt ends the thread without reporting completion.
                            break;
                        }
                    }
                }
            });
            mPlayRateThreadHandle.start();
        }

        return ret;
    }

    @Override
    public int stopPlayback() {
        if (mHandle == -1) {
            return 3;
        }

        // Cleared first so the progress thread stops polling a handle that is about to close.
        mPlayRateThreadWork = false;

        int ret = 0;
        boolean bRet = mHCNetSDK.NET_DVR_StopPlayBack(mHandle);
        if (!bRet) {
            ret = mEZHCNetSDK.getResult(mHCNetSDK.NET_DVR_GetLastError());
        }

        // The map entry and handle are removed even when the SDK stop fails.
        sHCNetClientMap.remove(mInitParam.iUserId + "-" + mHandle);
        mHandle = -1;

        return ret;
    }

    @Override
    public void release() {
        // Picks the stop call from state. The progress flag marks playback and stays set until
        // stopPlayback, even after the thread reported 100. A map entry marks preview, and any
        // other open handle is stopped as voice talk.
        if (mHandle != -1) {
            if (mPlayRateThreadWork) {
                stopPlayback();
            } else if (sHCNetClientMap.containsKey(mInitParam.iUserId + "-" + mHandle)) {
                stopPreview();
            } else {
                stopVoiceTalk();
            }
        }
    }

    @Override
    public int setPlaybackRate(int rate) {
        return 0;
    }

    @Override
    public ST_DEV_INFO getDevInfo(boolean isForce) {
        return null;
    }

    @Override
    public int startDownloadFromCloud(DownloadCloudParam param) {
        return 3;
    }

    @Override
    public int stopDownloadFromCloud() {
        return 3;
    }

    @Override
    public int updateParam(InitParam initParam) {
        return 3;
    }

    @Override
    public int getClientType() {
        return -1;
    }

    @Override
    public void setPlayPort(int playPort) {

    }

    /**
     * Monitor shared by the output callback, which notifies on it at the end of conversion, and
     * stopTransform, which waits on it for at most 500 ms.
     */
    Object mTransSync = new Object();
    /**
     * Set only after a successful startTransform and cleared in stopTransform, so callers get no
     * output from a converter that failed to start.
     */
    SystemTransform.OutputDataCB mUserDataCallbackFun = null;
    /**
     * Passed to every converter created here. A type 1 output replaces the converted header copy,
     * every output is forwarded to the user callback if set, and flag 1 marks the end of
     * conversion.
     */
    SystemTransform.OutputDataCB mOutputDataCB = new SystemTransform.OutputDataCB() {
        @Override
        public void onOutputData(byte[] data, int len, int type, int flag) {
            if (type == 1) {
                mConvertHeaderData = new byte[len];
                System.arraycopy(data, 0, mConvertHeaderData, 0, len);
                mConvertHeaderLen = len;
            }

            if (mUserDataCallbackFun != null) {
                mUserDataCallbackFun.onOutputData(data, len, type, flag);
            }

            if (flag != 1) {
                return;
            }
            // 转换结束，唤醒等待中的 stopTransform
            synchronized (mTransSync) {
                mTransSync.notify();
            }

        }
    };

    @Override
    public boolean startTransform(int type, byte[] secretKey, SystemTransform.OutputDataCB callback) {
        // Needs a header from a stream that has already delivered its type 1 packet, so this must
        // follow a started preview or playback.
        if (mHeaderData == null) {
            return false;
        }

        byte[] header = SystemTransform.getHeaderForRecording(mHeaderData, type);
        mTransHandle = SystemTransform.create(header, header.length, type, mOutputDataCB);
        if (0 == mTransHandle) {
            return false;
        }

        if (secretKey != null) {
            // The key length is passed in bits, so a 16-byte key gives 128. On failure the
            // converter is released and the handle reset to 0, the same as for a failed start
            // below.
            if (0 != SystemTransform.setEncryptKey(mTransHandle, 1, secretKey, secretKey.length * 8)) {
                if (0 != SystemTransform.release(mTransHandle)) {
                    LogUtil.d(TAG, "StreamConvert Release fail");
                }
                mTransHandle = 0;
                return false;
            }
        }

        if (0 != SystemTransform.start(mTransHandle)) {
            if (0 != SystemTransform.release(mTransHandle)) {
                LogUtil.d(TAG, "StreamConvert Release fail");
            }
            mTransHandle = 0;
            LogUtil.d(TAG, "mStreamConvert.Start fail");
            return false;
        }

        // Set last, so recording input begins only once the converter is running.
        mUserDataCallbackFun = callback;
        mIsRecordingStarted = true;
        return true;
    }

    @Override
    public void stopTransform() {
        // Cleared first so stream callbacks stop feeding saveRecord before the converter is
        // stopped and released.
        mIsRecordingStarted = false;

        if (mTransHandle != 0) {
            // Only a failed stop waits, up to 500 ms, for the output callback's end signal;
            // release follows either way and the handle is reset to 0.
            if (0 != SystemTransform.stop(mTransHandle)) {
                LogUtil.d(TAG, "StreamConvert Stop fail,wati 500ms");
                synchronized (mTransSync) {
                    try {
                        mTransSync.wait(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (0 != SystemTransform.release(mTransHandle)) {
                LogUtil.d(TAG, "StreamConvert Release fail");
            }
            mTransHandle = 0;
        }

        mUserDataCallbackFun = null;
    }

    @Override
    public String getPlayInfo() {
        return null;
    }

    @Override
    public void setDataCallback2Java(boolean enble) {

    }

    /**
     * Returns 3 while no converter exists or recording is off; otherwise it returns the inputData
     * result, which both stream callbacks ignore.
     */
    private int saveRecord(byte[] data, int dataLen) {
        if (mTransHandle == 0 || !mIsRecordingStarted) {
            return 3;
        }

        int ret = SystemTransform.inputData(mTransHandle, 0, data, dataLen);
        return ret;
    }

    @Override
    public void setPlaybackConvert(NET_DVR_COMPRESSION_INFO_V30 param) {
        mCompressionParam = param;
    }
}
