/*
 * Runs one live-preview, playback or cloud-download session by joining a stream client to a native
 * player port. setDataSource creates the client and start asks it for data. The client then drives
 * onDataCallBack: a header packet leads to play() on the handler, which opens a port, and data
 * packets go to the player and, while recording, to a stream converter. Deferred work, listener
 * callbacks, the stream timeout and delayed retries all run on a Handler bound to the task
 * manager's looper. Statistics JSON from the client is parsed into a RootStatistics that builds up
 * across requests.
 */
package com.oblatix.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.oblatix.statistics.BasePlaybackStatistics;
import com.oblatix.statistics.BasePreviewStatistics;
import com.oblatix.statistics.CloudPlaybackStatistics;
import com.oblatix.statistics.DirectPlaybackStatistics;
import com.oblatix.statistics.DirectPreviewStatistics;
import com.oblatix.statistics.P2PPreviewStatistics;
import com.oblatix.statistics.PrivateStreamPlaybackStatistics;
import com.oblatix.statistics.PrivateStreamPreviewStatistics;
import com.oblatix.statistics.RootStatistics;
import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.EZStreamClient;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.EZTaskMgr;
import com.oblatix.stream.InitParam;
import com.oblatix.stream.MD5Util;
import com.oblatix.stream.VoiceTalk;
import com.google.gson.Gson;
import com.dalsabex.streamconvert.StreamConvert;
import com.dalsabex.streamconvert.StreamConvertCB;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class EZMediaPlayer implements EZStreamCallback, Handler.Callback {
	Player mPlayer;
	/**
	 * Port on the native player; -1 means no port is open, and most public methods and isPlaying
	 * test for it.
	 */
	int mPlayPort = -1;
	/**
	 * Passed to openStream as the player's source buffer size: 2 * 1024 * 1024 = 2097152 bytes.
	 */
	static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
	EZStreamClient mStreamClient;
	// 为true时，EZMediaPlayer要负责mStreamClient的释放
	boolean mIsNeedReleaseStreamClient = false;
	EZStreamClientManager mManager = null;
	EZTaskMgr mEZTaskMgr = null;
	SurfaceHolder mSurfaceHolder;

	String mStartTime;
	String mStopTime;
	byte[] mHeaderData;
	int mVideoWidth = 0;
	int mVideoHeight = 0;
	VoiceTalk mVoiceTalk;
	String mSecretKey = null;
	/**
	 * Counts start attempts since start, setDataSource or its own reset; startInternal increments
	 * it first and reports a timeout once it reaches 3.
	 */
	volatile int mRetryCount = 0;
	InitParam mInitParam = null;
	String mStreamUrl = null;
	DownloadCloudParam mDownloadParam = null;
	private StreamConvert mStreamConvert = null;
	private int mTransHandle = -1;
	volatile boolean mIsEncrypt = false;
	// 当前是否正在play或playback的过程中
	volatile boolean mIsStartPlaying = false;
	volatile boolean mIsPaused = false;
	Handler mHandler = null;
	/**
	 * Milliseconds without any stream callback before MSG_TIMEOUT fires; the 10000 default is
	 * replaced only by a positive iStreamTimeOut.
	 */
	int mStreamTimeOut = 10 * 1000;
	private EZMediaPlayer.OnConvertDataCallback mConvertDataCallbackFun;
	byte[] mUserData = null;
	/**
	 * Header produced by the converter, kept so that a file recording started later while the
	 * converter runs can begin with it.
	 */
	byte[] mConvertHeaderData = null;
	int mConvertHeaderLen = 0;
	FileOutputStream mFos = null;
	BufferedOutputStream mRecordFileHandle = null;

	// 用于统计
	RootStatistics mRootStatistics = new RootStatistics();
	BasePreviewStatistics mCurrentPreviewStatistics = null;
	BasePlaybackStatistics mCurrentPlaybackStatistics = null;
	SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
	/**
	 * Millisecond timestamps of one request; 0 means not measured yet. stop() and the first
	 * displayed frame reset them to 0.
	 */
	long mStartRequestTime = 0;
	long mEndRequestTime = 0;
	long mReceiveStreamTime = 0;
	/**
	 * Next sequence numbers used as map keys in RootStatistics, separate for preview and playback;
	 * they are never reset here.
	 */
	int mPreviewSeq = 0;
	int mPlaybackSeq = 0;

	@Override
	public void onDataCallBack(int datatype, byte[] data, int len) {
		// 收到流，重置等待时间;
		mHandler.removeMessages(MSG_TIMEOUT);
		// Every callback type re-arms the timer, including header and voice packets, so
		// MSG_TIMEOUT only fires after mStreamTimeOut ms with no callback at all.
		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mStreamTimeOut);
		if (datatype == 1) {
			// 流头
			mHeaderData = new byte[len];
			System.arraycopy(data, 0, mHeaderData, 0, len);
			// A new header while a port is open tears that port down in the same order as
			// stopInternal, so play() can open a fresh port for the new header.
			if (mPlayPort != -1) {
				mPlayer.stopSound();
				mPlayer.setDisplayCB(mPlayPort, null);
				mPlayer.stop(mPlayPort);
				mPlayer.setHardDecode(mPlayPort, 0);
				mPlayer.closeStream(mPlayPort);
				mPlayer.freePort(mPlayPort);
				mPlayPort = -1;
			}
			onPrepared();
		} else if (datatype == 2) {
			Date date = new Date();
			String now = mDateFormat.format(date);
			// "0" marks that no data packet has been seen in this session; the first one records
			// its time of day.
			if ("0".equals(mRootStatistics.mFirstStreamTime)) {
				mRootStatistics.mFirstStreamTime = now;
			}
			// -1 means unset; the route is taken from the current preview statistics if there are
			// any, otherwise from the playback statistics.
			if (mRootStatistics.mFirstVIA_OK == -1) {
				if (mCurrentPreviewStatistics != null)
					mRootStatistics.mFirstVIA_OK = mCurrentPreviewStatistics.via;
				else if (mCurrentPlaybackStatistics != null) {
					mRootStatistics.mFirstVIA_OK = mCurrentPlaybackStatistics.via;
				}
			}
			if (mCurrentPreviewStatistics != null) {
				if ("0".equals(mCurrentPreviewStatistics.sbt)) {
					mCurrentPreviewStatistics.sbt = now;
				}
				mCurrentPreviewStatistics.sst = now;
			}
			// Only the first data packet of a request sets these. Example: request start 1000,
			// request end 1200 and first data at 1500 give b = 200 and c = 300.
			if (mReceiveStreamTime == 0) {
				mReceiveStreamTime = System.currentTimeMillis();
				if (mCurrentPlaybackStatistics != null) {
					mCurrentPlaybackStatistics.b = (int)(mEndRequestTime - mStartRequestTime);
					mCurrentPlaybackStatistics.c = (int)(mReceiveStreamTime - mEndRequestTime);
				}
			}
			// Byte total across requests until resetStreamFlow; the packet goes to the player
			// first and then to the recorder.
			mStreamFlow += len;
			inputData(data, len);
			saveRecord(data, len);
		} else if (datatype == 3) {
			processRemoteVoiceData(data, len);
		} else if (datatype == 100){
			// 流结束
			inputData(null, -1);
			// Null data with length -1 is the end marker handed to the player before the stream
			// request is closed.
			stopStream();
		}
	}

	@Override
	public void onMessageCallBack(int msg, int result) {
		// Message 1 and the three listed codes of message 2 record their result as decd, which is
		// playback statistics when mStartTime is set and preview statistics otherwise.
		Log.d("ezmessage", "msg = " + msg + ",result = " + result);
		switch (msg) {
		case 1:
			if (mStartTime != null) {
				if (mCurrentPlaybackStatistics != null) {
					mCurrentPlaybackStatistics.decd = result;
				}
			} else {
				if (mCurrentPreviewStatistics != null) {
					mCurrentPreviewStatistics.decd = result;
				}
			}
			// Message 1's result goes through the same code table as a failed start request.
			handleError(result);
			break;
		case 2:
			// Any other result of message 2 is only logged.
			if (result != 19002 && result != 19003 && result != 19004) {
				break;
			}
			if (mStartTime != null) {
				if (mCurrentPlaybackStatistics != null) {
					mCurrentPlaybackStatistics.decd = result;
				}
			} else {
				if (mCurrentPreviewStatistics != null) {
					mCurrentPreviewStatistics.decd = result;
				}
			}
			if (mInitParam != null) {
				resetPlayer(mInitParam);
			}
			break;
		case 3:
			onInfo(MediaInfo.MEDIA_INFO_NEED_TOKENS);
			break;
		// Message 4 reports the route that is delivering the stream and message 5 reports a switch
		// of route; results outside 0 to 3 are ignored.
		case 4:
			// 取流方式
			switch (result) {
			case 0:
				onInfo(MediaInfo.MEDIA_INFO_PRIVATE_STREAM_OK);
				break;
			case 1:
				onInfo(MediaInfo.MEDIA_INFO_P2P_OK);
				break;
			case 2:
				onInfo(MediaInfo.MEDIA_INFO_DIRECT_INNER_OK);
				break;
			case 3:
				onInfo(MediaInfo.MEDIA_INFO_DIRECT_OUTER_OK);
				break;
			default:
				break;
			}
			break;
		case 5:
			// 切换取流方式
			switch (result) {
				case 0:
					onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM);
					break;
				case 1:
					onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_P2P);
					break;
				case 2:
					onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER);
					break;
				case 3:
					onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER);
					break;
				default:
					break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStatisticsCallBack(int statisticsType, String statistics) {
		// A null parse result and unknown types are ignored. Types 0 to 2 are preview records
		// keyed by mPreviewSeq, and types 3 to 5 are playback records keyed by mPlaybackSeq. Types
		// 3 and 4 leave the object's own seq field unset, while types 0 to 2 and 5 fill it. The
		// record parsed last becomes the current one and receives the timing and decode results.
		Gson gson = new Gson();
		Log.d("statistics", statistics);
		switch (statisticsType) {
			case 0: {
				DirectPreviewStatistics directPreviewStatistics = gson.fromJson(statistics, DirectPreviewStatistics.class);
				if (directPreviewStatistics != null) {
					directPreviewStatistics.seq = mPreviewSeq++;
					mRootStatistics.mDirectPreviewStatisticsMaps.put(directPreviewStatistics.seq, directPreviewStatistics);
					mCurrentPreviewStatistics = directPreviewStatistics;
				}
				break;
			}
			case 1:
				PrivateStreamPreviewStatistics privateStreamPreviewStatistics = gson.fromJson(statistics, PrivateStreamPreviewStatistics.class);
				if (privateStreamPreviewStatistics != null) {
					privateStreamPreviewStatistics.seq = mPreviewSeq++;
					mRootStatistics.mPrivateStreamPreviewStatisticsMaps.put(privateStreamPreviewStatistics.seq, privateStreamPreviewStatistics);
					mCurrentPreviewStatistics = privateStreamPreviewStatistics;
				}
				break;
			case 2:
				P2PPreviewStatistics p2PPreviewStatistics = gson.fromJson(statistics, P2PPreviewStatistics.class);
				if (p2PPreviewStatistics != null) {
					p2PPreviewStatistics.seq = mPreviewSeq++;
					mRootStatistics.mP2PPreviewStatisticsMaps.put(p2PPreviewStatistics.seq, p2PPreviewStatistics);
					mCurrentPreviewStatistics = p2PPreviewStatistics;
				}
				break;
			case 3:
				DirectPlaybackStatistics directPlaybackStatistics = gson.fromJson(statistics, DirectPlaybackStatistics.class);
				if (directPlaybackStatistics != null) {
					mRootStatistics.mDirectPlaybackStatisticsMaps.put(mPlaybackSeq++, directPlaybackStatistics);
					mCurrentPlaybackStatistics = directPlaybackStatistics;
				}
				break;
			case 4:
				CloudPlaybackStatistics cloudPlaybackStatistics = gson.fromJson(statistics, CloudPlaybackStatistics.class);
				if (cloudPlaybackStatistics != null) {
					mRootStatistics.mCloudPlaybackStatisticsMaps.put(mPlaybackSeq++, cloudPlaybackStatistics);
					mCurrentPlaybackStatistics = cloudPlaybackStatistics;
				}
				break;
			case 5:
				PrivateStreamPlaybackStatistics privateStreamPlaybackStatistics = gson.fromJson(statistics, PrivateStreamPlaybackStatistics.class);
				if (privateStreamPlaybackStatistics != null) {
					privateStreamPlaybackStatistics.seq = mPlaybackSeq;
					mRootStatistics.mPrivateStreamPlaybackStatisticsMaps.put(mPlaybackSeq++, privateStreamPlaybackStatistics);
					mCurrentPlaybackStatistics = privateStreamPlaybackStatistics;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Throws when the manager has no task manager, because the handler, and with it every posted
	 * callback, retry and timeout, runs on that manager's looper.
	 */
	public EZMediaPlayer(EZStreamClientManager manager) {
		mManager = manager;
		mEZTaskMgr = manager.getTaskMgr();

		if (null == mEZTaskMgr) {
			throw new RuntimeException();
		}

		mHandler = new Handler(mEZTaskMgr.getLooper(), this);

		// 创建一路player
		mPlayer = Player.getInstance();
		mStreamConvert = StreamConvert.getInstance();
	}

	/**
	 * Needs a saved header and, for an encrypted stream, a key. Once a port is taken, each failure
	 * frees it and sets mPlayPort back to -1, so a failed open leaves no port in use. The key
	 * length is given in bits, so a 16-byte key is passed as 128.
	 */
	private boolean openPlayer() {
		if (mPlayer == null || mHeaderData == null) {
			return false;
		}

		if (mIsEncrypt && mSecretKey == null) {
			return false;
		}

		boolean ret = false;
		mPlayPort = mPlayer.getPort();
		if (-1 == mPlayPort) {
			return false;
		}

		if (mSecretKey != null) {
			byte[] secretKey = mSecretKey.getBytes();
			if (secretKey != null) {
				if (!mPlayer.setSecretKey(mPlayPort, 1, secretKey,
						secretKey.length * 8)) {
					mPlayer.freePort(mPlayPort);
					mPlayPort = -1;
					return false;
				}
			} else {
				mPlayer.freePort(mPlayPort);
				mPlayPort = -1;
				return false;
			}
		}

		ret = mPlayer.openStream(mPlayPort, mHeaderData, mHeaderData.length,
				PLAYBUF_SIZE);
		if (!ret) {
			mPlayer.freePort(mPlayPort);
			mPlayPort = -1;
			return ret;
		}

		// The decode mode is read only here, so setHard has to be called before the header
		// arrives; switchToHard changes an open port.
		if (mIsHardDecodeEnabled) {
			// 启动硬解码
			mPlayer.setHardDecode(mPlayPort, 1);
		} else {
			// 软解码
			mPlayer.setHardDecode(mPlayPort, 0);
		}

		return ret;
	}

	private void closePlayer() {
		stop();
	}

	/**
	 * Retries a refused packet up to 10 times back to back with no wait; after the tenth failure
	 * it returns false, and onDataCallBack does not check the result.
	 */
	private boolean inputData(byte[] bufData, int bufLen) {
		if (mPlayPort == -1 || mPlayer == null) {
			return false;
		}

		boolean ret = false;
		int retryCount = 0;
		do {
			ret = mPlayer.inputData(mPlayPort, bufData, bufLen);
			retryCount++;
		} while (!ret && retryCount < 10);

		return ret;
	}

	/**
	 * Returns 1 without a client; otherwise it returns the client's result, which startInternal
	 * passes to handleError when non-zero. The two timestamps bracket the request call so that the
	 * first data packet can compute b and c.
	 */
	private int startStream() {
		if (mStreamClient == null) {
			return 1;
		}
		int ret = -1;
		mStartRequestTime = System.currentTimeMillis();
		// 若调用setDataSource(InitParam param, boolean isEncrypt)，this.mDownloadParam == null；
		if (mDownloadParam != null) {
			ret = mStreamClient.startDownloadFromcloud(mDownloadParam);
		} else {
			// mStartTime为null，表示实时预览；
			if (mStartTime == null) {
				ret = mStreamClient.startPreview();
			} else {
				// mStartTime不为null，表示回放；
				ret = mStreamClient.startPlayback(mStartTime, mStopTime);
			}
		}
		mEndRequestTime = System.currentTimeMillis();
		return ret;
	}

	/**
	 * mStartTime decides between stopping playback and stopping preview, so a download source,
	 * whose mStartTime is null, takes the preview path.
	 */
	private void stopStream() {
		if (mStreamClient == null) {
			return;
		}

		if (mStartTime != null) {
			mStreamClient.stopPlayback();
		} else {
			mStreamClient.stopPreview();
		}
	}

	/**
	 * Returns 2 when there is no client or start has not been called; handleError turns 2 into
	 * MEDIA_ERROR_UNKNOWN with code 2.
	 */
	private int prepareAsync() {

		if (mStreamClient == null) {
			return 2;
		}

		if (mIsStartPlaying) {
			return startStream();
		} else {
			return 2;
		}
	}

	/**
	 * A failed key check reports MEDIA_ERROR_SECRET_KEY and leaves mIsStartPlaying unchanged;
	 * synchronized with stop.
	 */
	public synchronized void start() {
		if (!checkKey()) {
			onError(MediaError.MEDIA_ERROR_SECRET_KEY, 1);
			return;
		}

		mIsStartPlaying = true;
		mRetryCount = 0;
		startInternal();
	}

	/**
	 * The counter is raised before the test, so only two real attempts are made. Example: start
	 * sets 0, the first call makes it 1 and requests, a retry makes it 2 and requests, and the
	 * next retry makes it 3 and posts a timeout error. A successful request arms the stream
	 * timeout.
	 */
	private boolean startInternal() {
		int ret = 1;
		mRetryCount++;

		if (mRetryCount < 3) {
			if ((ret = prepareAsync()) != 0) {
				handleError(ret);
			} else {
				mHandler.removeMessages(MSG_TIMEOUT);
				mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mStreamTimeOut);
			}
		} else {
			mHandler.removeMessages(MSG_TIMEOUT);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					onError(MediaError.MEDIA_ERROR_TIMEOUT, 1);
				}
			});
		}

		return ret == 0;
	}

	/**
	 * Runs on the handler after a header arrives and does nothing without a surface. Display and
	 * end callbacks are registered before play; any failure closes the stream, frees the port and
	 * reports an unknown error. The width and height kept from an earlier port are reported again
	 * right away.
	 */
	private void play() {
		if (mSurfaceHolder == null) {
			return;
		}

		if (!openPlayer()) {
			return;
		}

		if (!mPlayer.setDisplayCB(mPlayPort, mPlayerDisplayCB)) {
			mPlayer.closeStream(mPlayPort);
			mPlayer.freePort(mPlayPort);
			mPlayPort = -1;
			onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
			return;
		}

		if (!mPlayer.setFileEndCB(mPlayPort, mPlayerPlayEndCB)) {
			mPlayer.closeStream(mPlayPort);
			mPlayer.freePort(mPlayPort);
			mPlayPort = -1;
			onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
			return;
		}

		if (!mPlayer.play(mPlayPort, mSurfaceHolder)) {
			mPlayer.closeStream(mPlayPort);
			mPlayer.freePort(mPlayPort);
			mPlayPort = -1;
			onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
			return;
		}

		onInfo(MediaInfo.MEDIA_INFO_PLAY_PREPARED);

		if (mVideoWidth > 0 && mVideoHeight > 0) {
			onInfo(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
		}
	}

	/**
	 * Ends voice talk and the stream request, then releases the port. It leaves mIsStartPlaying
	 * and the retry count alone, which lets retries and resets call it between attempts.
	 */
	private void stopInternal() {
		if (mVoiceTalk != null) {
			mVoiceTalk.stop();
			mVoiceTalk = null;
		}

		stopStream();

		if (mPlayPort == -1 || mPlayer == null) {
			mPlayPort = -1;
			return;
		}

		mPlayer.stopSound();
		mPlayer.setDisplayCB(mPlayPort, null);
		mPlayer.stop(mPlayPort);
		mPlayer.setHardDecode(mPlayPort, 0);
		mPlayer.closeStream(mPlayPort);
		mPlayer.freePort(mPlayPort);
		mPlayPort = -1;
	}

	/**
	 * Pending retry and timeout messages are removed before the teardown, so neither runs after
	 * stop; the current statistics are dropped, but RootStatistics keeps what it has collected.
	 */
	public synchronized void stop() {
		mIsStartPlaying = false;
		mIsPaused = false;
		mStartRequestTime = 0;
		mEndRequestTime = 0;
		mReceiveStreamTime = 0;
		mHandler.removeMessages(MSG_RETRY_LATER);
		mHandler.removeMessages(MSG_TIMEOUT);
		stopInternal();
		mCurrentPreviewStatistics = null;
		mCurrentPlaybackStatistics = null;
	}

	/**
	 * release() first frees the previous client and port. The new client is owned, so release will
	 * destroy it. The playback range is cleared, so setPlaybackRange must come after this call. A
	 * non-positive iStreamTimeOut keeps the earlier timeout.
	 */
	public void setDataSource(InitParam param, boolean isEncrypt) {
		release();

		mInitParam = param;
		mDownloadParam = null;
		mRetryCount = 0;
		mIsNeedReleaseStreamClient = true;
		mStreamClient = mManager.createClient(mInitParam);
		mStreamClient.setCallback(this);
		mStartTime = null;
		mStopTime = null;
		mIsEncrypt = isEncrypt;
		if (mInitParam.iStreamTimeOut > 0) {
			mStreamTimeOut = mInitParam.iStreamTimeOut;
		}
	}

	public void setEncrypt(boolean isEncrypt) {
		mIsEncrypt = isEncrypt;
	}

	/**
	 * Uses a CAS client; with mDownloadParam set, startStream requests a cloud download instead of
	 * preview or playback.
	 */
	public void setDataSource(DownloadCloudParam param, boolean isEncrypt) {
		release();

		mDownloadParam = param;
		mRetryCount = 0;
		mIsNeedReleaseStreamClient = true;
		mStreamClient = mManager.createCASClient();
		mStreamClient.setCallback(this);
		mStartTime = null;
		mStopTime = null;
		mIsEncrypt = isEncrypt;
		if (mDownloadParam.iStreamTimeOut > 0) {
			mStreamTimeOut = mDownloadParam.iStreamTimeOut;
		}
	}

	/**
	 * Like the other sources, but the timeout is not changed.
	 */
	public void setDataSource(String streamUrl, boolean isEncrypt) {
		release();

		mStreamUrl = streamUrl;
		mRetryCount = 0;
		mIsNeedReleaseStreamClient = true;
		mStreamClient = mManager.createClientWithUrl(streamUrl);
		mStreamClient.setCallback(this);
		mStartTime = null;
		mStopTime = null;
		mIsEncrypt = isEncrypt;
	}

	/**
	 * Kept for the next play(); it is applied to the window right away only if a port is already
	 * open.
	 */
	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		if (mPlayPort == -1 || mPlayer == null) {
			return;
		}

		mPlayer.setVideoWindow(mPlayPort, 0, sh);
	}

	/**
	 * The client is destroyed only when this player created it. closePlayer calls stop again,
	 * which now finds no port and only resets flags.
	 */
	public void release() {
		stop();
		if (mStreamClient != null) {
			if (mIsNeedReleaseStreamClient) {
				mManager.destroyClient(mStreamClient);
			}
			mStreamClient = null;
		}
		closePlayer();
	}

	/**
	 * A non-null start time makes startStream request playback and enables pause, resume and
	 * setPlaybackRate.
	 */
	public void setPlaybackRange(String startTime, String stopTime) {
		mStartTime = startTime;
		mStopTime = stopTime;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	/**
	 * Voice talk uses the current stream client. A non-zero start result discards it; remote voice
	 * packets reach it through processRemoteVoiceData.
	 */
	public int startVoiceTalk(boolean isFullDuplex) {
		int ret = 1;

		mVoiceTalk = new VoiceTalk(mStreamClient, isFullDuplex);

		ret = mVoiceTalk.start();
		if (ret != 0) {
			mVoiceTalk = null;
		}

		return ret;
	}

	/**
	 * Returns 2 in every case, whether or not a talk was running.
	 */
	public int stopVoiceTalk() {
		int ret = 2;

		if (mVoiceTalk != null) {
			mVoiceTalk.stop();
			mVoiceTalk = null;
		}

		return ret;
	}

	private int processRemoteVoiceData(byte[] voiceData, int iVoiceDataLen) {

		if (mVoiceTalk != null) {
			mVoiceTalk.processRemoteVoiceData(voiceData, iVoiceDataLen);
		}

		return 0;
	}

	public void updateVoiceTalkButtonPressStatus(boolean isPressed) {
		if (mVoiceTalk != null) {
			mVoiceTalk.updateVoiceTalkButtonPressStatus(isPressed);
		}
	}

	/**
	 * Called for each decoded frame. The first frame after the first data packet sets d, the time
	 * from first data to display, and t, the time from request start. Example: request start 1000,
	 * first data 1500 and frame at 1800 give d = 300 and t = 800. The timestamps are then zeroed,
	 * so later frames skip this step. The size is reported only when it is positive and has
	 * changed.
	 */
	PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB() {
		@Override
		public void onDisplay(int port, byte[] buf, int size, int width,
				int height, int stamp, int type, int reserved) {
			if (mCurrentPlaybackStatistics != null && mReceiveStreamTime != 0) {
				long now = System.currentTimeMillis();
				mCurrentPlaybackStatistics.d = (int)(now - mReceiveStreamTime);
				mCurrentPlaybackStatistics.t = (int)(now - mStartRequestTime);
				mStartRequestTime = 0;
				mEndRequestTime = 0;
				mReceiveStreamTime = 0;
			}
			if ((mVideoWidth != width || mVideoHeight != height) && width > 0
					&& height > 0) {
				mVideoWidth = width;
				mVideoHeight = height;
				onInfo(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
			}
		}
	};

	PlayerCallBack.PlayerPlayEndCB mPlayerPlayEndCB = new PlayerCallBack.PlayerPlayEndCB() {

		@Override
		public void onPlayEnd(int port) {
			onComplete();
		}
	};

	public enum MediaError {
		MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_INVALID_TOKEN, MEDIA_ERROR_OUTOF_MEMORY, MEDIA_ERROR_SECRET_KEY, MEDIA_ERROR_TIMEOUT
	}

	public enum MediaInfo {
		MEDIA_INFO_VIDEO_SIZE_CHANGED, MEDIA_INFO_NEED_TOKENS,
		MEDIA_INFO_DIRECT_INNER_OK, MEDIA_INFO_DIRECT_OUTER_OK,
		MEDIA_INFO_P2P_OK, MEDIA_INFO_PRIVATE_STREAM_OK,
		MEDIA_INFO_SWITCH_TO_DIRECT_INNER,
		MEDIA_INFO_SWITCH_TO_DIRECT_OUTER, MEDIA_INFO_SWITCH_TO_P2P,
		MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM,
		// play prepare successfully
		MEDIA_INFO_PLAY_PREPARED
	}

	public interface OnInfoListener {
		boolean onInfo(EZMediaPlayer mp, MediaInfo what);
	}

	private OnInfoListener mOnInfoListener;

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	/**
	 * Posting to the handler makes listeners run on the task manager's looper. A listener that is
	 * null when the event occurs drops the event.
	 */
	private void onInfo(final MediaInfo info) {
		if (mOnInfoListener == null) {
			return;
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mOnInfoListener.onInfo(EZMediaPlayer.this, info);
			}
		});
	}

	public interface OnErrorListener {
		boolean onError(EZMediaPlayer mp, MediaError what, int detailErrorCode);
	}

	OnErrorListener mOnErrorListener;

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * Posted like onInfo, so errors reach the listener on the looper thread in the order they were
	 * raised.
	 */
	private void onError(final MediaError error, final int detailErrorCode) {
		if (mOnErrorListener == null) {
			return;
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mOnErrorListener.onError(EZMediaPlayer.this, error,
						detailErrorCode);
			}
		});
	}

	/**
	 * Opening the port runs on the handler's looper rather than on the thread that delivered the
	 * header.
	 */
	private void onPrepared() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				play();
			}
		});
	}

	public interface OnCompletionListener {
		void onCompletion(EZMediaPlayer mp);
	}

	OnCompletionListener mOnCompletionListener;

	public void setCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	private void onComplete() {
		if (mOnCompletionListener == null) {
			return;
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mOnCompletionListener.onCompletion(EZMediaPlayer.this);
			}
		});
	}

	public void setSecretKey(String secretKey) {
		mSecretKey = secretKey;
	}

	/**
	 * Codes 0 and 7 are ignored. 8 is reported as an invalid token with the code. 9 resets the
	 * client with the current InitParam. 10 retries at once and 11 retries after 500 ms. Every
	 * other code becomes MEDIA_ERROR_UNKNOWN carrying the code.
	 */
	private void handleError(int errorCode) {
		switch (errorCode) {
		case 0:
		case 7:
			break;
		case 8:
			onError(MediaError.MEDIA_ERROR_INVALID_TOKEN, errorCode);
			break;
		case 9:
			if (mInitParam != null) {
				resetPlayer(mInitParam);
			}
			break;
		case 10:
			replayRightnow();
			break;
		case 11:
			replayAfter500MS();
			break;
		default:
			onError(MediaError.MEDIA_ERROR_UNKNOWN, errorCode);
			break;
		}
	}

	/**
	 * The retry count is checked before posting; the posted stop and start count as one more
	 * attempt.
	 */
	private void replayRightnow() {
		if (mRetryCount < 3) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					stopInternal();
					startInternal();
				}
			});
		} else {
			onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
		}
	}

	/**
	 * A delayed retry also requires that playback is still wanted; stop removes the queued
	 * MSG_RETRY_LATER.
	 */
	private void replayAfter500MS() {
		if (mRetryCount < 3 && mIsStartPlaying) {
			mHandler.sendEmptyMessageDelayed(MSG_RETRY_LATER, 500);
		} else {
			onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
		}
	}

	/**
	 * Needs both a client and a stored InitParam, but resets with the given param. On the handler,
	 * an active session is stopped, reset and started again, which uses up one retry; otherwise
	 * only the client's parameters change.
	 */
	public void resetPlayer(final InitParam param) {
		if (mStreamClient == null || mInitParam == null) {
			onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
			return;
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mIsStartPlaying) {
					stopInternal();
					mStreamClient.reset(param);
					startInternal();
				} else {
					mStreamClient.reset(param);
				}
			}
		});
	}

	/**
	 * The buffer holds width * height * 3 / 2 bytes. For example, 1280x720 gives 1382400 bytes,
	 * into which getJPEG writes the JPEG and its real size. The result is decoded as RGB_565.
	 * Running out of memory reports MEDIA_ERROR_OUTOF_MEMORY and returns null.
	 */
	public Bitmap capture() {
		Bitmap bmp = null;
		boolean ret = false;
		if (mPlayer == null || mPlayPort == -1
				|| mVideoWidth <= 0 || mVideoHeight <= 0) {
			return bmp;
		}

		int bufSize = mVideoWidth * mVideoHeight * 3 / 2;
		byte[] tempBuf = null;
		try {
			tempBuf = new byte[bufSize];
			Player.MPInteger jpegSize = new Player.MPInteger();
			ret = mPlayer.getJPEG(mPlayPort, tempBuf, bufSize, jpegSize);
			if (ret) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bmp = BitmapFactory.decodeByteArray(tempBuf, 0, jpegSize.value,
						options);
			}
		} catch (java.lang.OutOfMemoryError e) {
			ret = false;
			onError(MediaError.MEDIA_ERROR_OUTOF_MEMORY, 1);
		}

		return bmp;
	}

	public boolean setDisplayRegion(Player.MPRect displayRegion) {
		boolean ret = false;
		if (mPlayer == null || mPlayPort == -1) {
			return ret;
		}

		ret = mPlayer.setDisplayRegion(mPlayPort, 0, displayRegion,
				mSurfaceHolder, 1);

		return ret;
	}

	/**
	 * Gates saveRecord; stopRecording and a failed file write clear it.
	 */
	volatile boolean mIsRecordingStarted = false;

	public interface OnConvertDataCallback {
		public void onConvertData(int dataType, byte[] data, int dataLen,
                                  byte[] userData);
	}

	/**
	 * Needs an open port. Without a converter, one is started from the saved header. With a
	 * running converter, only the callback and user data are swapped, and mUserData is stored only
	 * in that case.
	 */
	public boolean startRecording(OnConvertDataCallback fun, byte[] userData) {
		if (mPlayPort == -1 || fun == null) {
			return false;
		}
		if (mTransHandle == -1) {
			mConvertDataCallbackFun = fun;
			if (false == startConvert()) {
				mConvertDataCallbackFun = null;
				return false;
			}
		} else {
			mUserData = userData;
			mConvertDataCallbackFun = fun;
		}

		mIsRecordingStarted = true;
		return true;
	}

	/**
	 * Creates missing parent folders and closes any earlier file. A new converter sends its header
	 * through the output callback. An already running converter has its cached header written
	 * first, so the file starts with a header.
	 */
	public boolean startRecording(String fileName) {
		if (mPlayPort == -1 || fileName == null) {
			return false;
		}

		File f = new File(fileName);
		String parent = f.getParent();
		if (parent != null) {
			File folder = new File(parent);
			folder.mkdirs();
		}

		try {
			if (mRecordFileHandle != null) {
				mRecordFileHandle.close();
				mRecordFileHandle = null;
			}

			if (mFos != null) {
				mFos.close();
				mFos = null;
			}

			mFos = new FileOutputStream(fileName);
			mRecordFileHandle = new BufferedOutputStream(mFos);
			if (mTransHandle == -1) {
				if (false == startConvert()) {
					mRecordFileHandle.close();
					mRecordFileHandle = null;
					mFos.close();
					mFos = null;
					return false;
				}
			} else if (mConvertHeaderData != null) {
				mRecordFileHandle.write(mConvertHeaderData, 0, mConvertHeaderLen);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		mIsRecordingStarted = true;
		return true;
	}

	/**
	 * Needs the saved stream header; the converter is created with target type 5. Each later
	 * failure releases the handle and sets mTransHandle back to -1. The output callback is
	 * registered before Start so the first output, the converted header, is caught.
	 */
	private boolean startConvert() {
		if (null == mHeaderData) {
			return false;
		}

		// When bytes 12 and 13 match the tested pair, only the first 12 header bytes are copied
		// into a zeroed buffer of the header's length, and that buffer is used to create the
		// converter.
		if (mHeaderData[12] != 0x00 || mHeaderData[13] != 0x20) {
			mTransHandle = mStreamConvert.Create(mHeaderData,
					mHeaderData.length, 5);
		} else {
			Log.d("haha","saveRecord MPEG 系列音频不支持");
			byte[] bytes = new byte[mHeaderData.length];
			for (int i = 0; i < 12 && i < mHeaderData.length; i++) {
				bytes[i] = mHeaderData[i];
			}
			mTransHandle = mStreamConvert.Create(bytes,
					bytes.length, 5);
		}

		if (-1 == mTransHandle) {
			return false;
		}

		// secrect key
		if (mIsEncrypt && mSecretKey != null) {
			byte[] secretKey = mSecretKey.getBytes();
			if (!mStreamConvert.SetEncryptKey(mTransHandle, 1, secretKey,
					secretKey.length * 8)) {

				if (!mStreamConvert.Release(mTransHandle)) {
					Log.d("haha", "StreamConvert Release fail");
				}
				mTransHandle = -1;
				return false;
			}
		}

		mStreamConvert.RegisterOutputDataCB(mTransHandle, streamConvertCB, null);

		if (!mStreamConvert.Start(mTransHandle, null, null)) {
			if (!mStreamConvert.Release(mTransHandle)) {
				Log.d("haha", "StreamConvert Release fail");
			}
			mTransHandle = -1;
			return false;
		}

		return true;
	}

	/**
	 * Stop and Release are separated by a 500 ms sleep on the calling thread. Afterwards the
	 * callback is dropped and the file is flushed and closed; close errors are only printed.
	 */
	public void stopRecording() {
		mIsRecordingStarted = false;
		if (mTransHandle >= 0) {
			if (!mStreamConvert.Stop(mTransHandle)) {
				Log.d("haha", "StreamConvert Stop fail");
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mStreamConvert.Release(mTransHandle)) {
				Log.d("haha", "StreamConvert Release fail");
			}
			mTransHandle = -1;
		}

		if (mConvertDataCallbackFun != null) {
			mConvertDataCallbackFun = null;
		}

		try {
			if (mRecordFileHandle != null) {
				mRecordFileHandle.flush();
				mRecordFileHandle.close();
				mRecordFileHandle = null;
			}

			if (mFos != null) {
				mFos.close();
				mFos = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Raw stream packets are passed in as input type 0 only while a converter exists and recording
	 * is on.
	 */
	private boolean saveRecord(byte[] data, int dataLen) {
		if (mTransHandle < 0 || !mIsRecordingStarted) {
			return false;
		}

		if (!mStreamConvert.InputData(mTransHandle, 0, data, dataLen)) {
			return false;
		}

		return true;
	}

	/**
	 * Follows the converter handle, not mIsRecordingStarted, so it stays true after a write
	 * failure until stopRecording.
	 */
	public boolean isRecording() {
		return mTransHandle >= 0;
	}

	public boolean isPlaying() {
		return mPlayPort != -1;
	}

	public void playSound() {
		if (isPlaying()) {
			mPlayer.playSound(mPlayPort);
		}
	}

	public void stopSound() {
		if (isPlaying()) {
			mPlayer.stopSound();
		}
	}

	/**
	 * What codes for the task manager's handler; stop() removes both.
	 */
	final static int MSG_RETRY_LATER = 100;
	final static int MSG_TIMEOUT = 101;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_RETRY_LATER:
			stopInternal();
			startInternal();
			break;
		case MSG_TIMEOUT:
			if ("0".equals(mRootStatistics.mFirstStreamTime)) {
				if (mCurrentPreviewStatistics != null) {
					mCurrentPreviewStatistics.r = 15;
				}
				if (mCurrentPlaybackStatistics != null) {
					mCurrentPlaybackStatistics.r = 15;
				}
			}
			onError(MediaError.MEDIA_ERROR_TIMEOUT, 1);
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Checks the key only for an encrypted source with an InitParam: the MD5 of the MD5 of the key
	 * must equal szPermanetkey, ignoring case. Unencrypted sources and sources without an
	 * InitParam pass.
	 */
	boolean checkKey() {
		boolean ret = true;
		if (mIsEncrypt && mInitParam != null) {
			if (mSecretKey == null) {
				return false;
			}
			String md1 = MD5Util.getMD5String(mSecretKey);
			String md2 = MD5Util.getMD5String(md1);
			ret = mInitParam.szPermanetkey.compareToIgnoreCase(md2) == 0 ? true
					: false;
		}

		return ret;
	}

	boolean mIsHardDecodeEnabled = false;

	/**
	 * 是否启用NDK硬解码，播放之前调用
	 * 
	 * @param enable
	 *            : true:启用， false:不启用，使用NDK的软解码
	 */
	public void setHard(boolean enable) {
		mIsHardDecodeEnabled = enable;
	}

	/**
	 * 当前是否启用了硬解码
	 * 
	 * @return true:启用， false:不启用，使用NDK的软解码
	 */
	public boolean isHard() {
		return mIsHardDecodeEnabled;
	}

	/**
	 * Date and time read from the player for the current frame; only getOSDTime creates one.
	 */
	public static class EZOSDTime {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int min;
		public int sec;
		public int ms;

		EZOSDTime(int year, int month, int day, int hour, int min, int sec,
				int ms) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.min = min;
			this.sec = sec;
			this.ms = ms;
		}
	}

	/**
	 * Returns null when no port is open or the player query fails.
	 */
	public EZOSDTime getOSDTime() {
		EZOSDTime ezosdTime = null;
		Player.MPSystemTime time = new Player.MPSystemTime();
		if (mPlayPort != -1) {
			boolean ret = mPlayer.getSystemTime(mPlayPort, time);
			if (ret) {
				ezosdTime = new EZOSDTime(time.year, time.month, time.day,
						time.hour, time.min, time.sec, time.ms);
			}
		}

		return ezosdTime;
	}

	public RootStatistics getRootStatistics() {
		return mRootStatistics;
	}

	/**
	 * -1 when there is no client.
	 */
	public int getClientType() {
		int clientType = -1;
		if (mStreamClient != null) {
			clientType = mStreamClient.getClientType();
		}
		return clientType;
	}

	/**
	 * Only for playback or download sources while playing and not paused. mIsPaused follows the
	 * player's result. The timeout is removed so that a paused stream with no data is not reported
	 * as timed out.
	 */
	public void pausePlayback() {
		if (mStartTime == null && mDownloadParam == null) {
			return;
		}

		if (!mIsStartPlaying || mIsPaused) {
			return;
		}

		mIsPaused = mPlayer.pause(mPlayPort, 1);
		mHandler.removeMessages(MSG_TIMEOUT);
	}

	/**
	 * Resumes only a paused playback or download; on success the timeout is armed again.
	 */
	public void resumePlayback() {
		if (mStartTime == null && mDownloadParam == null) {
			return;
		}

		if (!mIsStartPlaying || !mIsPaused) {
			return;
		}

		if (!mIsPaused) {
			mPlayer.pause(mPlayPort, 1);
		}
		mIsPaused = !mPlayer.pause(mPlayPort, 0);
		mHandler.removeMessages(MSG_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mStreamTimeOut);
	}

	public boolean isPlaybackPaused() {
		return mIsPaused;
	}

	/**
	 * Returns 2 when the param or the client is missing; otherwise it stores the param, takes its
	 * positive timeout and returns the client's result.
	 */
	public int updateParam(InitParam initParam) {
		int ret = 2;
		if(initParam != null && mStreamClient != null) {
			mInitParam = initParam;
			if (mInitParam.iStreamTimeOut > 0) {
				mStreamTimeOut = mInitParam.iStreamTimeOut;
			}
			ret = mStreamClient.updateParam(mInitParam);
		}
		return ret;
	}

	long mStreamFlow = 0;
	// 播放帧率变化
	public static final int EZ_PLAY_RATE_1_16 = -4;
	public static final int EZ_PLAY_RATE_1_8 = -3;
	public static final int EZ_PLAY_RATE_1_4 = -2;
	public static final int EZ_PLAY_RATE_1_2 = -1;
	public static final int EZ_PLAY_RATE_0 = 0;
	public static final int EZ_PLAY_RATE_2 = 1;
	public static final int EZ_PLAY_RATE_4 = 2;
	public static final int EZ_PLAY_RATE_8 = 3;
	public static final int EZ_PLAY_RATE_16 = 4;
	public void resetStreamFlow() {
		mStreamFlow = 0;
	}

	public long getStreamFlow() {
		return mStreamFlow;
	}

	/**
	 * Returns 3 unless a playback range and a client exist. When the client accepts the rate, play
	 * is called again and then fast or slow once per step. Example: rate 2 calls fast twice.
	 */
	public int setPlaybackRate(int rate) {
		int ret = 3;
		if (mStartTime == null || mStreamClient == null) {
			return ret;
		}
		ret = mStreamClient.setPlaybackRate(rate);
		if(ret == 0) {
			mPlayer.play(mPlayPort, mSurfaceHolder);
			if(rate > 0){
				for(int i=0; i<rate; i++){
					mPlayer.fast(mPlayPort);
				}
			}else if(rate < 0){
				for(int i=0; i>rate; i--){
					mPlayer.slow(mPlayPort);
				}
			}
		}
		return ret;
	}

	/**
	 * Output type 1 is cached as the converted header. Every output goes to the callback and to
	 * the open file. A write failure turns recording off and reports MEDIA_ERROR_UNKNOWN, while
	 * the converter keeps running.
	 */
	private StreamConvertCB.OutputDataCB streamConvertCB = new StreamConvertCB.OutputDataCB() {
		@Override
		public void onOutputData(byte[] data, int dataLen, int dataType,
                                 byte[] userData) {
			if (dataType == 1) { // 转封装后的头
				mConvertHeaderData = new byte[dataLen];
				System.arraycopy(data, 0, mConvertHeaderData, 0, dataLen);
				mConvertHeaderLen = dataLen;
			}

			if (mConvertDataCallbackFun != null) {
				mConvertDataCallbackFun.onConvertData(dataType, data, dataLen,
						userData);
			}

			try {
				if (mRecordFileHandle != null) {
					mRecordFileHandle.write(data, 0, dataLen);
				}
			} catch (IOException e) {
				e.printStackTrace();
				mIsRecordingStarted = false;
				onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
			}

		}

	};


	/**
	 * -1 when no port is open; otherwise the player's played time for the port.
	 */
	public int getPlayTime() {
		if (mPlayer == null || mPlayPort == -1) {
			return -1;
		}

		return mPlayer.getPlayedTime(mPlayPort);
	}

	/**
	 * -1 when no port is open; otherwise the bytes still waiting in the port's source buffer.
	 */
	public int getSourceBufferRemain() {
		if (mPlayer == null || mPlayPort == -1) {
			return -1;
		}

		return mPlayer.getSourceBufferRemain(mPlayPort);
	}

	/**
	 * 解码方式无感知切换
	 *
	 * @param switchToHard
	 *            : true:切换到硬解码， false:切换到软解码
	 */
	public boolean switchToHard(boolean switchToHard) {

		if (mPlayer == null || mPlayPort == -1) {
			return false;
		}

		boolean bRtn;

		if (switchToHard) {
			bRtn = mPlayer.switchToHard(mPlayPort);
		} else {
			bRtn = mPlayer.switchToSoft(mPlayPort);
		}

		if (!bRtn) {
			return false;
		}

		setHard(switchToHard);

		if (mSecretKey != null) {
			byte[] secretKey = mSecretKey.getBytes();
			if (secretKey != null) {
				if (!mPlayer.setSecretKey(mPlayPort, 1, secretKey, secretKey.length * 8)) {
					return false;
				}
			} else {
				return false;
			}
		}

		if (!mPlayer.play(mPlayPort, mSurfaceHolder))
		{
			return false;
		}

		return true;

	}
}
