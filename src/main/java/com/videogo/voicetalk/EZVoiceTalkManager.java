/*
 * Starts and stops a two-way voice talk with one camera by picking a numeric play type and, from
 * it, either a direct CAS session or a TTS session described by a URI string, both run through the
 * EZVoiceTalk object made in the constructor. setCameraInfo must come before startVoiceTalk, since
 * every start path dereferences the camera and device objects it stores. A play type of 0 is
 * resolved from camera, device and connection state; types 1 and 4 go to CAS, and anything else
 * ends up on TTS. Each start path makes at most two attempts and polls the stop flag between
 * steps, returning quietly once it is set. stopVoiceTalk reads the same play type to choose which
 * session to stop.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.os.Handler;

import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.TTSClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * @Description： 对讲管理类，每次新建对象时取最新的AppManager实例
 */
public class EZVoiceTalkManager {
    private static final String     TAG                    = "EZVoiceTalkManager";

    /**
     * Kept only for callers through its getter and setter; nothing in this class reads or changes
     * it.
     */
    private EZRealPlayerHelper.PlayStage voiceTalkStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    /**
     * Does the actual CAS and TTS session work; it gets this manager in its constructor and
     * receives the handler and stop flag forwarded below.
     */
    private EZVoiceTalk           voiceTalk       = null;
    private CameraInfoEx            mCameraInfoEx          = null;
    private DeviceInfoEx            mDeviceInfoEx          = null;
    private String                  mSessionID             = null;
    private Handler                 mHandler               = null;
    /**
     * Volatile so that a stop set from another thread is seen by the start loops, which poll it
     * before each network step.
     */
    private volatile boolean        mStopStatus            = false;
    private ST_STREAM_INFO          mStreamInfo            = null;
    /**
     * 0 means not yet resolved; startVoiceTalk resolves it, and both start and stop branch on it,
     * so it must not change between a start and its matching stop.
     */
    private int                     mRealPlayType          = 0;
    private AppManager              mAppManager            = null;
    private Context                 mContext               = null;

    public EZVoiceTalkManager(Context context){
        mContext = context;
        // The AppManager instance is taken once here, so a later replacement of that instance is
        // not seen by this object.
        mAppManager = AppManager.getInstance();
        voiceTalk = new EZVoiceTalk(context, this);
    }

    /**
     * @Description: 设置监控点信息
     * @param cameraInfoEx 监控点信息
     * @param realPlayType 播放方式
     */
    public void setCameraInfo(CameraInfoEx cameraInfoEx, int realPlayType) {
        // A null camera leaves mDeviceInfoEx from the previous call. A failed lookup is only
        // printed and leaves the device null.
        mCameraInfoEx = cameraInfoEx;
        if (mCameraInfoEx != null) {
            try {
                mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
                        mCameraInfoEx.getDeviceID());
            } catch (InnerException e) {
                mDeviceInfoEx = null;
                e.printStackTrace();
            }
        }
        // Stored even when the camera is null; passing 0 makes startVoiceTalk work the type out
        // itself.
        mRealPlayType = realPlayType;
    }

    /**
     * @Description: 获取DeviceInfoEx对象
     * @return DeviceInfoEx对象
     */
    public DeviceInfoEx getDeviceInfoEx() {
        return this.mDeviceInfoEx;
    }

    /**
     * @Description: 获取CameraInfoEx对象
     * @return CameraInfoEx对象
     */
    public CameraInfoEx getCameraInfoEx() {
        return this.mCameraInfoEx;
    }

    /**
     * @Description: 设置消息处理Handler
     * @param handler 消息队列对象
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
        voiceTalk.setHandler(handler);
    }

    /**
     * @Description: 获取消息处理Handler
     * @return Handler handler信息
     */
    public Handler getHandler() {
        return this.mHandler;
    }

    /**
     * @Description: 设置是否停止播放，工作线程之间共享的变量，用于线程间相互通信
     * @param stopStatus true表示主动停止播放,false表示没有主动停止播放
     */
    public void setStopStatus(boolean stopStatus) {
        mStopStatus = stopStatus;
        // Forwarded so that the inner talk object stops on the same signal as the retry loops
        // here.
        voiceTalk.setStopStatus(stopStatus);
    }

    /**
     * @Description: 获取是否主动停止播放，工作线程之间共享的变量，用于线程间相互通信
     * @return true表示主动停止播放,false表示没有主动停止播放
     */
    public boolean getStopStatus() {
        return mStopStatus;
    }

    /**
     * @Description: 获取voiceTalkStage变量的值
     * @return PlayStage 播放阶段
     */
    public EZRealPlayerHelper.PlayStage getVoiceTalkStage() {
        return voiceTalkStage;
    }

    /**
     * @Description: 设置voiceTalkStage变量的值
     * @param stage 播放阶段
     */
    public void setVoiceTalkStage(EZRealPlayerHelper.PlayStage stage) {
        this.voiceTalkStage = stage;
    }

    /**
     * @Description: 获取播放的时间信息
     * @return PlayTimeInfo 播放的时间信息
     */
    public PlayTimeInfo getPlayTimeInfo() {
        return voiceTalk.getPlayTimeInfo();
    }

    /**
     * Every path that finishes reassigns mRealPlayType, so the first value survives only on the
     * stop-flag return. Example: forced stream type 1004 over a connection of type 3, device in
     * LAN, gives 1; the same device with getInLan() 0 and getInUpnp() 1 gives 4; with neither, the
     * P2P switch fixed at 0 gives 3.
     */
    private void resolveRealPlayType() {
        // A shared camera starts at 3; otherwise the device's own play type is used.
        mRealPlayType = (mCameraInfoEx.isSharedCamera() ? 3
                : mDeviceInfoEx.getRealPlayType());

        // A forced stream type of 3 overrides everything else.
        if (mCameraInfoEx.getForceStreamType() == 3) {
            mRealPlayType = 3;

        } else if ((mCameraInfoEx.getForceStreamType() != 1005
                && mCameraInfoEx.getForceStreamType() != 1004)
                || ConnectionDetector.getConnectionType(mContext) == 3) {
            boolean inSubNet = (mDeviceInfoEx.getInLan() == 1);

            // Returning here keeps the first value, and startVoiceTalk then sees the flag and
            // returns before any talk starts.
            if (mStopStatus) {
                return;
            }

            // 内网播放
            if (inSubNet) {
                mRealPlayType = 1;
            } else {
                int upnp = mDeviceInfoEx.getInUpnp();
                if (upnp == 1) {
                    mRealPlayType = 4;
                } else {
                    int netType = mDeviceInfoEx.getNetType();
                    int mNetType = mAppManager.getNetType();
                    LogUtil.debugLog(TAG, "netType(设备) = " + netType);
                    LogUtil.debugLog(TAG, "mNetType(网段) = " + mNetType);
                    // p2p开关，当前固定为0
                    int mEnableP2P = 0;
                    // With the switch held at 0, this always yields 3.
                    switch (mEnableP2P) {
                        case 0:
                            mRealPlayType = 3;
                            break;
                        case 1:
                            if ((netType == 4 && mNetType == 4) || (netType == 6 && mNetType == 6)
                                    || (netType == 7 && mNetType == 7)
                                    || (netType == 8 && mNetType == 8)) {
                                mRealPlayType = 3;
                            } else {
                                mRealPlayType = 2;
                            }
                            break;
                        default:
                            mRealPlayType = 3;
                            break;
                    }
                }
            }
        } else {
            // 强制转发且网络类型不为3
            mRealPlayType = 3;
        }
    }

    /**
     * @Description: 开始对讲
     * @throws InnerException 内部异常
     * @throws CASClientSDKException cas平台异常
     * @throws TTSClientSDKException tts平台异常
     * @throws BaseException 系统异常
     */
    public void startVoiceTalk() throws InnerException, CASClientSDKException, TTSClientSDKException, BaseException {

        LogUtil.i(TAG, "Enter startVoiceTalk, .this:" + this);
        // Only an unresolved type is worked out here; a nonzero value from setCameraInfo is used
        // as it is.
        if (mRealPlayType == 0) {

            resolveRealPlayType();

            // A stop raised during resolution ends the call without starting any session or
            // throwing.
            if (mStopStatus) {
                return;
            }
        }

        // 取播放时间
        voiceTalk.getPlayTimeInfo().setTypeTime();

        // 根据播放方式选择对讲方式
        if (mRealPlayType == 1 || mRealPlayType == 4) {
            // 内网，外网都走cas的开启监听方式
            LogUtil.i(TAG, "startVoiceTalk, PSIA_INSIDE OR PSIA_OUTSIDE .this:" + this);
        	startCasVoiceTalk();
        } else if (mRealPlayType == 2 || mRealPlayType == 3) {
            LogUtil.i(TAG, "startVoiceTalk, rtsp, 1 .this:" + this);
        	startRtspVoiceTalk();
        } else {
            // 其它播放方式默认走rtsp
            mRealPlayType = 3;

            // Any type outside 1 to 4 has been stored as 3 just above, so a later stopVoiceTalk
            // takes the TTS stop path.
            LogUtil.i(TAG, "startVoiceTalk, rtsp, 2 .this:" + this);
        	startRtspVoiceTalk();
        }
    }

    /**
     * @Description: 停止对讲
     */
    public void stopVoiceTalk() {
        LogUtil.i(TAG, "Enter stopVoiceTalk, .this:" + this);
        // Types 1 and 4 stop CAS and 2 and 3 stop TTS; any other value, including 0 before a
        // start, stops nothing.
        if (mRealPlayType == 1 || mRealPlayType == 4) {
            // 内网，外网都走cas的停止监听方式
        	voiceTalk.stopCasVoiceTalk();
        } else if (mRealPlayType == 2 || mRealPlayType == 3) {
        	voiceTalk.stopTtsVoiceTalk();
        }
    }

    /**
     * @Description: 所有类型停止对讲接口
     */
    public void stopAllTalk() {
        LogUtil.i(TAG, "Enter stopAllTalk, .this:" + this);
        // Stops both kinds whatever the play type is, for callers who do not know which path
        // started.
        voiceTalk.stopCasVoiceTalk();
        voiceTalk.stopTtsVoiceTalk();
    }

    /**
     * @Description: 设置是否上报对讲音量
     * @param reportTalkVolume 开关
     */
    public void setReportTalkVolume(boolean reportTalkVolume) {
    	voiceTalk.setReportTalkVolume(reportTalkVolume);
    }
    
    /**
     * @Description: 设置采集语音的开关
     * @param pressed 开关
     */
    public void setVoiceTalkStatus(boolean pressed) {
    	voiceTalk.setVoiceTalkStatus(pressed);
    }

    /**
     * @Description: 开始直连对讲
     * @throws CASClientSDKException CAS平台异常
     * @throws InnerException 内部异常
     */
    public void startCasVoiceTalk() throws InnerException, CASClientSDKException {

        // Only model types 9 and 10 keep the camera's channel number; all other models talk on
        // channel 0.
        int mModelType = mDeviceInfoEx.getModelType();
        int voiceChannel = mCameraInfoEx.getChannelNo();

        if (mModelType != 10 && mModelType != 9) {
            voiceChannel = 0;
        }

        int streamType = 2;
        // Camera stream type 0 maps to 1 here; any other value maps to 2.
        if (mCameraInfoEx.getStreamType() == 0) {
        	streamType = 1;
        }

        // 最多尝试2次
        int retryCount = 0;
        // At most two attempts. A failure on the first continues; the same failure on the second
        // throws with retryCount 2, so the loop only exits by success, stop, or exception.
        while (retryCount < 2) {
            retryCount++;
            // Stopping returns with no exception, so a caller cannot tell a stopped start from a
            // successful one by the return alone.
            if (mStopStatus)
                return;
            try {
                mDeviceInfoEx.getDevOperationCode();
            } catch (CASClientSDKException e) {
                if (retryCount >= 2)
                    throw new CASClientSDKException("getDevOperationCode fail", e.getErrorCode(), retryCount);
                continue;
            }

            // 发送码流信息给设备
            mStreamInfo = mDeviceInfoEx.getStreamInfo(voiceChannel, streamType, mRealPlayType == 4);

            // The stream request (its third argument is true only for type 4) runs outside any
            // try, so an exception from it leaves at once without a retry.
            if (mStopStatus)
                return;

            // 发起对讲请求
        	try{
        		LogUtil.infoLog(TAG, "startCasVoiceTalk retryCount:" + retryCount);

        		voiceTalk.startCasVoiceTalk(mCameraInfoEx, mDeviceInfoEx, mStreamInfo, mRealPlayType);
        	} catch (CASClientSDKException e) {
        		int errorCode = e.getErrorCode();
        		// Error 380077 is thrown on the first attempt; other codes get one more try.
        		if (retryCount >= 2 || errorCode == 380077) {
        			throw new CASClientSDKException("startVoiceCom fail", errorCode, retryCount);
        		}
        		continue;
        	}
        	break;
        }

        return;
    }

    /**
     * @Description: 开始rtsp对讲
     * @throws InnerException 内部异常
     * @throws TTSClientSDKException TTS平台异常
     * @throws BaseException 系统异常
     */
    public void startRtspVoiceTalk() throws InnerException, TTSClientSDKException, BaseException {
        // The access token is read once per call and reused for both attempts.
        mSessionID = LocalInfo.getInstance().getAccessToken();

        LogUtil.i(TAG, " Enter startRtspVoiceTalk  .this:" + this);

        int retryCount = 0;
        // Trace: attempt 1 gets error 360003, waits one second and retries; attempt 2 gets it
        // again, waits another second, then throws with retryCount 2.
        while (retryCount < 2) {
            retryCount++;
            if (mStopStatus)
                return;
            String vtduToken = null;
            try {
                // 获取vtdu token
                vtduToken = mDeviceInfoEx.getVtduToken(mCameraInfoEx.getChannelNo());
            } catch (BaseException e) {
                // A failed token fetch on the first pass retries; on the second it is rethrown as
                // BaseException.
                if (retryCount >= 2)
                    throw new BaseException("getVtduToken fail", e.getErrorCode(), retryCount);
                continue;
            }

            int mISPType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);

            // 构建tts串
            int chanNoTmp = mCameraInfoEx.getChannelNo();

            int mModelType = mDeviceInfoEx.getModelType();
            // The token above is requested for the camera's own channel, while the URI gets 0 for
            // any model other than 9 or 10.
            if (mModelType == 10 || mModelType == 9) {
                chanNoTmp = mCameraInfoEx.getChannelNo();
            } else {
                chanNoTmp = 0;
            }

            StringBuffer ttsUri = new StringBuffer();

            ttsUri.append("tts://").append(mDeviceInfoEx.getTtsIp()).append(":")
                    .append(mDeviceInfoEx.getTtsPort()).append("/talk").append("://")
                    .append(mDeviceInfoEx.getDeviceID()).append(":").append(chanNoTmp).append(":")
                    .append("1").append(":").append(mDeviceInfoEx.getCasIp()).append(":")
                    .append(mDeviceInfoEx.getCasPort()).append("?").append(mSessionID).append(":")
                    .append(vtduToken).append(":").append(mISPType).append(":")
                    .append(2);

            // 日志中不输出会话和token
            String ttsUriForLog = ttsUri.substring(0, ttsUri.indexOf("?")) + "?***";

            // The logged form is cut at the first '?', so the session and the token after it never
            // reach the log.
            LogUtil.debugLog(TAG, "ttsUri=" + ttsUriForLog);

            LogUtil.i(TAG, " startRtspVoiceTalk ttsUri=" + ttsUriForLog + " .this:" + this);

            // Checked again after the token fetch and URI build, before the session is actually
            // opened.
            if (mStopStatus)
                return;

            try {
                LogUtil.infoLog(TAG, "startTtsVoiceTalk retryCount:" + retryCount);

                LogUtil.i(TAG, " startRtspVoiceTalk startTtsVoiceTalk retryCount:" + retryCount + " .this:" + this);

                voiceTalk.startTtsVoiceTalk(mCameraInfoEx, mDeviceInfoEx, ttsUri.toString(),
                        mRealPlayType);
            } catch (TTSClientSDKException e) {
                int errorCode = e.getErrorCode();
                // Error 361008 clears the cached VTDU tokens so the next pass fetches a fresh one;
                // on the second pass it throws instead.
                if (errorCode == 361008) {
                    // 清空VtduToken后重试
                    OblatixAPI.getInstance().clearVtduTokens();
                    if (retryCount >= 2) {
                        throw new TTSClientSDKException("startVoiceCom fail", errorCode, retryCount);
                    }
                    continue;
                }

                // 以下错误码等待1秒后再重试
                if (errorCode == 360003 || errorCode == 360005 || errorCode == 360001
                        || errorCode == 360002 || errorCode == 361001 || errorCode == 361002) {
                    // The one-second wait also happens on the second attempt, just before the
                    // throw below; an interrupt only cuts the wait short and the loop goes on.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                // 以下错误码不再重试
                if (retryCount >= 2 || errorCode == 361010 || errorCode == 361012
                        || errorCode == 360013
                        || errorCode == 361013 || errorCode == 360007) {
                    // These codes end the loop on either attempt; every other code retries once.
                    throw new TTSClientSDKException("startVoiceCom fail", errorCode, retryCount);
                }
                continue;
            }
            // Reached only when the TTS start returns normally.
            break;
        }
        return;
    }

}
