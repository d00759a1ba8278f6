/*
 * Pulls a live stream over RTSP and feeds it into a player-library channel that draws onto a
 * surface, reporting progress to a Handler. startPlay builds the stream URL and starts an RTSP
 * engine, retrying on failure. The RTSP client then calls onDataCallBack: header data (type 1)
 * reopens the player channel through closePlayer/openPlayer, and stream data (type 2) is pushed
 * into that channel. mStopStatus is checked between the start steps so that a stop set through
 * setStopStatus cuts a start short. stopPlay closes sound, then the channel, then the engine.
 * Received byte counts build up in mStreamFlow until setStreamFlow folds them into stored totals.
 */
package com.videogo.demo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class DemoRealPlayer extends MediaPlayer implements RtspClientCallback,
		PlayerCallBack.PlayerDisplayCB {

	private  static final String TAG = "DemoRealPlayer";
	
	/**
	 * Buffer size given to openStream for each channel: 2 * 1024 * 1024 bytes.
	 */
	private static final int PLAYBUF_SIZE = 2 * 1024 * 1024; // 2M

	private Player mPlaySDK = null; // 播放库  
	/**
	 * -1 means no channel is open, and every player call checks for it first.
	 */
	private int mPlayPort = -1; // 播放通道号  
	private boolean mIsSoundOpen = true; // 是否打开声音  
	private int soundStatus = 0; //声音状态 0：关闭  1：打开
	private final Calendar mOSDTime = new GregorianCalendar(); // 当前播放时间戳
	private long mStreamFlow = 0; // 当前播放流量
	/**
	 * Set to 3 once startRtspProc succeeds and to 2 by stopPlay; onMessageCallBack restarts only
	 * when this is 3.
	 */
	private int mStatus = 0; // 播放器状态 2-停止，3-播放
	private RtspClient mRtspClientSDK = null; // RtspClientSDK实例  
	/**
	 * -1 means no engine exists, so stopPlay then skips the stop and release calls.
	 */
	private int mRtspEngineIndex = -1; // RtspClientSDK会话索引  
	/**
	 * Written by buildRtspUrl; if it is still null, startRtspClient throws with code 340006.
	 */
	private String streamUrl = null; // 码流地址  Rtsp://ip/ch1/stream1.264
	private boolean mStopStatus = false; // 停止播放的状态 false-处于播放  ture-停止播放
	private RealPlayerHelper.PlayStage playStage = RealPlayerHelper.PlayStage.STOP_STAGE; //播放阶段状态 
	private Handler mHandler = null; // 消息处理器  
	private SurfaceHolder mPlaySurface = null; // 播放视频的surface
	/**
	 * closePlayer resets this so that the first frame of the next channel sends message 102 again.
	 */
	private boolean mDisplay = false; // 是否显示第一帧图像  
	private Context mContext = null;
	private AppManager mAppManager = null;
	
	public DemoRealPlayer(Context cxt)
	{
		// A null player or RTSP instance is only logged here; later calls guard against it, and
		// startRtspClient throws in that case.
		mContext = cxt;
		mAppManager = AppManager.getInstance();
		mPlaySDK =mAppManager.getPlaySDKInstance();
		if(null == mPlaySDK)
		{
			LogUtil.errorLog(TAG,"initialize() Player handle is null!");
		}
		mRtspClientSDK = mAppManager.getRtspClientSDKInstance();
		if(null == mRtspClientSDK)
		{
			LogUtil.errorLog(TAG,"initialize() RtspClient handle is null!");
		}
	}

	/**
	 * 方法名:setHandler
	 * 功能: 设置消息处理器
	 * 
	 * @param handler
	 *            消息处理器
	 * @return 无 
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * 方法名:getHandler
	 * 功能:获取消息处理器
	 * @param 无
	 * @return 消息处理器
	 */
	public Handler getHandler()
	{
		return mHandler;
	}

	public void setStopStatus(boolean stopStatus)
	{
		mStopStatus = stopStatus;
	}
	
	public boolean getStopStatus(){
		return  mStopStatus ;
	}
	
	public RealPlayerHelper.PlayStage getRealPlayStage()
	{
		return playStage;
	}
	
	public void setSoundStatus(int status)
	{
		soundStatus =status;
	}
	
	public void setRealPlayStage(RealPlayerHelper.PlayStage mStage)
	{
		playStage = mStage;
	}
	
	public void startPlay(String rtspUrl) throws RtspClientException {

		if(mStopStatus)
		{
			return ;
		}
		// 生成要播放监控点rtsp
		buildRtspUrl(rtspUrl);
		// Checked again after building the URL, because a stop may have been set in between.
		if(mStopStatus)
		{
			return;
		}
		
		startRtspClient();
		
	}
	
	private void buildRtspUrl(String rtspUrl)
	{
		StringBuffer url = new StringBuffer();
		// 组装播放串
		
		int mISPType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
		
		// The result is the given URL followed by "?<ISP type>:2"; for example, ISP type 1 appends
		// "?1:2".
		url.append(rtspUrl).append("?").append(mISPType).append(":").append(2);

		streamUrl = url.toString();
		LogUtil.debugLog(TAG, "Rtsp:" + streamUrl);
	}
	
	/**
	 * 功能: 启动RtspClient
	 * 
	 * @param void
	 * @return void
	 */
	private void startRtspClient() throws RtspClientException {

		LogUtil.debugLog(TAG, "RtspClient is starting...");
		
		if(mStopStatus)
		{
			return;
		}	
		
		int errorCode = 0;
		// 参数校验
		if ( null == streamUrl || null == mRtspClientSDK) {
			// Codes reported by this class are the SDK's last error plus 340000; 340006 is used
			// for a missing URL or client.
			errorCode = 340006;
			throw new RtspClientException("input param error", errorCode);
		}

		// 发送消息，块菊花旋转表示启动RTSP拉流
		sendMessage(125, 0, 0);
		long lStart = 0,lEnd = 0;
		lStart = System.currentTimeMillis();
		// 设置RtspClient回调
		mRtspEngineIndex = mRtspClientSDK.createRtspClientEngine(DemoRealPlayer.this, 0);
		lEnd= System.currentTimeMillis();
		
		// Computed even on success, but HikStat only receives it when the index is negative.
		errorCode = mRtspClientSDK.getLastError() + 340000;
		// 上报监控点拉流时延

		HikStat.onNetEvent(4903, (mRtspEngineIndex >= 0)? 0:errorCode, lStart, lEnd);
		if (-1 == mRtspEngineIndex) {
			throw new RtspClientException("RtspClient createRtspClientEngine failed!", errorCode);
		}
		
		// If a stop arrived while the engine was being created, the engine is released here and
		// its index cleared.
		if(mStopStatus)
		{
			mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = -1;
			return;
		}

		// 失败后重连3次
		boolean success = false;
		int timeout = 0;
		// timeout runs 1 to 4, so there are up to four startRtspProc attempts; after the fourth
		// failure timeout is 4, which is greater than 3, so the engine is released and the
		// exception thrown.
		while (timeout <= 3) {
			timeout++;
			
			if(mStopStatus)
			{
				// Returning here keeps mRtspEngineIndex, so a later stopPlay still stops and
				// releases the engine.
				return;
			}
			
			lStart = System.currentTimeMillis();
			success = mRtspClientSDK.startRtspProc(mRtspEngineIndex, streamUrl);
			lEnd= System.currentTimeMillis();
			
			errorCode = mRtspClientSDK.getLastError() + 340000;
			
			HikStat.onNetEvent(4905, (success? 0:errorCode), lStart, lEnd);
			
			if (success) {
				setStatus(3);
				break;
			} else if (timeout > 3) {// 重连均失败,返回
				mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
				mRtspEngineIndex = -1;				
				
				throw new RtspClientException("RtspClient startRtspProc failed!", errorCode);
			}			
		}
	}

	/**
	 * 方法名:stopPlay 功能：停止播放 业务逻辑：
	 * 1.停止RtspClient，释放RtspClient，2.释放播放库资源，3.设置状态
	 * 
	 * @param 无
	 * @return 无
	 */
	public void stopPlay() {

		LogUtil.debugLog(TAG, "RtspClient is stopping...");
		
		// 关闭声音  
		closeSound();
		closePlayer();
		
		// The session is stopped before the engine is released, and each step is timed and
		// reported under its own event id.
		if (null != mRtspClientSDK && -1 != mRtspEngineIndex) {
			long lStart = 0,lEnd = 0;
			lStart = System.currentTimeMillis();
			
			boolean stopRe = mRtspClientSDK.stopRtspProc(mRtspEngineIndex);
			lEnd= System.currentTimeMillis();
			int errorCode = mRtspClientSDK.getLastError() + 340000;
			
			HikStat.onNetEvent(4906, stopRe? 0 : errorCode, lStart, lEnd);
			
			lStart = System.currentTimeMillis();
			boolean result = mRtspClientSDK.releaseRtspClientEngineer(mRtspEngineIndex);
			errorCode = mRtspClientSDK.getLastError() + 340000;
			lEnd= System.currentTimeMillis();
			
			HikStat.onNetEvent(4904, result? 0:errorCode, lStart, lEnd);
			
			mRtspEngineIndex = -1;
		}

		setStatus(2);
	}

	/**
	 * 打开声音
	 * 
	 * @param 无
	 * @return 如果成功则返回true，失败则返回false
	 */
	public boolean openSound() 
	{
		// A soundStatus of 0 blocks opening sound even when a channel is open.
		if ((-1 == mPlayPort) || (null == mPlaySDK) || (0 == soundStatus)) {
			return false;
		}

		mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
		return mIsSoundOpen;
	}

	/**
	 * 关闭声音
	 * 
	 * @param 无
	 * @return 无
	 */
	public void closeSound() 
	{
		if ((-1 == mPlayPort) || (null == mPlaySDK)) {
			return;
		}

		if (mIsSoundOpen) {
			boolean isCloseSuccess = mPlaySDK.stopSound();
			
			// The flag is cleared only when stopSound succeeds, so a failed stop is tried again on
			// the next call.
			if (true == isCloseSuccess) {
				mIsSoundOpen = false;
			}
		}
	}

	/**
	 * 方法名:getOSDTime 功能:获取当前播放的OSD时间
	 * 
	 * @param 无
	 * @return OSD时间
	 */
	public Calendar getOSDTime() {
		
		if (null == mPlaySDK || mPlayPort < 0) {
			return null;
		}
		
		Player.MPSystemTime stSystemTime = new Player.MPSystemTime();
		boolean time = mPlaySDK.getSystemTime(mPlayPort, stSystemTime);		
		if(!time){
			return null;
		}
		
		// One is subtracted because Calendar months are zero-based. The same Calendar instance is
		// returned on every call, so a held reference is overwritten by the next call.
		mOSDTime.set(stSystemTime.year,stSystemTime.month - 1, stSystemTime.day,stSystemTime.hour,stSystemTime.min,stSystemTime.sec);		
		return mOSDTime;		
	}

	/**
	 * 方法名:openPlayer 功能:打开播放库通道
	 * 
	 * @param mediaHeader
	 *            流头数据
	 * @param size
	 *            流头大小
	 * @return true 打开成功， false 打开失败
	 */
	private boolean openPlayer(byte[] mediaHeader, int size) 
	{
		// 如果已经打开播放库
		if (mPlayPort != -1) {
			// An open channel makes this fail, which is why processStreamHeader calls closePlayer
			// first.
			return false;
		}
		
		if(null == mPlaySDK)
		{
			return false;
		}
		
		mPlayPort = mPlaySDK.getPort();
		
		if (-1 == mPlayPort) {
			return false;
		}
		
		LogUtil.infoLog(TAG,"openPlayer port:"+mPlayPort);
		
		// Each failure after getPort undoes the earlier steps, freeing the port and resetting it
		// to -1, so mPlayPort is never left pointing at a half-opened channel.
		if (!mPlaySDK.openStream(mPlayPort, mediaHeader, size, PLAYBUF_SIZE)) {

			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			return false;
		}

		if (!mPlaySDK.setDisplayCB(mPlayPort, this)) {
			
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			LogUtil.warnLog(TAG,"setDisplayCB fail");
		
			return false;
		}

		
		// Renders onto whatever surface setPlaySurface last stored.
		if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
			
			mPlaySDK.closeStream(mPlayPort);
			mPlaySDK.freePort(mPlayPort);
			mPlayPort = -1;
			
			return false;
		}	
		

		return true;
	}

	/**
	 * 方法名:closePlayer 功能:关闭播放库通道
	 * 
	 * @param void
	 * @return void
	 */
	private void closePlayer() {
		
		if (mPlayPort != -1 && null != mPlaySDK) {

			mPlaySDK.closeStream(mPlayPort);		
			mPlaySDK.freePort(mPlayPort);			
		}
		mDisplay  = false;
		mPlayPort = -1;
	}

	/**
	 * 方法名:isSoundOpen 功能:返回声音打开状态
	 * 
	 * @param 无
	 * @return 声音打开则返回true,关闭则返回false
	 */
	public boolean isSoundOpen() {
		return mIsSoundOpen;
	}
	
	public int getPort() {
		return mPlayPort;
	}
	
	/**
	 * 设置播放窗口
	 * 
	 * @param playSurface
	 *            窗口
	 * @return 无
	 */
	public void setPlaySurface(SurfaceHolder playSurface) {
		
		// When a channel is open, the window is switched at once; otherwise the surface is only
		// stored for the next play call.
		if (null != mPlaySDK && -1 != mPlayPort) {
			mPlaySDK.setVideoWindow(mPlayPort, 0, playSurface);
		}
		
		mPlaySurface = playSurface;
	}

	/**
	 * 获取播放窗口
	 * 
	 * @param 无
	 * @return 播放窗口
	 */
	public SurfaceHolder getPlaySurface() {
		return mPlaySurface;
	}

	/**
	 * 方法名:getStreamFlow 功能:返回播放产生的客户端流量
	 * 
	 * @param 无
	 * @return 播放流量
	 */
	public long getStreamFlow() {
		return mStreamFlow;
	}

	/**
	 * 方法名:resetStreamFlow 功能:重置流量统计
	 * 
	 * @param 无
	 * @return 无
	 */
	public void resetStreamFlow() {
		mStreamFlow = 0;
	}

	public void setStreamFlow() {
		LocalInfo localInfo = LocalInfo.getInstance();
		long flow = getStreamFlow();
		String laststr = localInfo.getDate();

		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is used without adding one, so the month field is zero-based. The stored
		// date is written by this same method, so the comparisons below stay consistent.
		String nowstr = String.format("%04d%02d%02d", cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		long localflow = 0;
		localflow = localInfo.getTotleFlow();
		localflow += flow;
		localInfo.setTotleFlow(localflow);
		localInfo.setCurFlow(flow);

		// The first six characters hold year and month. The month total restarts when these
		// differ, and the day total restarts when the full string differs.
		String lMonth = laststr.substring(0, 6);
		String cMonth = nowstr.substring(0, 6);
		if (lMonth.equalsIgnoreCase(cMonth)) {
			localflow = localInfo.getMonthFlow();
			localflow += flow;
			localInfo.setMonthFlow(localflow);
		} else {
			localInfo.setMonthFlow(flow);
		}

		if (laststr.equalsIgnoreCase(nowstr)) {
			localflow = localInfo.getTodayFlow();
			localflow += flow;
			localInfo.setTodayFlow(localflow);
		} else {
			localInfo.setTodayFlow(flow);
		}

		// The current date is stored so the next call compares against it.
		localInfo.setDate(nowstr);

		// Resetting here stops the same bytes from being added to the totals twice.
		resetStreamFlow();
	}
	
	/**
	 * 方法名:setStatus 功能:设置播放器状态
	 * 
	 * @param status
	 *            播放器状态
	 * @return 无
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	/**
	 * 方法名:getStatus 功能:获取播放器状态
	 * 
	 * @param 无
	 * @return 播放器状态
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * 方法名:onDisplay 功能:播放显示回调，首帧显示时发送消息（宽、高）
	 */
	@Override
	public void onDisplay(int arg0, byte[] arg1, int arg2, int arg3, int arg4,
			int arg5, int arg6, int arg7) 
	{
		if(!mDisplay)
		{
			// The first displayed frame sends message 102 carrying arg3 and arg4, which the method
			// doc describes as width and height.
			sendMessage(102, arg3, arg4);
			
			mDisplay = true;
		}
	}

	/**
	 * 方法名:onDataCallBack 功能:码流回调函数
	 */

	@Override
	public void onDataCallBack(int handle, int dataType, byte[] data, int size,
			int frameType, int useId, int nErr) {

		boolean ret = false;

		// Type 1 is a stream header and type 2 is media data; other types are ignored, but their
		// size is still counted below.
		switch (dataType) {
		
		case 1: {
			
			ret = processStreamHeader(data, size);
			if (!ret) {
				
				LogUtil.errorLog(TAG,"processStreamHeader error:" + Integer.toString(mRtspClientSDK.getLastError()+340000));
			}
			else
			{
				LogUtil.debugLog(TAG, "MediaPlayer Header success!");
			}

			break;
		}
		case 2: {
			
			processStreamData(data, size);
			break;
		}
		default:
			break;
		}

		// Every callback's size is added, including headers and chunks that processStreamData
		// rejects.
		mStreamFlow += size;
		
	}

	@Override
    public void onMessageCallBack(int arg0, int errorCode, int subErrorCode, int arg3, int arg4)
	{
		// 播放中收到此错误码时重新拉流
		if(mStatus == 3 && errorCode == 258)
		{
			try 
			{
				// stopPlay sets the status to 2, so another 258 that arrives mid-restart cannot
				// start a second restart until a successful start sets 3 again.
				stopPlay();
				startRtspClient();
			}
			catch (RtspClientException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 方法名:processStreamHeader 功能:处理流头数据
	 * 
	 * @param data
	 *            流数据
	 * @param size
	 *            流大小
	 * @return 是否处理成功
	 */
	private boolean processStreamHeader(byte[] data, int size) 
	{
		boolean ret = false;
		
		// Closing first means each new header replaces the channel instead of failing because one
		// is already open.
		closePlayer();
	
		ret = openPlayer(data, size);
		if (!ret) {
			return false;
		}

		return ret;
	}

	
	/**
	 * 方法名:processStreamData 功能:处理流数据
	 * 
	 * @param data
	 *            流数据
	 * @param size
	 *            流大小
	 * @return 无
	 */
	private void processStreamData(byte[] data, int size) {

		// Empty or null chunks are dropped here.
		if (null == data || 0 == size) {

			LogUtil.errorLog(TAG,"processStreamData() Stream data error");

			return;
		}

		if(this.getStopStatus())
		{
			return;
		}
		
		boolean ret = false;
		if(mPlaySDK != null)
		{
			if(this.mPlayPort == -1)
			{
				LogUtil.errorLog(TAG,"error mPlayPort: " + mPlayPort);
				return;
			}
			ret = mPlaySDK.inputData(this.mPlayPort, data, size);
			
			// When inputData refuses a chunk, the chunk is not retried; the callback thread sleeps
			// 10 ms and moves on.
			if (!ret) {
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		
	}

	/**
	 * 方法名:sendMessage 功能:发送消息
	 * 
	 * @param what
	 *            消息类型
	 * @param arg1
	 *            消息参数
	 * @param arg2
	 *            消息参数
	 * @return 无
	 */
	private void sendMessage(int what, int arg1, int arg2) {

		// Without a handler, messages 125 and 102 are dropped.
		if (null == mHandler) {
			return;
		}

		Message m = mHandler.obtainMessage();
		m.what = what;
		m.arg1 = arg1;
		m.arg2 = arg2;
		mHandler.sendMessage(m);
	}
	
}
