/*
 * Runs two-way voice talk with a device, choosing the client by realPlayType: 1 or 4 use the
 * session-based CAS client, 2 or 3 use the TTS talk client. A start method opens the connection,
 * turns the returned encode type into the shared codec parameters, then opens the audio engine for
 * recording and playback. The engine's record callback pushes microphone frames to the device
 * through sendVoiceData, and device audio arriving in onDataCallBack is fed back into the engine.
 * The press state in mCmdType decides whether outgoing frames carry voice or zeros and which
 * command value goes with them. Connection errors and a silence watchdog restart the talk on a
 * single-thread executor; once retries run out, errors are posted to the Handler as message 114,
 * and volume levels go out as message 116.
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
import com.velsarix.audio.AudioCodecParam;
import com.velsarix.audio.AudioEngine;
import com.velsarix.audio.AudioEngineCallBack;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EZVoiceTalk implements CASClientCallback, //
        TTSClientCallback, //
        AudioEngineCallBack.CaptureDataCallBack,//
        AudioEngineCallBack.ErrorInfoCallBack, //
        AudioEngineCallBack.RecordDataCallBack {

    /**
     * 日志标签
     */
    private static final String TAG = "EZVoiceTalk";
    private static final int VOICE_CONNECT_TIMEOUT = 10;
    /**
     * Shared by the capture and playback tracks; getCasAudioCodecType or getTtsAudioCodecType
     * overwrites it after each connect, before the start methods hand it to setAudioParam.
     */
    private AudioCodecParam mAudioCodecParam = null;
    private AudioEngine mAudioEngine = null;
    /**
     * Set to true only after every start step succeeds, and cleared first thing in either stop
     * method; every data and message callback checks it, so frames arriving during setup or
     * teardown are dropped.
     */
    private boolean mIsTalking = false; // voiceTalk连接状态是否成功
    private CASClient mCASClient = null;
    private TTSClient mTTSClient = null;
    private int mSessionHandle = -1; // 初始值赋为-1,CAS和RTSP有效值可能为0，故需要区分
    /**
     * Zero means no TTS talk exists, so startTtsVoiceCom creates one only while this is 0, and
     * stopTtsVoiceCom puts it back to 0.
     */
    private int mTTSHandle = 0;
    /**
     * Selects the protocol branch in every method: 1 or 4 is the CAS path, 2 or 3 the TTS path.
     * Only the start methods set it.
     */
    private int mRealPlayType = 0;
    private Handler mHandler = null;
    private int mCmdType = 16897;// 讲话指令（16896讲话，16897暂停），默认暂停
    /**
     * Last command value sent with a frame. Each start resets it to 0, so it never equals mCmdType
     * on the first frame and sendVoiceData always registers a change there.
     */
    private int mCurrentCmdType = 0; // 当前讲话状态
    /**
     * Set from outside through setStopStatus, possibly while a start is still running; start
     * methods check it between steps and quit quietly, and all callbacks and the watchdog test it.
     */
    private boolean mStoped = false; // 停止标志
    private CameraInfoEx mCameraInfoEx = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private ST_STREAM_INFO mStreamInfo = null;
    private String mTTSUrl = null;
    private boolean mReportTalkVolume = false; // 是否回调语音音量
    /**
     * Toggled on each capture frame so that volume is computed for every other frame only.
     */
    private boolean mProcessAudio = true; // 回调语音音量的标志 隔一帧计算一次
    private ExecutorService mSingleThreadExecutor = null;
    private EZVoiceTalkManager voiceTalkManager = null;
    /**
     * Counts restarts since device audio was last received; processRemoteVoiceData resets it, and
     * once it reaches 2, errors are reported instead of restarting.
     */
    private int mRetryCount = 0; // 用于语音对讲重试计数
    private Context mContext = null;
    private PlayTimeInfo mPlayTimeInfo = null;

    // 设备对讲状态检测重连机制处理
    private Timer mReconnTimer = null;
    private TimerTask mReconnTimerTask = null;
    /**
     * Watchdog ticks since device audio last arrived; processRemoteVoiceData and stopReconnTimer
     * reset it to 0.
     */
    private int mReconn = 0;

    /**
     * 构造函数
     *
     */
    public EZVoiceTalk(Context context, EZVoiceTalkManager voiceTalkManager) {
        mContext = context;
        this.voiceTalkManager = voiceTalkManager;
        // Both clients come from the app-wide manager, so this object does not own them; it only
        // creates and destroys its own session and talk handles.
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mTTSClient = AppManager.getInstance().getTTSClientSDKInstance();
        // Defaults to codec 2 at 8000 Hz, mono, 64000 bit/s; a successful connect rewrites codec
        // type, sample rate and bit rate to match the device.
        mAudioCodecParam = new AudioCodecParam(); // 音频参数
        mAudioCodecParam.nCodecType = 2;
        mAudioCodecParam.nBitWidth = 2;
        mAudioCodecParam.nSampleRate = 8000;
        mAudioCodecParam.nChannel = 1;
        mAudioCodecParam.nBitRate = 64000;
        mAudioCodecParam.nVolume = 100;
        mAudioEngine = new AudioEngine(3);
        mPlayTimeInfo = new PlayTimeInfo();
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    // 音频引擎录音数据回调
    @Override
    public void onRecordDataCallBack(byte[] data, int len) {
        // Microphone frames go out only while talk is fully up and no stop is flagged.
        if (!mStoped && mIsTalking) { //
            LogUtil.infoLog(TAG, "onRecordDataCallBack len:" + len);
            LogUtil.infoLog(TAG, "onRecordDataCallBack data:" + data[0]
                    + data[1] + data[2] + data[3]);
            sendVoiceData(data, len);// 发送语音至设备
        } else {
            LogUtil.debugLog(TAG, "onRecordDataCallBack return");
        }
    }

    // 音频引擎返回本地捕获数据的回调
    @Override
    public void onCaptureDataCallBack(byte[] data, int len) {
        // With volume reporting off, capture frames are ignored entirely and mProcessAudio stays
        // as it is.
        if (!mReportTalkVolume) {
            return;
        }

        // 隔一帧计算一次音量
        if (mProcessAudio) {
            processLocalAudioData(data, len);
            mProcessAudio = false;
        } else {
            mProcessAudio = true;
        }
    }

    // 音频引擎调用错误的回调
    @Override
    public void onErrorInfo(String interfaceName, String code) {
        LogUtil.errorLog(TAG, "onErrorInfo:" + interfaceName + "," + code);
    }

    /**
     * 设置语音对讲状态监听
     *
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 设置是否回调对讲音量
     *
     */
    public void setReportTalkVolume(boolean reportTalkVolume) {
        mReportTalkVolume = reportTalkVolume;
    }

    /**
     * 长按设置语音对讲状态
     */
    public void setVoiceTalkStatus(boolean pressed) {
        // supportTalk为1的设备不区分发送指令
        if (mDeviceInfoEx != null && mDeviceInfoEx.getSupportTalk() != 1) {
            if (mRealPlayType == 1
                    || mRealPlayType == 4) {
                if (pressed) {
                    // 讲话指令
                    mCmdType = 16896;
                } else {
                    // 暂停指令
                    mCmdType = 16897;
                }
            } else if (mRealPlayType == 2
                    || mRealPlayType == 3) {
                if (pressed) {
                    // 讲话指令
                    mCmdType = 16896;
                } else {
                    // 暂停指令
                    mCmdType = 16897;
                }
            }
        }

        LogUtil.infoLog(TAG, "setVoiceTalkButton mCmdType:" + mCmdType);
    }

    /**
     * 设置是否停止标志
     *
     */
    public void setStopStatus(boolean stopStatus) {
        LogUtil.infoLog(TAG, "setStopStatus:" + stopStatus);
        // Only sets the flag; it closes nothing. Callbacks and the watchdog react to it on their
        // next run.
        mStoped = stopStatus;
    }

    /**
     * CAS协议方式实现语音对讲入口
     *
     */
    public void startCasVoiceTalk(CameraInfoEx cameraInfoEx,
            DeviceInfoEx deviceInfoEx, ST_STREAM_INFO streamInfo,
            int realPlayType) throws InnerException, CASClientSDKException {
        // 非空判断，或则判断状态
        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        if (realPlayType != 1
                && realPlayType != 4) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }
        mCameraInfoEx = cameraInfoEx;
        // deviceInfoEx must not be null: its supportTalk value is read a few lines later with no
        // check.
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayType = realPlayType;
        mStreamInfo = streamInfo;

        // 进来的时候设置初始指令状态，supportTalk为1的设备为讲话状态
        if (mDeviceInfoEx.getSupportTalk() == 1) {
            mCmdType = 16896;
        } else {
            mCmdType = 16897;
        }
        // Zero never equals either command, so the first outgoing frame counts as a command change
        // in sendVoiceData.
        mCurrentCmdType = 0;

        // A stop flagged here or between later steps ends the method quietly with mIsTalking still
        // false, so no callback forwards data.
        if (mStoped) {
            return;
        }

        // 启动对讲命令流程
        startCasVoiceCom();
        if (mStoped) {
            return;
        }

        // 启动音频初始化流程
        int ret = 0;
        if (mAudioEngine == null) {
            throw new InnerException("AudioEngine not init", 400029);
        }

        ret = mAudioEngine.open();
        // A failed open tears down the audio engine and the CAS session just made, so a later
        // start begins from scratch; error 400027.
        if (ret != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400027);
        }

        // 启动音频采集流程 nTrackType=1
        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioParam");
        // Track type 1 is capture; each later step runs only while ret is still 0, so the first
        // nonzero code is the one reported as 400026.
        ret = mAudioEngine.setAudioParam(mAudioCodecParam, 1);
        LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioCallBack");
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, 2);
        }
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, 3);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startRecord");
            ret = mAudioEngine.startRecord();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400026);
        }

        if (mStoped) {
            return;
        }

        // 启动音频播放流程 nTrackType=2
        if (ret == 0) {
            ret = mAudioEngine.setAudioParam(mAudioCodecParam, 2);
        }
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, 4);
        }
        if (ret == 0) {
            LogUtil.infoLog(TAG, "startCasVoiceTalk startPlay");
            ret = mAudioEngine.startPlay();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopCasVoiceCom();
            throw new InnerException(String.valueOf(ret), 400016);
        }

        // 设置语音对讲连接状态
        mIsTalking = true;
    }

    // 语音数据流
    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype,
            byte[] pDataBuffer, int iDataSize) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + sessionhandle + ", "
                + datatype + ", " + iDataSize);
        // Only data type 3 is treated as device audio; other types are logged and dropped.
        if (datatype == 3) {
            processRemoteVoiceData(pDataBuffer, iDataSize);// 处理设备返回的音频数据
        }
    }

    // 事件消息流
    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata,
            int param1, int param2, int param3) {
        LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionhandle + ", " + opt
                + ", " + param1 + ", " + param2 + ", " + param3);

        // Events after a stop, or before start has completed, are ignored.
        if (!mStoped && mIsTalking) {
            // 连接对讲是否网络异常重启
            if (20 == opt) {
                if (0 == param1) {
                    sendMessage(114, // 消息类型
                            380000 + 127, // arg1 错误码
                            0, // arg2
                            String.valueOf(param2)); // 文案描述
                } else if (101 == param1 || 103 == param1 || 102 == param1) {
                    if (mRetryCount >= 2) {
                        sendMessage(114, // 消息类型
                                382000 + param1, // arg1 错误码
                                mRetryCount, // arg2
                                String.valueOf(param2)); // 文案描述
                    } else {
                        handleRestartVoiceTalk();
                    }
                }
            }
        }
    }

    /**
     * 重启voiceTalk业务流程
     *
     */
    private void handleRestartVoiceTalk() {
        // A new executor is created lazily, because each stop method shuts down and clears the
        // current one.
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        // The restart runs on the executor rather than on the calling client or timer thread. The
        // stop inside it calls shutdown on this same executor, which does not interrupt the
        // running task, so the pause and restart still finish.
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mRealPlayType == 1
                        || mRealPlayType == 4) {
                    stopCasVoiceTalk();
                    try {
                        // Waits one second between tearing down and reconnecting.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // Counted before the attempt, so a failed restart reports the attempt number
                    // in arg2 of message 114 together with the exception's error code.
                    mRetryCount++;
                    try {
                        voiceTalkManager.startCasVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, //
                                e.getErrorCode(), // arg1 错误码
                                mRetryCount, // arg2
                                null); // 文案描述
                    }
                } else if (mRealPlayType == 2
                        || mRealPlayType == 3) {
                    stopTtsVoiceTalk();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    mRetryCount++;
                    try {
                        voiceTalkManager.startRtspVoiceTalk();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(114, //
                                e.getErrorCode(), // arg1 错误码
                                mRetryCount, // arg2
                                null); // 文案描述
                    }
                }
            }
        });
    }

    /**
     * RTSP协议方式实现语音对讲入口
     *
     */
    public void startTtsVoiceTalk(CameraInfoEx cameraInfoEx,
            DeviceInfoEx deviceInfoEx, String uri, int realPlayType)
                    throws InnerException, TTSClientSDKException {
        LogUtil.i(TAG, " Enter startTtsVoiceTalk  " + ".this:" + this);
        // Same preconditions and error 400025 as the CAS entry, except that realPlayType must be 2
        // or 3.
        if (mIsTalking) {
            throw new InnerException("mIsTalking is true", 400025);
        }

        if (cameraInfoEx == null) {
            throw new InnerException("cameraInfoEx == null", 400025);
        }

        if (realPlayType != 3
                && realPlayType != 2) {
            throw new InnerException("realPlayType is " + realPlayType, 400025);
        }
        mCameraInfoEx = cameraInfoEx;
        // deviceInfoEx must not be null: its supportTalk value is read directly below.
        mDeviceInfoEx = deviceInfoEx;
        mRealPlayType = realPlayType;
        mTTSUrl = uri;

        // 进来的时候设置初始指令状态，supportTalk为1的设备为讲话状态
        if (mDeviceInfoEx.getSupportTalk() == 1) {
            mCmdType = 16896;
        } else {
            mCmdType = 16897;
        }
        mCurrentCmdType = 0;

        if (mStoped) {
            return;
        }

        // 启动对讲命令流程
        startTtsVoiceCom();
        if (mStoped) {
            return;
        }

        // 启动音频初始化流程
        int ret = 0;
        // Unlike the CAS entry, mAudioEngine is used without a null test; the constructor always
        // assigns it.
        ret = mAudioEngine.open();
        if (ret != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400027);
        }

        // 启动音频采集流程 nTrackType=1
        LogUtil.i(TAG, " startTtsVoiceTalk setAudioParam .this:" + this);
        // Same capture-then-playback order as the CAS entry. Failures stop the TTS talk instead of
        // the CAS session, with error codes 400027, 400026 and 400016.
        ret = mAudioEngine.setAudioParam(mAudioCodecParam, 1);
        LogUtil.i(TAG, " startTtsVoiceTalk setAudioCallBack .this:" + this);
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, 2);
        }
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, 3);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startRecord");
            ret = mAudioEngine.startRecord();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400026);
        }

        if (mStoped) {
            return;
        }

        // 启动音频播放流程 nTrackType=2
        if (ret == 0) {
            ret = mAudioEngine.setAudioParam(mAudioCodecParam, 2);
        }
        if (ret == 0) {
            ret = mAudioEngine.setAudioCallBack(this, 4);
        }

        if (ret == 0) {
            LogUtil.infoLog(TAG, "startTtsVoiceTalk startPlay");
            ret = mAudioEngine.startPlay();
        }

        if (ret != 0) {
            closeAudioEngine();
            stopTtsVoiceCom();
            throw new InnerException(String.valueOf(ret), 400016);
        }

        // 设置语音对讲连接状态
        mIsTalking = true;
    }

    // 语音数据流
    @Override
    public void onDataCallBack(byte[] pDataBuffer, int iDataSize) {
        LogUtil.infoLog(TAG, "onDataCallBack:" + iDataSize);
        // TTS audio has no data type field, so every buffer goes to the playback path.
        processRemoteVoiceData(pDataBuffer, iDataSize);
    }

    // 事件消息流
    @Override
    public void onMessageCallBack(int opt) {
        if (!mStoped && mIsTalking) {
            // 连接对讲是否网络异常重启
            int errorCode = 360000 + opt;
            if (mRetryCount < 2
                    && errorCode != 360007) {
                handleRestartVoiceTalk();
            } else {
                sendMessage(114, // 消息类型
                        errorCode, // arg1 错误码
                        mRetryCount, // arg2
                        null); // 文案描述
            }
        }
    }

    // 单独关闭音频引擎
    private void closeAudioEngine() {
        if (mAudioEngine != null) {
            // Playback stops before recording and both before close; each start failure and each
            // stop calls this.
            mAudioEngine.stopPlay();
            mAudioEngine.stopRecord();
            mAudioEngine.close(); // 之后流程这里还需要确认
        }
    }

    /**
     * 停止单线程池
     *
     */
    private void shutdownThreadExecutor() {
        if (mSingleThreadExecutor != null) {
            // shutdown lets the running task finish. The field is cleared so
            // handleRestartVoiceTalk builds a fresh executor next time.
            if (!mSingleThreadExecutor.isShutdown()) {
                mSingleThreadExecutor.shutdown();
            }
            mSingleThreadExecutor = null;
        }
    }

    /**
     * 关闭CAS协议语音对讲的入口
     *
     */
    public void stopCasVoiceTalk() {
        LogUtil.i(TAG, " Enter stopCasVoiceTalk  " + ".this:" + this);
        // Cleared first, so callbacks already running stop forwarding frames while the engine and
        // session are torn down.
        mIsTalking = false;

        // Stops the watchdog before teardown so it cannot start another restart while this one is
        // in progress.
        stopReconnTimer();

        // 停止单线程池
        shutdownThreadExecutor();

        closeAudioEngine();
        stopCasVoiceCom();
    }

    /**
     * 关闭RTSP协议语音对讲的入口(私有协议、RTSP协议)
     *
     */
    public void stopTtsVoiceTalk() {
        LogUtil.i(TAG, " Enter stopTtsVoiceTalk  " + ".this:" + this);
        mIsTalking = false;

        stopReconnTimer();

        // 停止单线程池
        shutdownThreadExecutor();

        closeAudioEngine();
        stopTtsVoiceCom();
    }

    private void processRemoteVoiceData(byte[] pDataBuffer, int iDataSize) {
        // Any incoming data, even data dropped below, counts as proof the link is alive and resets
        // the retry counter and the watchdog.
        mRetryCount = 0;// 语音对讲业务成功后重置
        mReconn = 0;

        mPlayTimeInfo.setBodyTime();
        mPlayTimeInfo.setTotalTime();

        if (mStoped || !mIsTalking) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData return");
            return;
        }

        // Drops buffers shorter than 4 bytes, as well as any whose first four bytes are all zero.
        if (pDataBuffer == null || iDataSize < 4 || pDataBuffer[0] == 0
                && pDataBuffer[1] == 0 && pDataBuffer[2] == 0
                && pDataBuffer[3] == 0) {
            LogUtil.debugLog(TAG, "processRemoteVoiceData data null");
            return;
        }

        // 收到有效音频数据后启动重连检测
        if (mReconnTimer == null) {
            startReconnTimer();
        }

        // supportTalk为3的设备在按下讲话状态时不播放设备返回的音频
        if (mDeviceInfoEx.getSupportTalk() == 3
                && mCmdType == 16896) {

            LogUtil.infoLog(TAG, "processRemoteVoiceData press");

            return;
        }

        LogUtil.infoLog(TAG, "processRemoteVoiceData inputData:" + iDataSize
                + ", " + pDataBuffer[0] + pDataBuffer[1] + pDataBuffer[2]
                + pDataBuffer[3]);
        // A failure here is only logged; the frame is lost and the session continues.
        int ret = mAudioEngine.inputData(pDataBuffer, iDataSize);
        if (ret != 0) {
            LogUtil.infoLog(TAG, "processRemoteVoiceData fail");
        }
    }

    private void processLocalAudioData(byte[] pDataBuffer, int iDataSize) {
        if (mStoped || !mIsTalking) {
            LogUtil.infoLog(TAG, "processLocalAudioData return");
            return;
        }

        if ((iDataSize <= 0) || (pDataBuffer == null)) {
            LogUtil.debugLog(TAG, "processLocalAudioData iDataSize is 0");
            return;
        }

        // 显示声音强度 只有讲话过程中才显示声音强度
        if (mCmdType == 16896) {
            int voiceVolume = Utils.getVoiceVolume(pDataBuffer, iDataSize);
            sendMessage(116, // 消息类型
                    voiceVolume, // arg1 音量
                    0, // arg2
                    null); // 文案描述
        }
    }

    // 1.1 CAS协议的语音对讲方式
    private void startCasVoiceCom() throws CASClientSDKException {
        int errorCode = 0;

        // An existing session is reused; only -1 leads to a new one. The error code is read right
        // after creation so it belongs to that call.
        if (mSessionHandle == -1) {
            mSessionHandle = mCASClient
                    .createSession(EZVoiceTalk.this);
            errorCode = mCASClient.getLastError() + 380000;
        }

        if (mSessionHandle == -1) {
            throw new CASClientSDKException("startVoiceCom fail", errorCode);
        }

        int iStreamMethod = 1;
        // A negative result means failure: the session is destroyed and reset to -1 so the next
        // attempt creates a new one. A result of 0 or more is the device's encode type.
        int ret = mCASClient.voiceTalkStartEx(mSessionHandle, mStreamInfo,
                iStreamMethod, 1);
        errorCode = mCASClient.getLastError() + 380000;

        if (ret < 0) {
            LogUtil.infoLog(TAG, "startVoiceCom->voiceTalkStart:" + errorCode);
            if (mSessionHandle != -1) {
                mCASClient.destroySession(mSessionHandle);
                mSessionHandle = -1;
            }
            throw new CASClientSDKException("startVoiceCom fail", errorCode);
        }

        // 获取对讲编码格式，解析出对应的audioCodecParam
        getCasAudioCodecType(ret);

        // Marks when the connection request succeeded, for the timing figures that getPlayTimeInfo
        // exposes.
        mPlayTimeInfo.setRequestTime();
    }

    /**
     * 获取CAS协议的对讲编码格式
     *
     */
    private void getCasAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getCasAudioCodecType encodeType:" + encodeType);

        // This rewrites the shared mAudioCodecParam, so it has to run before setAudioParam in the
        // start methods. Encode type 2 gives codec 1 at 8000/64000, 7 gives codec 6 at
        // 16000/64000, and anything else falls back to codec 2 at 8000/64000, which matches the
        // constructor defaults.
        switch (encodeType) {
        case 2:
            mAudioCodecParam.nCodecType = 1;
            mAudioCodecParam.nSampleRate = 8000;
            mAudioCodecParam.nBitRate = 64000;
            break;
        case 7:
            mAudioCodecParam.nCodecType = 6;
            mAudioCodecParam.nSampleRate = 16000;
            mAudioCodecParam.nBitRate = 64000;
            break;
        default:
            mAudioCodecParam.nCodecType = 2;
            mAudioCodecParam.nSampleRate = 8000;
            mAudioCodecParam.nBitRate = 64000;
            break;
        }
        LogUtil.infoLog(TAG, "getCasAudioCodecType nCodecType:"
                + mAudioCodecParam.nCodecType);
    }

    /**
     * 获取RTSP协议的对讲编码格式
     *
     */
    private void getTtsAudioCodecType(int encodeType) {
        LogUtil.infoLog(TAG, "getTtsAudioCodecType encodeType:" + encodeType);

        // Same mapping as getCasAudioCodecType: 2 gives codec 1 at 8000 Hz, 7 gives codec 6 at
        // 16000 Hz, and anything else gives codec 2 at 8000 Hz, all at 64000 bit/s.
        switch (encodeType) {
        case 2:
            mAudioCodecParam.nCodecType = 1;
            mAudioCodecParam.nSampleRate = 8000;
            mAudioCodecParam.nBitRate = 64000;
            break;
        case 7:
            mAudioCodecParam.nCodecType = 6;
            mAudioCodecParam.nSampleRate = 16000;
            mAudioCodecParam.nBitRate = 64000;
            break;
        default:
            mAudioCodecParam.nCodecType = 2;
            mAudioCodecParam.nSampleRate = 8000;
            mAudioCodecParam.nBitRate = 64000;
            break;
        }
        LogUtil.infoLog(TAG, "getTtsAudioCodecType nCodecType:"
                + mAudioCodecParam.nCodecType);
    }

    // 1.2.1、RTSP协议的语音对讲方式
    private void startTtsVoiceCom() throws TTSClientSDKException {
        LogUtil.i(TAG, "Enter startTtsVoiceCom  " + ".this:"
                + this);

        int errorCode = 0;

        if (mTTSHandle == 0) {
            mTTSHandle = mTTSClient
                    .createTalk((TTSClientCallback) EZVoiceTalk.this);
            // createTalk gives no error detail, so a failed creation is always reported as 360101.
            errorCode = 360101;
        }
        LogUtil.i(TAG, " startTtsVoiceCom createTalk:" + " mTTSHandle," + mTTSHandle + " errcode," + errorCode
                + " .this:" + this);

        if (mTTSHandle == 0) {
            throw new TTSClientSDKException("startTtsVoiceCom fail", errorCode);
        }

        // 建立语音对讲连接
        int ret = mTTSClient.startTalkEx(mTTSHandle, mTTSUrl);
        errorCode = 360000 + ret;
        LogUtil.i(TAG, " startTtsVoiceCom startTalkEx: errcode," + errorCode + " .this:"
                + this);

        // Only results from 0 to 1000 count as success and are taken as the encode type, for
        // example 7 selects 16000 Hz; anything else destroys the talk and reports 360000 plus the
        // result.
        if (ret < 0 || ret > 1000) {
            if (mTTSHandle != 0) {
                mTTSClient.destroyTalk(mTTSHandle);
                mTTSHandle = 0;
            }
            throw new TTSClientSDKException(
                    "startTtsVoiceCom fail:" + mTTSUrl, errorCode);
        }

        // 获取对讲编码格式，解析出对应的audioCodecParam
        getTtsAudioCodecType(ret);

        mPlayTimeInfo.setRequestTime();
    }

    // 关闭语音对讲处理方式
    private void stopCasVoiceCom() {
        if (mSessionHandle != -1) {
            if (mCASClient != null) {
                int errorCode = 0;
                // A failed stop is only logged; the session is destroyed anyway, and the handle is
                // reset to -1 whatever the outcome.
                if (!mCASClient.voiceTalkStop(mSessionHandle)) {
                    errorCode = 380000 + mCASClient.getLastError();
                    LogUtil.errorLog(TAG, "mCASClient stopVoiceCom fail:"
                            + errorCode);
                }

                if (!mCASClient.destroySession(mSessionHandle)) {
                    errorCode = 380000 + mCASClient.getLastError();
                    LogUtil.errorLog(TAG, "mCASClient destroySession fail:"
                            + errorCode);
                }
                LogUtil.debugLog(TAG, "mCASClient stopCasVoiceCom OK");
                mSessionHandle = -1;
            }
        }
    }

    private void stopTtsVoiceCom() {
        if (mTTSHandle != 0) {
            if (mTTSClient != null) {
                // Failures are only logged; the handle is always cleared afterwards, as long as
                // the client exists.
                if (!mTTSClient.stopTalk(mTTSHandle)) {
                    LogUtil.errorLog(TAG, "mTTSClient stopTalk fail");
                }

                if (!mTTSClient.destroyTalk(mTTSHandle)) {
                    LogUtil.errorLog(TAG, "mTTSClient destroyTalk fail");
                }
                LogUtil.debugLog(TAG, "mTTSClient stopRtspVoiceCom OK");
                mTTSHandle = 0;
            }
        }
    }

    // 长按 录音上传处理方式
    private void sendVoiceData(byte[] pDataBuffer, int iDataSize) {
        // The same test as the record callback runs again, because the update timer calls this
        // method directly.
        if (mStoped || !mIsTalking) {
            LogUtil.debugLog(TAG, "sendVoiceData return");
            return;
        }

        if (pDataBuffer == null || iDataSize < 4) {
            LogUtil.debugLog(TAG, "sendVoiceData data null");
            return;
        }

        LogUtil.infoLog(TAG, "sendVoiceData nCodecType:"
                + mAudioCodecParam.nCodecType + ", iDataSize:" + iDataSize);

        if (mRealPlayType == 1
                || mRealPlayType == 4) {
            if (mCASClient == null || mSessionHandle == -1) {
                LogUtil.debugLog(TAG, "sendVoiceData mCASClient null");
                return;
            }

            // Copied once, so a press on another thread cannot change the command halfway through
            // deciding this frame.
            int cmdType = mCmdType;// 后台手动或自动切换参数

            if (cmdType == 16897) {
                // While paused, the caller's buffer is overwritten in place with zeros, so the
                // device gets silence but the connection keeps getting frames.
                Arrays.fill(pDataBuffer, (byte) 0); // 暂停指令填充0
                LogUtil.infoLog(TAG, "sendVoiceData fill 0");
            }

            int errorCode = 0;
            int sendCmd = 0;

            // 只有supportTalk为3的设备才能区分发送指令
            if (mDeviceInfoEx.getSupportTalk() != 3) {
                sendCmd = 16640;
            } else {
                if (mCurrentCmdType != cmdType) {
                    // 指令切换时发送一次指令
                    sendCmd = cmdType;
                } else {
                    sendCmd = 16640;
                }
            }
            LogUtil.debugLog(TAG, "sendVoiceData CASClient.voiceTalkInputDataEx:"
                    + sendCmd + ", " + pDataBuffer[0] + pDataBuffer[1]
                    + pDataBuffer[2] + pDataBuffer[3]);
            if (!mCASClient.voiceTalkInputDataEx(mSessionHandle, pDataBuffer,
                    iDataSize, sendCmd)) {
                errorCode = 380000 + mCASClient.getLastError();
                LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData:"
                        + errorCode);
            }

            // Updated even when the send failed, so a lost command frame is not sent again.
            if (mCurrentCmdType != cmdType) {
                mCurrentCmdType = cmdType;
                LogUtil.infoLog(TAG,
                        "sendVoiceData voiceTalkInputData mCurrentCmdType:"
                                + mCurrentCmdType);
            }
        } else if (mRealPlayType == 2
                || mRealPlayType == 3) {
            if (mTTSClient == null || mTTSHandle == 0) {
                LogUtil.debugLog(TAG, "sendVoiceData mTTSClient null");
                return;
            }

            int cmdType = mCmdType;// 后台手动或自动切换参数

            if (cmdType == 16897) {
                Arrays.fill(pDataBuffer, (byte) 0); // 暂停指令填充0
                LogUtil.infoLog(TAG, "sendVoiceData fill 0");
            }

            int sendCmd = 0;
            // Same command rules as the CAS branch, through the TTS client.
            if (mDeviceInfoEx.getSupportTalk() == 3) {
                // mCurrentCmdType != cmdType:反复多次按下不处理
                if (mCurrentCmdType != cmdType) {
                    sendCmd = cmdType;
                } else {
                    sendCmd = 16640;
                }

            } else {
                sendCmd = 16640;
            }

            LogUtil.debugLog(TAG, "sendVoiceData TTSClient.inputAudioDataEx:"
                    + sendCmd + ", " + pDataBuffer[0] + pDataBuffer[1]
                    + pDataBuffer[2] + pDataBuffer[3]);
            if (!mTTSClient.inputAudioDataEx(mTTSHandle, pDataBuffer,
                    iDataSize, sendCmd)) {
                LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx fail");
            }

            if (mCurrentCmdType != cmdType) {
                mCurrentCmdType = cmdType;
                LogUtil.infoLog(TAG,
                        "sendVoiceData inputAudioDataEx mCurrentCmdType:"
                                + mCurrentCmdType);
            }
        }
    }

    /**
     * 设备返回音频数据后启动的重连检测定时器，超时后重启对讲或上报400030错误
     *
     */
    private void startReconnTimer() {
        // Any running watchdog is cleared first, so only one timer exists and the count starts
        // again at 0.
        stopReconnTimer();
        mReconnTimer = new Timer();
        mReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                // timer executes in every 1000 ms
                LogUtil.infoLog(TAG, "startReconnTimer mReconn:" + mReconn);
                if (mStoped) {
                    // On stop the task cancels itself and clears the timer fields.
                    cancel();
                    stopReconnTimer();
                    return;
                }

                mReconn++;
                // The first tick runs at once, so the 11th tick comes about ten seconds later if
                // no device data resets mReconn. After the cancel, mReconnTimer stays set, so
                // processRemoteVoiceData starts no new watchdog until a stop method clears it.
                if (mReconn > 10) {
                    cancel();

                    // After two consecutive restarts without device audio, error 400030 is
                    // reported instead of trying again.
                    if (mRetryCount >= 2) {
                        LogUtil.infoLog(TAG, "startReconnTimer mRetryCount:"
                                + mRetryCount);
                        sendMessage(114, // 消息类型
                                400030, // arg1 错误码
                                mRetryCount, // arg2
                                null); // 文案描述
                    } else {
                        handleRestartVoiceTalk();
                    }
                }
            }
        };

        if (mReconnTimer != null && mReconnTimerTask != null) {
            mReconnTimer.schedule(mReconnTimerTask, 0, 1000);
        }
    }

    private void stopReconnTimer() {
        LogUtil.debugLog(TAG, "stopReconnTimer");
        // Does nothing when no watchdog exists, and always resets the tick count.
        if (mReconnTimer != null) {
            mReconnTimer.cancel();
            mReconnTimer = null;
        }
        if (mReconnTimerTask != null) {
            mReconnTimerTask.cancel();
            mReconnTimerTask = null;
        }
        mReconn = 0;
    }

    private void sendMessage(int message, int arg1, int arg2, Object obj) {
        // Without a Handler, status, error and volume messages are dropped.
        if (mHandler == null) {
            return;
        }

        Message msg = mHandler.obtainMessage();
        msg.what = message;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Frame the update timer sends every 200 ms. sendVoiceData zeros it in place while paused;
     * frames shorter than 4 bytes would be dropped, so its length must stay at 4 or more.
     */
    private byte[] data = new byte[252];
    private int len = 252;

    private void startUpdateTimer() {
        // Clears any previous update timer first, so only one runs at a time.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendVoiceData(data, len);
            }
        };

        mUpdateTimer.schedule(mUpdateTimerTask, 0, 200);
    }

    private void stopUpdateTimer() {
        // Does nothing when no update timer is running.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }
}
