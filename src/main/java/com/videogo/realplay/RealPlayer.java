package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_CHAN_GLINTLIGHT_INFO;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.ppvclient.AVDataCallBack;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.dalsabex.ppvclient.ST_STEP_INFO;
import com.dalsabex.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.ad.AdThread;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Config;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.OblatixAPI;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 直播播放中控类
 */

public class RealPlayer extends MediaPlayer implements
		CASClientCallback, RtspClientCallback, AVDataCallBack,
		ProgressNotifyCallBack, RealPlayCallBack, PlayerCallBack.PlayerDisplayCB {
	private final static String TAG = "RealPlayer";
	/**
	 * Size in bytes of the decoder's stream buffer (2 × 1024 × 1024 = 2,097,152), passed to
	 * openStream for every port this class opens.
	 */
	private static final int PLAYBUF_SIZE = 2 * 1024 * 1024;
	/** 重连超时时间，单位:秒 */
	private static final int REAL_CONNECT_TIMEOUT = 15;
	private Context mContext = null;
	/** NetSDK对象,请求D监控点流使用 */
	private HCNetSDK mNetSDK = null;
	/** CASClient对象,请求客户端流使用 */
	private CASClient mCASClient = null;
	/** NetSDK句柄 */
	private int mNetSDKHandle = -1;
	/** CASClient Session句柄 */
	private int mSessionHandle = -1;
	/** PlaySDK对象,普通播放 */
	private Player mPlaySDK = null;
	/** PlaySDK播放端口号 */
	private int mPlayPort = -1;
	/** 显示surfaceView */
	private SurfaceHolder mPlaySurface = null;
	/** 广告播放线程 */
	private AdThread mAdThread = null;
	/** 声音是否打开 */
	private boolean mIsSoundOpen = true;
	/**
	 * One Calendar reused by getOSDTime: each call overwrites its fields and returns the same
	 * object, so a caller that kept an earlier result sees it change.
	 */
	private final Calendar mOSDTime = new GregorianCalendar();
	/** 流量大小 */
	private long mStreamFlow = 0;
	/** 播放状态,0:默认值 2:关闭 3:打开 */
	private int mStatus = 0;
	/** RtspClient句柄 */
	private RtspClient mRtspClientSDK = null;
	/** PPVClient句柄 */
	private PPVClient mPPVClientSDK = null;
	/** 播放的引擎标识 */
	private int mRtspEngineIndex = -1;
	/** P2P播放的设备标识 */
	private int mDeviceID = -1;
	/** P2P播放流的标识 */
	private int mStreamId = -1;
	/** 设备信息 */
	private DeviceInfoEx mDeviceInfoEx = null;
	private EZMPParameter mMPParameters = null;
	private EZPlayDataConsumer mDataConsumer = null;
	/**
	 * Final, so getPlayTimeInfo hands out the same instance for the life of this player.
	 */
	private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
	/** 设备通道号 */
	private int mChannelNo = -1;
	/** 播放流的类型：主码流/子码流 */
	private int mStreamType = -1;
	/** 是否录像标识 */
	private int mIsRecord = -1;
	/** 流转换对象 */
	private StreamConvert mStreamConvert = null;
	/** 流转换句柄 */
	private int mTransHandle = -1;
	/** 录像文件路径 */
	private String mRecordFilePath = "";
	/** 第一帧头数据信息 */
	private byte HikHeader[] = null;
	/** 头数据大小 */
	private int HeaderLen = 0;
	/** P2P是否显示图像 */
	private boolean mDisplay = false;
	/** 接收P2P数据长度 */
	private long mP2pStreamLen = 0;
	/** P2P判断是否显示图像定时器 */
	private Timer mP2PDisplayTimer = null;
	/**
	 * The pending one-shot task of mP2PDisplayTimer, kept so stopP2PDisplayTimer can cancel it
	 * together with its Timer.
	 */
	private TimerTask mP2PDisplayTimerTask = null;
	/** 是否需要启动P2P判断是否显示图像定时器 */
	private boolean mIsP2PDisplay = true;
	/** 会话标识 */
	private String mSessionID = null;
	/** 流信息 */
	private ST_STREAM_INFO mStreamInfo = null;
	/** 开始播放的时间 */
	private long mStartPlayTime = 0;
	/** CASClient断线重连时间 */
	private int mCASReconn = 0;
	/**
	 * Created lazily by the first CAS data callback while it is null and cleared by
	 * stopCASReconnTimer; startCASReconnTimer also stops any previous one, so at most one ticks at
	 * a time.
	 */
	private Timer mCASReconnTimer = null;
	private TimerTask mCASReconnTimerTask = null;
	/** Rtsp断线重连时间 */
	private int mRtspReconn = 0;
	/**
	 * RTSP counterpart of mCASReconnTimer, started by the first RTSP data callback while it is
	 * null.
	 */
	private Timer mRtspReconnTimer = null;
	private TimerTask mRtspReconnTimerTask = null;
	/** 手机硬件信息代码 */
	private String mHardwareCode = null;
	/**
	 * Target of sendMessage; while it is null every notification, including errors from the timer
	 * threads, is silently dropped.
	 */
	private Handler mHandler = null;
	/** 停止播放状态,默认为false */
	private boolean mStopStatus = false;
	/** 获取流数据时间 */
	public long mSpendTime = 0;
	/**
	 * Final and returned directly by getStepInfoList, so callers see whatever PPVGetStepInfo last
	 * put into this list.
	 */
	private final List<ST_STEP_INFO> mStepInfoList = new ArrayList<ST_STEP_INFO>();
	// 协议播放类型：p2p 智源 流类型
	private int mRealPlayType = 0;
	/**
	 * Refreshed after every startRtspProc attempt, successful or not, and exposed through
	 * getRtspRedirectUrl.
	 */
	private String mRtspRedirectUrl = null;
	private CameraInfoEx mCameraInfoEx = null;
	/** 广告图片 */
	private Bitmap mAdImage = null;
	/**
	 * Source of the shared SDK objects fetched in the constructor and of the ISP type put into the
	 * RTSP URI.
	 */
	private AppManager mAppManager = null;

	public RealPlayer(Context context) {
		// Each SDK object comes from the shared AppManager rather than being built here; a missing
		// one is only logged, and the start method that needs it throws later with its own error
		// code.
		mContext = context;

		mAppManager = AppManager.getInstance();
		mPlaySDK = mAppManager.getPlaySDKInstance();
		if (mPlaySDK == null)
			LogUtil.errorLog(TAG, "initialize() Player handle is null!");
		mNetSDK = mAppManager.getNetSDKInstance();
		if (mNetSDK == null)
			LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!");
		mCASClient = mAppManager.getCASClientSDKInstance();
		if (mCASClient == null)
			LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
		mRtspClientSDK = mAppManager.getRtspClientSDKInstance();
		if (mRtspClientSDK == null)
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
		mPPVClientSDK = mAppManager.getPPVClientSDKInstance();
		if (mPPVClientSDK == null)
			LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
		mStreamConvert = StreamConvert.getInstance();
		// Initial token and hardware code; newDeviceStartPlay, startPlayByRtspClient and the two
		// light methods reread the token before use, so a token refreshed after construction is
		// still picked up.
		mSessionID = LocalInfo.getInstance().getAccessToken();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
	}

	public int getRealPlayType() {
		return mRealPlayType;
	}

	public void setRealPlayType(int realPlayType) {
		mRealPlayType = realPlayType;
	}

	public void setStopStatus(boolean stopStatus) {
		mStopStatus = stopStatus;
	}

	public boolean getStopStatus() {
		return mStopStatus;
	}

	/*******************************************************************
	 * NetSDK播放
	 *******************************************************************/
	/**
	 * 实时流回调
	 */
	@Override
	public void fRealDataCallBack(int iRealHandle, int iDataType,
			byte[] pDataBuffer, int iDataSize) {
		// Type 1 is the stream header: the PlaySDK port is closed first because openPlayer returns
		// false while a port is held, then reopened with this header. Every other type is treated
		// as stream data and decoded below.
		if (1 == iDataType) {
			LogUtil.debugLog(TAG, "PSIA data head");
			closePlayer();
			openPlayer(pDataBuffer, iDataSize);
			// 保存头数据，停止录像后面使用
			HikHeader = pDataBuffer;
			// Keeps at most the first 40 bytes of the header buffer: a 64-byte header is copied
			// into a new 40-byte array holding bytes 0 to 39, while a shorter one is kept as it
			// came.
			if (HikHeader.length > 40) {
				byte[] bH = new byte[40];
				for (int i = 0; i < bH.length; i++)
					bH[i] = HikHeader[i];
				HikHeader = bH;
			}
			HeaderLen = iDataSize;
		} else {
			// 计算接流时间
			if (Config.LOGGING && mStartPlayTime > 0) {
				// Elapsed time from the start request to the first data packet; zeroing
				// mStartPlayTime afterwards makes only the first packet of each start measured.
				mSpendTime = System.currentTimeMillis() - mStartPlayTime;
				LogUtil.infoLog(TAG, "PSIA get stream data spend time:"
						+ mSpendTime);
				mStartPlayTime = 0;
			}

			// A stopped player returns here before decoding, recording or flow counting; the
			// header branch above has no such check and still reaches the recording step.
			if (mStopStatus)
				return;
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, "PSIA error mPlayPort: " + mPlayPort);
				return;
			}
			if (mPlaySDK == null) {
				LogUtil.errorLog(TAG, "PSIA error mPlaySDK == null");
				return;
			}
			LogUtil.infoLog(TAG, "fRealDataCallBack iDataSize: " + iDataSize);
			// A false return drops this packet; the log shows 320000 plus the PlaySDK last error,
			// and the 10 ms sleep holds the callback thread before the SDK can deliver the next
			// packet.
			boolean ret = mPlaySDK.inputData(mPlayPort, pDataBuffer, iDataSize);
			if (!ret) {
				LogUtil.debugLog(TAG,
						"PSIA inputData error:"
								+ (320000 + mPlaySDK
										.getLastError(mPlayPort)));
				// 将线程休眠一段时间再获取数据
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		// 录像
		if (mIsRecord == 1) {
			// mIsRecord is 1 while recording, 0 once stopRecord has asked to stop, and -1 when
			// idle. With no converter yet, the saved header creates one and this packet itself is
			// not written; from then on each packet is appended through startSave, which forwards
			// to inputData. A failure in either case posts message 108 and recording stays
			// requested.
			if (-1 == mTransHandle) {
				// 初始化并写入头数据
				if (!startSave(HikHeader, HeaderLen)) {
					// 录像失败
					sendMessage(108, 0, 0);

				}
			} else {
				if (!startSave(pDataBuffer, iDataSize)) {
					// 录像失败
					sendMessage(108, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			// stopRecord only sets the flag; the converter is stopped and released here on the
			// stream callback thread, so the file closes when the next packet arrives. Resetting
			// to -1 keeps this branch from running again.
			stopSave();
			mIsRecord = -1;
		}
		// 流量计算
		mStreamFlow += iDataSize;
	}

	/*******************************************************************
	 * CASClient播放
	 *******************************************************************/
	/**
	 * 实时流数据回调
	 */
	@Override
	public void onDataCallBack(int sessionhandle, int useId, int datatype,
			byte[] data, int len) {
		// For the CAS client a stopped player ignores every callback, headers included, so nothing
		// below runs.
		if (mStopStatus)
			return;
		// Any data callback proves the session alive: zeroing the counter keeps the reconnect
		// timer from reaching its limit while packets keep coming.
		mCASReconn = 0;
		if (1 == datatype) {
			LogUtil.debugLog(TAG, "CAS data head");

			// 保存头数据，停止录像后面使用，并重新打开播放库
			HikHeader = data;
			// The header array and its full length are kept as delivered, for startSave when a
			// recording begins.
			HeaderLen = len;
			closePlayer();
			openPlayer(data, len);

		} else if (2 == datatype) {
			// 计算接流时间
			if (Config.LOGGING && mStartPlayTime > 0) {
				mSpendTime = System.currentTimeMillis() - mStartPlayTime;
				LogUtil.infoLog(TAG, "CAS get stream data spend time:"
						+ mSpendTime);
				mStartPlayTime = 0;
			}

			if (mStopStatus)
				return;
			if (mPlayPort == -1) {
				LogUtil.errorLog(TAG, "CAS error mPlayPort: " + mPlayPort);
				return;
			}
			if (mPlaySDK == null) {
				LogUtil.errorLog(TAG, "CAS error mPlaySDK == null");
				return;
			}
			LogUtil.infoLog(TAG, "onDataCallBack iDataSize: " + len);
			// Same decode step as the NetSDK path, reached only for datatype 2; other datatypes
			// skip decoding but are still recorded and counted.
			boolean ret = mPlaySDK.inputData(mPlayPort, data, len);
			if (!ret) {
				LogUtil.debugLog(
						TAG,
						"CAS inputData error:"
								+ (320000 + mPlaySDK
										.getLastError(mPlayPort)));
				// 将线程休眠一段时间再获取数据
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// 录像
		if (mIsRecord == 1) {
			if (-1 == mTransHandle) {
				// 初始化并写入头数据
				if (!startSave(HikHeader, HeaderLen)) {
					// 录像失败
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(data, len)) {
					// 录像失败
					sendMessage(108, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			stopSave();
			mIsRecord = -1;
		}
		// 流量计算
		mStreamFlow += len;

		// Bytes since the last start are summed until they pass 150, then the 10-second display
		// check is armed once and counting stops until a start method sets mIsP2PDisplay again.
		// With packets of 100 and then 80 bytes, the sum reaches 180 on the second and arms the
		// timer.
		if (mIsP2PDisplay) {
			// 接收的流长度大于150，便启动定时器
			mP2pStreamLen += len;
			if (mP2pStreamLen > 150) {
				startP2PDisplayTimer();
				mIsP2PDisplay = false;
			}
		}
		// CASClient断线重连定时器
		if (mCASReconnTimer == null)
			startCASReconnTimer();

	}

	@Override
	public void onMessageCallBack(int sessionhandle, int opt, int userdata,
			int param1, int param2, int param3) {
		// Message callback of the CAS session; only the case tested below triggers any action.
		LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionhandle + ", " + opt
				+ ", " + param1 + ", " + param2 + ", " + param3);
		// 收到数据接收超时，需重新连接CAS
		if (mStatus == 3) {
			// Acts only while playing, i.e. status 3 set by a successful start (stop methods set
			// 2). For opt 30 with param1 101, 102 or 103 the session is torn down and rebuilt with
			// the stored channel, stream type and device.
			if (opt == 30) {
				if (param1 == 101 || param1 == 103 || param1 == 102) {
					// The sound flag is read before teardown so a player that had sound on gets
					// openSound again after the restart.
					boolean isSoundOpen = isSoundOpen();
					stopP2PDisplayTimer();
					stopCASReconnTimer();
					closeCasConn();
					// 无码流时，重新走接口
					try {
						// Runs on the SDK callback thread and can block there through the header
						// wait in newDeviceStartPlay; a failure is posted as message 103 with the
						// exception's error code instead of being thrown.
						newDeviceStartPlay(mChannelNo, mStreamType,
								mDeviceInfoEx);
						if (isSoundOpen)
							openSound();
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(103,
								e.getErrorCode(), 0);
					}
				}
			}
		}
	}

	/**
	 * 启动CASClient断线重连定时器
	 */
	private void startCASReconnTimer() {
		// Ticks every 1000 ms with the first tick at once; only ticks raise mCASReconn and each
		// CAS data callback zeroes it. When the count exceeds REAL_CONNECT_TIMEOUT (the 16th tick,
		// about 15 s after the last packet) the session is closed and restarted through
		// newDeviceStartPlay.
		stopCASReconnTimer();
		mCASReconnTimer = new Timer();
		mCASReconnTimerTask = new TimerTask() {

			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:"
						+ mCASReconn);
				// A stopped player cancels its own timer from inside the task; Timer.cancel lets
				// the running task finish, so the return below ends it.
				if (mStopStatus) {
					this.cancel();
					stopCASReconnTimer();
					return;
				}
				mCASReconn++;
				if (mCASReconn > REAL_CONNECT_TIMEOUT) {
					// The display check is stopped as well, so a pending check cannot fire against
					// the session being rebuilt; newDeviceStartPlay re-arms it through the byte
					// count.
					stopP2PDisplayTimer();
					stopCASReconnTimer();
					closeCasConn();
					try {
						newDeviceStartPlay(mChannelNo, mStreamType,
								mDeviceInfoEx);
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(103,
								e.getErrorCode(), 0);
					}
				}

			}
		};
		mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
	}

	/**
	 * 停止CASClient断线重连定时器
	 */
	private void stopCASReconnTimer() {
		// Absent timers are skipped, so repeated calls do nothing extra; the counter is zeroed
		// every time so a new timer starts from 0.
		LogUtil.debugLog(TAG, "stopCASReconnTimer");
		if (mCASReconnTimer != null) {
			mCASReconnTimer.cancel();
			mCASReconnTimer = null;
		}
		if (mCASReconnTimerTask != null) {
			mCASReconnTimerTask.cancel();
			mCASReconnTimerTask = null;
		}
		mCASReconn = 0;
	}

	/**
	 * 启动Rtsp断线重连定时器
	 */
	private void startRtspReconnTimer() {
		// RTSP version of the CAS reconnect timer: same 1-second ticks and limit of 15, restarting
		// through startPlayByRtspClient; the RTSP data callback zeroes mRtspReconn.
		stopRtspReconnTimer();
		mRtspReconnTimer = new Timer();
		mRtspReconnTimerTask = new TimerTask() {

			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:"
						+ mRtspReconn);
				if (mStopStatus) {
					this.cancel();
					stopRtspReconnTimer();
					return;
				}
				mRtspReconn++;
				if (mRtspReconn > REAL_CONNECT_TIMEOUT) {
					stopRtspReconnTimer();
					closeRtspConn();
					try {
						startPlayByRtspClient(mDeviceInfoEx, mChannelNo,
								mStreamType);
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(103,
								e.getErrorCode(), 0);
					}
				}

			}
		};
		mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
	}

	/**
	 * 停止Rtsp断线重连定时器
	 */
	private void stopRtspReconnTimer() {
		LogUtil.debugLog(TAG, "stopRtspReconnTimer");
		if (mRtspReconnTimer != null) {
			mRtspReconnTimer.cancel();
			mRtspReconnTimer = null;
		}
		if (mRtspReconnTimerTask != null) {
			mRtspReconnTimerTask.cancel();
			mRtspReconnTimerTask = null;
		}
		mRtspReconn = 0;

	}

	/**
	 * 流头数据处理，重新打开播放库
	 * 
	 * @param data
	 *            : 流数据内容。
	 * @param len
	 *            : 数据大小。
	 */
	private boolean processStreamHeader(byte[] data, int len) {
		// Used by the RTSP and PPV header paths; closePlayer runs first because openPlayer returns
		// false while mPlayPort is still set, and the result of the reopen is returned.
		boolean ret = true;
		LogUtil.debugLog(TAG, "processStreamHeader");
		closePlayer();
		ret = openPlayer(data, len);
		if (!ret) {
			LogUtil.errorLog(TAG, "open play fail");
			return false;
		}
		return ret;

	}

	/**
	 * 解码播放
	 * 
	 * @param data
	 *            ：流数据
	 * @param len
	 *            ：流数据长度
	 * */
	private void processStreamData(int handle, byte[] data, int len) {
		// Shared decode step for the RTSP and PPV data paths; null or empty packets are rejected
		// before the decoder is touched, and handle only appears in log lines.
		if (data == null || len == 0) {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
			return;
		}

		if (mStopStatus)
			return;

		if (mPlaySDK == null)
			return;
		if (mPlayPort == -1) {
			LogUtil.errorLog(TAG, handle + " processStreamData error mPlayPort: " + mPlayPort);
			return;
		}
		LogUtil.infoLog(TAG, handle + " processStreamData iDataSize: " + len);
		boolean ret = mPlaySDK.inputData(mPlayPort, data, len);
		if (!ret) {
			LogUtil.debugLog(TAG, "processStreamData inputData error:"
					+ (320000 + mPlaySDK
							.getLastError(mPlayPort)));
			// 将线程休眠一段时间再获取数据
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始播放。通过NetSDK进行实时流播放，将收到的数据传到播放库解码。
	 * 
	 * @param userID
	 *            : NetSDK登录用户标识。
	 * @param chanNo
	 *            : 监控点通道号。
	 * @param streamType
	 *            : 码流类型。分为主码流，子码流。
	 * @param deviceInfoEx
	 *            : 设备对象。
	 * @throws HCNetSDKException
	 * @throws InnerException
	 * @throws PlaySDKException
	 * @see #stopPlay()
	 */
	public void startPlay(int userID, int chanNo, int streamType,
			DeviceInfoEx deviceInfoEx) throws HCNetSDKException, InnerException,
			PlaySDKException {
		// Device, channel and stream type are stored before any check, so openPlayer's encryption
		// test and onDisplay use this device once data arrives.
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = chanNo;
		mStreamType = streamType;
		// A second start without stopPlay is refused, since only stopPlay resets mNetSDKHandle to
		// -1.
		if (mNetSDKHandle != -1)
			throw new InnerException("net sdk handle not eques -1");
		if (mNetSDK == null)
			throw new HCNetSDKException("net sdk eques null",
					330003);
		if (mPlaySDK == null)
			throw new PlaySDKException("player sdk eques null",
					320100);
		// A stop requested before the connection returns quietly, without an exception and without
		// changing the status.
		if (mStopStatus)
			return;
		sendMessage(125, 0, 0);
		NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
		ClientInfo.lChannel = chanNo;
		// Stream type 0 gives link mode 0; any other type gives Integer.MIN_VALUE.
		ClientInfo.lLinkMode = streamType == 0 ? 0
				: Integer.MIN_VALUE;
		ClientInfo.sMultiCastIP = null;

		// 计算接流时间
		if (Config.LOGGING)
			mStartPlayTime = System.currentTimeMillis();
		if (mStopStatus)
			return;
		// Data then arrives on fRealDataCallBack, with this object passed as the callback; -1 is a
		// failure reported as 330000 plus the NetSDK last error.
		mNetSDKHandle = mNetSDK.NET_DVR_RealPlay_V30(userID, ClientInfo, this,
				true);
		if (-1 == mNetSDKHandle)
			throw new HCNetSDKException("real paly fail:",
					330000
							+ mNetSDK.NET_DVR_GetLastError());
		mNetSDK.NET_DVR_SetLogToFile(0, "/mnt/sdcard/", true);
		// Status 3 enables the message-driven reconnects, which exist only in the CAS and RTSP
		// callbacks.
		setStatus(3);
	}

	/**
	 * 获取设备操作码
	 * 
	 * @throws CASClientSDKException
	 */
	private void getDevOperationCode() throws CASClientSDKException {
		// Skips the CAS request when the device already caches both an operation code and a key;
		// the start and light methods clear them on error 380042 or 380003 to force a new fetch
		// here.
		LogUtil.debugLog(TAG, "getDevOperationCode");
		boolean result;
		List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
		mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();
		if (mDeviceInfoEx.getOperationCode() == null
				|| mDeviceInfoEx.getEncryptKey() == null) {
			int errorCode = 0;
			// Up to three tries, each timed and reported to HikStat; the first that returns at
			// least one entry copies its code, key and encryption type onto the device and stops
			// the loop. If none succeeds, the last code (380000 plus the CAS last error) is
			// thrown, while a stop during the loop returns with nothing set and no exception.
			for (int i = 0; i < 3; ++i) {
				if (mStopStatus)
					return;
				long beginTime = System.currentTimeMillis();
				result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
						mSessionID, mHardwareCode,
						new String[] { mDeviceInfoEx.getDeviceID() }, 1,
						devInfoList);
				long endTime = System.currentTimeMillis();
				errorCode = 380000
						+ mCASClient.getLastError();
				HikStat.onNetEvent(4818,
						result ? 0 : errorCode, beginTime, endTime);
				if (result && devInfoList.size() > 0) {
					mDeviceInfoEx
							.setOperationCode(devInfoList.get(0).szOperationCode);
					mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
					mDeviceInfoEx
							.setEncryptType(devInfoList.get(0).enEncryptType);
					break;
				}
			}
			if (mDeviceInfoEx.getOperationCode() == null
					|| mDeviceInfoEx.getEncryptKey() == null)
				throw new CASClientSDKException("devInfoList size 0", errorCode);
		}

	}

	/**
	 * 获取实时流信息并播放。该方法主要是连接CAS，获取流信息，根据流信息连接视频网关，再获取视频数据和音频数据，将收到的数据传到播放库解码。
	 * 
	 * @param chanNo
	 *            : 监控点通道号。
	 * @param streamType
	 *            : 码流类型。分为主码流，子码流。
	 * @param deviceInfoEx
	 *            : 设备对象。
	 * @throws CASClientSDKException
	 * @throws PlaySDKException
	 * @see #stopPlay()
	 */
	public void newDeviceStartPlay(int chanNo, int streamType,
			DeviceInfoEx deviceInfoEx) throws CASClientSDKException,
			PlaySDKException {
		// The P2P display check is reset here, so a restart by the reconnect timer or the message
		// callback arms it again through the byte count.
		LogUtil.debugLog(TAG, "newDeviceStartPlay");
		// 统计、设置相应变量
		mP2pStreamLen = 0;
		mDisplay = false;
		mIsP2PDisplay = true;
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = chanNo;
		mStreamType = streamType;

		// 检查初始化
		if (mCASClient == null)
			throw new CASClientSDKException("net sdk eques null",
					389998);
		if (mPlaySDK == null)
			throw new PlaySDKException("player sdk eques null",
					320100);

		if (mStopStatus) {
			return;
		}
		// Message 125 is posted before any connection work, as in every start method of this
		// class.
		sendMessage(125, 0, 0);
		mSessionID = LocalInfo.getInstance().getAccessToken();
		// 创建CAS会话
		mSessionHandle = mCASClient.createSession(this);
		// A new session handle is created on each call; closeCasConn stops and destroys it, and
		// the reconnect paths call closeCasConn before coming back here.
		if (-1 == mSessionHandle)
			throw new CASClientSDKException("create cas session fail:",
					380000 + mCASClient.getLastError());
		if (mStopStatus) {
			return;
		}
		// The third argument is true only when the play type is 4.
		mStreamInfo = mDeviceInfoEx.getStreamInfo(chanNo, streamType,
				mRealPlayType == 4);

		// 获取操作码，流处理，添加重试机制，第三次失败时抛出异常
		boolean result;
		// Written for four rounds, but every failing path throws once i reaches 2 and a received
		// header returns, so at most three start attempts are made. Each round first ensures an
		// operation code, which can itself throw.
		for (int i = 0; i <= 3; ++i) {
			if (mStopStatus) {
				return;
			}
			getDevOperationCode();
			// Data type 1 is passed by default and for play type 4; play types 1 and 2 pass their
			// own value.
			int getDataType = 1;
			// 设置获取码流类型
			if (mRealPlayType == 4)
				getDataType = 1;
			else if (mRealPlayType == 1 || mRealPlayType == 2)
				getDataType = mRealPlayType;

			// 获取实时流
			int errorCode = 0;
			// 计算接流时间
			if (Config.LOGGING)
				mStartPlayTime = System.currentTimeMillis();
			if (mStopStatus) {
				return;
			}
			long beginTime = System.currentTimeMillis();
			HeaderLen = 0;
			try {
				result = mCASClient.start(mSessionHandle, mStreamInfo,
						getDataType);
				if (!result) {
					errorCode = 380000
							+ mCASClient.getLastError();
					// 操作码失效，清除后重新获取
					if (errorCode == 380042
							|| errorCode == 380003) {
						mDeviceInfoEx.setOperationCode(null);
						mDeviceInfoEx.setEncryptKey(null);
						if (i >= 2)
							throw new CASClientSDKException("real paly fail:",
									errorCode);
					} else if (errorCode == 380204
							|| errorCode == 380203
							|| errorCode == 380212
							|| errorCode == 380213
							|| errorCode == 380209) {
						if (i >= 2)
							throw new CASClientSDKException("real paly fail:",
									errorCode);
					} else if (errorCode == 380201) {
						// 清除其他session
						for (int j = 0; j < 256; ++j) {
							if (j != mSessionHandle) {
								mCASClient.stop(j);
								mCASClient.destroySession(j);
							}
						}
						if (i >= 2)
							throw new CASClientSDKException("real paly fail:",
									errorCode);
					} else {
						throw new CASClientSDKException("real paly fail:",
								errorCode);
					}
				} else {
					// 等待头数据回调
					int n = 0;
					// Waits up to 10 × 500 ms = 5 s for the header callback to set HeaderLen. This
					// relies on HeaderLen being 0 on entry, so it is reset before each start.
					while (HeaderLen == 0 && n < 10) {
						n++;
						if (mStopStatus) {
							return;
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// HeaderLen is set by the header branch of onDataCallBack, so non-zero here
					// means the stream started.
					if (HeaderLen != 0) {
						errorCode = 0;
						setStatus(3);
						return;
					} else {
						// After a header timeout only the stream is stopped; the session handle is
						// kept and the next round starts again on it.
						if (false == mCASClient.stop(mSessionHandle)) {
							errorCode = 380000
									+ mCASClient.getLastError();
							LogUtil.errorLog(TAG, "mCASClient stop fail:"
									+ errorCode);
						}
						// 重连网关三次不成功抛出失败
						if (i >= 2) {
							errorCode = 389997;
							throw new CASClientSDKException(
									"real paly fail: no data callback",
									errorCode);
						}

					}
				}
			} finally {
				// Every round is reported to HikStat, including throwing ones; errorCode is 0 on
				// success and stays 0 after a header timeout whose stop call succeeded.
				long endTime = System.currentTimeMillis();
				HikStat.onNetEvent(4811,
						errorCode, beginTime, endTime);
			}
		}
	}

	/*******************************************************************
	 * RtspClient播放（智源）
	 *******************************************************************/
	/**
	 * 开始播放。请求实时流，建立连接。该方法主要是连接视频网关，再获取视频数据和音频数据，将收到的数据传到播放库解码。
	 * 
	 * @param deviceInfoEx
	 *            : 设备对象。
	 * @param channelNo
	 *            : 监控点通道号。
	 * @param streamType
	 *            : 码流类型。分为主码流，子码流。
	 * @throws RtspClientException
	 * @throws InnerException
	 * @throws CASClientSDKException
	 * @throws BaseException
	 * @see #stopPlay()
	 */
	public void startPlayByRtspClient(DeviceInfoEx deviceInfoEx, int channelNo,
			int streamType) throws RtspClientException, InnerException, CASClientSDKException, BaseException {
		// Stored first so the reconnect timer, the message callback and the P2P fallback can
		// restart with the same device, channel and stream type.
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = channelNo;
		mStreamType = streamType;

		LogUtil.debugLog(TAG, "RtspClient is starting...");

		// The CAS client is required because the isSupportV17 path below fetches an operation code
		// through it.
		if (mCASClient == null) {
			LogUtil.errorLog(TAG, "mCASClient is null");
			throw new InnerException("RtspClient startRtspProc failed!",
					400002);
		}
		if (mRtspClientSDK == null) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
			throw new RtspClientException("RtspClient startRtspProc failed!",
					340002);
		}
		if (mStopStatus) {
			return;
		}
		sendMessage(125, 0, 0);
		mSessionID = LocalInfo.getInstance().getAccessToken();
		// 建立引擎
		long beginTime = System.currentTimeMillis();
		OblatixAPI.getInstance().checkFeatureCode();
		// One engine per call, with this object as callback; closeRtspConn stops and releases it.
		// Creation is reported to HikStat as 0 or as 340000 plus the RtspClient last error.
		mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(this, 0);
		long endTime = System.currentTimeMillis();
		int errorCode = 340000 + mRtspClientSDK.getLastError();
		HikStat.onNetEvent(4903,
				mRtspEngineIndex != -1 ? 0 : errorCode, beginTime, endTime);
		if (-1 == mRtspEngineIndex)
			throw new RtspClientException(
					"RtspClient createRtspClientEngine failed!", errorCode);
		// A stop during engine creation releases the engine at once; stops seen later return with
		// the engine kept, for stopPlayByRtspClient to close.
		if (mStopStatus) {
			mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = -1;
			return;
		}

		// 获取操作码，流处理，添加重试机制
		boolean result;
		// Four rounds, i from 0 to 3: retryable failures throw only on the last round, and a
		// successful startRtspProc sets status 3 and leaves the loop.
		for (int i = 0; i <= 3; ++i) {
			if (mStopStatus) {
				return;
			}
			// 开启实时流
			StringBuffer rtspUri = new StringBuffer();
			if (mDeviceInfoEx.isSupportV17()) {
				getDevOperationCode();

				String strDataType = "2";
				String token = null;
				// A token failure skips to the next round without a start attempt and is rethrown
				// only on round 3.
				try {
					token = mDeviceInfoEx.getVtduToken(mChannelNo);
				} catch (BaseException e) {
					if (i >= 3) {
						throw e;
					} else {
						continue;
					}
				}

				// ISP type from AppManager, queried with ISP_TYPE_LIANTONG as its argument.
				int mISPType = mAppManager
						.getPlayISPType(AppManager.ISP_TYPE_LIANTONG);
				rtspUri.append("rtsp://");
				rtspUri.append(mDeviceInfoEx.getVtmIp()).append(":")
						.append(mDeviceInfoEx.getVtmPort());
				rtspUri.append("/hcnp://");
				rtspUri.append(mDeviceInfoEx.getDeviceID()).append(":")
						.append(mChannelNo).append(":").append(streamType)
						.append(":");
				rtspUri.append("1:1");
				rtspUri.append(":").append(mDeviceInfoEx.getCasIp())
						.append(":").append(mDeviceInfoEx.getCasPort())
						.append("?").append(mSessionID).append(":")
						.append(token).append(":").append(mISPType)
						.append(":").append(strDataType);

			} else {
				rtspUri.append("rtsp://");
				rtspUri.append(mDeviceInfoEx.getVtmIp()).append(":")
						.append(mDeviceInfoEx.getVtmPort());
				rtspUri.append("/Ehome://");
				rtspUri.append(mDeviceInfoEx.getDeviceID()).append(":")
						.append(mChannelNo).append(":").append(streamType)
						.append(":");
				rtspUri.append("0:");
				rtspUri.append(mDeviceInfoEx.getPpvsAddr()).append(":")
						.append(mDeviceInfoEx.getPpvsPort());
			}
			// 日志中不输出会话标识和令牌
			int queryIndex = rtspUri.indexOf("?");
			LogUtil.debugLog(TAG, "rtspUri="
					+ (queryIndex >= 0 ? rtspUri.substring(0, queryIndex) : rtspUri.toString()));

			// 计算接流时间
			if (Config.LOGGING)
				mStartPlayTime = System.currentTimeMillis();
			if (mStopStatus) {
				return;
			}
			beginTime = System.currentTimeMillis();
			boolean ret = mRtspClientSDK.startRtspProc(mRtspEngineIndex,
					rtspUri.toString());
			endTime = System.currentTimeMillis();
			errorCode = 340000 + mRtspClientSDK.getLastError();
			HikStat.onNetEvent(4905,
					ret ? 0 : errorCode, beginTime, endTime);
			mRtspRedirectUrl = mRtspClientSDK.getRedirectUrl(mRtspEngineIndex);
			LogUtil.debugLog(TAG, "RtspClient mRtspRedirectUrl:"
					+ mRtspRedirectUrl);
			// 判断返回值，最后一次失败释放引擎
			if (ret) {
				setStatus(3);
				break;
			} else {
				// 340403 and 340026 drop the cached code and key as the CAS path does; 340406 and
				// 340413 ask OblatixAPI to clear its VTDU tokens. Both retry and throw only on
				// round 3.
				if (errorCode == 340403
						|| errorCode == 340026) {
					mDeviceInfoEx.setOperationCode(null);
					mDeviceInfoEx.setEncryptKey(null);
					if (i >= 3)
						throw new RtspClientException(
								"RtspClient startRtspProc failed!", errorCode);
				} else if (errorCode == 340406
						|| errorCode == 340413) {
					OblatixAPI.getInstance().clearVtduTokens();
					if (i >= 3)
						throw new RtspClientException(
								"RtspClient startRtspProc failed!", errorCode);
				} else if (i >= 3) {
					beginTime = System.currentTimeMillis();
					result = mRtspClientSDK
							.releaseRtspClientEngineer(mRtspEngineIndex);
					endTime = System.currentTimeMillis();
					HikStat.onNetEvent(
							4904,
							result ? 0 : 340000
									+ mRtspClientSDK.getLastError(), beginTime,
							endTime);
					mRtspEngineIndex = -1;
					throw new RtspClientException(
							"RtspClient startRtspProc failed!", errorCode);
				}
			}
		}
	}

	public String getRtspRedirectUrl() {
		return mRtspRedirectUrl;
	}

	/*******************************************************************
	 * PPVClient播放
	 *******************************************************************/
	/**
	 * 开始播放。该方法主要是实现通过P2P方式播放。
	 * 
	 * @param channelNo
	 *            : 监控点通道号。
	 * @param streamType
	 *            : 码流类型。分为主码流，子码流。
	 * @param deviceInfoEx
	 *            : 设备对象。
	 * @throws PPVClientException
	 * @throws InnerException
	 * @see #stopPlay()
	 */
	public void startPlayByPPVClient(int channelNo, int streamType,
			DeviceInfoEx deviceInfoEx) throws PPVClientException,
			InnerException {
		// The P2P display check is reset as in newDeviceStartPlay, so this path also falls back to
		// RTSP when bytes arrive without a picture.
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = channelNo;
		mStreamType = streamType;
		mDisplay = false;
		mP2pStreamLen = 0;
		mIsP2PDisplay = true;

		LogUtil.debugLog(TAG, "PPVClient is starting...");

		if (mPPVClientSDK == null) {
			LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
			throw new PPVClientException("PPVClient PPVRealPlayStart failed!",
					350002);
		}
		if (mStopStatus) {
			return;
		}
		sendMessage(125, 0, 0);

		ST_ACCESS_SERVER_INFO serverInfo = new ST_ACCESS_SERVER_INFO();
		serverInfo.szAcessServerIP = mDeviceInfoEx.getPpvsAddr();
		serverInfo.nAcessServerPort = mDeviceInfoEx.getPpvsPort();
		serverInfo.szUserName = mDeviceInfoEx.getUserName();
		serverInfo.szUserPwd = mDeviceInfoEx.getPassword();
		if (mStopStatus) {
			return;
		}
		// Connects through the access server with this object as callback; -1 fails with 350003.
		mDeviceID = mPPVClientSDK.PPVConnectDeviceByACS(
				mDeviceInfoEx.getDeviceID(), serverInfo, this,
				10, 0);
		if (-1 == mDeviceID) {
			throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350003);
		}
		// 计算接流时间
		if (Config.LOGGING)
			mStartPlayTime = System.currentTimeMillis();
		if (mStopStatus) {
			return;
		}
		// Stream data then arrives on onAVDataCallBack. Step info is collected before the stream
		// id is checked, so getStepInfoList has the steps even when this start failed.
		mStreamId = mPPVClientSDK.PPVRealPlayStart(mDeviceID, channelNo,
				streamType, this,
				12, this,
				16);
		if (mStopStatus) {
			return;
		}
		mPPVClientSDK.PPVGetStepInfo(mStepInfoList);

		// A negative stream id throws 350006 while the device connection stays open;
		// stopPlayByPPVClient disconnects it.
		if (mStreamId < 0) {
			throw new PPVClientException("PPVClient PPVRealPlayStart failed!", 350006);
		}
		setStatus(3);
	}

	public List<ST_STEP_INFO> getStepInfoList() {
		return mStepInfoList;
	}

	/**
	 * 停止播放。停止实时流播放，该方法关闭视频网关，停止获取音频视频数据，销毁播放网络库对象。
	 */
	public void stopPlayByRtspClient() {
		// The timer stops first so it cannot restart the engine mid-teardown; stopSound must
		// precede closePlayer because it acts only while mPlayPort is set; the flag returns to
		// true so the next session's openSound starts with sound on.
		stopRtspReconnTimer();
		stopSound();
		closePlayer();
		closeRtspConn();
		setStatus(2);
		mIsSoundOpen = true;
	}

	private void closeRtspConn() {
		// Runs only while an engine is held: stop, then release, each timed and reported to
		// HikStat on its own, then -1 so a second call does nothing.
		if (mRtspClientSDK != null && -1 != mRtspEngineIndex) {
			LogUtil.debugLog(TAG, "RtspClient is stopping...");
			long beginTime = System.currentTimeMillis();
			boolean result = mRtspClientSDK.stopRtspProc(mRtspEngineIndex);
			long endTime = System.currentTimeMillis();
			HikStat.onNetEvent(4906,
					result ? 0 : 340000
							+ mRtspClientSDK.getLastError(), beginTime, endTime);
			beginTime = System.currentTimeMillis();
			result = mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
			endTime = System.currentTimeMillis();
			HikStat.onNetEvent(
					4904,
					result ? 0 : 340000
							+ mRtspClientSDK.getLastError(), beginTime, endTime);
			mRtspEngineIndex = -1;
		}
	}

	/*******************************************************************
	 * 停止播放
	 *******************************************************************/

	/**
	 * 停止播放。停止实时流播放，该方法关闭视频网关，停止获取音频视频数据，销毁播放网络库对象。
	 */
	public void stopPlayByPPVClient() {
		// PPV has no reconnect timer, so only the display check is cancelled before the same
		// sound, player and connection order.
		stopP2PDisplayTimer();
		stopSound();
		closePlayer();
		closePpvConn();
		setStatus(2);
		mIsSoundOpen = true;
	}

	private void closePpvConn() {
		// Stops the stream by its id, then disconnects the device; guarded by mDeviceID, which is
		// the only one reset.
		if (mPPVClientSDK != null && -1 != mDeviceID) {
			LogUtil.debugLog(TAG, "PPVClient is stopping...");
			mPPVClientSDK.PPVRealPlayStop(mStreamId);
			mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
			mDeviceID = -1;
		}
	}

	/**
	 * 停止播放。停止实时流播放，该方法关闭视频网关，停止获取音频视频数据，销毁播放网络库对象。
	 */
	public void stopPlay() {
		// Unlike the other stop methods this also clears the saved header, since the NetSDK path
		// keeps it for recording.
		stopSound();
		closePlayer();
		/* 停止预览 */
		if (mNetSDKHandle != -1 && mNetSDK != null) {
			// A failed stop is logged and the handle is still reset, so startPlay can run again.
			boolean ret = mNetSDK.NET_DVR_StopRealPlay(mNetSDKHandle);
			if (!ret) {
				int error = 330000
						+ mNetSDK.NET_DVR_GetLastError();
				LogUtil.errorLog(TAG, "NET_DVR_StopRealPlay fail:" + error);
			}
			LogUtil.debugLog(TAG, "NET_DVR_StopRealPlay OK");
			mNetSDKHandle = -1;
		}
		setStatus(2);
		HikHeader = null;
		HeaderLen = 0;
		mIsSoundOpen = true;
	}

	/**
	 * 停止播放。停止实时流播放，该方法关闭视频网关，停止获取音频视频数据，销毁播放网络库对象。
	 */
	public void newDeviceStopPlay() {
		// Both timers stop before teardown so neither can restart the CAS session or switch to
		// RTSP meanwhile.
		stopP2PDisplayTimer();
		stopCASReconnTimer();
		stopSound();
		closePlayer();
		closeCasConn();
		setStatus(2);
		mIsSoundOpen = true;
	}

	private void closeCasConn() {
		// 停止获取码流
		if (mCASClient != null && mSessionHandle != -1) {
			LogUtil.infoLog(TAG, "CASClient is stopping...");
			long beginTime = System.currentTimeMillis();
			int error = 0;
			if (false == mCASClient.stop(mSessionHandle)) {
				error = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient stop fail:" + error);
			}
			long endTime = System.currentTimeMillis();
			HikStat.onNetEvent(4812, error,
					beginTime, endTime);
			// 释放CAS Session会话句柄
			beginTime = System.currentTimeMillis();
			error = 0;
			if (false == mCASClient.destroySession(mSessionHandle)) {
				error = 380000 + mCASClient.getLastError();
				LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + error);
			}
			endTime = System.currentTimeMillis();
			HikStat.onNetEvent(4810, error,
					beginTime, endTime);

			LogUtil.debugLog(TAG, "mCASClient stop OK");
			mSessionHandle = -1;
		}
	}

	/**
	 * 打开声音。
	 * 
	 * @return 是否打开声音操作成功。
	 */
	public boolean openSound() {
		// Needs an open port. When the flag is already true, playSound's result is ignored and
		// true returned; otherwise the flag takes playSound's result. After a successful stopSound
		// (flag false), a failing playSound returns false and leaves the flag false.
		if (-1 != mPlayPort && mPlaySDK != null) {
			if (mIsSoundOpen)
				mPlaySDK.playSound(mPlayPort);
			else
				mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
			return mIsSoundOpen;
		}
		return false;
	}

	/**
	 * 关闭声音。
	 */
	public void stopSound() {
		// The flag is cleared only when the close succeeds, so a failed stopSound still reports
		// sound on.
		if (-1 != mPlayPort && mPlaySDK != null) {
			if (mIsSoundOpen) {
				boolean isCloseSuccess = mPlaySDK.stopSound();
				if (isCloseSuccess)
					mIsSoundOpen = false;
			}
		}
	}

	/**
	 * 截取一张图。
	 * 
	 * @param filePath
	 *            : 截图文件保存路径。
	 * @param thumbnailFilePath
	 *            :截图生成的缩略图保存路径。
	 * @param resources
	 *            : 资源对象。
	 * @param resId
	 *            : R类中定义的图片ID。
	 * @throws PlaySDKException
	 * @throws InnerException
	 * @see Player#getJPEG()
	 */
	public void capturePictrue(String filePath, String thumbnailFilePath,
			Resources resources, int resId) throws PlaySDKException,
			InnerException {
		byte[] tempBuf;
		// Needs an open port, so it works only after a header has opened the decoder.
		if (-1 == mPlayPort)
			throw new InnerException("play port == -1");

		Player.MPInteger videoWidth = new Player.MPInteger();
		Player.MPInteger videoHeight = new Player.MPInteger();
		boolean ret = mPlaySDK.getPictureSize(mPlayPort, videoWidth,
				videoHeight);
		if (!ret)
			throw new PlaySDKException("play sdk get pic size fail, error code:"
					, (320000 + mPlaySDK.getLastError(mPlayPort)));

		Player.MPInteger jPEGSize = new Player.MPInteger();
		// The buffer holds width × height × 3 / 2 bytes as room for the JPEG; 1280 × 720 gives
		// 1,382,400. An allocation failure becomes InnerException.
		int bufSize = (videoWidth.value * videoHeight.value * 3) / 2;
		try {
			tempBuf = new byte[bufSize];
		} catch (OutOfMemoryError e1) {
			throw new InnerException("OutOfMemoryError ");
		}
		ret = mPlaySDK.getJPEG(mPlayPort, tempBuf, bufSize, jPEGSize);
		LogUtil.debugLog("capturePictrue", "bufSize=" + bufSize);
		LogUtil.debugLog("capturePictrue", "JPEGSize=" + jPEGSize.value);
		if (!ret)
			throw new PlaySDKException("play sdk get jpeg fail, error code:"
					, (320000 + mPlaySDK.getLastError(mPlayPort)));
		// Passes the JPEG size actually written, with the picture size, to
		// Utils.saveCapturePictrue.
		Utils.saveCapturePictrue(filePath, thumbnailFilePath, tempBuf,
				jPEGSize.value, videoWidth.value, videoHeight.value, resources,
				resId);
	}

	/**
	 * 开始录像。
	 * 
	 * @param filePath
	 *            : 录像文件的路径。
	 * @param thumbnailPath
	 *            : 缩略图保存路径。
	 * @param resources
	 *            : 资源对象。
	 * @param resId
	 *            : R类中的定义的图片ID。
	 * @throws PlaySDKException
	 * @throws InnerException
	 * @see #stopRecord()
	 */
	public void startRecord(String filePath, String thumbnailPath,
			Resources resources, int resId) throws PlaySDKException,
			InnerException {
		// The thumbnail is captured first with a null picture path; if that throws, mIsRecord
		// stays as it was and no recording starts. The path is read by startSave when the next
		// data callback creates the converter.
		capturePictrue(null, thumbnailPath, resources, resId);
		mIsRecord = 1;
		mRecordFilePath = filePath;
	}

	/**
	 * 停止录像。
	 * 
	 * @see #startRecord(String, String, Resources, int)
	 */
	public void stopRecord() {
		mIsRecord = 0; // 停止录像
	}

	/**
	 * 获取OSD时间。
	 * 
	 * @return 返回获取到的OSD时间戳。
	 * @see Player#getSystemTime()
	 */
	public Calendar getOSDTime() {
		// Returns null when there is no decoder or port, or when the SDK cannot report a time.
		if (mPlaySDK == null || mPlayPort < 0)
			return null;
		Player.MPSystemTime stSystemTime = new Player.MPSystemTime();
		boolean ret = mPlaySDK.getSystemTime(mPlayPort, stSystemTime);
		if (!ret)
			return null;
		// Calendar months are zero-based, so an SDK month of 3 is stored as 2.
		mOSDTime.set(stSystemTime.year, stSystemTime.month - 1,
				stSystemTime.day, stSystemTime.hour, stSystemTime.min,
				stSystemTime.sec);
		return mOSDTime;
	}

	/**
	 * 打开播放库，用第一帧数据初始化并开始解码。
	 * 
	 * @param mediaHeader
	 *            : 平台回上来的第一帧数据，用于初始化播放库。
	 * @param size
	 *            : 数据大小。
	 * @return 是否播放成功。
	 */
	private boolean openPlayer(byte[] mediaHeader, int size) {
		// Returns false while a port is held; the header paths call closePlayer first for that
		// reason.
		if (mPlayPort != -1) {
			LogUtil.warnLog(TAG, "mPlayPort is not -1");
			return false;
		}
		if (mPlaySDK == null) {
			LogUtil.warnLog(TAG, "mPlaySDK is NULL");
			return false;
		}
		// 获取播放端口
		mPlayPort = mPlaySDK.getPort();
		if (-1 == mPlayPort) {
			LogUtil.warnLog(TAG, "getPort fail");
			return false;
		}
		LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);

		// 设置是否加密
		if (mDeviceInfoEx != null && mDeviceInfoEx.getIsEncrypt() == 1
				&& mDeviceInfoEx.getPassword() != null) {
			// The key length is given in bits: a 6-byte password gives 48.
			byte[] secretKey = mDeviceInfoEx.getPassword().getBytes();
			LogUtil.debugLog(TAG, "openPlayer PlaySDK.setSecretKey");
			if (!this.mPlaySDK.setSecretKey(this.mPlayPort,
					mDeviceInfoEx.getIsEncrypt(), secretKey,
					secretKey.length * 8)) {
				// 失败释放端口
				mPlaySDK.freePort(mPlayPort);
				mPlayPort = -1;
				LogUtil.warnLog(TAG, "setSecretKey fail");
				return false;
			}
		}

		// 打开码流
		if (!mPlaySDK.openStream(mPlayPort, mediaHeader, size, PLAYBUF_SIZE)) {
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "openStream fail");
			return false;
		}

		//设置视频显示回调
		if (!mPlaySDK.setDisplayCB(mPlayPort, this)) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "setDisplayCB fail");
			return false;
		}

		// 开始播放库解码
		if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG, "openPlayer freePort");
			return false;
		}

		return true;
	}

	/*******************************************************************
	 * 单灯
	 *******************************************************************/
	/**
	 * 获取单灯亮度。
	 * 
	 * @return 单灯亮度值。
	 * @throws CASClientSDKException
	 */
	public int f1GetLight() throws CASClientSDKException {
		// 检查初始化
		if (mCASClient == null)
			throw new CASClientSDKException("net sdk eques null",
					389998);

		// Uses mDeviceInfoEx from an earlier start call and ensures an operation code before
		// querying.
		mSessionID = LocalInfo.getInstance().getAccessToken();
		// 获取操作码
		getDevOperationCode();

		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
		mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();
		ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
		mDevInfo.szDevSerial = mDeviceInfoEx.getDeviceID();
		mDevInfo.szOperationCode = mDeviceInfoEx.getOperationCode();
		mDevInfo.szKey = mDeviceInfoEx.getEncryptKey();
		List<ST_CHAN_GLINTLIGHT_INFO> mGlintlightList = new ArrayList<ST_CHAN_GLINTLIGHT_INFO>();
		long beginTime = System.currentTimeMillis();
		boolean ret = mCASClient.queryGlintLight(mSessionID, mSerVerInfo,
				mDevInfo, mGlintlightList, true);
		long endTime = System.currentTimeMillis();
		HikStat.onNetEvent(4816,
				ret ? 0 : 380000
						+ mCASClient.getLastError(), beginTime, endTime);
		// On 380042 or 380003 the cached code and key are dropped so the next call fetches new
		// ones; every failure throws.
		if (!ret) {
			int errorCode = 380000 + mCASClient.getLastError();
			// 操作码失效，清除后重新获取
			if (errorCode == 380042
					|| errorCode == 380003) {
				mDeviceInfoEx.setOperationCode(null);
				mDeviceInfoEx.setEncryptKey(null);
			}
			throw new CASClientSDKException("real paly fail:", errorCode);
		} else {
			int result = 0;
			if (mGlintlightList.size() > 0)
				result = mGlintlightList.get(0).iLightValue;
			// The first entry's value is multiplied by 10: 5 becomes 50; an empty list gives 0.
			return result * 10;
		}
	}

	public void f1SetLight(int channelNo, int value)
			throws CASClientSDKException {
		// 检查初始化
		if (mCASClient == null)
			throw new CASClientSDKException("net sdk eques null",
					389998);
		mSessionID = LocalInfo.getInstance().getAccessToken();
		// 获取操作码
		getDevOperationCode();
		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
		mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();
		ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
		mDevInfo.szDevSerial = mDeviceInfoEx.getDeviceID();
		mDevInfo.szOperationCode = mDeviceInfoEx.getOperationCode();
		mDevInfo.szKey = mDeviceInfoEx.getEncryptKey();
		int mModelType = mDeviceInfoEx.getModelType();
		// 9型、10型设备传真实的通道号，其余传0
		channelNo = (mModelType == 10) || (mModelType == 9) ? channelNo : 0;
		ST_CHAN_GLINTLIGHT_INFO[] mGlintlightInfo = new ST_CHAN_GLINTLIGHT_INFO[] { new ST_CHAN_GLINTLIGHT_INFO() };
		mGlintlightInfo[0].iChannelIndex = channelNo;
		// Integer division by 10: 57 is sent as 5, which f1GetLight then reports as 50.
		mGlintlightInfo[0].iLightValue = value / 10;
		mGlintlightInfo[0].szRes = "";

		// 向CAS请求设置单灯
		long beginTime = System.currentTimeMillis();
		boolean ret = mCASClient.setGlintLight(mSessionID, mSerVerInfo,
				mDevInfo, mGlintlightInfo, 1, true);
		// The error code is read right after the call, before success is known, and used only on
		// failure.
		int errorCode = 380000 + mCASClient.getLastError();
		long endTime = System.currentTimeMillis();
		HikStat.onNetEvent(4817, ret ? 0
				: errorCode, beginTime, endTime);
		if (!ret) {
			// 操作码失效，清除后重新获取
			if (errorCode == 380042
					|| errorCode == 380003) {
				mDeviceInfoEx.setOperationCode(null);
				mDeviceInfoEx.setEncryptKey(null);
			}
			throw new CASClientSDKException("real paly fail:", errorCode);
		}
	}

	/*******************************************************************
	 * 播放类
	 *******************************************************************/
	/**
	 * 停止播放。
	 */
	private void closePlayer() {
		// mDisplay and mPlayPort are cleared even without an SDK, so the next header reopens the
		// decoder and onDisplay reports the first frame again.
		if (mPlayPort != -1 && mPlaySDK != null) {
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
		}
		mDisplay = false;
		mPlayPort = -1;
		LogUtil.warnLog(TAG, "closePlayer freePort");
	}

	public boolean isSoundOpen() {
		return mIsSoundOpen;
	}

	public void setPlaySurface(SurfaceHolder holder) {
		// A running port changes its window at once; the holder is also kept for the next
		// openPlayer and startAdPlay. A null holder stops the ad thread and waits for it to exit.
		if (mPlaySDK != null && mPlayPort != -1)
			mPlaySDK.setVideoWindow(mPlayPort, 0, holder);
		mPlaySurface = holder;
		if (holder == null && mAdThread != null) {
			mAdThread.requestExitAndWait();
			mAdThread = null;
		}
	}

	public boolean startAdPlay() {
		if (mStopStatus)
			return false;
		// Starts only with no thread running, a surface, and an ad bitmap from setCameraInfo;
		// after stopAdPlay has recycled the bitmap this returns false.
		if (mAdThread == null && mPlaySurface != null && mAdImage != null) {
			mAdThread = new AdThread(mPlaySurface, mAdImage);
			mAdThread.start();
			return true;
		}
		return false;
	}

	/** The parameters of the player that drives this one; RealPlayer takes its device from setCameraInfo. */
	public void setMPParameters(EZMPParameter mpParameters) {
		mMPParameters = mpParameters;
	}

	/** The newer players' consumer; RealPlayer decodes the stream itself. */
	public void setDataConsumer(EZPlayDataConsumer dataConsumer) {
		mDataConsumer = dataConsumer;
	}

	public PlayTimeInfo getPlayTimeInfo() {
		return mPlayTimeInfo;
	}

	/** A JPEG of the frame shown now. */
	public byte[] getPictrue() throws PlaySDKException, InnerException {
		// The buffer is at least 64 KiB: 176 × 144 gives 38,016 bytes from the formula, so 65,536
		// is used. The result is trimmed to the JPEG size the SDK reports.
		if (-1 == mPlayPort)
			throw new InnerException("play port == -1");
		Player.MPInteger videoWidth = new Player.MPInteger();
		Player.MPInteger videoHeight = new Player.MPInteger();
		if (!mPlaySDK.getPictureSize(mPlayPort, videoWidth, videoHeight))
			throw new PlaySDKException("play sdk get pic size fail, error code:", (320000 + mPlaySDK.getLastError(mPlayPort)));
		byte[] buf = new byte[Math.max(videoWidth.value * videoHeight.value * 3 / 2, 64 * 1024)];
		Player.MPInteger jpegSize = new Player.MPInteger();
		if (!mPlaySDK.getJPEG(mPlayPort, buf, buf.length, jpegSize))
			throw new PlaySDKException("play sdk get jpeg fail, error code:", (320000 + mPlaySDK.getLastError(mPlayPort)));
		return java.util.Arrays.copyOf(buf, jpegSize.value);
	}

	/** Digital zoom, as EZDataConsumer.setDisplayRegion does it. */
	public void setDisplayRegion(boolean enable, CustomRect originalRect, CustomRect currentRect)
			throws PlaySDKException, InnerException {
		// When enabled, the region is computed by EZDataConsumer.getDisplayRegion from the two
		// rectangles and the decoded picture size; when disabled, a null region and flag 0 turn
		// zoom off.
		if (-1 == mPlayPort)
			throw new InnerException("play port == -1", 400002);
		Player.MPRect region = null;
		if (enable) {
			Player.MPInteger width = new Player.MPInteger();
			Player.MPInteger height = new Player.MPInteger();
			if (!mPlaySDK.getPictureSize(mPlayPort, width, height))
				throw new PlaySDKException("getPictureSize fail", 320000 + mPlaySDK.getLastError(mPlayPort));
			region = EZDataConsumer.getDisplayRegion(originalRect, currentRect, width.value, height.value);
		}
		if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, region, mPlaySurface, enable ? 1 : 0))
			throw new PlaySDKException("setDisplayRegion fail", 320000 + mPlaySDK.getLastError(mPlayPort));
	}

	public void stopAdPlay() {
		LogUtil.infoLog(TAG, "stopAdPlay");
		// The thread is stopped before the bitmap is recycled, since AdThread was built with this
		// bitmap.
		if (mAdThread != null) {
			mAdThread.requestExitAndWait();
			mAdThread = null;
		}
		if (mAdImage != null) {
			if (!mAdImage.isRecycled())
				mAdImage.recycle();
			mAdImage = null;
		}
	}

	public SurfaceHolder getPlaySurface() {
		return mPlaySurface;
	}

	/**
	 * 获取开播以来获取的流量大小。
	 * 
	 * @return 返回流量大小。
	 */
	public long getStreamFlow() {
		// Bytes of every counted callback since construction or resetStreamFlow, headers included;
		// no stop method resets it.
		return mStreamFlow;
	}

	/**
	 * 重置流量信息。
	 */
	public void resetStreamFlow() {
		mStreamFlow = 0;
	}

	public void setStatus(int mStatus) {
		// Status 3 enables the reconnects in both message callbacks; starts set 3 and stops set 2.
		this.mStatus = mStatus;
	}

	public int getStatus() {
		return mStatus;
	}

	/*******************************************************************
	 * Other
	 *******************************************************************/
	/**
	 * 图像显示回调，第一次出图像时将图像宽高发送至UI层
	 */
	@Override
	public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
			int nHeight, int nStamp, int nType, int nReserved) {
		// 第一次出图像，发送消息至UI层
		if (!mDisplay) {
			// Runs once per decoder open: the frame size goes out as message 102 and the play type
			// that produced a picture is stored on the device. closePlayer clears mDisplay, and
			// the P2P display check reads it.
			sendMessage(102, nWidth, nHeight);
			mDisplay = true;
			mDeviceInfoEx.setRealPlayType(mRealPlayType);
		}
	}

	@Override
	public void onProgressNotifyCallBack(int sessionHandle, int notifyType, byte[] info) {
		// 播放进度回调，不处理
	}

	/**
	 * 实时流数据回调
	 */
	@Override
	public void onAVDataCallBack(int iSessionHandle, int iDataType,
			byte[] pDataBuffer, long dwDataSize, int dwStart, byte[] pAudioData,
			long dwAudioDataSize, byte[] reserve, long i64Reserve) {
		// 开始解码数据
		switch (iDataType) {
		// The PPV client marks the header as type 0, unlike type 1 on the other clients. This path
		// has no stop check and no reconnect timer.
		case 0:
			boolean ret = true;
			ret = processStreamHeader(pDataBuffer, (int) dwDataSize);
			if (!ret) {
				LogUtil.errorLog(TAG, "PPVClientCallback error:" + -1);
			} else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
			// 保存头数据，停止录像后面使用
			HikHeader = pDataBuffer;
			HeaderLen = (int) dwDataSize;
			break;

		default:
			if (Config.LOGGING && mStartPlayTime > 0) {
				mSpendTime = System.currentTimeMillis() - mStartPlayTime;
				LogUtil.infoLog(TAG, "P2P get stream data spend time:"
						+ mSpendTime);
				mStartPlayTime = 0;
			}
			processStreamData(iSessionHandle, pDataBuffer, (int)dwDataSize);
			break;
		}

		// 录像
		if (mIsRecord == 1) {
			if (-1 == mTransHandle) {
				// 初始化并写入头数据
				if (!startSave(HikHeader, HeaderLen)) {
					// 录像失败
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(pDataBuffer, (int) dwDataSize)) {
					// 录像失败
					sendMessage(108, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			stopSave();
			mIsRecord = -1;
		}
		// 流量计算
		mStreamFlow += dwDataSize;
		// Same 150-byte arming of the display check as the CAS data callback.
		if (mIsP2PDisplay) {
			// 接收的流长度大于150，便启动定时器
			mP2pStreamLen += dwDataSize;
			if (mP2pStreamLen > 150) {
				startP2PDisplayTimer();
				mIsP2PDisplay = false;
			}
		}

	}

	/**
	 * 启动P2P解码没有播放定时器
	 */
	private void startP2PDisplayTimer() {
		// Ten seconds after arming, checks whether any frame reached onDisplay. If none did,
		// playback switches to RTSP with play type 3, then the CAS session (isSupportV17 devices)
		// or the PPV connection is closed. The task clears its own timer first, so it runs once.
		stopP2PDisplayTimer();
		mP2PDisplayTimer = new Timer();
		mP2PDisplayTimerTask = new TimerTask() {
			@Override
			public void run() {
				stopP2PDisplayTimer();
				if (mStopStatus) {
					this.cancel();
					return;
				}
				// 不显示图像，走rtsp，停止播放
				LogUtil.infoLog(TAG, "startP2PDisplayTimer mDisplay:"
						+ mDisplay);
				if (!mDisplay) {
					try {
						// 设置回退方式为rtsp
						setRealPlayType(3);
						// RTSP starts before the old connection closes; a failed RTSP start posts
						// message 103, and the old connection is still closed afterwards.
						startPlayByRtspClient(mDeviceInfoEx, mChannelNo,
								mStreamType);
					} catch (BaseException e) {
						e.printStackTrace();
						sendMessage(103,
								e.getErrorCode(), 0);
					}
					if (mDeviceInfoEx.isSupportV17()) {
						// 关闭cas播放
						stopCASReconnTimer();
						closeCasConn();
					} else {
						// 关闭PPV播放
						closePpvConn();

					}

				}
			}
		};
		mP2PDisplayTimer.schedule(mP2PDisplayTimerTask, 10 * 1000); // 10秒钟有数据但没有图像，改走rtsp
	}

	/**
	 * 停止P2P解码没有播放定时器
	 */
	private void stopP2PDisplayTimer() {
		// Cancels both the Timer and its task and nulls them; a call with nothing scheduled does
		// nothing.
		LogUtil.debugLog(TAG, "stopP2PDisplayTimer");
		if (mP2PDisplayTimer != null) {
			mP2PDisplayTimer.cancel();
			mP2PDisplayTimer = null;
		}
		if (mP2PDisplayTimerTask != null) {
			mP2PDisplayTimerTask.cancel();
			mP2PDisplayTimerTask = null;
		}
	}

	/*******************************************************************
	 * RtspClient回调
	 *******************************************************************/
	/**
	 * RtspClient实时流数据回调
	 */
	@Override
	public void onDataCallBack(int iEngineIndex, int iDataType,
			byte[] pDataBuffer, int iDataSize, int iFramePTS, int iFrameRate,
			int iStreamType) {
		// After a stop every RTSP callback is dropped; otherwise the reconnect counter is zeroed
		// because data arrived.
		if (mStopStatus) {
			return;
		}
		mRtspReconn = 0;
		boolean ret;
		// 开始解码数据
		switch (iDataType) {
		// Type 1 is the header; every other type goes to processStreamData.
		case 1:
			ret = processStreamHeader(pDataBuffer, iDataSize);
			if (!ret) {
				LogUtil.errorLog(
						TAG,
						"RtspClientCallback error:"
								+ mRtspClientSDK.getLastError());
			} else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
			// 保存头数据，停止录像后面使用
			HikHeader = pDataBuffer;
			HeaderLen = iDataSize;
			break;

		default:
			if (Config.LOGGING && mStartPlayTime > 0) {
				mSpendTime = System.currentTimeMillis() - mStartPlayTime;
				LogUtil.infoLog(TAG, "RTSP get stream data spend time:"
						+ mSpendTime);
				mStartPlayTime = 0;
			}
			processStreamData(iEngineIndex, pDataBuffer, iDataSize);
			break;
		}

		// 录像
		if (mIsRecord == 1) {
			if (-1 == mTransHandle) {
				// 初始化并写入头数据
				if (!startSave(HikHeader, HeaderLen)) {
					// 录像失败
					sendMessage(108, 0, 0);
				}
			} else {
				if (!startSave(pDataBuffer, iDataSize)) {
					// 录像失败
					sendMessage(108, 0, 0);
				}
			}
		} else if (mIsRecord == 0) {
			stopSave();
			mIsRecord = -1;
		}
		// 流量计算
		mStreamFlow += iDataSize;

		// Rtsp断线重连定时器
		if (mRtspReconnTimer == null)
			startRtspReconnTimer();
	}

	/*******************************************************************
	 * 录像类
	 *******************************************************************/
	public boolean startSave(byte[] hikHead, int headSize) {
		// 录像
		if (-1 == mTransHandle) {
			// 初始化并写入头数据
			mTransHandle = mStreamConvert.Create(hikHead, headSize,
					5);
			// Without a converter, one is created from the given header, given the device key when
			// encryption is on, and started on mRecordFilePath; any failure releases it, resets
			// the handle to -1 and returns false, so the next packet tries again. With a
			// converter, the bytes are only appended through inputData.
			if (-1 == mTransHandle) {
				LogUtil.debugLog(TAG, "StreamConvert Create failed!");
				return false;
			}
			// 设置是否加密
			if (mDeviceInfoEx != null && mDeviceInfoEx.getIsEncrypt() == 1
					&& mDeviceInfoEx.getPassword() != null) {
				byte[] secretKey = mDeviceInfoEx.getPassword().getBytes();
				if (!mStreamConvert.SetSecretKey(mTransHandle,
						mDeviceInfoEx.getIsEncrypt(), secretKey,
						secretKey.length * 8)) {
					if (false == mStreamConvert.Release(mTransHandle)) {
						LogUtil.debugLog(TAG, "StreamConvert Release fail");
					}
					mTransHandle = -1;
					return false;
				}
			}
			if (!mStreamConvert.Start(mTransHandle, null, mRecordFilePath)) {
				// 录像失败
				if (false == mStreamConvert.Release(mTransHandle)) {
					LogUtil.debugLog(TAG, "StreamConvert Release fail");
				}
				mTransHandle = -1;
				LogUtil.debugLog(TAG, "StreamConvert start failed");
				return false;
			}
		} else {
			// 写入数据
			return inputData(hikHead, headSize);
		}
		return true;

	}

	public boolean inputData(byte[] dataBuf, int dataLen) {
		// With no converter, nothing is written and true is returned.
		if (mTransHandle >= 0) {
			if (!mStreamConvert.InputData(mTransHandle, 0, dataBuf, dataLen)) {
				// 录像失败
				return false;
			}
		}
		return true;
	}

	public boolean stopSave() {
		// Stops, waits 500 ms, then releases; failures are only logged, the handle always ends as
		// -1 and the result is always true.
		if (mTransHandle >= 0) {
			// 停止录像
			if (false == mStreamConvert.Stop(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Stop fail");
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (false == mStreamConvert.Release(mTransHandle)) {
				LogUtil.debugLog(TAG, "StreamConvert Release fail");
			}
			mTransHandle = -1;
		}
		return true;
	}

	/*******************************************************************
	 * RtspClient消息回调
	 *******************************************************************/

	@Override
	public void onMessageCallBack(int handle, int opt, int param1, int param2,
			int param3) {
		// opt：消息类型 258:服务器无信息
		if (mStatus == 3) {
			// RTSP连接超时，需重新连接
			if (opt == 258) {
				// Opt 258 while playing rebuilds the RTSP engine on the callback thread and
				// restores sound if it was on; failures are posted as message 103.
				LogUtil.debugLog(TAG, "RtspClient onMessageCallBack...");
				boolean isSoundOpen = isSoundOpen();
				stopRtspReconnTimer();
				closeRtspConn();
				// 无码流时，重新走接口
				try {
					startPlayByRtspClient(mDeviceInfoEx, mChannelNo,
							mStreamType);
					if (isSoundOpen)
						openSound();
				} catch (BaseException e) {
					e.printStackTrace();
					sendMessage(103,
							e.getErrorCode(), 0);
				}
			}
		}
	}

	public void setHandler(Handler handler) {
		// Set before starting: sendMessage drops everything while no handler is set.
		mHandler = handler;
	}

	public void setCameraInfo(CameraInfoEx cameraInfo) {
		// All image loads are synchronous and block the calling thread.
		LocalInfo localInfo = LocalInfo.getInstance();
		mCameraInfoEx = cameraInfo;
		// The camera's ad URL is tried when it is non-empty and differs, ignoring case, from the
		// stored one; this load uses disk caching and EXIF-aware options.
		if (mCameraInfoEx != null && !TextUtils.isEmpty(mCameraInfoEx.getAdUrl())
				&& !mCameraInfoEx.getAdUrl().equalsIgnoreCase(localInfo.getAdUrl())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			mAdImage = ImageLoader.getInstance().loadImageSync(mCameraInfoEx.getAdUrl(), options);
			LogUtil.infoLog(TAG, "loadImageSync1:" + mCameraInfoEx.getAdUrl());
		}
		// With no bitmap, the stored URL is loaded; if that also fails, the stored URL is cleared
		// and one more load is tried.
		if (mAdImage == null) {
			mAdImage = ImageLoader.getInstance().loadImageSync(localInfo.getAdUrl());
			LogUtil.infoLog(TAG, "loadImageSync2:" + localInfo.getAdUrl());
			if (mAdImage == null) {
				localInfo.setAdUrl("");
				mAdImage = ImageLoader.getInstance().loadImageSync(localInfo.getAdUrl());
				LogUtil.infoLog(TAG, "loadImageSync3:" + localInfo.getAdUrl());
			}
		} else {
			// Otherwise the camera's URL becomes the stored one, so a later player for a camera
			// with the same URL skips the first branch and loads it as the stored URL.
			localInfo.setAdUrl(mCameraInfoEx.getAdUrl());
		}
	}

	/*******************************************************************
	 * 消息类
	 *******************************************************************/
	private void sendMessage(int message, int arg1, int arg2) {
		// Without a handler the message is dropped; obtainMessage takes a Message from the
		// handler's pool.
		if (mHandler == null)
			return;
		Message msg = mHandler.obtainMessage();
		msg.what = message;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		mHandler.sendMessage(msg);
	}

}
