/*
 * Runs a two-way voice talk with a camera device over one of two transports and bridges it to a
 * local AudioEngine: a CASClient session for play types 1 and 4, or a TTSClient talk for types 2
 * and 3. A start method validates its input, opens the transport and picks codec settings from the
 * value the transport returns. It then opens the engine for recording and playback, and only after
 * that sets mIsTalking. Microphone buffers flow from onRecordDataCallBack through sendVoiceData to
 * the transport, while remote buffers arrive through the two onDataCallBack overloads and are fed
 * into the engine. Transport errors or a one-second watchdog timer trigger up to two restarts
 * through VoiceTalkManager before an error message is posted to the Handler given to setHandler.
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

public class VoiceTalk implements CASClientCallback, TTSClientCallback, AudioEngineCallBack.CaptureDataCallBack,
		AudioEngineCallBack.ErrorInfoCallBack, AudioEngineCallBack.RecordDataCallBack {
	private static final String TAG = "VoiceTalk";
	/**
	 * Number of one-second watchdog ticks allowed without remote audio; the session is restarted
	 * or reported as failed once this count is exceeded.
	 */
	private static final int VOICE_CONNECT_TIMEOUT = 10;// s
	private AudioCodecParam mAudioCodecParam = null;
	private AudioEngine mAudioEngine = null;
	private boolean mIsTalking = false;

	private CASClient mCASClient = null;
	private TTSClient mTTSClient = null;
	/**
	 * -1 means no CAS session is open; the start path reuses any other value instead of creating a
	 * new session.
	 */
	private int mSessionHandle = -1;
	/**
	 * 0 means no TTS talk handle; it is set back to 0 whenever the talk is destroyed.
	 */
	private int mTTSHandle = 0;
	private int mRealPlayType = 0;
	private Handler mHandler = null;
	/**
	 * Push state from the talk button: 0x4200 while pressed, 0x4201 while released; sendVoiceData
	 * zero-fills outgoing buffers in the released state.
	 */
	private int mCmdType = 0x4201;
	/**
	 * Last command state passed to the transport; reset to 0 on each start so that, on a device
	 * with support value 3, the first buffer always carries mCmdType.
	 */
	private int mCurrentCmdType = 0;
	/**
	 * Set from outside through setStopStatus; the data paths and the start steps check it and bail
	 * out while it is true.
	 */
	private boolean mStoped = false;
	private CameraInfoEx mCameraInfoEx = null;
	private DeviceInfoEx mDeviceInfoEx = null;
	private ST_STREAM_INFO mStreamInfo = null;
	private String mTTSUrl = null;
	private boolean mReportTalkVolume = false;
	/**
	 * Toggled on every captured buffer so that the volume is computed from only half of them.
	 */
	private boolean mProcessAudio = true;
	private ExecutorService mSingleThreadExecutor = null;
	private VoiceTalkManager mVoiceTalkManager = null;
	/**
	 * Consecutive restarts with no remote audio in between; processRemoteVoiceData resets it to 0,
	 * and once it reaches 2, further failures are reported instead of retried.
	 */
	private int mRetryCount = 0;
	private Context mContext = null;
	private PlayTimeInfo mPlayTimeInfo = null;
	private Timer mReconnTimer = null;
	private TimerTask mReconnTimerTask = null;
	/**
	 * Watchdog tick counter, incremented once per second by the reconnect task and reset to 0 by
	 * every remote audio buffer.
	 */
	private int mReconn = 0;
	
	/**
	 * Fills the default codec settings used until a transport start replaces codec type, sample
	 * rate and bit rate; bit width, channel and volume keep these values for the lifetime of the
	 * object.
	 */
	public VoiceTalk(Context ctx, VoiceTalkManager vtm) {
		mContext = ctx;
		mVoiceTalkManager = vtm;
		mCASClient = AppManager.getInstance().getCASClientSDKInstance();
		mTTSClient = AppManager.getInstance().getTTSClientSDKInstance();
		mAudioCodecParam = new AudioCodecParam();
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

	/**
	 * Microphone data from the engine is passed to sendVoiceData, but only while talking and not
	 * stopped.
	 */
	public void onRecordDataCallBack(byte[] rawData, int iSize) {
		if (mStoped || !mIsTalking) {
			LogUtil.debugLog(TAG, "onRecordDataCallBack return");
			return;
		}
		LogUtil.infoLog(TAG, "onRecordDataCallBack len:" + iSize);
		LogUtil.infoLog(TAG, "onRecordDataCallBack data:" + rawData[0] + rawData[1] + rawData[2] + rawData[3]);
		sendVoiceData(rawData, iSize);
	}

	public void onCaptureDataCallBack(byte[] rawData, int iSize) {
		// only every second captured buffer is used for the volume report
		if (mReportTalkVolume) {
			if (mProcessAudio) {
				processLocalAudioData(rawData, iSize);
				mProcessAudio = false;
			} else {
				mProcessAudio = true;
			}
		}
	}

	public void onErrorInfo(String errorType, String errorInfo) {
		LogUtil.errorLog(TAG, "onErrorInfo:" + errorType + "," + errorInfo);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	
	public void setReportTalkVolume(boolean reportTalkVolume) {
		mReportTalkVolume = reportTalkVolume;
	}
	
	/**
	 * Only changes mCmdType when device info is known and its support value is not 1. With support
	 * value 1 the pressed state chosen at start stays, and for play types outside 1 to 4 nothing
	 * changes. Example: support value 3, type 1 and pressed true give 0x4200.
	 */
	public void setVoiceTalkStatus(boolean pressed) {
		if (null != mDeviceInfoEx){
			if (mDeviceInfoEx.getSupportTalk() == 1){
				// do nothing
			}else{
				if (mRealPlayType == 1 || 
						mRealPlayType == 4){
					if (pressed){
						mCmdType = 0x4200;
					}else{
						mCmdType = 0x4201;
					}
				} else if (mRealPlayType == 2 ||
					mRealPlayType == 3){
					if (pressed){
						mCmdType = 0x4200;
					}else{
						mCmdType = 0x4201;
					}
				}
			}
		}
		
		LogUtil.infoLog(TAG, "setVoiceTalkButton mCmdType:" + mCmdType);
	}
	
	
	public void setStopStatus(boolean status) {
		LogUtil.infoLog(TAG, "setStopStatus:" + status);
		mStoped = status;
	}

	/**
	 * @param cameraInfoEx
	 * @param deviceInfoEx
	 * @param streamInfo
	 * @param realPlayType
	 * @throws InnerException
	 * @throws CASClientSDKException
	 */
	public void startCasVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx,  
				 ST_STREAM_INFO streamInfo, int realPlayType) 
					 throws InnerException, CASClientSDKException {
		
		// Preconditions are no talk already running, a camera, and play type 1 or 4; each
		// violation throws InnerException with code 400025 before any field is touched.
		if (mIsTalking) {
			throw new InnerException("mIsTalking is true",
					400025);
		}
		if (cameraInfoEx == null) {
			throw new InnerException("cameraInfoEx == null",
					400025);
		}
		if (realPlayType != 1 && 
				realPlayType != 4) {
			throw new InnerException("realPlayType is " + realPlayType,
					400025);
		}

		mCameraInfoEx = cameraInfoEx;
		mDeviceInfoEx = deviceInfoEx;
		mRealPlayType = realPlayType;
		mStreamInfo = streamInfo;
		
		// Support value 1 starts in the pressed state 0x4200; any other value starts released at
		// 0x4201.
		if (mDeviceInfoEx.getSupportTalk() == 1){
			mCmdType = 0x4200;
		} else {
			mCmdType = 0x4201;
		}
		mCurrentCmdType = 0;

		// Returns early if stopped, leaving mIsTalking false so that the data callbacks keep
		// ignoring traffic.
		if (mStoped) {
			return;
		}
		
		 // Opens or reuses the CAS session and updates mAudioCodecParam from the stream start
		 // result, so it must run before the engine reads the codec settings below.
		 startCasVoiceCom();

		if (mStoped) {
			return;
		}
		
		// 初始化audio encoder
		int ret = 0;
		if (mAudioEngine != null) {
			ret = mAudioEngine.open();
			// Each failure stage closes the engine and the CAS session before throwing, so the
			// object stays not talking and a new start can create a fresh session. The codes are
			// 400027 for open, 400026 for the recording stage and 400016 for the playback stage.
			if (ret != 0) {
				closeAudioEngine();
				stopCasVoiceCom();
				throw new InnerException(String.valueOf(ret),
					400027);
			}

			LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioParam");
			// The result of this call is checked before the callbacks are set.
			ret = mAudioEngine.setAudioParam(mAudioCodecParam,
					1);

			LogUtil.infoLog(TAG, "startCasVoiceTalk setAudioCallBack");
			// The ret chain lets each later step run only if every earlier one returned 0.
			if (ret == 0) {
				ret = mAudioEngine.setAudioCallBack(this,
						2);
			}
			if (ret == 0) {
				ret = mAudioEngine.setAudioCallBack(this,
						3);
			}
			if (ret == 0) {
				LogUtil.infoLog(TAG, "startCasVoiceTalk startRecord");
				ret = mAudioEngine.startRecord();
			}

			if (ret != 0) {
				closeAudioEngine();
				stopCasVoiceCom();
				throw new InnerException(String.valueOf(ret),
						400026);
			}

			if (mStoped) {
				return;
			}

			// ret is always 0 here, because nonzero values threw above.
			if (ret == 0) {
				ret = mAudioEngine.setAudioParam(mAudioCodecParam,
						2);
			}
			if (ret == 0) {
				ret = mAudioEngine.setAudioCallBack(this,
						4);
			}
			if (ret == 0) {
				LogUtil.infoLog(TAG, "startCasVoiceTalk startPlay");
				ret = mAudioEngine.startPlay();
			}

			if (ret != 0) {
				closeAudioEngine();
				stopCasVoiceCom();
				throw new InnerException(String.valueOf(ret),
						400016);
			}
			
		} else {
			throw new InnerException("AudioEngine not init",
					400029);
		}

		// Set last, so the data callbacks only start acting once both recording and playback are
		// running.
		mIsTalking = true;
	}

	@Override
	public void onDataCallBack(int sessionhandle, int user, int vedioflag,
			byte[] vediopkt, int pktLen) {
		LogUtil.infoLog(TAG, "onDataCallBack:" + sessionhandle + ", " + vedioflag + ", " + pktLen);
		// Only packets with flag 3 are treated as audio; other flags are only logged.
		if (vedioflag == 3) {
			processRemoteVoiceData(vediopkt, pktLen);
		}
	}

	@Override
	public void onMessageCallBack(int sessionhandle, int opt, int userdata,
			int param1, int param2, int param3) {
		LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionhandle + ", " + opt + ", " + param1
				+ ", " + param2 + ", " + param3);
		if (mStoped || !mIsTalking) {
			return;
		}
		// Only message type 20 is handled. param1 0 posts message 114 with code 380127 and param2
		// as text. 101, 102 and 103 restart the talk, or after two retries post 382000 plus
		// param1, for example 382101 with arg2 2.
		if (opt == 20) {
			if (param1 == 0) {
				sendMessage(114, 380127, 0, String.valueOf(param2));
				
			} else if (param1 == 101 || param1 == 103 || param1 == 102) {
				if (mRetryCount >= 2) { // 重试两次后报错
					sendMessage(114, 382000 + param1, mRetryCount, String.valueOf(param2));
					
				} else {
					// 重新开启对讲
					handleRestartVoiceTalk();	
				}
			}
		}
	}
	
	/**
	 * Restarts whichever transport matches mRealPlayType: it stops it fully, waits one second on
	 * the calling thread, counts the retry and asks the manager to start again. A start failure is
	 * posted as message 114 with the exception code and the retry count.
	 */
	private void handleRestartVoiceTalk(){
		if ((mRealPlayType == 1)
				|| (mRealPlayType == 4)) {
			// 重新开启对讲
			stopCasVoiceTalk();

			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Incremented before the restart, so the count in an error message includes this
			// attempt.
			mRetryCount++;
			try {
				mVoiceTalkManager.startCasVoiceTalk();
			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(114, e.getErrorCode(),
						mRetryCount, null);
			}
		} else if (mRealPlayType == 2
				|| mRealPlayType == 3) {
			// 重新开启对讲
			stopTtsVoiceTalk();

			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRetryCount++;
			try {
				mVoiceTalkManager.startRtspVoiceTalk();
			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(114, e.getErrorCode(),
						mRetryCount, null);
			}
		}
	}
	
	/**
	 * Same flow as startCasVoiceTalk, but for play types 2 and 3 and using ttsUrl with a TTSClient
	 * talk. The same error codes are thrown at the same stages, and the failure paths call
	 * stopTtsVoiceCom instead.
	 */
	public void startTtsVoiceTalk(CameraInfoEx cameraInfoEx, DeviceInfoEx deviceInfoEx,
			String ttsUrl, int realPlayType) 
					throws InnerException,TTSClientSDKException {
		if (mIsTalking) {
			throw new InnerException("mIsTalking is true",
					400025);
		}
		if (cameraInfoEx == null) {
			throw new InnerException("cameraInfoEx == null",
					400025);
		}
		if (realPlayType != 3 && 
				realPlayType != 2) {
			throw new InnerException("realPlayType is " + realPlayType,
					400025);
		}

		mCameraInfoEx = cameraInfoEx;
		mDeviceInfoEx = deviceInfoEx;
		mRealPlayType = realPlayType;
		mTTSUrl = ttsUrl;
		
		if (mDeviceInfoEx.getSupportTalk() == 1){
			mCmdType = 0x4200;
		} else {
			mCmdType = 0x4201;
		}
		
		mCurrentCmdType = 0;

		if (mStoped) {
			return;
		}
		
		// Creates the TTS talk if needed and sets the codec settings from the talk start result
		// before the engine is opened.
		startTtsVoiceCom();
		
		if (mStoped) {
			return;
		}
		
		// 初始化audio encoder
		int ret = mAudioEngine.open();
		if (ret != 0) {
			closeAudioEngine();
			stopTtsVoiceCom();
			throw new InnerException(String.valueOf(ret),
				400027);
		}

		LogUtil.infoLog(TAG, "startTtsVoiceTalk setAudioParam");
		ret = mAudioEngine.setAudioParam(mAudioCodecParam,
				1);

		LogUtil.infoLog(TAG, "startTtsVoiceTalk setAudioCallBack");
		if (ret == 0) {
			ret = mAudioEngine.setAudioCallBack(this,
					2);
		}
		if (ret == 0) {
			ret = mAudioEngine.setAudioCallBack(this,
					3);
		}
		
		//开启录音
		if (ret == 0) {
			LogUtil.infoLog(TAG, "startTtsVoiceTalk startRecord");
			ret = mAudioEngine.startRecord();
		}

		if (ret != 0) {
			closeAudioEngine();
			stopTtsVoiceCom();
			throw new InnerException(String.valueOf(ret),
					400026);
		}

		if (mStoped) {
			return;
		}

		if (ret == 0) {
			ret = mAudioEngine.setAudioParam(mAudioCodecParam,
					2);
		}
		if (ret == 0) {
			ret = mAudioEngine.setAudioCallBack(this,
					4);
		}
		if (ret == 0) {
			LogUtil.infoLog(TAG, "startTtsVoiceTalk startPlay");
			ret = mAudioEngine.startPlay();
		}

		if (ret != 0) {
			closeAudioEngine();
			stopTtsVoiceCom();
			throw new InnerException(String.valueOf(ret),
					400016);
		}

		mIsTalking = true;
	}

	@Override
	public void onDataCallBack(byte[] data, int len) {
		LogUtil.infoLog(TAG, "onDataCallBack:" + len);
		processRemoteVoiceData(data, len);
	}

	@Override
	public void onMessageCallBack(int status) {
		if (mStoped || !mIsTalking) {
			return;
		}
		// Status is offset by 360000; for example, status 7 gives 360007. That code is reported
		// rather than retried, while any other status is retried while mRetryCount is below 2.
		int errorCode = 360000 + status;
		if (mRetryCount < 2
				&& errorCode != 360007) {
			handleRestartVoiceTalk();
		} else {
			sendMessage(114, errorCode, mRetryCount, null);
		}
	}
	
	/**
	 * Stops playback and recording before closing the engine; used on the failure paths and by
	 * both stop methods.
	 */
	private void closeAudioEngine(){
		if (mAudioEngine != null) {
			mAudioEngine.stopPlay();
			mAudioEngine.stopRecord();
			mAudioEngine.close();
		}
	}
	
	private void shutdownThreadExecutor() {
		if (mSingleThreadExecutor != null) {
			if (!mSingleThreadExecutor.isShutdown()) {
				mSingleThreadExecutor.shutdown();
			}
			mSingleThreadExecutor = null;
		}
	}
	
	/**
	 * Clears mIsTalking first so that callbacks arriving during teardown are dropped, then stops
	 * the watchdog, the executor and the engine before closing the CAS session.
	 */
	public void stopCasVoiceTalk() {
		mIsTalking = false;
		stopReconnTimer();
		shutdownThreadExecutor();
		closeAudioEngine();
		stopCasVoiceCom();
	}
	
	public void stopTtsVoiceTalk() {
		mIsTalking = false;
		stopReconnTimer();
		shutdownThreadExecutor();
		closeAudioEngine();
		stopTtsVoiceCom();
	}

	/**
	 * The counters are reset before the stop check, so any remote buffer, even one dropped later,
	 * counts as proof that the link is alive.
	 */
	private void processRemoteVoiceData(final byte[] data, final int len) {
		// 数据可以丢
		mRetryCount = 0; // 重置
		mReconn = 0;
		mPlayTimeInfo.setBodyTime();
		mPlayTimeInfo.setTotalTime();
		if (mStoped || !mIsTalking) {
			LogUtil.infoLog(TAG, "processRemoteVoiceData return");
			return;
		}
		// Buffers shorter than 4 bytes, or starting with four zero bytes, are skipped without
		// reaching the engine.
		if (data == null || len < 4 || (data[0] == 0 && data[1] == 0
				&&  data[2] == 0 && data[3] == 0)) {
			LogUtil.debugLog(TAG, "processRemoteVoiceData data null");
			return;
		}
		// The watchdog is started by the first accepted buffer, not by the start method, so it
		// only guards a session that has already produced audio.
		if (mReconnTimer == null) {
			startReconnTimer();
		}
		
		// With support value 3 the talk is half duplex: while the button is pressed, incoming
		// audio is dropped instead of played.
		if(mDeviceInfoEx.getSupportTalk() == 3){
			if(mCmdType == 0x4200){
				// no remote playback while the talk button is pressed
				LogUtil.infoLog(TAG, "processRemoteVoiceData press");
				return;
			}
		}
		
		LogUtil.infoLog(TAG, "processRemoteVoiceData inputData:" + len + ", " + data[0] + data[1] + data[2]
				+ data[3]);
		int ret = mAudioEngine.inputData(data, len);
		// Engine input errors are only logged, and the buffer is lost.
		if (ret != 0) {
			LogUtil.infoLog(TAG, "processRemoteVoiceData fail");
		}
	}

	private void processLocalAudioData(final byte[] rawData, final int iSize) {
		if (mStoped || !mIsTalking) {
			LogUtil.infoLog(TAG, "processLocalAudioData return");
			return;
		}
		
		if (iSize <= 0 || rawData == null) {
			LogUtil.debugLog(TAG, "processLocalAudioData iDataSize is 0");
			return;
		}
		// Volume is only reported while the button is pressed, as message 116 with arg1 set to the
		// level from Utils.getVoiceVolume.
		if (mCmdType == 0x4200) {
			sendMessage(116, Utils.getVoiceVolume(rawData, iSize), 0, null);
		}
	}

	
	private void startCasVoiceCom() throws CASClientSDKException {
		int errorCode = 0;
		// errorCode is only computed when a new session is created; an existing handle is reused
		// for the next stream start.
		if (mSessionHandle == -1) {
			mSessionHandle = mCASClient.createSession(this);
			errorCode = 380000
					+ mCASClient.getLastError();
		}
		if (mSessionHandle == -1) {
			throw new CASClientSDKException("startVoiceCom fail", errorCode);
		}
		int iStreamMethod = 1;
		// A return below 0 is a failure; any other value is taken as the stream's encode type.
		int ret = mCASClient.voiceTalkStartEx(mSessionHandle, mStreamInfo, iStreamMethod, 1);
		errorCode = 380000 
					+ mCASClient.getLastError();
		// The session is destroyed on failure so that the next start creates a new one. The thrown
		// code is 380000 plus the client's last error, for example 380005 for last error 5.
		if (ret < 0) {
			LogUtil.infoLog(TAG, "startVoiceCom->voiceTalkStart:" + errorCode);
			if (mSessionHandle != -1) {
				mCASClient.destroySession(mSessionHandle);
				mSessionHandle = -1;
			}
			throw new CASClientSDKException("startVoiceCom fail", errorCode);
		} else {
			getCasAudioCodecType(ret);
		}
		mPlayTimeInfo.setRequestTime();
	}
	
	/**
	 * Maps the encode type to engine settings: 2 gives codec 1 at 8000 Hz, 7 gives codec 6 at
	 * 16000 Hz, and anything else gives codec 2 at 8000 Hz; every case uses 64000 bit/s.
	 */
	private void getCasAudioCodecType(int encodeType) {
		LogUtil.infoLog(TAG, "getCasAudioCodecType encodeType:" + encodeType);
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
		LogUtil.infoLog(TAG, "getCasAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
	}
	
	/**
	 * Same mapping as getCasAudioCodecType, applied to the TTS start result.
	 */
	private void getTtsAudioCodecType(int encodeType) {
		LogUtil.infoLog(TAG, "getTtsAudioCodecType encodeType:" + encodeType);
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
		LogUtil.infoLog(TAG, "getTtsAudioCodecType nCodecType:" + mAudioCodecParam.nCodecType);
	}

	private void startTtsVoiceCom() throws TTSClientSDKException {
		int errorCode = 0;
		if (mTTSHandle == 0) {
			mTTSHandle = mTTSClient.createTalk(this);
			// A TTS creation failure has the fixed code 360101, because no last error is read.
			errorCode = 360101;
		}
		if (mTTSHandle == 0) {
			throw new TTSClientSDKException("startTtsVoiceCom fail", errorCode);
		}
		
		int ret = mTTSClient.startTalkEx(mTTSHandle, mTTSUrl);
		errorCode = 360000 + ret;
		// Only results from 0 to 1000 are accepted and used as the encode type. Any other value
		// destroys the talk and throws 360000 plus the result, for example 359998 for -2.
		if (ret < 0 || ret > 1000) {
			if (mTTSHandle != 0) {
				mTTSClient.destroyTalk(mTTSHandle);
				mTTSHandle = 0;
			}
			throw new TTSClientSDKException("startTtsVoiceCom fail:" + mTTSUrl, errorCode);
		} else {
			getTtsAudioCodecType(ret);
		}
		mPlayTimeInfo.setRequestTime();
	}
	
	/**
	 * Stop and destroy failures are only logged, with 380000 plus the last error. The handle is
	 * reset to -1 regardless, so a failed teardown never blocks the next start.
	 */
	private void stopCasVoiceCom() {
		if (mSessionHandle != -1 && mCASClient != null) {
			boolean iRet = !mCASClient.voiceTalkStop(mSessionHandle);
			int errorCode = 0;
			if (iRet) {
				errorCode = 380000
						+ mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient stopVoiceCom fail:"
						+ errorCode);
			}
			iRet = !mCASClient.destroySession(mSessionHandle);
			errorCode = 0;
			if (iRet) {
				errorCode = 380000
						+ mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:"
						+ errorCode);
			}
			LogUtil.debugLog(TAG, "mCASClient stopCasVoiceCom OK");
			mSessionHandle = -1;
		}
	}
	
	/**
	 * Same as stopCasVoiceCom for the TTS handle, which is reset to 0 even if stopTalk or
	 * destroyTalk reports failure.
	 */
	private void stopTtsVoiceCom() {
		if (mTTSHandle != 0 && mTTSClient != null) {
			boolean iRet = !mTTSClient.stopTalk(mTTSHandle);
			if (iRet) {
				LogUtil.errorLog(TAG, "mTTSClient stopTalk fail");
			}
			iRet = !mTTSClient.destroyTalk(mTTSHandle);
			if (iRet) {
				LogUtil.errorLog(TAG, "mTTSClient destroyTalk fail");
			}
			LogUtil.debugLog(TAG, "mTTSClient stopRtspVoiceCom OK");
			mTTSHandle = 0;
		}
	}

	/**
	 * Requires at least 4 bytes; buffers that fail the checks are dropped with only a debug log.
	 */
	private void sendVoiceData(final byte[] data, final int len) {
		if (mStoped || !mIsTalking) {
			LogUtil.debugLog(TAG, "sendVoiceData return");
			return;
		}
		if (data == null || len < 4) {
			LogUtil.debugLog(TAG, "sendVoiceData data null");
			return;
		}
		LogUtil.infoLog(TAG, "sendVoiceData nCodecType:" + mAudioCodecParam.nCodecType + ", iDataSize:" + len);
		
		if ((mRealPlayType == 1) || 
				(mRealPlayType == 4)) {
			if (mCASClient == null || mSessionHandle == -1) {
				LogUtil.debugLog(TAG, "sendVoiceData mCASClient null");
				return;
			}
			
			int errorCode = 0;
			// mCmdType is read once into cmdtype, so the fill, the command choice and the
			// bookkeeping below all see the same value even if the button changes meanwhile.
			int cmdtype = mCmdType;
			if (cmdtype == 0x4201 ) {
				// button released: send silence
				Arrays.fill(data, (byte) 0);
				LogUtil.infoLog(TAG, "sendVoiceData fill 0");
			}
			
			// Normally 0x4100 is sent; on a device with support value 3, the first buffer after a
			// button change carries the new state instead. Example: a change from released to
			// pressed sends one buffer with 0x4200, then 0x4100 again.
			int usecmd = 0x4100;
			if ((mDeviceInfoEx.getSupportTalk() == 3)
					&& (mCurrentCmdType != cmdtype)) {
				// 改为半双工控制
				usecmd = cmdtype;
			}
			LogUtil.debugLog(TAG, "sendVoiceData CASClient.voiceTalkInputDataEx:"
							+ usecmd + ", " + data[0] + data[1] + data[2]
							+ data[3]);
			boolean iRet = !mCASClient.voiceTalkInputDataEx(mSessionHandle, data, len, usecmd);
			if (iRet) {
				errorCode = 380000
						+ mCASClient.getLastError();
				LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData:" + errorCode);
			}
			
			// Recorded after the send, even if it failed, so the state change is only signalled
			// once.
			if (mCurrentCmdType != cmdtype) {
				mCurrentCmdType = cmdtype;
				LogUtil.infoLog(TAG, "sendVoiceData voiceTalkInputData mCurrentCmdType:"
								+ mCurrentCmdType);
			}
			
		} else if ((mRealPlayType == 2) ||
				(mRealPlayType == 3)){
			
			// Same zero-fill and command selection as the CAS branch, sent with inputAudioDataEx;
			// failures are only logged.
			if (mTTSClient == null || mTTSHandle == 0) {
				LogUtil.debugLog(TAG, "sendVoiceData mTTSClient null");
				return;
			}
			
			int cmdtype = mCmdType;
			if (cmdtype == 0x4201 ) {
				// button released: send silence
				Arrays.fill(data, (byte) 0);
				LogUtil.infoLog(TAG, "sendVoiceData fill 0");
			}
			
			int usecmd = 0x4100;
			if ((mDeviceInfoEx.getSupportTalk() == 3)
					&& (mCurrentCmdType != cmdtype)) {
				// 改为半双工控制
				usecmd = cmdtype;
			}
			LogUtil.debugLog(TAG, "sendVoiceData TTSClient.inputAudioDataEx:"
							+ usecmd + ", " + data[0] + data[1] + data[2]
							+ data[3]);
			boolean iRet = !mTTSClient.inputAudioDataEx(mTTSHandle, data, len, usecmd);
			if (iRet) {
				LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx fail");
			}
			
			if (mCurrentCmdType != cmdtype) {
				mCurrentCmdType = cmdtype;
				LogUtil.infoLog(TAG, "sendVoiceData inputAudioDataEx mCurrentCmdType:"
								+ mCurrentCmdType);
			}
			
		}
	}

	/**
	 * Runs every second from time 0 on the Timer's own thread. Each tick adds one to mReconn, and
	 * every remote buffer resets it. The 11th tick without data cancels the task and either
	 * restarts the talk or, after two retries, posts message 114 with code 400030.
	 */
	private void startReconnTimer() {
		stopReconnTimer();
		mReconnTimer = new Timer();
		mReconnTimerTask = new TimerTask() {

			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startReconnTimer mReconn:" + mReconn);
				// A stopped state makes the watchdog cancel itself from its own thread.
				if (mStoped) {
					cancel();
					stopReconnTimer();
					return;
				}
				mReconn++;
				if (mReconn > VOICE_CONNECT_TIMEOUT) {
					cancel();
					if (mRetryCount >= 2) { // 重试两次后报错
						LogUtil.infoLog(TAG, "startReconnTimer mRetryCount:" + mRetryCount);
						sendMessage(114, 400030,
								mRetryCount, null);
					} else {
						// 重新开启对讲
						handleRestartVoiceTalk();
					}
				}
			}
		};
		if (mReconnTimer != null && mReconnTimerTask != null) {
			mReconnTimer.schedule(mReconnTimerTask, 0, 1 * 1000);
		}
	}

	
	/**
	 * Cancels both the timer and the task and resets the tick count, so a later start counts from
	 * zero.
	 */
	private void stopReconnTimer() {
		LogUtil.debugLog(TAG, "stopReconnTimer");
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
	
	/**
	 * Messages are dropped when no handler has been set; 114 carries errors and 116 carries the
	 * talk volume.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	private Timer mUpdateTimer = null;
	private TimerTask mUpdateTimerTask = null;
	/**
	 * Fixed 252-byte buffer used by the update timer; sendVoiceData may zero-fill it in place.
	 */
	private byte[] data = new byte[252];
	private int len = data.length;
	/**
	 * Pushes the fixed buffer through sendVoiceData every 200 ms, so it is only sent while talking
	 * and not stopped.
	 */
	private void startUpdateTimer() {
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
	
	/**
	 * Cancels the timer and the task and nulls both, so startUpdateTimer can create fresh ones.
	 */
	private void stopUpdateTimer() {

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
