/*
 * Wraps one camera's live view, RTSP demo view and recorded-file playback behind a single object
 * that delegates to a real-play helper or a remote-playback helper. The mode is held in
 * mMPParameters.mPlayType: 0 is live view, 1 is playback and 2 is RTSP demo. Each start method
 * sets that type and calls lateConstruct to build or reuse the matching helper and data consumer.
 * lateConstruct then pushes the stored surface and handler into them. A MediaPlayStateController
 * instance is passed to the helpers and gates most calls, so the type-dependent methods only work
 * after a start call has built the helper for the current type.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.demo.EZDemoRealPlayDataConsumer;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.EZRemotePlayBackHelper;
import com.videogo.remoteplayback.EZRemotePlayBackManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

// mPlayType: 0 实时预览, 1 回放, 2 RTSP演示播放
public class EZMediaPlayer {

	private static final String			TAG = "EZMediaPlayer";

	/**
	 * Only read when lateConstruct or startVoiceTalk builds objects, so a handler set later
	 * reaches nothing already built until the next lateConstruct.
	 */
	private Handler						mHandler;									// 界面消息处理
	private Context						mContext;
	private EZMPParameter				mMPParameters;
	private EZPlayDataConsumer			mEZRealPlayDataConsumer;
	private EZPlaybackDataConsumer		mEZPlaybackConsumer;
	private EZMediaCommunicator			mCommunicator				= null;					// 通信类
	private EZRemotePlayBackHelper		mEZRemotePBHelper			= null;					// 回放操作辅助类
	private EZRemotePlayBackManager		mEZRemotePBMgr				= null;					// 回放控制类
	private Application					mApplication				= null;					// 当前应用
	private SurfaceHolder				mSurfaceHolder				= null;					// 播放surface
	private MediaPlayStateController	mMediaStateController		= null;					// 当前播放状态
	private EZVoiceTalkManager			mEZVoiceTalkManager			= null;					// 对讲操作类
	private EZDemoRealPlayDataConsumer	mEZDemoPlayDataConsumer		= null;
	private EZRealPlayerHelper			mEZRealPlayerHelper			= null;					// 实时预览辅助类
	/**
	 * When true, playback OSD time is reported as null and sound calls return true without
	 * touching the playback helper; nothing in this class sets it.
	 */
	private boolean						mUsePBConsumer				= false;
	/**
	 * Copied once from the parameters at construction and used for the live-view and talk tasks,
	 * so later changes to mMPParameters.mCameraId are not seen here.
	 */
	private String						mCameraId					= null;

	public EZMediaPlayer(Context context, EZMPParameter mpParameters, Application application ) {
		this.mMPParameters = mpParameters;
		this.mCommunicator = mpParameters.mEZCommunicator;
		this.mContext = context;
		this.mCameraId = mpParameters.mCameraId;
		this.mApplication = application;

		// Gives this player one state controller, which lateConstruct hands to every helper it
		// builds.
		mMediaStateController = new MediaPlayStateController();
	}
	
	public void setSurfaceHolder(SurfaceHolder sh)
	{
		this.mSurfaceHolder = sh;
		// Applies the surface at once to whichever consumer of the current type already exists;
		// the null checks in lateSetPlaySurface make this harmless before any start. It is also
		// stored so the next lateConstruct reapplies it.
		lateSetPlaySurface(mSurfaceHolder);
	}
	
	
	
	public void setHandler(Handler handler)
	{
		this.mHandler = handler;
	}
	
    /**
     * 开始实时预览
     * 
     * @return 启动结果，true：启动成功，false：启动失败
     */
	public boolean startRealPlay(String verifyCode ) {

		LogUtil.i(TAG, "Enter startRealPlay,  .this:" + this);

		// testTransfer2State accepts STATE_PLAY from every state, so this check does not block a
		// second start while already playing.
		if (!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
			return false;
		}

		// Picks the source by priority: a camera id wins over an RTSP URL, and the URL wins over a
		// device serial. With none of the three set, the call returns false.
		if(!TextUtils.isEmpty(mMPParameters.mCameraId))
		{
			mMPParameters.mPlayType = 0;
		}
		else if(!TextUtils.isEmpty(mMPParameters.mRtspUrl))
		{
			mMPParameters.mPlayType = 2;
		}
		else if(!TextUtils.isEmpty(mMPParameters.mDeviceSerial))
		{
			// A device serial alone still selects live view, but the task below is started with
			// mCameraId, not the serial.
			mMPParameters.mPlayType = 0;
		}
		else
		{
			return false;
		}

		// Must run before the helper calls below, because it creates mEZRealPlayerHelper on first
		// use and replaces it for the demo type.
		lateConstruct(mContext, mMPParameters, mApplication);
		if (mMPParameters.mPlayType == 0) 
		{
			mEZRealPlayerHelper.startRealPlayTask(mCameraId, verifyCode);
		}
		else if (mMPParameters.mPlayType == 2)
		{
			mEZRealPlayerHelper.startDemoRealPlayTask(mMPParameters.mRtspUrl);
		}
		
		LogUtil.i(TAG, "Exit startRealPlay,  .this:" + this);
		
		return true;
    }
    
    /**
     * 停止实时预览
     * 
     * @return 停止结果，true：停止成功，false：停止失败
     */
	public boolean stopRealPlay() {

		LogUtil.i(TAG, "Enter stopRealPlay,  .this:" + this);

		// From STATE_INIT or STATE_INIT_DONE the stop is refused, for example 1 < 3 and 6 > 3.
		// From every other state it is accepted.
		if (!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_STOP)) {
			return false;
		}

		if (mMPParameters.mPlayType == 0) 
		{
			mEZRealPlayerHelper.stopRealPlayTask();
		}
		else if (mMPParameters.mPlayType == 2)
		{
			mEZRealPlayerHelper.stopDemoRealPlayTask();
		}

		LogUtil.i(TAG, "Exit stopRealPlay,  .this:" + this);

		return true;
    	
    }
    
    /**
     * 设置播放的清晰度
     * 
     * @param handler 处理消息的handler
     * @param videoLevel 播放清晰度
     * @throws BaseException
     * @return 是否可以设置清晰度，true：可以，false：不可以
     */
	public boolean setVideoMode(Handler handler, EZConstants.EZVideoLevel videoLevel)
			throws BaseException {
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call setVideoModeTask in wrong stage:"
					+ mMediaStateController.getStateString());
			return false;
		}
		// Only live view supports changing the video level; demo and playback return false even
		// while playing.
		if (mMPParameters.mPlayType == 0)
		{
			mEZRealPlayerHelper.setVideoModeNew(mHandler, videoLevel.getVideoLevel());
			return true;
		}
		
		return false;
		
	}
    
    /**
     * 捕获当前播放图像
     * 
     * @return 返回当前播放图像，bmp格式
     */
    public Bitmap capturePicture() {

		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call capturePicture in wrong stage:"
					+ mMediaStateController.getStateString());
			return null;
		}
		
		byte[] picData = null;
		Bitmap bmp = null;
		// Live and demo frames come from the real-play helper, and every other type from the
		// playback helper.
		if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2)
		{
			picData = mEZRealPlayerHelper.capturePictureData();
		}
		else
		{
			picData = mEZRemotePBHelper.capturePictureData();
		}
		
		// Returns null when the helper gives no bytes or BitmapFactory cannot decode them.
		// inSampleSize 1 decodes at full resolution.
		if ( picData != null && picData.length > 0) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 1;
			bmp = BitmapFactory.decodeByteArray(picData, 0, picData.length,
					option);
		}
		
		return bmp;
		
    }
    
    /**
     * OSD时间
     * 
     * @return 返回OSD时间
     */
    public Calendar getOSDTime() {
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call getOSDTime in wrong stage:"
					+ mMediaStateController.getStateString());
			return null;
		}
		if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2)
		{
			return mEZRealPlayerHelper.getOSDTime();
		}
		else
		{
			if(mUsePBConsumer)
			{
				return null;
			}
			else
			{
				return  mEZRemotePBHelper.getOSDTime();
			}
		}
    }
    
    /**
     * 打开声音播放
     * 
     * @return 打开声音播放是否成功，true：成功，false：失败
     */
    public boolean openSound() {
    	
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call openSound in wrong stage:"
					+ mMediaStateController.getStateString());
			return false;
		}

		if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2)
		{
			// Returns the real-play helper's own result, while the playback branch reports true
			// whatever happens.
			return mEZRealPlayerHelper.openSound();
		}
		else
		{
			if(mUsePBConsumer)
			{
				return true;
			}
			else
			{
				mEZRemotePBHelper.openSound();
				return true;
			}
		}

    }
    
    /**
     * 关闭声音播放
     * 
     * @return 关闭声音播放是否成功，true：成功，false：失败
     */
    public boolean closeSound() {
    	
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call closeSound in wrong stage:"
					+ mMediaStateController.getStateString());
			return false;
		}
		if (mMPParameters.mPlayType == 0 || mMPParameters.mPlayType == 2)
		{
			// The helper's outcome is not inspected; any call that passes the state check returns
			// true.
			mEZRealPlayerHelper.closeSound();
		}
		else
		{
			if(mUsePBConsumer)
			{
				return true;
			}
			else
			{
				mEZRemotePBHelper.closeSound();
			}
		}
		return true;
    	
    }
    

	/**
	 * 开启语音对讲
	 */
	public boolean startVoiceTalk()
	{
		LogUtil.i(TAG, "Enter startVoiceTalk,  .this:" + this);
		// Refuses a second start only while the shared controller reports talking; that flag is
		// read here but not set in this class.
		if (mMediaStateController.isTalking()) {
			LogUtil.i(TAG, "mMediaStateController.isTalking");
			LogUtil.w(TAG, "startVoiceTalk, already in voice talk state, returns .this:" + this);
			return false;
		}
		
		// Talk is tied to live view: the type is forced to 0 before construction. A player in
		// playback mode is therefore switched so that later type-dependent calls go down the
		// real-play path.
		mMPParameters.mPlayType = 0;
		lateConstruct(mContext, mMPParameters, mApplication);
		if(mMPParameters.mPlayType == 0)
		{
			// The talk manager is created once and reused until stopVoiceTalk clears it. It takes
			// the handler stored at creation time.
			if (mEZVoiceTalkManager == null)
			{
				mEZVoiceTalkManager = new EZVoiceTalkManager(mContext);
				mEZVoiceTalkManager.setHandler(mHandler);
			}
			mEZRealPlayerHelper.startVoiceTalkTask(mEZVoiceTalkManager, mCameraId, 3);
		}
		else
		{
			LogUtil.i(TAG, "mMPParameters.mPlayType is " + mMPParameters.mPlayType);
		}
		
		return true;
	}
	

	/**
	 * 停止语音对讲
	 */
	public boolean stopVoiceTalk(){
		LogUtil.i(TAG, "Enter stopVoiceTalk,  .this:" + this);
		
		// Clearing the manager makes the next startVoiceTalk build a fresh one with the current
		// handler.
		if (mEZVoiceTalkManager != null)
		{
			mEZRealPlayerHelper.stopVoiceTalkTask(mEZVoiceTalkManager);
			mEZVoiceTalkManager = null;
		}

		return true;
	}

	/**
	 * 开始说话或停止说话
	 * 
	 * @param talkStatus true：开始说话，false：停止说话
	 */
	public void setVoiceTalkStatus(boolean talkStatus){
		if(!mMediaStateController.isTalking()){
			LogUtil.w(TAG, "setVoiceTalkStatus, not in talking state, do nothing .this:" + this);
			return;
		}
		if (mMPParameters.mPlayType == 0) {
			// Depends on startVoiceTalk having created mEZVoiceTalkManager for this player.
			mEZVoiceTalkManager.setVoiceTalkStatus(talkStatus);
		}
	}
	
	/**
	 * 开始码流数据回调，录像数据通过设置的OutputDataCB回调
	 * 
	 * @param   cb 码流回调函数接口
	 */
	public boolean startRecord(final StreamConvertCB.OutputDataCB cb)
	{
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call startRecord in wrong stage:"
					+ mMediaStateController.getStateString());
			return false;
		}
		if( cb == null)
		{
			LogUtil.errorLog(TAG, " Record data callback can't be null! ");
			return false;
		}
		
		// Guards against a second recording only through the controller's recording flag, which
		// this class reads but does not set.
		if(mMediaStateController.isRecording())
		{
			LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing .this:" + this);
			return false;
		}

		// Types 0 and 2 use the real-play helper; any other type goes to the playback helper.
		if(mMPParameters.mPlayType==0 || mMPParameters.mPlayType==2)
		{
			mEZRealPlayerHelper.startRecordTask(null, 0, cb);
		}
		else
		{
			mEZRemotePBHelper.startRecordTask(cb);
		}
		return true;
	}
	
	/**
	 * 开始录像，录像数据写入指定文件
	 * 
	 * @param   file 本地录像文件路径
	 */
	public boolean startRecord(String file)
	{
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call startRecord in wrong stage:"
					+ mMediaStateController.getStateString());
			return false;
		}
		// Rejects only a null path; any other string, including an empty one, is passed on to the
		// helper.
		if( file == null)
		{
			LogUtil.errorLog(TAG, " Record data callback can't be null! ");
			return false;
		}
		LogUtil.debugLog(TAG, "Record data file is " + file);
		if(mMediaStateController.isRecording())
		{
			LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, do nothing .this:" + this);
			return false;
		}

		if(mMPParameters.mPlayType==0 || mMPParameters.mPlayType==2)
		{
			mEZRealPlayerHelper.startRecordTask(null, 0, file);
		}
		else
		{
			mEZRemotePBHelper.startRecordTask(file);
		}
		return true;
	}
	
	
	/**
	 * 结束录像
	 */
	public boolean stopRecord()
	{
		
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call stopRecord in wrong stage:"
					+ mMediaStateController.getStateString());
			return false;
		}
		if(mMPParameters.mPlayType==0 || mMPParameters.mPlayType==2)
		{
			// Chooses the helper by the current type, so a type change between start and stop
			// sends the stop to the other helper.
			mEZRealPlayerHelper.stopRecordTask();
		}else{
			mEZRemotePBHelper.stopRecordTask();
		}
		
		return true;
		
	}

	/**
	 * 设置显示区域
	 * 
	 * @param   bEnable  是否允许显示. true: 允许显示，false: 不允许显示
	 * @param   siDispRgn 原图像大小
	 * @param   siRegion  显示的区域
	 */
	public void setDisplayRegion(boolean bEnable, CustomRect siDispRgn, CustomRect siRegion)throws PlaySDKException,InnerException 
	{

		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {
			LogUtil.errorLog(TAG, " call setDisplayRegion in wrong stage:"
					+ mMediaStateController.getStateString());
			return;
		}
		
		// Live and demo share the real-play helper. Any other type goes to the playback helper,
		// which must already exist from a startPlayBack call.
		int playType = mMPParameters.mPlayType;
		
		if(playType==0 || playType==2)
		{
			mEZRealPlayerHelper.setDisplayRegion(bEnable, siDispRgn, siRegion);
		}
		else
		{
			mEZRemotePBHelper.setDisplayRegion(bEnable, siDispRgn, siRegion);
		}

	
	}
	
	
	/**
	 * 开始回放云录像文件
	 * 
	 * @param ezCloudFile 云录像文件信息
	 */
	public boolean startPlayBack(EZCloudRecordFile ezCloudFile) {
		
		// Passed to the helper as null, so the start point is left to the helper and the file
		// information.
		Calendar calendar = null;
		CloudFileEx recordFile = new CloudFileEx();
		
		if (!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
			return false;
		}
		// Setting type 1 before lateConstruct makes it stop any earlier playback task and build a
		// new playback helper, manager and consumer.
		mMPParameters.mPlayType = 1;
		lateConstruct(mContext, mMPParameters, mApplication);
		
		// Copies the SDK cloud-file bean into the internal CloudFileEx that the playback helper
		// accepts.
		EZOpenSDKConvertUtil.convertEZCloudFile2CloudFileEx(recordFile, ezCloudFile);
		
		LogUtil.i(TAG, "Enter startPlayBack, EZCloudRecordFile: " +ezCloudFile.toString() + " .this:" + this);
		mEZRemotePBHelper.startRemotePlayBackTask(recordFile, calendar, null);
		return true;
		
	}
	
	/**
	 * 开始回放设备录像文件
	 * 
	 * @param deviceFile 设备录像文件信息
	 */
	public boolean startPlayBack(EZDeviceRecordFile deviceFile) {
		
		Calendar calendar = null;
		RemoteFileInfo recordFile = new RemoteFileInfo();
		
		if (!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY)) {
			return false;
		}
		mMPParameters.mPlayType = 1;
		lateConstruct(mContext, mMPParameters, mApplication);
		
		// Converts the device-file bean into the RemoteFileInfo form; the rest of the start
		// matches the cloud-file overload.
		EZOpenSDKConvertUtil.convertEZDeviceRecordFile2RemoteFileInfo(recordFile, deviceFile);
		
		mEZRemotePBHelper.startRemotePlayBackTask(recordFile, calendar, null);
		return true;
		
	}
	
	/**
	 * 停止回放
	 */
	public boolean stopPlayBack() {
		LogUtil.i(TAG, "Enter stopPlayBack,  .this:" + this);
		
		if (!mMediaStateController.testTransfer2State(MediaPlayStateController.STATE_STOP)) {
			return false;
		}
		mEZRemotePBHelper.stopRemotePlayBackTask();
		// The transfer above has already moved to STATE_STOP. Setting it again after the helper
		// call leaves the shared controller at STOP, even if the helper changed it in between.
		mMediaStateController.setState(MediaPlayStateController.STATE_STOP);
		return true;
	}

	/**
	 * 暂停播放
	 */
	public boolean pausePlayBack() {

		// No state or type check: this needs an earlier startPlayBack, because the helper is only
		// created there.
		mEZRemotePBHelper.pauseRemotePlayBackTask();
		return true;

	}

	/**
	 * 恢复播放
	 */
	public boolean resumePlayBack() {

		mEZRemotePBHelper.resumeRemotePlayBackTask();
		return true;

	}

	/**
	 * 跳转播放时间
	 * 
	 * @param   offsetTime 跳转到的时间
	 */
	public boolean seekPlayback(Calendar offsetTime) {
		
		LogUtil.i(TAG, "Enter seekPlayback,  .this:" + this);
		if (mMediaStateController.getState() != MediaPlayStateController.STATE_PLAYING) {			
			LogUtil.errorLog(TAG, " call seekPlayback in wrong stage:"
					+ mMediaStateController.getStateString());
			return false;
		}
		// Seeking is only meaningful for recorded files; live and demo return false even while
		// playing.
		if (mMPParameters.mPlayType != 1)
		{
			LogUtil.i(TAG, "seekPlayback, mPlayType != EZMPParameter.EZMP_PLAY_BACK" + "  .this:" + this);
			return false;
		}
		boolean seekResult =true;
		seekResult = mEZRemotePBHelper.seekPlayback(offsetTime);
		return seekResult;
		
	}
	
	/**
	 * The state constants are ordered numerically, and testTransfer2State relies on that order by
	 * comparing against STATE_PLAY.
	 */
	public class MediaPlayStateController {
		public static final int STATE_INIT = 1;
		public static final int STATE_INIT_DONE = 2;
		public static final int STATE_PLAY = 3;
		public static final int STATE_PLAYING = 4;
		public static final int STATE_PAUSED = 5;
		public static final int STATE_STOP = 6;

		public int mState = STATE_INIT;
		
		private boolean bIsTalking=false;//是否正在对讲
		private boolean bIsRecording=false;//是否正在录像
		
		public boolean isRecording() {
			return bIsRecording;
		}

		public void setIsRecording(boolean bIsRecording) {
			this.bIsRecording = bIsRecording;
		}
		
		public boolean isTalking() {
			return bIsTalking;
		}

		public void setIsTalking(boolean bIsTalking) {
			this.bIsTalking = bIsTalking;
		}

		/**
		 * Three outcomes: PLAY is accepted from INIT, STOP or PAUSED, and from any other state
		 * through the last branch. A move from INIT or INIT_DONE to PLAYING, PAUSED or STOP is
		 * refused. Every other request is applied. Example: from PLAYING (4) to PLAY (3), the
		 * first branch fails, 4 < 3 fails, so the state becomes PLAY and true is returned.
		 */
		public synchronized boolean testTransfer2State(int newState) {
			LogUtil.i(TAG, "Enter testTransfer2State, curState: "
					+ state2String(this.getState()) + " newState: "
					+ state2String(newState));
			if (newState == STATE_PLAY
					&& (mState == STATE_INIT ||
							mState == STATE_STOP ||
							mState == STATE_STOP ||
							mState == STATE_PAUSED ||
							mState == STATE_PAUSED)) {
				LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState)
						+ " to " + state2String(newState));
				mState = newState;
				return true;
			} else if (mState < STATE_PLAY && newState > STATE_PLAY) {
				LogUtil.infoLog(TAG, "MediaPlayer can't transfer from " + state2String(mState)
						+ " to " + state2String(newState));
				return false;
			} else {
				LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState)
						+ " to " + state2String(newState));
				mState = newState;
				return true;
			}

		}

		public synchronized int getState() {
			return mState;
		}

		/**
		 * Sets the state with no transition rules, unlike testTransfer2State.
		 */
		public synchronized void setState(int newState) {
			LogUtil.infoLog(TAG, "MediaPlayer setState: old: " + state2String(mState) 
					+ " new:" + state2String(newState));
			mState = newState;
		}

		public synchronized String getStateString() {
			return state2String(mState);
		}

		public String state2String(int state) {
			// Any value outside the six constants is logged as WRONG_STATE.
			String strState = "WRONG_STATE";
			switch (state) {
			case STATE_INIT:
				strState = "_INIT";
				break;
			case STATE_INIT_DONE:
				strState = "_INIT_DONE";
				break;
			case STATE_PLAY:
				strState = "_PLAY";
				break;
			case STATE_PLAYING:
				strState = "_PLAYING";
				break;
			case STATE_PAUSED:
				strState = "_PAUSED";
				break;
			case STATE_STOP:
				strState = "_STOP";
				break;
			}
			return strState;
		}
	}
	
	/**
	 * 播放停止状态
	 */
	public class StageController {
		private boolean mStopStatus = false;

		public boolean getStopStatus() {
			return mStopStatus;
		}

		public void setStopStatus(boolean isStop) {
			mStopStatus = isStop;
		}
	}

	/**
	 * The real-play helper (type 0) is built once and reused while it and its consumer are non-null.
	 * Demo (type 2) and playback (type 1) build a new helper and consumer on every call, replacing
	 * the previous ones; a previous playback task is stopped first. The demo helper gets a null
	 * configuration instead of the stream settings.
	 */
	private void lateConstruct(Context context, EZMPParameter mpParameters, Application application)
	{
		// The configuration carries the stream limit switch, limit time and stream type from the
		// parameters. It is given to the live-view helper and the playback manager but not to the
		// demo helper.
		EZPlayerConfiguration configuration = new EZPlayerConfiguration();
		configuration.setStreamLimitSwitch(mpParameters.mStreamLimitSwitch);
		configuration.setStreamLimitTime(mpParameters.mStreamLimitTime);
		configuration.setStreamType(mpParameters.mStreamType);
		
		// Reuse needs both the helper and its consumer, so losing either one rebuilds both. A
		// type-2 helper left in mEZRealPlayerHelper is also reused for live view when a consumer
		// exists.
		if (mpParameters.mPlayType == 0 && (mEZRealPlayerHelper == null || mEZRealPlayDataConsumer == null)) {
			mEZRealPlayDataConsumer = new EZPlayDataConsumer();
			mEZRealPlayDataConsumer.setMPParameters(mpParameters);
			mEZRealPlayerHelper = new EZRealPlayerHelper(application, context, mpParameters, mMediaStateController, this, mEZRealPlayDataConsumer, mCommunicator.getDeviceInfoEx(), 
					mCommunicator.getCameraInfoEx(), mHandler, configuration);
		}
		else if (mpParameters.mPlayType == 2)
		{
			mEZDemoPlayDataConsumer = new EZDemoRealPlayDataConsumer();
			mEZDemoPlayDataConsumer.setMPParameters(mpParameters);
			mEZRealPlayerHelper = new EZRealPlayerHelper(application, context, mpParameters, mMediaStateController, this, mEZDemoPlayDataConsumer, mCommunicator.getDeviceInfoEx(), 
					mCommunicator.getCameraInfoEx(), mHandler, null);
			
		}
		else if (mpParameters.mPlayType == 1) {
			// Stops the earlier playback task before its helper is replaced, so two playback tasks
			// are not left running.
			if (mEZRemotePBHelper != null) {
				mEZRemotePBHelper.stopRemotePlayBackTask();
			}
			mEZRemotePBHelper = new EZRemotePlayBackHelper(application, mMediaStateController, context);
			mEZRemotePBMgr = new EZRemotePlayBackManager(context, configuration, mEZRemotePBHelper);
			mEZRemotePBHelper.setPBMgr(mEZRemotePBMgr);
			mEZRemotePBHelper.setMPParameters(mpParameters);
			mEZPlaybackConsumer = new EZPlaybackDataConsumer();
		}
		// Runs after the objects for the new type exist, so the stored surface and handler reach
		// the freshly built consumer and helper.
		lateSetPlaySurface(mSurfaceHolder);
		lateSetHandler(mHandler);
	}
	
	private void lateSetHandler(Handler handler)
	{
		// Assumes lateConstruct has just built the objects for the current type. Called on its own
		// before that, the type-0 and type-1 branches would dereference null fields.
		if (mMPParameters.mPlayType == 0) {
			mEZRealPlayDataConsumer.setHandler(handler);
			mEZRealPlayerHelper.setHandler(handler);
		} else if (mMPParameters.mPlayType == 1) {
			mEZPlaybackConsumer.setHandler(handler);
			mEZRemotePBMgr.setHandler(handler);
		} else if (mMPParameters.mPlayType == 2) {
			mEZDemoPlayDataConsumer.setHandler(handler);
			mEZRealPlayerHelper.setHandler(handler);
		}
	}
	
	private void lateSetPlaySurface(SurfaceHolder sh)
	{
		// Each branch null-checks its consumer because setSurfaceHolder may call this before any
		// start has built one.
		if (mMPParameters.mPlayType == 0) {
			if(mEZRealPlayDataConsumer != null)
			{
				mEZRealPlayDataConsumer.setPlaySurface(sh);
			}

		} else if (mMPParameters.mPlayType == 1) {
			if(mEZPlaybackConsumer != null)
			{
				mEZPlaybackConsumer.setPlaySurface(sh);
			}

			if(mEZRemotePBMgr != null)
			{
				mEZRemotePBMgr.setPlaySurface(sh);
			}

		} else if (mMPParameters.mPlayType == 2) {
			if(mEZDemoPlayDataConsumer != null)
			{
				mEZDemoPlayDataConsumer.setPlaySurface(sh);
			}
		}
	}
	
	public SurfaceHolder getPlaySurface()
	{
		// The demo type gets null here even though its consumer is given a surface. Types 0 and 1
		// need their consumer to exist already.
		if (mMPParameters.mPlayType == 0) 
		{
			return mEZRealPlayDataConsumer.getPlaySurface();
		} 
		else if (mMPParameters.mPlayType == 1)
		{
			return mEZPlaybackConsumer.getPlaySurface();
		}
		else
		{
			return null;
		}
	}
	
}
