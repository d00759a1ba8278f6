/*
 * Runs a two-way voice talk with a camera over one of two transports: a CASClient session for
 * real-play types 1 and 4, or a TTSClient talk for types 2 and 3. Both directions share one
 * AudioEngine, which plays received audio and records microphone audio. Each start method opens
 * the transport first, then opens the engine, sets codec parameters, starts playback and finally
 * starts recording; a failure after the transport is up undoes the earlier steps and throws an
 * InnerException with its own code. Recorded frames are copied in onRecordDataCallBack and sent
 * through sendVoiceData on a single-thread executor, while remote audio from the transport
 * callbacks is passed to the engine through processRemoteVoiceData. Errors and volume reach the
 * caller as Handler messages 114 and 116, and some transport errors cause a stop, a one-second
 * sleep and a restart through VoiceTalkManager.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.TTSClient.TTSClient;
import com.dalsabex.TTSClient.TTSClientCallback;
import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

//Cas, Tts
public class VoiceTalk implements CASClientCallback, TTSClientCallback, AudioEngineCallBack.CaptureDataCallBack,
        AudioEngineCallBack.ErrorInfoCallBack, AudioEngineCallBack.RecordDataCallBack {

    private static final String TAG = "VoiceTalk";

    /**
     * Codec settings used for both setAudioParam calls (selectors 1 and 2). The constructor
     * defaults of codec 2, 8000 Hz and 32000 bps match the default branch of the codec mapping.
     * Codec type, sample rate and bit rate are overwritten from the codec id the transport returns
     * before the engine is configured.
     */
    private AudioCodecParam mAudioCodecParam = null;
    private AudioEngine mAudioEngine = null;

    /**
     * Set true only at the very end of a successful start, and cleared first by both stop methods.
     * Together with mStoped it makes the data callbacks, the message callbacks and queued sends
     * return without doing anything. A start call made while it is true throws 400025.
     */
    private boolean mIsTalking = false;

    // CAS
    private CASClient mCASClient = null;

    // TTS
    private TTSClient mTTSClient = null;

    // AudioTalk Param
    private int mSessionHandle = -1;
    // TTS Talk Param
    private int mTTSHandle = 0;

    /**
     * Selects the transport: 1 or 4 means CAS, 2 or 3 means TTS. sendVoiceData and
     * setVoiceTalkStatus branch on it, and any other value makes sendVoiceData send nothing.
     */
    private int mRealPlayType = 0;

    private Handler mHandler = null;

    /**
     * Either 0x4200 or 0x4201. At 0x4201, sendVoiceData zero-fills each outgoing frame. At 0x4200,
     * volume reports are sent, and on devices whose getSupportTalk() is 3 incoming audio is
     * dropped.
     */
    private int mCmdType = 0x4201;
    /**
     * Last command value already sent with a frame. A start resets it to 0, so on a support-talk-3
     * device the first frame carries mCmdType instead of 0x4100.
     */
    private int mCurrentCmdType = 0;

    /**
     * Set from outside through setStopStatus. The start methods check it between steps and return
     * without throwing, which leaves mIsTalking false.
     */
    private boolean mStoped = false;

    private CameraInfoEx mCameraInfoEx = null;
    private DeviceInfoEx mDeviceInfoEx = null;

    private ST_STREAM_INFO mStreamInfo = null;

    private String mTTSUrl = null;

    private boolean mReportTalkVolume = false;

    /**
     * Toggled on every captured frame while volume reporting is on, so that half of the frames are
     * measured.
     */
    private boolean mProcessAudio = true;

    /**
     * Runs sendVoiceData off the audio callback thread, one frame at a time and in arrival order.
     * The stop methods shut it down and set it to null, and onRecordDataCallBack creates a new one
     * when it finds null.
     */
    private ExecutorService mSingleThreadExecutor = null;

    private VoiceTalkManager mVoiceTalkManager = null;

    /**
     * Counts transport-triggered restarts. Once it is above 3, further errors are reported with
     * message 114 instead of causing another restart.
     */
    private int mRetryCount = 0;

    private Context mContext = null;

    /**
     * Takes the shared CASClient and TTSClient from AppManager and creates the engine and
     * executor. No transport handle is opened until a start method runs.
     */
    public VoiceTalk(Context context, VoiceTalkManager voiceTalkMgr) {
        this.mContext = context;
        this.mVoiceTalkManager = voiceTalkMgr;

        this.mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        this.mTTSClient = AppManager.getInstance().getTTSClientSDKInstance();
        this.mAudioCodecParam = new AudioCodecParam();
        this.mAudioCodecParam.nCodecType = 2;
        this.mAudioCodecParam.nBitWidth = 2;
        this.mAudioCodecParam.nSampleRate = 8000;
        this.mAudioCodecParam.nChannel = 2;
        this.mAudioCodecParam.nBitRate = 32000;
        this.mAudioCodecParam.nVolume = 100;

        this.mAudioEngine = new AudioEngine(3);

        this.mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Receiver for the error (114) and volume (116) messages. While it is null, sendMessage drops
     * every message.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setReportTalkVolume(boolean isReportTalkVolume) {
        this.mReportTalkVolume = isReportTalkVolume;
    }

    /**
     * Changes mCmdType only when device info is known and getSupportTalk() is not 1, and only for
     * real-play types 1 to 4; in any other case the current value stays. For example, with
     * support-talk 3, type 2 and isEnable false, mCmdType becomes 0x4201, so the next frame is
     * zero-filled and sent with command 0x4201.
     */
    public void setVoiceTalkStatus(boolean isEnable) {
        if ((this.mDeviceInfoEx != null) && (this.mDeviceInfoEx.getSupportTalk() != 1)) {
            if ((this.mRealPlayType == 1) || (this.mRealPlayType == 4)) {

                if (isEnable) {
                    mCmdType = 0x4200;
                } else {
                    mCmdType = 0x4201;
                }

            } else if ((this.mRealPlayType == 2) || (this.mRealPlayType == 3)) {

                if (isEnable) {
                    mCmdType = 0x4200;
                } else {
                    mCmdType = 0x4201;
                }
            }
        }

        LogUtil.infoLog(TAG, "setVoiceTalkButton mCmdType:" + mCmdType);
    }

    public void setStopStatus(boolean isStop) {
        LogUtil.infoLog(TAG, "setStopStatus:" + isStop);
        mStoped = isStop;
    }

    public void startCasVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx, ST_STREAM_INFO streamInfo, int realPlayType) throws InnerException,
    CASClientSDKException {
        // Code 400025 marks the argument and state checks. A talk already in progress, a null
        // camera or a real-play type other than 1 or 4 is rejected here, before any field is
        // changed.
        if (this.mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        if ((realPlayType != 1) && (realPlayType != 4)) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }

        this.mCameraInfoEx = cameraInfoEx;
        this.mDeviceInfoEx = deviceInfoEx;
        this.mRealPlayType = realPlayType;
        this.mStreamInfo = streamInfo;

        // Initial command choice: a device reporting getSupportTalk() of 1 starts at 0x4200 and
        // every other device starts at 0x4201.
        if (this.mDeviceInfoEx.getSupportTalk() == 1) {
            mCmdType = 0x4200;
        } else {
            mCmdType = 0x4201;
        }

        mCurrentCmdType = 0;

        if (this.mStoped) {
            return;
        }

        // The transport must start before the engine is opened, because startCasVoiceCom rewrites
        // mAudioCodecParam from the returned codec id, and setAudioParam below reads those values.
        startCasVoiceCom();

        if (this.mStoped) {
            return;
        }

        // If the engine fails to open, the CAS session is torn down and the engine's return value
        // is thrown as the message with code 400027.
        int ret = this.mAudioEngine.open();
        if (ret != 0) {
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400027);
        }

        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioParam");
        // Each of the following steps runs only while ret is still 0, so ret ends up holding the
        // first failing result. Any failure up to startPlay closes the session and the engine and
        // throws 400016.
        ret = this.mAudioEngine.setAudioParam(this.mAudioCodecParam, 1);
        if (ret == 0) {
            ret = this.mAudioEngine.setAudioParam(this.mAudioCodecParam, 2);
        }

        if (ret == 0) {
            ret = this.mAudioEngine.setAudioCallBack(this, 4);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startPlay");
            ret = this.mAudioEngine.startPlay();
        }

        if (ret != 0) {
            stopCasVoiceCom();
            this.mAudioEngine.close();
            throw new InnerException(String.valueOf(ret), 400016);
        }

        if (this.mStoped) {
            return;
        }

        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioCallBack");
        // Registers callback types 2 and 3 before recording starts, so that frames produced by
        // startRecord reach this object.
        ret = this.mAudioEngine.setAudioCallBack(this, 2);

        if (ret == 0) {
            ret = this.mAudioEngine.setAudioCallBack(this, 3);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startRecord");
            ret = this.mAudioEngine.startRecord();
        }

        // One retry: stopRecord, then a one-second sleep that blocks the calling thread, then
        // startRecord again. Only a second failure is treated as fatal.
        if (ret != 0) {
            this.mAudioEngine.stopRecord();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            ret = this.mAudioEngine.startRecord();
        }

        // A recording failure also stops playback that is already running before closing the
        // engine, and throws 400026.
        if (ret != 0) {
            stopCasVoiceCom();

            this.mAudioEngine.stopPlay();
            this.mAudioEngine.close();
            throw new InnerException(String.valueOf(ret), 400026);
        }

        this.mIsTalking = true;
    }

    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] pDataBuffer, int iDataSize) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + sessionhandle + ", " + datatype + ", " + iDataSize);
        // Only datatype 0x03 is forwarded to the engine; any other type is only logged.
        if (datatype == 0x03) {
            processRemoteVoiceData(pDataBuffer, iDataSize);
        }
    }

    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
        LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionhandle + ", " + opt + ", " + param1 + ", " + param2 + ", " + param3);

        if (mStoped || !this.mIsTalking) {
            return;
        }
        // Only opt 0x14 is handled. When param1 is 0, message 114 is sent with arg1 380127 and
        // arg2 param2. When param1 is 0x65, 0x66 or 0x67, the talk is restarted, or after more
        // than three retries the error is reported as 382000 plus param1, so 0x65 (101) gives
        // 382101.
        if (opt == 0x14) {
            if (param1 == 0) {
                sendMessage(114, 380127, param2);
            } else if ((param1 == 0x65) || (param1 == 0x67) || (param1 == 0x66)) {
                if (mRetryCount > 3) {
                    sendMessage(114, 382000 + param1, param2);
                } else {
                    // The restart runs on the callback thread: it stops everything, sleeps one
                    // second and asks the manager to start again. The counter grows only if that
                    // start does not throw; if it throws, its error code is reported through
                    // message 114.
                    stopCasVoiceTalk();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        mVoiceTalkManager.startCasVoiceTalk();
                        mRetryCount++;
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, e.getErrorCode(), 0);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCaptureDataCallBack(byte[] pDataBuffer, int iDataSize) {
        // Volume reporting is off by default and must be turned on through setReportTalkVolume.
        if (!mReportTalkVolume) {
            return;
        }

        // only every second captured frame is used for the volume report
        if (mProcessAudio) {
            processLocalAudioData(pDataBuffer, iDataSize);
            mProcessAudio = false;
        } else {
            mProcessAudio = true;
        }
    }

    @Override
    public void onErrorInfo(String errorCode, String message) {
        // Engine errors are only logged and do not stop the talk.
        LogUtil.errorLog(TAG, "onErrorInfo:" + errorCode + "," + message);
    }

    public void startTtsVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx, String ttsUrl, int realPlayType) throws InnerException,
    TTSClientSDKException {
        if (this.mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        // Same checks as the CAS start, but only real-play types 2 and 3 are accepted.
        if ((realPlayType != 3) && (realPlayType != 2)) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }

        this.mCameraInfoEx = cameraInfoEx;
        this.mDeviceInfoEx = deviceInfoEx;
        this.mRealPlayType = realPlayType;
        this.mTTSUrl = ttsUrl;

        if (this.mDeviceInfoEx.getSupportTalk() == 1) {
            mCmdType = 0x4200;
        } else {
            mCmdType = 0x4201;
        }

        mCurrentCmdType = 0;

        if (this.mStoped) {
            return;
        }

        // The TTS talk is started before the engine for the same reason as in the CAS path:
        // startTtsVoiceCom sets the codec fields that setAudioParam reads.
        startTtsVoiceCom();

        if (this.mStoped) {
            return;
        }

        int ret = this.mAudioEngine.open();
        if (ret != 0) {
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400027);
        }

        LogUtil.infoLog(TAG, "startTtsVoiceTalk setAudioParam");
        ret = this.mAudioEngine.setAudioParam(this.mAudioCodecParam, 1);
        if (ret == 0) {
            ret = this.mAudioEngine.setAudioParam(this.mAudioCodecParam, 2);
        }

        if (ret == 0) {
            ret = this.mAudioEngine.setAudioCallBack(this, 4);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startPlay");
            ret = this.mAudioEngine.startPlay();
        }

        if (ret != 0) {
            stopTtsVoiceCom();
            this.mAudioEngine.close();
            throw new InnerException(String.valueOf(ret), 400016);
        }

        if (this.mStoped) {
            return;
        }

        LogUtil.infoLog(TAG, "startTtsVoiceTalk setAudioCallBack");
        ret = this.mAudioEngine.setAudioCallBack(this, 2);

        if (ret == 0) {
            ret = this.mAudioEngine.setAudioCallBack(this, 3);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startRecord");
            ret = this.mAudioEngine.startRecord();
        }

        // Unlike the CAS path, recording is retried only for this one return value and with no
        // sleep; any other failure goes straight to teardown with code 400026.
        if (ret == -2147483632) {
            this.mAudioEngine.stopRecord();
            ret = this.mAudioEngine.startRecord();
        }

        if (ret != 0) {
            stopTtsVoiceCom();

            this.mAudioEngine.stopPlay();
            this.mAudioEngine.close();
            throw new InnerException(String.valueOf(ret), 400026);
        }

        this.mIsTalking = true;
    }

    @Override
    public void onDataCallBack(byte[] pDataBuffer, int iDataSize) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + iDataSize);
        // TTS data has no type field, so every buffer is forwarded, subject to the checks in
        // processRemoteVoiceData.
        processRemoteVoiceData(pDataBuffer, iDataSize);
    }

    @Override
    public void onMessageCallBack(int opt) {
        if (mStoped || !this.mIsTalking) {
            return;
        }

        // TTS codes are offset by 360000, so opt 7 becomes 360007. That code is always reported
        // through message 114 without a retry, as is any code once mRetryCount is above 3.
        opt += 360000;

        if ((mRetryCount > 3) || (opt == 360007)) {
            sendMessage(114, opt, 0);
            return;
        }

        // Otherwise the talk is stopped, the thread sleeps one second, and the manager's
        // startRtspVoiceTalk is called. The counter is incremented only if that call succeeds.
        stopTtsVoiceTalk();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            mVoiceTalkManager.startRtspVoiceTalk();
            mRetryCount++;
        } catch (BaseException e) {
            e.printStackTrace();
            sendMessage(114, e.getErrorCode(), 0);
            return;
        }
    }

    public void stopCasVoiceTalk() {
        // mIsTalking is cleared before anything else, so frames still queued on the executor,
        // which shutdown lets run, return at the first check in sendVoiceData. The session is
        // released before the engine is stopped and closed.
        this.mIsTalking = false;

        if (this.mSingleThreadExecutor != null) {
            this.mSingleThreadExecutor.shutdown();
            this.mSingleThreadExecutor = null;
        }

        stopCasVoiceCom();

        if (this.mAudioEngine != null) {
            this.mAudioEngine.stopPlay();
            this.mAudioEngine.stopRecord();
            this.mAudioEngine.close();
        }
    }

    public void stopTtsVoiceTalk() {
        // Same teardown order as stopCasVoiceTalk, releasing the TTS talk instead of the CAS
        // session.
        this.mIsTalking = false;

        if (this.mSingleThreadExecutor != null) {
            this.mSingleThreadExecutor.shutdown();
            this.mSingleThreadExecutor = null;
        }

        stopTtsVoiceCom();

        if (this.mAudioEngine != null) {
            this.mAudioEngine.stopPlay();
            this.mAudioEngine.stopRecord();
            this.mAudioEngine.close();
        }
    }

    private void processRemoteVoiceData(byte[] pDataBuffer, int iDataSize) {
        if (mStoped || !mIsTalking) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData return");
            return;
        }

        // A null buffer, one shorter than 4 bytes, or one whose first four bytes are all zero is
        // dropped before it reaches the engine.
        if ((pDataBuffer == null) || (iDataSize < 4) || ((pDataBuffer[0] == 0x0) && (pDataBuffer[1] == 0x0) && (pDataBuffer[2] == 0x0) && (pDataBuffer[3] == 0x0))) {
            LogUtil.debugLog(TAG, "processRemoteVoiceData data null");
            return;
        }

        // On support-talk-3 devices, incoming audio is discarded while mCmdType is 0x4200.
        if ((mDeviceInfoEx.getSupportTalk() == 3) && (mCmdType == 0x4200)) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData press");
            return;
        }

        LogUtil.infoLog(TAG, "processRemoteVoiceData inputData:" + iDataSize + ", " + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);

        // A failed inputData is only logged; the frame is lost and the talk continues.
        int ret = this.mAudioEngine.inputData(pDataBuffer, iDataSize);
        if (ret != 0) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData fail");
        }
    }

    private void processLocalAudioData(byte[] pDataBuffer, int iDataSize) {
        if (mStoped || !this.mIsTalking) {
            LogUtil.infoLog(TAG, "processLocalAudioData return");
            return;
        }

        if ((iDataSize <= 0) || (pDataBuffer == null)) {
            LogUtil.debugLog(TAG, "processLocalAudioData iDataSize is 0");
            return;
        }

        // The volume computed by Utils.getVoiceVolume is sent as arg1 of message 116, and only
        // while mCmdType is 0x4200.
        if (mCmdType == 0x4200) {
            final int volume = Utils.getVoiceVolume(pDataBuffer, iDataSize);
            sendMessage(116, volume, 0);
        }
    }

    private void startCasVoiceCom() throws CASClientSDKException {
        int errorCode = 0;
        int msgType = 0;

        long startTime = 0;
        long endTime = 0;

        // An existing session handle is reused; a new session is created only when the handle is
        // -1. The error code is 380000 plus the client's last error, and HikStat event 4809
        // records 0 on success.
        if (this.mSessionHandle == -1) {
            startTime = System.currentTimeMillis();
            this.mSessionHandle = this.mCASClient.createSession(this);
            endTime = System.currentTimeMillis();

            errorCode = 380000 + this.mCASClient.getLastError();

            msgType = 4809;

            HikStat.onNetEvent(msgType, this.mSessionHandle >= 0 ? 0 : errorCode, startTime, endTime);
        }
        if (this.mSessionHandle == -1) {
            throw new CASClientSDKException("startVoiceCom fail", errorCode);
        }

        int iStreamMethod = 1;

        startTime = System.currentTimeMillis();
        // A negative result destroys the session, resets the handle to -1 and throws. A
        // non-negative result is the codec id used to choose the engine parameters.
        int ret = this.mCASClient.voiceTalkStartEx(this.mSessionHandle, this.mStreamInfo, iStreamMethod, 1);
        endTime = System.currentTimeMillis();

        errorCode = 380000 + this.mCASClient.getLastError();

        msgType = 4813;
        HikStat.onNetEvent(msgType, ret < 0 ? errorCode : 0, startTime, endTime);

        if (ret < 0) {
            LogUtil.infoLog(TAG, "startVoiceCom->voiceTalkStart:" + errorCode);

            if (this.mSessionHandle != -1) {
                this.mCASClient.destroySession(this.mSessionHandle);
                this.mSessionHandle = -1;
            }
            throw new CASClientSDKException("startVoiceCom fail", errorCode);
        }

        getCasAudioCodecType(ret);
    }

    private void getCasAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getCasAudioCodecType encodeType:" + encodeType);
        // Maps the codec id returned by the transport: 2 gives codec 1 at 8000 Hz and 32000 bps; 7
        // gives codec 6 at 16000 Hz and 64000 bps; 0 and any other value give codec 2 at 8000 Hz
        // and 32000 bps. Bit width, channel count and volume are left as set in the constructor.
        switch (encodeType) {
        case 0x02:
            this.mAudioCodecParam.nCodecType = 1;
            this.mAudioCodecParam.nSampleRate = 8000;
            this.mAudioCodecParam.nBitRate = 32000;
            break;
        case 0x07:
            this.mAudioCodecParam.nCodecType = 6;
            this.mAudioCodecParam.nSampleRate = 16000;
            this.mAudioCodecParam.nBitRate = 64000;
            break;
        case 0x00:
        default:
            this.mAudioCodecParam.nCodecType = 2;
            this.mAudioCodecParam.nSampleRate = 8000;
            this.mAudioCodecParam.nBitRate = 32000;
            break;
        }

        LogUtil.infoLog(TAG, "getCasAudioCodecType nCodecType:" + this.mAudioCodecParam.nCodecType);
    }

    private void getTtsAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getTtsAudioCodecType encodeType:" + encodeType);
        // Same mapping table as getCasAudioCodecType, applied to the id returned by startTalkEx.
        switch (encodeType) {
        case 0x02:
            this.mAudioCodecParam.nCodecType = 1;
            this.mAudioCodecParam.nSampleRate = 8000;
            this.mAudioCodecParam.nBitRate = 32000;
            break;
        case 0x07:
            this.mAudioCodecParam.nCodecType = 6;
            this.mAudioCodecParam.nSampleRate = 16000;
            this.mAudioCodecParam.nBitRate = 64000;
            break;
        case 0x00:
        default:
            this.mAudioCodecParam.nCodecType = 2;
            this.mAudioCodecParam.nSampleRate = 8000;
            this.mAudioCodecParam.nBitRate = 32000;
            break;
        }

        LogUtil.infoLog(TAG, "getTtsAudioCodecType nCodecType:" + this.mAudioCodecParam.nCodecType);
    }

    private void startTtsVoiceCom() throws TTSClientSDKException {
        int errorCode = 0;
        int msgType = 0;

        long startTime = 0;
        long endTime = 0;

        // A handle of 0 means there is no TTS talk. A failed createTalk always carries the fixed
        // code 360101.
        if (this.mTTSHandle == 0) {
            startTime = System.currentTimeMillis();
            this.mTTSHandle = this.mTTSClient.createTalk(this);
            endTime = System.currentTimeMillis();

            errorCode = 360101;
            msgType = 5003;
            HikStat.onNetEvent(msgType, this.mTTSHandle != 0 ? 0 : errorCode, startTime, endTime);
        }
        if (this.mTTSHandle == 0) {
            throw new TTSClientSDKException("startTtsVoiceCom fail", errorCode);
        }

        startTime = System.currentTimeMillis();
        int ret = this.mTTSClient.startTalkEx(this.mTTSHandle, this.mTTSUrl);
        endTime = System.currentTimeMillis();

        // A result below 0 or above 1000 counts as a failure, with code 360000 plus the result, so
        // -5 gives 359995. On failure the talk is destroyed and its handle reset to 0; a value
        // from 0 to 1000 is treated as the codec id.
        errorCode = 360000 + ret;
        msgType = 5003;
        HikStat.onNetEvent(msgType, (ret < 0) || (ret > 1000) ? errorCode : 0, startTime, endTime);

        if ((ret < 0) || (ret > 1000)) {
            if (this.mTTSHandle != 0) {
                this.mTTSClient.destroyTalk(this.mTTSHandle);
                this.mTTSHandle = 0;
            }
            throw new TTSClientSDKException("startTtsVoiceCom fail", errorCode);
        }

        getTtsAudioCodecType(ret);
    }

    private void stopCasVoiceCom() {
        // Does nothing when there is no session. Otherwise it stops the talk and then destroys the
        // session, logging each step to HikStat as events 4814 and 4810. The handle is reset to -1
        // even if either call fails.
        if ((this.mSessionHandle == -1) || (this.mCASClient == null)) {
            return;
        }

        int errorCode = 0;
        int msgType = 0;

        long startTime = 0;
        long endTime = 0;

        msgType = 4814;
        startTime = System.currentTimeMillis();
        if (!this.mCASClient.voiceTalkStop(this.mSessionHandle)) {
            errorCode = 380000 + this.mCASClient.getLastError();
            LogUtil.errorLog(TAG, "mCASClient stopVoiceCom fail:" + errorCode);
        }
        endTime = System.currentTimeMillis();
        HikStat.onNetEvent(msgType, errorCode, startTime, endTime);

        msgType = 4810;
        errorCode = 0;
        startTime = System.currentTimeMillis();
        if (!this.mCASClient.destroySession(this.mSessionHandle)) {
            errorCode = 380000 + this.mCASClient.getLastError();
            LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + errorCode);
        }
        endTime = System.currentTimeMillis();
        HikStat.onNetEvent(msgType, errorCode, startTime, endTime);

        LogUtil.debugLog(TAG, "mCASClient stopCasVoiceCom OK");
        this.mSessionHandle = -1;
    }

    private void stopTtsVoiceCom() {
        // Does nothing when there is no talk. Stop and destroy are logged as events 5006 and 5004
        // with 0 on success and -1 on failure. The handle is reset to 0 even if either call fails.
        if ((this.mTTSHandle == 0) || (this.mTTSClient == null)) {
            return;
        }

        int msgType = 0;

        long startTime = 0;
        long endTime = 0;

        msgType = 5006;
        startTime = System.currentTimeMillis();
        boolean ret = this.mTTSClient.stopTalk(this.mTTSHandle);
        endTime = System.currentTimeMillis();
        HikStat.onNetEvent(msgType, ret ? 0 : -1, startTime, endTime);

        startTime = System.currentTimeMillis();
        msgType = 5004;
        ret = this.mTTSClient.destroyTalk(this.mTTSHandle);
        endTime = System.currentTimeMillis();
        HikStat.onNetEvent(msgType, ret ? 0 : -1, startTime, endTime);

        LogUtil.debugLog(TAG, "mTTSClient stopRtspVoiceCom OK");
        this.mTTSHandle = 0;
    }

    /**
     * Runs on the executor thread, working on a copy of each recorded frame. Frames of fewer than
     * 4 bytes are dropped.
     */
    private void sendVoiceData(byte[] pDataBuffer, int iDataSize) {
        if (mStoped || !this.mIsTalking) {
            LogUtil.debugLog(TAG, "sendVoiceData return");
            return;
        }

        if ((pDataBuffer == null) || (iDataSize < 4)) {
            LogUtil.debugLog(TAG, "sendVoiceData data null");
            return;
        }

        LogUtil.infoLog(TAG, "sendVoiceData nCodecType:" + this.mAudioCodecParam.nCodecType + ", iDataSize:" + iDataSize);

        if ((this.mRealPlayType == 1) || (this.mRealPlayType == 4)) {
            if ((this.mCASClient == null) || (this.mSessionHandle == -1)) {
                LogUtil.debugLog(TAG, "sendVoiceData mCASClient null");
                return;
            }
            // mCmdType is read once, so that the zero-fill, the command chosen and the update of
            // mCurrentCmdType all use the same value even if setVoiceTalkStatus changes the field
            // meanwhile.
            final int cmdType = mCmdType;
            if (cmdType == 0x4201) {
                Arrays.fill(pDataBuffer, (byte) 0x0);
                LogUtil.infoLog(TAG, "sendVoiceData fill 0");
            }

            long startTime = System.currentTimeMillis();
            int errorCode = 0;
            int sendCmd = 0;
            // On support-talk-3 devices, the first frame after a command change carries the new
            // command, and every other frame carries 0x4100. For example, a switch from 0x4200 to
            // 0x4201 sends one zeroed frame with 0x4201 and then zeroed frames with 0x4100.
            // Devices with any other support-talk value always send 0x4100.
            if ((mDeviceInfoEx.getSupportTalk() == 3) && (mCurrentCmdType != cmdType)) {
                sendCmd = cmdType;
            } else {
                sendCmd = 0x4100;
            }

            LogUtil.debugLog(TAG, "sendVoiceData CASClient.voiceTalkInputDataEx:" + sendCmd + ", " + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2]
                    + pDataBuffer[3]);

            if (!this.mCASClient.voiceTalkInputDataEx(this.mSessionHandle, pDataBuffer, iDataSize, sendCmd)) {
                errorCode = 380000 + this.mCASClient.getLastError();
                LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData:" + errorCode);
            }

            long endTime = System.currentTimeMillis();

            final int msgType = 4810;
            HikStat.onNetEvent(msgType, errorCode, startTime, endTime);

            // mCurrentCmdType is updated even when the send failed, so a failed command frame is
            // not sent again.
            if (mCurrentCmdType != cmdType) {
                mCurrentCmdType = cmdType;
                LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData mCurrentCmdType:" + mCurrentCmdType);
            }
        } else if ((this.mRealPlayType == 2) || (this.mRealPlayType == 3)) {
            if ((this.mTTSClient == null) || (this.mTTSHandle == 0)) {
                LogUtil.debugLog(TAG, "sendVoiceData mTTSClient null");
                return;
            }
            final int cmdType = mCmdType;
            if (cmdType == 0x4201) {
                Arrays.fill(pDataBuffer, (byte) 0x0);
                LogUtil.infoLog(TAG, "sendVoiceData fill 0");
            }

            long startTime = System.currentTimeMillis();
            long endTime = 0;
            int errorCode = 0;
            int sendCmd = 0;
            // Same command selection as in the CAS branch, sent through inputAudioDataEx. A
            // failure is recorded to HikStat as -1 with event 5004.
            if ((mDeviceInfoEx.getSupportTalk() == 3) && (mCurrentCmdType != cmdType)) {
                sendCmd = cmdType;
            } else {
                sendCmd = 0x4100;
            }

            LogUtil.debugLog(TAG, "sendVoiceData TTSClient.inputAudioDataEx:" + sendCmd + ", " + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2]
                    + pDataBuffer[3]);

            if (!this.mTTSClient.inputAudioDataEx(this.mTTSHandle, pDataBuffer, iDataSize, sendCmd)) {
                endTime = System.currentTimeMillis();
                errorCode = -1;
                LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx fail");
            }

            endTime = System.currentTimeMillis();

            final int msgType = 5004;
            HikStat.onNetEvent(msgType, errorCode, startTime, endTime);

            if (mCurrentCmdType != cmdType) {
                mCurrentCmdType = cmdType;
                LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx mCurrentCmdType:" + mCurrentCmdType);
            }
        }

    }

    /**
     * The obtained Message carries the event code in what (114 for errors, 116 for volume) and the
     * values in arg1 and arg2.
     */
    private void sendMessage(int what, int arg1, int arg2) {
        if (mHandler == null) {
            return;
        }

        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onRecordDataCallBack(byte[] pDataBuffer, int iDataSize) {
        if (mStoped || !mIsTalking) {
            LogUtil.debugLog(TAG, "onRecordDataCallBack return");
            return;
        }

        LogUtil.infoLog(TAG, "onRecordDataCallBack len:" + iDataSize);
        LogUtil.infoLog(TAG, "onRecordDataCallBack data:" + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2] + pDataBuffer[3]);

        // A stop sets the executor to null, so a new single-thread executor is created here when
        // frames arrive again. If the executor was shut down between this read and execute, the
        // RejectedExecutionException is caught and the frame is dropped.
        ExecutorService executor = mSingleThreadExecutor;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            mSingleThreadExecutor = executor;
        }
        // The buffer is cloned, so the queued task and the zero-fill in sendVoiceData work on
        // their own array, independent of the one the engine passed in.
        final byte[] sendData = pDataBuffer.clone();
        final int len = iDataSize;
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    sendVoiceData(sendData, len);
                }
            });
        } catch (RejectedExecutionException e) {
            LogUtil.debugLog(TAG, "onRecordDataCallBack executor shut down");
        }
    }

}
