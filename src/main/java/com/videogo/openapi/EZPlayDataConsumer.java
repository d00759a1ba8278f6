/*
 * Takes live video from one of several transports (the net SDK real-play callback, a CAS session,
 * a PPV peer connection or an RTSP engine) and feeds it to the player. A header packet closes and
 * reopens the player, and later packets go to inputData; every packet may also be copied into a
 * recording through StreamConvert and is added to a byte total. CAS and PPV plays arm a 10-second
 * timer once more than 150 bytes arrive, and if no frame has been displayed by then, play switches
 * to RTSP. CAS and RTSP plays run a one-second watchdog that each data callback resets, and it
 * restarts play after more than 15 silent ticks, at most three times before a frame shows.
 * mStopStatus is checked throughout, so a stop request makes pending starts return and drops
 * incoming data.
 */
package com.videogo.openapi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_CHAN_GLINTLIGHT_INFO;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ST_STEP_INFO;
import com.dalsabex.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.ad.AdThread;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.stat.HikStat;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.PlayerCallBack;

public class EZPlayDataConsumer extends EZDataConsumer {
	private static final String TAG = "EZPlayDataConsumer";
    /**
     * Limit on consecutive one-second watchdog ticks without data. The counter must exceed it, so
     * the restart happens on the 16th tick, about 15 seconds after the last data because the first
     * tick runs at once.
     */
    private static final int REAL_CONNECT_TIMEOUT = 15;
	private HCNetSDK mNetSDK = null;
	private CASClient mCASClient = null;
	
	/**
	 * stopPlay stops this net SDK real-play handle only when it is not -1, then resets it to -1.
	 */
	private int mNetSDKHandle = -1;
	/**
	 * CAS session handle, -1 when there is none. The restart path clears it before starting a new
	 * session so that the old handle can be closed afterwards without touching the new one.
	 */
	private int mSessionHandle = -1;
	private AdThread mAdThread = null;
	/**
	 * Running total of every callback payload, headers included, across all transports; only
	 * resetStreamFlow sets it back to 0.
	 */
	private long mStreamFlow = 0; // byte
	
	private RtspClient mRtspClientSDK = null;
	private PPVClient mPPVClientSDK = null;
	/**
	 * RTSP engine index, -1 when no engine is held; closeRtspConn does nothing for -1.
	 */
	private int mRtspEngineIndex = -1;
	/**
	 * Automatic restarts made since the last first-frame display, shared by the CAS and RTSP
	 * restart paths. At 3, the next restart gives up and sends message 103 instead.
	 */
	private int mRetryCount = 0;
	
	/**
	 * PPV device and stream ids used by closePpvConn, which runs only while mDeviceID is not -1.
	 */
	private int mDeviceID = -1;
	private int mStreamId = -1;
	/**
	 * Play parameters kept so that a restart or the switch to RTSP can repeat the same request.
	 */
	private DeviceInfoEx mDeviceInfoEx = null;
	private int mChannelNo = -1;
	private int mStreamType = -1;
	
	private StreamConvert mStreamConvert = null;
	/**
	 * StreamConvert handle for the current recording, -1 when none is open; startSave creates it
	 * and stopSave releases it.
	 */
	private int mTransHandle = -1;
	
	/**
	 * Last header received from any transport. It lets processStreamData reopen a closed player
	 * and gives a recording started mid-stream its header.
	 */
	private byte[] mHikHeader = null;
	private int mHeaderLen = 0;
	
	/**
	 * Bytes counted toward the 150-byte threshold that arms the P2P display timer;
	 * newDeviceStartPlay resets it.
	 */
	private long mP2pStreamLen = 0;
	private Timer mP2PDisplayTimer = null;
	private TimerTask mP2PDisplayTimerTask = null;
	/**
	 * True until the threshold is reached, so the display timer is armed once per start rather
	 * than on every packet.
	 */
	private boolean mIsP2PDisplay = true;
	
	private String mSessionID = null;
	private ST_STREAM_INFO mStreamInfo = null;
	
	/**
	 * Watchdog ticks since the last CAS data; each CAS data callback sets it back to 0.
	 */
	private int mCASReconn = 0;
	private Timer mCASReconnTimer = null;
	private TimerTask mCASReconnTimerTask = null;
	
	private int mRtspReconn = 0;
	private Timer mRtspReconnTimer = null;
	private TimerTask mRtspReconnTimerTask = null;
	
	private String mHardwareCode = null;
	/**
	 * Stop request set from outside. Starts, callbacks and timer tasks check it and return early,
	 * and a running watchdog task cancels itself on its next tick when it sees it.
	 */
	private boolean mStopStatus = false;
	
	/**
	 * getStepInfoList returns this list object itself, not a copy.
	 */
	private final List<ST_STEP_INFO> mStepInfoList = new ArrayList<ST_STEP_INFO>();
	private String mRtspRedirectUrl = null;
	private long[] mRtspTimes = new long[10];
	
	
	/**
	 * Ad bitmap loaded by setCameraInfo, drawn by AdThread and recycled by stopAdPlay.
	 */
	private Bitmap mAdImage = null;

    public EZPlayDataConsumer()
    {
        super();
        // A missing player is only logged here; processStreamData checks mPlaySDK again before
        // feeding data.
        if (mPlaySDK == null)
        {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }
        // All transport SDKs come from the shared app manager. The access token read here is read
        // again at each start, so a refreshed token is used.
        mCASClient = mAppManager.getCASClientSDKInstance();
        mNetSDK = mAppManager.getNetSDKInstance();
        mRtspClientSDK = mAppManager.getRtspClientSDKInstance();
        mPPVClientSDK = mAppManager.getPPVClientSDKInstance();
        mStreamConvert = StreamConvert.getInstance();
        mSessionID = LocalInfo.getInstance().getAccessToken();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
    }
    
    public int getRealPlayType()
    {
		return mRealPlayType;
    }
    
    public void setStopStatus(boolean stopStatus)
    {
    	this.mStopStatus = stopStatus;
    }
    
    public boolean getStopStatus()
    {
    	return this.mStopStatus;
    }
    
    @Override
    public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize)
    {
    	// Type 1 is the header and any other type is body data. There is no stop check here, so a
    	// header still reopens the player while processStreamData drops body data after a stop.
    	if (1 == iDataType)
        { // data head
    		LogUtil.debugLog(TAG, "PSIA data head");
    		mHikHeader = pDataBuffer;
    		mHeaderLen = iDataSize;
            boolean ret = processStreamHeader(pDataBuffer, iDataSize);
            if (!ret)
            {
            	LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
            }
            else
            {
            	LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
        }
        else
        { // data stream
        	LogUtil.infoLog(TAG, "fRealDataCallBack iDataSize222: " + iDataSize);
            processStreamData(pDataBuffer, iDataSize);
        }
        // The header is stored above before saveRecord runs, so a recording that opens on this
        // packet starts from the current header.
        saveRecord(pDataBuffer, iDataSize);
        mStreamFlow += iDataSize;
    }
    
    @Override
	public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
    	// Once a stop is requested, CAS data neither reaches the player nor feeds the watchdog.
    	if (mStopStatus) {
    		return;
    	}
    	
    	// Zeroing the counter is what keeps the CAS watchdog from restarting a session that is
    	// delivering data.
    	mCASReconn = 0;
    	
        if(1 == datatype)
        {// data head
        	LogUtil.debugLog(TAG, "CAS data head");
        	mHikHeader = data;
    		mHeaderLen = len;
            boolean ret = processStreamHeader(data, len);
            if(!ret)
            {
            	LogUtil.errorLog(TAG, "fRealDataCallBack error:-1");
            }
            else
            {
            	LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
        }
        else if (2 == datatype)
        {
        	LogUtil.infoLog(TAG, "onDataCallBack iDataSize333: " + len);
            processStreamData(data, len);
        }
        saveRecord(data, len);
        mStreamFlow += len;
        
        if (mIsP2PDisplay)
        {
        	mP2pStreamLen += len;
        	// Example: a 100-byte header and then an 80-byte packet give 180, which is over 150,
        	// so the display timer starts on the second callback.
        	if (mP2pStreamLen > 150)
        	{
        		startP2PDisplayTimer();
        		mIsP2PDisplay = false;
        	}
        }
        
        // The watchdog starts with the first data callback, and again after a restart has cleared
        // it.
        if (mCASReconnTimer == null)
        {
            startCASReconnTimer();
        }
	}
    
    @Override
	public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
    	LogUtil.infoLog(TAG, "onMessageCallBack:" + sessionhandle + ", " + opt + ", " + param1 + ", " + param2 + ", " + param3);
    	// Messages are acted on only in status 3, which the start methods set on success and the
    	// stop methods replace with 2.
    	if (mStatus != 3)
		{
			return;
		}
		
		// Option 30 with param1 101, 102 or 103 triggers a restart; param1 102 gives the value
		// 381102.
		if (opt == 30 && (param1 == 101 || param1 == 103 || param1 == 102))
		{
			handleRestartCasPlay(381000 + param1);
		}
	}
    
    private void handleRestartCasPlay(int errorCode) 
    {
		// Sound state is read before anything is torn down so it can be restored on the new
		// session.
		boolean isSoundOpen = isSoundOpen();
		
		stopP2PDisplayTimer();
		stopCASReconnTimer();
		
		// The old handle is kept aside and closed only after the new start, in both branches, so
		// the handle newDeviceStartPlay stores in mSessionHandle is not the one closed.
		int sessionHandle = mSessionHandle;
		mSessionHandle = -1;
		
		if (mRetryCount >= 3)  
		{
			LogUtil.debugLog(TAG, "handleRestartCasPlay play fail:" + mRetryCount);
			// Give up after three restarts: message 103 carries 389995 and the retry count.
			sendMessage(103, 389995, mRetryCount);
		} 
		else 
		{
			mRetryCount++;
			try 
			{
				newDeviceStartPlay(mChannelNo, mStreamType, mDeviceInfoEx);
				if(isSoundOpen) 
				{
					openSound();
				}
			} 
			catch (BaseException e) 
			{
				e.printStackTrace();
				// A failed restart is reported with the exception's own code and attempt count.
				sendMessage(103, e.getErrorCode(), e.getRetryCount());
			}
		} 
		
		closeCasConn(sessionHandle);
	}
    
    private void startCASReconnTimer()
    {
        // Stopping first leaves at most one CAS watchdog, and it also resets the counter.
        stopCASReconnTimer();
        mCASReconnTimer = new Timer();
        mCASReconnTimerTask = new TimerTask() {
        	public void run() 
        	{
                LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:" + mCASReconn);
                if (mStopStatus) 
                {
                	cancel();
                    stopCASReconnTimer();
                    return;
                }
                
                mCASReconn++;
                if (mCASReconn > REAL_CONNECT_TIMEOUT)
                {
        			// The task cancels itself before restarting. handleRestartCasPlay then clears
        			// the timer fields, so the next data callback arms a fresh watchdog.
        			cancel();
        			
        			handleRestartCasPlay(389995);
                }
        	}
        };
        if (mCASReconnTimer != null && mCASReconnTimerTask != null)
        {
        	// The first run is at once and later runs every 1000 ms, so each tick is one second of
        	// silence.
        	mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
        }
    }
    
    private void stopCASReconnTimer()
    {
    	LogUtil.debugLog(TAG, "stopCASReconnTimer");
    	 
    	if (mCASReconnTimer != null) {
			mCASReconnTimer.cancel();
			mCASReconnTimer = null;
		}
		
		if (mCASReconnTimerTask != null) {
			mCASReconnTimerTask.cancel();
			mCASReconnTimerTask = null;
		}
		
		// Clearing the counter means a later watchdog starts counting from zero.
		mCASReconn = 0;
    }
    
    private void startRtspReconnTimer()
    {
        // Stopping first leaves at most one RTSP watchdog running.
        stopRtspReconnTimer();
        mRtspReconnTimer = new Timer();
        mRtspReconnTimerTask = new TimerTask() {
        	public void run() 
        	{
                LogUtil.infoLog(TAG, "startRtspReconnTimer mRtspReconn:" + mRtspReconn);
                if (mStopStatus) 
                {
                	cancel();
                    stopRtspReconnTimer();
                    return;
                }
                
            	mRtspReconn++;
        		if (mRtspReconn > REAL_CONNECT_TIMEOUT)
        		{
        			cancel();
        			
        			// Same pattern as the CAS watchdog; the RTSP restart passes 349999 as the
        			// cause.
        			handleRestartRtspPlay(349999);
        	    }
        	}
        };
        if (mRtspReconnTimer != null && mRtspReconnTimerTask != null)
        {
        	mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
        }
    }
    
    private void stopRtspReconnTimer()
    {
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
	
    private boolean processStreamHeader(byte[] data, int len)
    {
    	LogUtil.debugLog(TAG, "processStreamHeader");
    	
    	// The header time is recorded before the player is reopened, even if opening then fails.
    	mPlayTimeInfo.setHeaderTime();
    	
    	// Closing first lets a repeated header, such as one after a reconnect, reopen the player
    	// with the new header.
    	closePlayer();
    	
        boolean ret = openPlayer(data, len);
        if (!ret)
        {
        	LogUtil.errorLog(TAG, "open play fail");
        	return false;
        }
        return ret;
    }
    
    private void processStreamData(byte[] data, int len)
    {
    	// The body time is set before validation, so even an empty packet updates it.
    	mPlayTimeInfo.setBodyTime();
        
        if (data == null || len == 0)
        {
        	LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }
        
        if (mStopStatus) 
		{
			return;
		}
        
        // A closed player port is reopened once from the stored header; if that also fails, the
        // packet is dropped.
        if (mPlayPort == -1)
        {
        	processStreamHeader(mHikHeader, mHeaderLen);
        }
        if (mPlayPort == -1)
        {
        	LogUtil.errorLog(TAG, "processStreamData error mPlayPort: " + mPlayPort);
            return;
        }
        
        if (mPlaySDK == null)
        {
        	LogUtil.errorLog(TAG, "processStreamData error mPlaySDK == null");
            return;
        }
        
        LogUtil.infoLog(TAG, "processStreamData iDataSize444: " + len);
        boolean ret = mPlaySDK.inputData(mPlayPort, data, len);
        
        // A rejected packet is dropped, not retried. The 10 ms sleep only slows the feeding
        // callback down, and the logged code is 320000 plus the player error.
        if (!ret)
        {
        	LogUtil.debugLog(TAG, "processStreamData inputData error:" + (320000 + mPlaySDK.getLastError(mPlayPort)));
            try 
            {
				Thread.sleep(10);
			} 
            catch(InterruptedException e) 
			{
				e.printStackTrace();
			}
            return;
        }
    }
    
    private void getDevOperationCode() throws CASClientSDKException
    {
    	LogUtil.debugLog(TAG, "getDevOperationCode");
    	
    	List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		mSerVerInfo.szServerIP = mCommunicator.getCasIp();
		mSerVerInfo.nServerPort = mCommunicator.getCasPort();

		// A fetch happens only when the cached operation code or key is missing; the start and
		// light paths clear both on errors 380042 and 380003 to force a new fetch.
		if (mCommunicator.getOperationCode() == null || mCommunicator.getEncryptKey() == null)
		{
			int errorCode = 0;
			final int retryNum = 3;
			// Up to three attempts; the first that returns at least one entry caches that entry's
			// code, key and encryption type.
			for (int i=0; i<retryNum; i++)
			{
        		// A stop during the retries returns without throwing and without caching anything.
        		if (mStopStatus) 
        		{
        			return;
        		}
        		
				boolean result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
						mSessionID, mHardwareCode, new String[] {mCommunicator.getDeviceID()}, 1, devInfoList);
				// Only the last attempt's code is kept, for example 380003 when getLastError
				// returns 3.
				errorCode = 380000 + mCASClient.getLastError();
				if (result && devInfoList.size() > 0) 
				{
					mCommunicator.setOperationCode(devInfoList.get(0).szOperationCode);
					mCommunicator.setEncryptKey(devInfoList.get(0).szKey);
					mCommunicator.setEncryptType(devInfoList.get(0).enEncryptType);
					break;
				}
			}
			
			// Throws with the last attempt's code when every attempt failed to fill the cache.
			if (mCommunicator.getOperationCode() == null || mCommunicator.getEncryptKey() == null) 
			{
				throw new CASClientSDKException("devInfoList size 0", errorCode);
			}
		}
    }
    
    
    public void newDeviceStartPlay(int chanNo, int streamType, DeviceInfoEx deviceInfoEx) throws CASClientSDKException, PlaySDKException
    {
    	LogUtil.debugLog(TAG, "newDeviceStartPlay");
    	
    	// These resets re-arm the P2P display timer and the first-frame handling for this start.
    	mP2pStreamLen = 0;
        mDisplay = false;
        mIsP2PDisplay = true;
        mDeviceInfoEx = deviceInfoEx;
        mChannelNo = chanNo;
        mStreamType = streamType;

        if (mCASClient == null)
        {
        	throw new CASClientSDKException("net sdk eques null", 389998);
        }
        
        // A stop request returns quietly, before any session is created.
        if (mStopStatus)
        {
        	return;
        }

        // Message 126 is sent before the session is created.
        sendMessage(126, 0, 0);
        mSessionID = LocalInfo.getInstance().getAccessToken();
        // One session, with this object receiving its data and message callbacks, serves both
        // start attempts below.
        mSessionHandle = mCASClient.createSession(this);
        if(-1 == mSessionHandle)
        {
            throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
        }
        if (mStopStatus)
        {
            return;
        }
        
        // At most two start attempts, each one reloading the operation code and stream info first.
        for(int i = 0; i < 2; i++)
        {
        	if (mStopStatus)
            {
                return;
            }
            
            getDevOperationCode();
            
            if (mStopStatus)
            {
                return;
            }
            
            // The third argument is true only for real play type 4.
            mStreamInfo = mCommunicator.getStreamInfo(chanNo, streamType, mRealPlayType == 4);
            if (mStopStatus)
            {
                return;
            }
            
            // real play types 1 and 2 are passed on as the stream method, all others use 1
            int iStreamMethod = 1;
            if(mRealPlayType == 4)
            {
                iStreamMethod = 1;
            }
            else if(mRealPlayType == 1 || mRealPlayType == 2)
            {
                iStreamMethod = mRealPlayType;
            }
            
            int errorCode = 0;
            boolean ret = mCASClient.start(mSessionHandle, mStreamInfo, iStreamMethod);
            errorCode = 380000 + mCASClient.getLastError();
			if (ret)
            {
                errorCode = 0;
                setStatus(3);
                break;
            }
            else
            {
                // Errors 380042 and 380003 clear the cached code and key so the second attempt
                // fetches them again. On the second failure the session is closed and the
                // exception carries attempt count 2.
                if (errorCode == 380042 || errorCode == 380003) 
                {
					mCommunicator.setOperationCode(null);
					mCommunicator.setEncryptKey(null);
        			if (i >= 1)
        			{
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
        				throw new CASClientSDKException("real paly fail:", errorCode, i + 1);
        			}
				} 
                else if (errorCode == 380204 
                        || errorCode == 380203 
                        || errorCode == 380212 
                        || errorCode == 380213 
                        || errorCode == 380209 
                        || errorCode == 380201) 
                {
                    // These codes retry once with the cache kept, then close the session and
                    // throw.
                    if (i >= 1)
                    {
                        closeCasConn(mSessionHandle);
                        mSessionHandle = -1;
                        throw new CASClientSDKException("real paly fail:", errorCode, i + 1);
                    }
                } 
                else 
                {
                    // Any other code throws on the first failure with attempt count 1.
                    throw new CASClientSDKException("real paly fail:", errorCode, i + 1);
                }
            }
        }
    }
    
	/**
	 * Plays through the VTDU over RTSP: creates the engine, then makes up to four attempts to
	 * start the stream that the URI names; success sets status 3.
	 */
	public void startPlayByRtspClient(DeviceInfoEx deviceInfoEx, int chanNo,
			int streamType) throws RtspClientException, InnerException, CASClientSDKException, BaseException {
		mDeviceInfoEx = deviceInfoEx;
		mChannelNo = chanNo;
		mStreamType = streamType;

		LogUtil.debugLog(TAG, "RtspClient is starting...");

		if (mCASClient == null) {
			LogUtil.errorLog(TAG, "mCASClient is null");
			throw new InnerException("RtspClient startRtspProc failed!", 400002);
		}
		if (mRtspClientSDK == null) {
			LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
			throw new RtspClientException("RtspClient startRtspProc failed!", 340002);
		}
		if (mStopStatus) {
			return;
		}
		sendMessage(125, 0, 0);
		mSessionID = LocalInfo.getInstance().getAccessToken();
		long beginTime = System.currentTimeMillis();
		// The feature code is checked before the engine is created.
		OblatixAPI.getInstance().checkFeatureCode();
		mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(this, 0);
		long endTime = System.currentTimeMillis();
		int errorCode = 340000 + mRtspClientSDK.getLastError();
		// Event 4903 records the engine creation time, with 0 on success and the error code
		// otherwise.
		HikStat.onNetEvent(4903, mRtspEngineIndex != -1 ? 0 : errorCode, beginTime, endTime);
		if (-1 == mRtspEngineIndex) {
			throw new RtspClientException("RtspClient createRtspClientEngine failed!", errorCode);
		}

		// Up to four attempts; a token lookup failure skips to the next one and is rethrown on the
		// fourth.
		for (int i = 0; i <= 3; ++i) {
			if (mStopStatus) {
				return;
			}
			StringBuffer rtspUri = new StringBuffer();
			// V17 devices get an hcnp URI carrying the CAS address and, after "?", the session and
			// VTDU token. Other devices get an Ehome URI ending in the PPVS address.
			if (mDeviceInfoEx.isSupportV17()) {
				getDevOperationCode();

				String token = null;
				try {
					token = mDeviceInfoEx.getVtduToken(mChannelNo);
				} catch (BaseException e) {
					if (i >= 3) {
						throw e;
					}
					// A failed token lookup skips this attempt without starting the engine.
					continue;
				}
				int ispType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_LIANTONG);
				rtspUri.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort());
				rtspUri.append("/hcnp://").append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo)
						.append(":").append(streamType).append(":1:1");
				rtspUri.append(":").append(mDeviceInfoEx.getCasIp()).append(":").append(mDeviceInfoEx.getCasPort())
						.append("?").append(mSessionID).append(":").append(token).append(":").append(ispType)
						.append(":2");
			} else {
				rtspUri.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort());
				rtspUri.append("/Ehome://").append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo)
						.append(":").append(streamType).append(":0:");
				rtspUri.append(mDeviceInfoEx.getPpvsAddr()).append(":").append(mDeviceInfoEx.getPpvsPort());
			}
			// The session and token are kept out of the log.
			int queryIndex = rtspUri.indexOf("?");
			LogUtil.debugLog(TAG, "rtspUri=" + (queryIndex >= 0 ? rtspUri.substring(0, queryIndex) : rtspUri.toString()));

			if (mStopStatus) {
				return;
			}
			beginTime = System.currentTimeMillis();
			boolean ret = mRtspClientSDK.startRtspProc(mRtspEngineIndex, rtspUri.toString());
			endTime = System.currentTimeMillis();
			errorCode = 340000 + mRtspClientSDK.getLastError();
			HikStat.onNetEvent(4905, ret ? 0 : errorCode, beginTime, endTime);
			// The redirect URL is read after every attempt, so the getter returns the one from the
			// last attempt, whether it succeeded or not.
			mRtspRedirectUrl = mRtspClientSDK.getRedirectUrl(mRtspEngineIndex);
			if (ret) {
				setStatus(3);
				break;
			}
			// 340403 and 340026 clear the cached operation code, 340406 and 340413 the VTDU
			// tokens; any other code releases the engine on the last attempt.
			if (errorCode == 340403 || errorCode == 340026) {
				mCommunicator.setOperationCode(null);
				mCommunicator.setEncryptKey(null);
			} else if (errorCode == 340406 || errorCode == 340413) {
				OblatixAPI.getInstance().clearVtduTokens();
			} else if (i >= 3) {
				beginTime = System.currentTimeMillis();
				boolean result = mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
				endTime = System.currentTimeMillis();
				HikStat.onNetEvent(4904, result ? 0 : 340000 + mRtspClientSDK.getLastError(), beginTime, endTime);
				mRtspEngineIndex = -1;
			}
			if (i >= 3) {
				throw new RtspClientException("RtspClient startRtspProc failed!", errorCode);
			}
		}
	}
    
	public String getRtspRedirectUrl()
	{
		return mRtspRedirectUrl;
	}
	
	public long[] getRtspTimes()
	{
		return mRtspTimes;
	}
	
	public List<ST_STEP_INFO> getStepInfoList()
	{
		return mStepInfoList;
	}
	
    public void stopPlayByRtspClient()
    {
    	// The watchdog is stopped first so it cannot start a restart during teardown.
    	stopRtspReconnTimer();
    	
        super.closeSound();
        
        closePlayer();
        // The player is closed before the engine, so nothing is fed to a closed player.
        closeRtspConn(mRtspEngineIndex);
        mRtspEngineIndex = -1;
        setStatus(2);
    }
    
    private void closeRtspConn(int rtspEngineIndex) 
    {
		// Taking the index as a parameter lets the restart path close the old engine after
		// mRtspEngineIndex has already moved to the new one.
		if (mRtspClientSDK != null && -1 != rtspEngineIndex)
        {
        	LogUtil.debugLog(TAG, "RtspClient is stopping...");
        	
        	mRtspClientSDK.stopRtspProc(rtspEngineIndex);
        	mRtspClientSDK.releaseRtspClientEngineer(rtspEngineIndex);
        }
	}
    
    public void stopPlayByPPVClient()
    {
    	// Stopping the display timer first keeps it from switching to RTSP during teardown.
    	stopP2PDisplayTimer();
    	
    	closeSound();
    	
    	closePlayer();
        closePpvConn();
        setStatus(2);
        mIsSoundOpen = true;
    }
    
    private void closePpvConn() 
    {
		// The guard checks only the device id; the stream is stopped before the device is
		// disconnected.
		if (mPPVClientSDK != null && -1 != mDeviceID)
        {
        	LogUtil.debugLog(TAG, "PPVClient is stopping...");
        	
        	mPPVClientSDK.PPVRealPlayStop(mStreamId);
        	mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
            mDeviceID = -1;
        }
	}
    
    public void stopPlay()
    {
        closeSound();
        
        closePlayer();

        if (mNetSDKHandle != -1 && mNetSDK != null)
        {
            boolean ret = mNetSDK.NET_DVR_StopRealPlay(mNetSDKHandle);
            // A failed stop is only logged; the handle is cleared anyway.
            if (!ret)
            {
                int error = 330000 + mNetSDK.NET_DVR_GetLastError();
                LogUtil.errorLog(TAG, "NET_DVR_StopRealPlay fail:" + error);
            }
            LogUtil.debugLog(TAG, "NET_DVR_StopRealPlay OK");
            mNetSDKHandle = -1;
        }
        setStatus(2);
        // Dropping the header means a later play cannot reopen the player until a new header
        // arrives.
        mHikHeader = null;
        mHeaderLen = 0;
        
        mIsSoundOpen = true;
    }
    
    public void newDeviceStopPlay()
    {
    	// Both timers are stopped before teardown so neither can restart or switch play meanwhile.
    	stopP2PDisplayTimer();
    	stopCASReconnTimer();
    	
    	closeSound();
        
        closePlayer();
        
        closeCasConn(mSessionHandle);
        mSessionHandle = -1;
        
        setStatus(2);
        mIsSoundOpen = true;
    }
    
	private void closeCasConn(int sessionHandle) {
		if (mCASClient != null && sessionHandle != -1)
        {
	    	LogUtil.infoLog(TAG, "CASClient is stopping...");
	    	
	    	int error = 0;
	        // Each failure is only logged, and destroySession is still attempted when stop fails.
	        if(!mCASClient.stop(sessionHandle))
	        {
	            error = 380000 + mCASClient.getLastError();
	            LogUtil.errorLog(TAG, "mCASClient stop fail:" + error);
	        }
	        
	        error = 0;
	        if(!mCASClient.destroySession(sessionHandle))
	        {
	            error = 380000 + mCASClient.getLastError();
	            LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + error);
	        }
	        
	        LogUtil.debugLog(TAG, "mCASClient stop OK");
        }
	}

    public void startRecord(String name, String dirPath, Resources resources, int format) throws PlaySDKException, InnerException
    {
        // Only sets the recording flag and path. The converter is opened lazily by saveRecord on
        // the next packet.
        if (mIsRecord == 1)
        {
            throw new InnerException("is recording");
        }
        mIsRecord = 1;
        mRecordFilePath = name;
    }
    
    @Override
    public boolean startRecord(String recordName)
    {
        // Returns false instead of throwing when already recording; otherwise the same as the
        // method above.
        if (mIsRecord == 1)
        {
            return false;
        }
        mIsRecord = 1;
        mRecordFilePath = recordName;
        return true;
    }
    
    @Override
    public boolean stopRecord()
    {
    	// Returns false when not recording; otherwise stopSave stops and releases the converter.
    	if (mIsRecord == 0)
        {
    		return false;
        }
        mIsRecord = 0;
        
        stopSave();
        return true;
    }
    
	/**
	 * The same first-frame handling as onDisplay below. Setting mDisplay stops the P2P timer from
	 * switching to RTSP, and resetting the retry count gives later failures three fresh restarts.
	 */
	private PlayerCallBack.PlayerDisplayCB mPlayerDisplayCB = new PlayerCallBack.PlayerDisplayCB()
	{
		@Override
		public void onDisplay(int arg0, byte[] arg1, int arg2, int arg3,
				int arg4, int arg5, int arg6, int arg7) {
			if (!mDisplay)
	        {
				mPlayTimeInfo.setDecodeTime();
			    mPlayTimeInfo.setTotalTime();
				
				mCommunicator.setRealPlayType(mRealPlayType);
				
				sendMessage(102, arg3, arg4);
	            
				mDisplay = true;
	            mRetryCount = 0;
	        }
		}
	};
    
    public int f1GetLight() throws CASClientSDKException
    {
    	if (mCASClient == null)
        {
        	throw new CASClientSDKException("net sdk eques null", 389998);
        }
    	
    	// Refreshes the token and fills the cached operation code and key before the query uses
    	// them.
    	mSessionID = LocalInfo.getInstance().getAccessToken();

		getDevOperationCode();
		
		ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
		mSerVerInfo.szServerIP = mCommunicator.getCasIp();
		mSerVerInfo.nServerPort = mCommunicator.getCasPort();
		
		ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
		mDevInfo.szDevSerial = mCommunicator.getDeviceID();
		mDevInfo.szOperationCode = mCommunicator.getOperationCode();
		mDevInfo.szKey = mCommunicator.getEncryptKey();

        List<ST_CHAN_GLINTLIGHT_INFO> mGlintlightList = new ArrayList<ST_CHAN_GLINTLIGHT_INFO>();
        boolean ret = mCASClient.queryGlintLight(mSessionID, mSerVerInfo, mDevInfo, mGlintlightList, true);
        if (!ret) 
        {
            int errorCode = 380000 + mCASClient.getLastError();
            // These two codes clear the cached code and key so the next call fetches them again.
            if (errorCode == 380042 || errorCode == 380003) 
            {
                mCommunicator.setOperationCode(null);
                mCommunicator.setEncryptKey(null);
            }
            throw new CASClientSDKException("real paly fail:", errorCode);
        }
        
        int result = 0;
        // An empty result gives 0. Otherwise the first entry's value is scaled by 10, so 7 is
        // returned as 70.
        if (mGlintlightList.size() > 0) 
		{
        	result = mGlintlightList.get(0).iLightValue;
		}
        return result * 10;	
    }
    
    public void f1SetLight(int channelNo, int value) throws CASClientSDKException
    {
        if (mCASClient == null)
        {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        
        mSessionID = LocalInfo.getInstance().getAccessToken();

        getDevOperationCode();
        
        ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
        mSerVerInfo.szServerIP = mCommunicator.getCasIp();
        mSerVerInfo.nServerPort = mCommunicator.getCasPort();
        
        ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
        mDevInfo.szDevSerial = mCommunicator.getDeviceID();
        mDevInfo.szOperationCode = mCommunicator.getOperationCode();
        mDevInfo.szKey = mCommunicator.getEncryptKey();

        int mModelType = mCommunicator.getModelType();
        // Model types other than 9 and 10 always use channel 0, whatever channel is passed.
        if(mModelType != 10 && mModelType != 9)
        {
        	channelNo = 0;
        }
        
		ST_CHAN_GLINTLIGHT_INFO[] mGlintlightInfo2 = new ST_CHAN_GLINTLIGHT_INFO[1];
        mGlintlightInfo2[0] = new ST_CHAN_GLINTLIGHT_INFO();
        mGlintlightInfo2[0].iChannelIndex = channelNo;
        // Integer division undoes the scaling in f1GetLight: 75 is sent as 7, which then reads
        // back as 70.
        mGlintlightInfo2[0].iLightValue = value/10;
        mGlintlightInfo2[0].szRes = "";
        boolean ret = mCASClient.setGlintLight(mSessionID, mSerVerInfo, mDevInfo, mGlintlightInfo2, 1, true);
        int errorCode = 380000 + mCASClient.getLastError();
        if (!ret) 
        {
        	if (errorCode == 380042 || errorCode == 380003) 
        	{
                mCommunicator.setOperationCode(null);
				mCommunicator.setEncryptKey(null);
            }
            throw new CASClientSDKException("real paly fail:", errorCode);
        }
    }
    
    @Override
	public void setPlaySurface(SurfaceHolder playSurface)
    {
    	super.setPlaySurface(playSurface);
    	
    	// Clearing the surface also stops the ad thread and waits for it, because that thread
    	// draws on the surface.
    	if (playSurface == null && mAdThread != null)
    	{
    		mAdThread.requestExitAndWait();
			mAdThread = null;
    	}
    }

	public boolean startAdPlay()
	{
		// Starts only when not stopped, with no ad thread already running, and with both a surface
		// and a loaded image.
		if (!mStopStatus && mAdThread == null && mPlaySurface != null && mAdImage != null)
		{
			mAdThread = new AdThread(mPlaySurface, mAdImage);
			mAdThread.start();
			return true;
		}
		return false;
	}
    
    public void stopAdPlay()
    {
    	LogUtil.infoLog(TAG, "stopAdPlay");
    	
    	if (mAdThread != null)
    	{
    		// The thread is joined before the bitmap is recycled because it draws from that
    		// bitmap.
    		mAdThread.requestExitAndWait();
			mAdThread = null;
    	}
    	
    	if (mAdImage != null) 
		{
			if (!mAdImage.isRecycled())
			{
				mAdImage.recycle();
			}
			mAdImage = null;
		}
    }
    
    public long getStreamFlow() 
    {
		return mStreamFlow;
	}

	public void resetStreamFlow() 
	{
		this.mStreamFlow = 0;
	}

	@Override
	public void onProgressNotifyCallBack(int arg0, int arg1, byte[] arg2) 
	{
		
	}

	/**
	 * PPV data: type 0 is the header and anything else is body data. There is no stop or watchdog
	 * step here, and the long length is cast to int for the player and the recorder.
	 */
	@Override
	public void onAVDataCallBack(int handle, int dataType, byte[] data,
			long len, int arg4, byte[] arg5, long arg6, byte[] arg7, long arg8)
	{
		switch (dataType) 
		{
		case 0:// data head
			mHikHeader = data;
    		mHeaderLen = (int)len;
            boolean ret = processStreamHeader(data, (int)len);
            if(!ret)
            {
            	LogUtil.errorLog(TAG, "PPVClientCallback error:-1");
            }
            else
            {
            	LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
			break;
		default:
			processStreamData(data, (int)len);
			break;
		}
		
		saveRecord(data, (int)len);
        mStreamFlow += len;
        
        // PPV data counts toward the same 150-byte threshold as CAS data.
        if (mIsP2PDisplay)
        {
        	mP2pStreamLen += len;
        	if (mP2pStreamLen > 150)
        	{
        		startP2PDisplayTimer();
        		mIsP2PDisplay = false;
        	}
        }
        
	}
	
	private void startP2PDisplayTimer()
    {
        // A single-shot timer that fires 10 seconds after the threshold is reached.
        stopP2PDisplayTimer();
        mP2PDisplayTimer = new Timer();
        mP2PDisplayTimerTask = new TimerTask() {
        	public void run() 
        	{
        		// The task cancels and clears its own timer first, so it runs once and a later
        		// start can arm a new one.
        		cancel();
        		
                stopP2PDisplayTimer();
                
                if (mStopStatus) 
                {
                    return;
                }
                
                LogUtil.infoLog(TAG, "startP2PDisplayTimer mDisplay:" + mDisplay);
                // No frame in 10 seconds despite data flowing means play moves to RTSP.
                if (!mDisplay)
                {
                	switchToRtspPlay();
        	    }
        	}
        };
        if (mP2PDisplayTimer != null && mP2PDisplayTimerTask != null)
        {
        	mP2PDisplayTimer.schedule(mP2PDisplayTimerTask, 10*1000); //10秒
        }
    }
	
	private void switchToRtspPlay() 
	{
		boolean isSoundOpen = isSoundOpen();
		try 
		{
			// Real play type 3 is set before the RTSP start, which builds its URI from the
			// parameters remembered by the earlier start.
			setRealPlayType(3);
			startPlayByRtspClient(mDeviceInfoEx, mChannelNo, mStreamType);
			if (isSoundOpen) 
			{
				openSound();
			}
		} 
		catch (BaseException e) 
		{
			e.printStackTrace();
			sendMessage(103, e.getErrorCode(), e.getRetryCount());
		}
		
		// The original transport is closed whether or not the RTSP start succeeded: the CAS
		// session for V17 devices, otherwise the PPV connection.
		if (mCommunicator.isSupportV17()) 
		{
			closeCasConn(mSessionHandle);
        	mSessionHandle = -1;
		}
		else 
		{
			closePpvConn();
		}
	}
    
    private void stopP2PDisplayTimer()
    {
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

	@Override
	public void onDataCallBack(int handle, int dataType, byte[] data, int len,
			int timestamp, int packetNo, int useId)
	{
		if (mStopStatus)
    	{
    		return;
    	}
    	
    	// Zeroing the counter keeps the RTSP watchdog from firing while data arrives.
    	mRtspReconn = 0;
    	
		switch (dataType) 
		{
		case 1:// data head
			mHikHeader = data;
    		mHeaderLen = len;
            boolean ret = processStreamHeader(data, len);
            if(!ret)
            {
            	LogUtil.errorLog(TAG, "RtspClientCallback error:" + mRtspClientSDK.getLastError());
            }
            else
            {
            	LogUtil.debugLog(TAG, "MediaPlayer Header success!");
            }
			break;
		default:
			processStreamData(data, len);
			break;
		}
		
		saveRecord(data, len);
        mStreamFlow += len;
        
        // The watchdog is armed with the first RTSP data, and again after a restart has cleared
        // it.
        if (mRtspReconnTimer == null)
        {
    		startRtspReconnTimer();
    	}
	}
	
	public boolean startSave(byte[] hikHeader, int headerLen) 
    {
        // The first call builds the converter from the header, with 5 as the third argument to
        // Create. Later calls only feed data.
        if (-1 == mTransHandle)
        {
            mTransHandle = mStreamConvert.Create(hikHeader, headerLen, 5);
            if (-1 == mTransHandle)
            {
            	LogUtil.debugLog(TAG, "StreamConvert Create failed!");
                return false;
            }
            
            if(mCommunicator != null && mCommunicator.getIsEncrypt() == 1 && mCommunicator.getPassword() != null)
            {
            	byte[] secretKey = mCommunicator.getPassword().getBytes();
            	// The key length is given in bits: a 6-byte password gives 48. On failure the
            	// converter is released and the handle reset, so the next packet tries again.
            	if (!mStreamConvert.SetSecretKey(mTransHandle, mCommunicator.getIsEncrypt(), secretKey, secretKey.length * 8))
            	{
	        		if (!mStreamConvert.Release(mTransHandle)) 
	                {
	        			LogUtil.debugLog(TAG, "StreamConvert Release fail");
	                }
	        		mTransHandle = -1;
            		return false;
            	}
            }
            
            String outFileName = mRecordFilePath;
            // The output goes to the path set by startRecord; a failed start also releases the
            // converter and returns false.
            if (!mStreamConvert.Start(mTransHandle, null, outFileName)) 
            {
                if (!mStreamConvert.Release(mTransHandle)) 
                {
                	LogUtil.debugLog(TAG, "StreamConvert Release fail");
                }
                mTransHandle = -1;
                LogUtil.debugLog(TAG, "StreamConvert start failed");
                return false;
            }
            return true;
        }
        else
        {
            return inputData(hikHeader, headerLen);
        }
    }
    
    public boolean inputData(byte[] dataBuf, int dataLen)
    {
        // With no converter open, the data is skipped and true is returned.
        if (mTransHandle >= 0)
        {
            if (!mStreamConvert.InputData(mTransHandle, 0, dataBuf, dataLen))
            {
                return false;
            }
        }
        return true;
    }
    
    private void saveRecord(byte[] pDataBuffer, int iDataSize) 
    {
        if (mIsRecord != 1) 
        {
            return;
        }
        
        // With no converter yet, it is built from the stored header and the current packet is not
        // fed; writing continues from the next packet. Each failure sends message 108.
        if (-1 == mTransHandle) 
        {

            if (!startSave(mHikHeader, mHeaderLen)) 
            {
                sendMessage(108, 0, 0);
            }
            else if (mRecordDataCB != null)
            {
                // Output callback type 1 marks the header and type 2 marks body data.
                mRecordDataCB.onOutputData(mHikHeader, mHeaderLen, 1, null);
            }
        } 
        else 
        {
            if (!startSave(pDataBuffer, iDataSize)) 
            {
                sendMessage(108, 0, 0);
            }
            else if (mRecordDataCB != null)
            {
                mRecordDataCB.onOutputData(pDataBuffer, iDataSize, 2, null);
            }
        }
    }
    
    private boolean stopSave() 
    {
        if (mTransHandle >= 0) 
        {
            if (!mStreamConvert.Stop(mTransHandle)) 
            {
            	LogUtil.debugLog(TAG, "StreamConvert Stop fail");
            }
            
            try 
            {
				// Waits 500 ms after Stop before Release. Stop and Release failures are only
				// logged, the handle is cleared anyway, and the method always returns true.
				Thread.sleep(500);
			} 
            catch (InterruptedException e) 
            {
				e.printStackTrace();
			}
            
            if (!mStreamConvert.Release(mTransHandle)) 
            {
            	LogUtil.debugLog(TAG, "StreamConvert Release fail");
            }
            mTransHandle = -1;
            
        }
        return true;
    }

	@Override
	public void onMessageCallBack(int handle, int opt, int param1, int param2,
			int param3) 
	{
		if (mStatus != 3)
		{
			return;
		}
		
		// Option 258 while in status 3 restarts RTSP play with 340258 as the cause.
		if (opt == 258) 
		{
			LogUtil.debugLog(TAG, "RtspClient onMessageCallBack...");
			handleRestartRtspPlay(340258);
        }
	}
	
	private void handleRestartRtspPlay(int errorCode) 
	{
		boolean isSoundOpen = isSoundOpen();
		
		stopRtspReconnTimer();
		
		// The old engine is kept aside and closed after the new start, so the restart never closes
		// the new engine.
		int rtspEngineIndex = mRtspEngineIndex;
		mRtspEngineIndex = -1;
		
		if (mRetryCount >= 3)  
		{
			LogUtil.debugLog(TAG, "handleRestartRtspPlay play fail:" + mRetryCount);
			// Give up after three restarts: message 103 carries the cause passed in and the retry
			// count.
			sendMessage(103, errorCode, mRetryCount);
		} 
		else 
		{
			mRetryCount++;
			// Cause 340491 waits 500 ms before the new start.
			if (errorCode == 340491) 
			{
				try 
				{
					Thread.sleep(500);
				} 
				catch(InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			
			try 
			{
				setRealPlayType(3);
				startPlayByRtspClient(mDeviceInfoEx, mChannelNo, mStreamType);
				if (isSoundOpen) 
				{
					openSound();
				}
			} 
			catch (BaseException e) 
			{
				e.printStackTrace();
				sendMessage(103, e.getErrorCode(), e.getRetryCount());
			}
		} 
		
		closeRtspConn(rtspEngineIndex);
	}

	public void setCameraInfo(CameraInfoEx cameraInfoEx)
	{
		// A server ad URL that is not empty and differs from the stored one is downloaded
		// synchronously, with disk caching, on the calling thread.
		if (mCommunicator != null && !TextUtils.isEmpty(mCommunicator.getAdUrl()) && !mCommunicator.getAdUrl().equalsIgnoreCase(mCommunicator.localInfo_getAdUrl())) 
		{
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.considerExifParams(true).build();
			mAdImage = ImageLoader.getInstance().loadImageSync(mCommunicator.getAdUrl(), options);
			
			LogUtil.infoLog(TAG, "loadImageSync1:" + mCommunicator.getAdUrl());
		}
		// When no image is in hand, the stored URL is tried; if that also fails, the stored URL is
		// cleared and the load is tried once more.
		if (mAdImage == null) 
		{
			mAdImage = ImageLoader.getInstance().loadImageSync(mCommunicator.localInfo_getAdUrl());
			
			LogUtil.infoLog(TAG, "loadImageSync2:" + mCommunicator.localInfo_getAdUrl());
			if (mAdImage == null)
			{
				mCommunicator.localInfo_setAdUrl("");
				mAdImage = ImageLoader.getInstance().loadImageSync(mCommunicator.localInfo_getAdUrl());
				LogUtil.infoLog(TAG, "loadImageSync3:" + mCommunicator.localInfo_getAdUrl());
			}
		}
		else
		{
			// When an image is in hand, the server URL is stored, so a later call with the same
			// URL skips the first download.
			mCommunicator.localInfo_setAdUrl(mCommunicator.getAdUrl());
		}
	}
    
    @Override
	public void onDisplay(int arg0, byte[] arg1, int arg2, int arg3,
			int arg4, int arg5, int arg6, int arg7) {
		// Acts only on the first displayed frame of a start. It records decode and total time,
		// publishes the real play type, sends message 102 with arg3 and arg4, and resets the retry
		// count.
		if (!mDisplay)
        {
			mPlayTimeInfo.setDecodeTime();
		    mPlayTimeInfo.setTotalTime();
			
			mCommunicator.setRealPlayType(mRealPlayType);
			
			sendMessage(102, arg3, arg4);
            
			mDisplay = true;
            mRetryCount = 0;
        }
	}
}
