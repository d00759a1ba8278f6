/*
 * RTSP playback consumer that turns a share URL into an RTSP request, drives an RTSP client engine
 * and feeds received data to the player. startPlay parses the URL, creates an engine and tries
 * startRtspProc up to three times; on success a one-second watchdog timer starts. onDataCallBack
 * resets the watchdog, opens the player on a stream header and pushes stream data into it. When
 * the watchdog sees no data for too long, or the player reports event 258 while status is 3,
 * restartRtspPlay builds a new connection, counting attempts in mRetryCount until the first
 * displayed frame resets it. mStopStatus is checked throughout so a stop request ends work between
 * steps.
 */
package com.videogo.demo;

import android.net.Uri;
import android.text.TextUtils;

import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class EZDemoRealPlayDataConsumer extends EZDataConsumer {
	
	private final static String TAG = "EZDemoRealPlayDataConsumer";
	/*** rtsp无数据重连超时时间（秒）*/
	private static final int REAL_CONNECT_TIMEOUT = 15;

    /** 流量*/
    private long mStreamFlow = 0;
    /** rtsp客户端SDK*/
    private RtspClient mRtspClientSDK = null;
    /**
     * -1 means no engine is open; closeRtspConn ignores that value.
     */
    private int mRtspEngineIndex = -1;
	private String mRtspUrl = null;
    private String subSerial = "";
    private int mChannelNo = -1;
    private String squareId="";
    private int vtmPort = 0;
    private boolean mStopStatus = false;
    
    private RealPlayerHelper.PlayStage realPlayStage = RealPlayerHelper.PlayStage.STOP_STAGE;
	private String mRtspRedirectUrl = null;
	/**
	 * Filled by getTimes after each start attempt and returned as is by getRtspTimes.
	 */
	private long[] mRtspTimes = new long[10];
	
	/**
	 * Seconds since the last data callback, counted by the watchdog task.
	 */
	private int mRtspReconn = 0;
	private Timer mRtspReconnTimer = null;
	private TimerTask mRtspReconnTimerTask = null;
	/**
	 * Restart attempts since the last first frame; onMessageCallBack stops retrying at 3,
	 * restartRtspPlay reports failure above 3.
	 */
	private int mRetryCount = 0;

    /**
     * 初始化方法
     */
    public EZDemoRealPlayDataConsumer() {
        mRtspClientSDK = mAppManager.getRtspClientSDKInstance();        
        if(null == mRtspClientSDK) {
        	LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }
    }
    
    /**
     * 设置停止状态
     * @param stopStatus
     */
    public void setStopStatus(boolean stopStatus) {
    	mStopStatus = stopStatus;
    }


    
    /**
     * 获取是否停止预览
     * @return 是否停止预览
     */
    public boolean getStopStatus() {
    	return mStopStatus;
    }

    
    /**
     * 获取预览阶段
     * @return 预览阶段
     */
    public RealPlayerHelper.PlayStage getRealPlayStage() {
    	return realPlayStage;
    }


    
    /**
     * 设置声音
     * @param soundStatus 声音状态
     */
    public void setSoundStatus(int soundStatus) {
    }
    
    /**
     * 设置预览阶段
     * @param stage 预览阶段
     */
    public void setRealPlayStage(RealPlayerHelper.PlayStage stage) {
        this.realPlayStage = stage;
    }

    /**
     * 初始化并开始播放
     * @param rtspUrl 视频URL
     */
    public void startPlay(String rtspUrl) throws RtspClientException {
    	setRealPlayType(3);
    	if(mStopStatus) return;
        parseRtspUrl(rtspUrl);
    	if(mStopStatus) return;
        startRtspPlay();
    }

	@Override
	public void setRealPlayType(int realPlayType) {
		// The argument is ignored; only the type timestamp is recorded.
		mPlayTimeInfo.setTypeTime();
	}

	private void parseRtspUrl(String rtspUrl) {
		StringBuffer url = new StringBuffer();
		int mISPType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
		// 将分享key由&改为?以便于分离参数
		Uri uri = Uri.parse(rtspUrl.replaceFirst("&", "?"));
		squareId = uri.getQueryParameter("squareid");
		subSerial = uri.getQueryParameter("subserial");
		try {
			// A missing or non-numeric channelno leaves mChannelNo at -1, which lets the demo part
			// below fill it.
			mChannelNo = Integer.parseInt(uri.getQueryParameter("channelno"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 获取vtm端口
		String vtmUrl = Utils.getUrlValue(rtspUrl, "rtsp://", "/");
		if (!TextUtils.isEmpty(vtmUrl)) {
			// For a host part like "h:554" the second piece gives port 554; without a colon
			// vtmPort stays 0.
			String[] vtm = vtmUrl.split(":");
			if (vtm.length >= 2) {
				try {
					vtmPort = Integer.parseInt(vtm[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		String demoUrl = Utils.getUrlValue(rtspUrl, "demo://", "&");
		if (!TextUtils.isEmpty(demoUrl)) {
			String[] demo = demoUrl.split(":");
			// The demo part only fills values the query did not already supply.
			if (demo.length >= 1 && TextUtils.isEmpty(subSerial)) {
				subSerial = demo[0];
			}
			if (demo.length >= 2 && mChannelNo == -1) {
				try {
					mChannelNo = Integer.parseInt(demo[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (demo.length >= 3) {
				try {
					Integer.parseInt(demo[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
        // 去除&字符
        int len = rtspUrl.indexOf("&");
        url.append(rtspUrl.substring(0, len > 0 ? len: rtspUrl.length()));
        url.append("?");
        url.append(mISPType).append(":")
                .append(2);

        mRtspUrl = url.toString();
        LogUtil.debugLog(TAG, "Rtsp:" + mRtspUrl);
	}

    private void startRtspPlay() throws RtspClientException {
    	LogUtil.debugLog(TAG, "RtspClient is starting...");
    	if(mStopStatus) {
    		return;
    	}
    	if(mRtspUrl == null || null == mRtspClientSDK) {
            // Reached when the connection is unusable, e.g. when startRtspPlay runs without a
            // parsed URL or when no RTSP client instance was available at construction.
            throw new RtspClientException("input param error", 340006);
    	}
    	sendMessage(126, 0, 0);
    	
    	// 创建rtsp客户端引擎
		mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(this, 0);
		// Error codes are the SDK's last error offset by 340000; it is read before the -1 check so
		// the exception carries the creation failure.
		int errorCode = 340000 + mRtspClientSDK.getLastError();
		if(-1 == mRtspEngineIndex) {
    		throw new RtspClientException("RtspClient createRtspClientEngine failed!", errorCode);
		}
		// A stop that arrived during engine creation releases the new engine at once instead of
		// starting it.
		if(mStopStatus) {
			closeRtspConn(mRtspEngineIndex);
			mRtspEngineIndex = -1;
    		return;
    	}
		// 开始rtsp服务，最多尝试3次
		int retryCount = 0;
		for( ;retryCount < 3; retryCount ++) {
			if(mStopStatus) {
	    		return;
	    	}
			boolean ret = mRtspClientSDK.startRtspProc(mRtspEngineIndex, mRtspUrl);
			errorCode = 340000 + mRtspClientSDK.getLastError();

			mRtspRedirectUrl = mRtspClientSDK.getRedirectUrl(mRtspEngineIndex);
			LogUtil.debugLog(TAG, "RtspClient mRtspRedirectUrl:" + mRtspRedirectUrl);
			// Redirect URL and timings are captured after every attempt, successful or not, so the
			// getters reflect the last try.
			mRtspClientSDK.getTimes(mRtspEngineIndex, mRtspTimes);

			if(ret) {
				setStatus(3);
				// The watchdog starts only after a successful start, with its counter reset to 0
				// by the stopRtspReconnTimer call inside.
				startRtspReconnTimer();
				return;
			}
			
			// Trace: attempts with retryCount 0 and 1 fail and loop; at 2 the loop breaks, so the
			// exception below reports 3 attempts.
			if(retryCount >= 3 - 1) {
				break;
			}
		}

		closeRtspConn(mRtspEngineIndex);
		mRtspEngineIndex = -1;
		throw new RtspClientException("RtspClient startRtspProc failed!", errorCode, retryCount + 1);
    }
    
    public long[] getRtspTimes() {
    	return mRtspTimes;
    }
    
    public String getRtspRedirectUrl() {
    	return mRtspRedirectUrl;
    }
    
    /**
     * 结束播放 - 非正常停止播放，也要走这里
     */
    public void stopPlay() {
        LogUtil.debugLog(TAG, "RtspClient is stopping...");
        // The watchdog is stopped first so it cannot launch a restart while the player and
        // connection are being torn down.
        stopRtspReconnTimer();
    	closeSound();
		closePlayer();
    	closeRtspConn(mRtspEngineIndex);	
		mRtspEngineIndex = -1;
		
        setStatus(2);
    }

    private void closeRtspConn(int rtspEngineIndex) {
		if (null != mRtspClientSDK && -1 != rtspEngineIndex) {
			LogUtil.debugLog(TAG, "RtspClient is stopping...");
			mRtspClientSDK.stopRtspProc(rtspEngineIndex);
			mRtspClientSDK.releaseRtspClientEngineer(rtspEngineIndex);
		}
	}
    
    private void startRtspReconnTimer() {
    	// Cancels any earlier timer and resets the counter so only one watchdog runs.
    	stopRtspReconnTimer();
    	mRtspReconnTimer = new Timer();
		mRtspReconnTimerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);
				if(mStopStatus) {
					cancel();
					stopRtspReconnTimer();
					return;
				}
				mRtspReconn ++;
				// With the first run at 0 ms and then every 1000 ms, the 16th run without data
				// makes the count 16 > 15, about 15 seconds after the last data.
				if(mRtspReconn > REAL_CONNECT_TIMEOUT) {
					// Cancelling the task before restarting stops further ticks; restartRtspPlay
					// then also cancels the timer itself.
					cancel();
					restartRtspPlay();
				}
			}
		};
		if(mRtspReconnTimer != null && mRtspReconnTimerTask != null) {			
			mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
		}
    }
    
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
		
		// Resetting here means each new watchdog starts counting from zero.
		mRtspReconn = 0;
    }


    /**
     * 获取播放端口
     * @return 播放端口
     */
    public int getPort() {
        return mPlayPort;
    }
	public long getStreamFlow() {
		return mStreamFlow;
	}
	
	public void resetStreamFlow(){
		mStreamFlow = 0;
	}
	
	/**
	 * Adds the bytes counted since the last reset to the stored total, month and day totals, then
	 * stores today's date and clears the counter.
	 */
	public void setStreamFlow(){
		LocalInfo localInfo = LocalInfo.getInstance();
		long streamFlow = getStreamFlow();
        String date = localInfo.getDate();
        Calendar cal = Calendar.getInstance();
        // Builds an eight-digit year, month, day string whose first six characters identify the
        // month.
        String today = String.format("%04d%02d%02d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        long totleFlow = localInfo.getTotleFlow();
        localInfo.setTotleFlow(totleFlow + streamFlow);
        localInfo.setCurFlow(streamFlow);

        // Requires the stored date to have at least six characters; a different month or day
        // starts its total from this session's flow instead of adding.
        String lMonth = date.substring(0, 6);
        String cMonth = today.substring(0, 6);
        if (lMonth.equalsIgnoreCase(cMonth)) {
            long monthFlow = localInfo.getMonthFlow();
            localInfo.setMonthFlow(monthFlow + streamFlow);
        } else {
            localInfo.setMonthFlow(streamFlow);
        }

        if (date.equalsIgnoreCase(today)) {
            long todayFlow = localInfo.getTodayFlow();
            localInfo.setTodayFlow(todayFlow + streamFlow);
        } else {
            localInfo.setTodayFlow(streamFlow);
        }
        localInfo.setDate(today);
        resetStreamFlow();
	}


    /**
     * 播放回调接口， 解码后的音视频流
     *
     */
    @Override
    public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
                          int nHeight, int nStamp, int nFrameType, int nReserved) {
		// Only the first displayed frame records decode and total times and sends message 102 with
		// the frame size.
		if(!mDisplay){
			// 视频解码计时
			mPlayTimeInfo.setDecodeTime();
			mPlayTimeInfo.setTotalTime();
			sendMessage(102, nWidth, nHeight);
			// 表明这是第一帧数据
			mDisplay = true;
			// A frame reaching the display counts as recovery, so later failures get the full set
			// of retries again.
			mRetryCount = 0;
		}
    }
    
    /**
     * rtsp服务客户端回调
     * @param Index RTSP会话ID
     * @param iDataType 数据类别
     */
    @Override
    public void onDataCallBack(int Index, int iDataType,
    		byte[] pDataBuffer, int iDataSize, int iFrameType, int timeSpan, int time) {  	
    	if(mStopStatus) {
    		return;
    	}
    	// Any callback, header or data, counts as activity and holds off the watchdog restart.
    	mRtspReconn = 0;

		switch (iDataType) {
		case 1:
			boolean ret = processStreamHeader(pDataBuffer, iDataSize);
			if (!ret) {
				LogUtil.errorLog(TAG, "processStreamHeader error:" + (340000 + mRtspClientSDK.getLastError()));
			} else {
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}
			break;
		case 2:
			processStreamData(pDataBuffer, iDataSize);
			break;
		}
    	
		// All data types count toward the traffic total, including headers and unlisted types.
		mStreamFlow = mStreamFlow + iDataSize;
    }
    
    @Override
    public void onMessageCallBack(int nPort, int nEvent, int iUserID,
                                  int nEventType, int iChannel) {
    	// Once three retries have been used, the failure is reported with code 340258 instead of
    	// retrying again.
    	if(mStatus == 3 && nEvent == 258) {
    		if (mRetryCount >= 3) {
    			sendMessage(103, 340258, mRetryCount);
    		} else {
    			restartRtspPlay();
    		}
    	}
    }

	/**
	 * 进行重试 播放
	 */
	private void restartRtspPlay() {
		mRetryCount += 1;
		
		boolean isSoundOpen = isSoundOpen();
    	stopRtspReconnTimer();
    	// The old engine index is taken out of the field so a concurrent stopPlay finds -1 and
    	// does not close it too; this method closes it at the end.
    	int rtspEngineIndex = mRtspEngineIndex;
		// 避免停止播放和重试播放产生冲突
    	mRtspEngineIndex = -1;
    	if(mRetryCount > 3) {
    		LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
    		// Past three attempts, failure is reported with code 349999 and no new connection is
    		// made.
    		sendMessage(103, 349999, mRetryCount);
    	} else {
    		try {
				startRtspPlay();
				// The sound state read before the restart is restored on the new connection.
				if(isSoundOpen) {
					openSound();
				}
			} catch (BaseException e) {
				e.printStackTrace();
				sendMessage(103, e.getErrorCode(), e.getRetryCount());
			}
    	}
    	// The old engine is closed only after the new start has been tried, whichever way it
    	// ended.
    	closeRtspConn(rtspEngineIndex);
	}

	/**
	 * 处理流头
	 */
    private boolean processStreamHeader(byte[] pDataBuffer, int iDataSize) {
		// A new header replaces any open player, so a header arriving mid-stream reopens playback
		// with that header.
		closePlayer();
	    
		boolean ret = openPlayer(pDataBuffer, iDataSize);
		if(!ret) {
			return false;
		}
		
		return ret;
    }

	@Override
	public boolean startRecord(String filePath, StreamConvertCB.OutputDataCB outputDataCB) {
		return false;
	}

	@Override
	public boolean stopRecord() {
		return false;
	}

    /**
     * 处理流数据
     * @param pDataBuffer
     * @param iDataSize
     */
    private void processStreamData(byte[] pDataBuffer, int iDataSize) {
		// 视频解码计时
		mPlayTimeInfo.setBodyTime();
		if(null != pDataBuffer && 0 != iDataSize) {
			if(mStopStatus) {
				return;
			}
	    	if(mPlaySDK != null) {
	    		// -1 means no player is open yet, e.g. data before a successful header; such data
	    		// is dropped.
	    		if(mPlayPort == -1) {
	    			LogUtil.errorLog(TAG, "error mPlayPort: " + mPlayPort);
		    		return;
		    	}
				boolean ret = mPlaySDK.inputData(mPlayPort, pDataBuffer, iDataSize);
				// A rejected chunk is not resubmitted; the 10 ms pause only delays the return to
				// the RTSP callback.
				if (!ret) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
	    	}
		} else {
			LogUtil.errorLog(TAG, "processStreamData() Stream data error");
		}
    }

	@Override
	public void onAVDataCallBack(int i, int i1, byte[] bytes, long l, int i2,
			byte[] bytes1, long l1, byte[] bytes2, long l2) {
	}

	@Override
	public void onProgressNotifyCallBack(int iHandle, int iPercent, byte[] userData) {
	}

	@Override
	public void onDataCallBack(int i, int i1, int i2, byte[] bytes, int i3) {
	}

	@Override
	public void fRealDataCallBack(int i, int i1, byte[] bytes, int i2) {
	}

	@Override
	public void onMessageCallBack(int i, int i1, int i2, int i3, int i4, int i5) {
	}

}
