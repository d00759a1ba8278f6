/*
 * Runs one camera session in one of three modes: live preview by camera id, preview of an RTSP
 * URL, or playback of a cloud or device record file. Each start call writes the mode into
 * mMPParameters.mPlayType, then initPlayComponents builds the media control, data consumer and
 * helper for that mode and pushes the stored surface and handler into them. Later calls (sound,
 * capture, record, display region, OSD time, seek) branch on mPlayType to delegate to
 * mRealPlayerHelper or mRemotePlayBackHelper. MediaPlayStateController gates the calls and is
 * handed to both helpers. Start calls move it to STATE_PLAY and stop calls to STATE_STOP, while
 * most controls need STATE_PLAYING, which nothing in this class sets itself.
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
import com.videogo.realplay.EZRealPlayerHelper;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.remoteplayback.CloudFileEx;
import com.videogo.remoteplayback.EZRemotePlayBackHelper;
import com.videogo.remoteplayback.EZRemotePlayBackManager;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.EZOpenSDKConvertUtil;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

public class EZMediaPlayer {
    
    // 播放类型: 0 实时预览, 1 回放, 2 Demo实时预览(RTSP)
    private static final String      TAG                     = "EZMediaPlayer";
    private Context                   mContext                  = null;
    private Handler                   mHandler                  = null;
    /**
     * Shared parameter object: the same instance is handed to consumers, helpers and media
     * controls, so the mPlayType written here by each start call is the mode every branching
     * method reads.
     */
    private EZMPParameter             mMPParameters             = null;
    private EZPlayDataConsumer        mPlayDataConsumer         = null;
    private EZPlaybackDataConsumer    mPlaybackDataConsumer     = null;
    private EZRemotePlayBackHelper    mRemotePlayBackHelper     = null; 
    private EZRemotePlayBackManager   mRemotePlayBackManager    = null;
    /**
     * Taken from the parameters once; its device and camera info are read each time a real-play or
     * demo helper is built.
     */
    private EZMediaCommunicator  mCommunicator  = null;
    private Application               mApplication              = null;
    private SurfaceHolder             mSurfaceHolder            = null;
    private EZMediaControl       mMediaControl             = null;
    /**
     * One controller per player, passed into both helpers, so state changes made there are what
     * the STATE_PLAYING checks here see.
     */
    private MediaPlayStateController  mStateController          = null;
    /**
     * Non-null only between a startVoiceTalk that created it and the stopVoiceTalk that clears it;
     * its presence makes a repeated start return early.
     */
    private EZVoiceTalkManager        mVoiceTalkManager         = null; 
    private EZDemoRealPlayDataConsumer mDemoDataConsumer = null;
    private EZRealPlayerHelper        mRealPlayerHelper           = null;
    /**
     * While true, the playback branches of getOSDTime, openSound and closeSound return early
     * without reaching mRemotePlayBackHelper.
     */
    private boolean                   mSoundDisabled            = false;       
    /**
     * Copied once in the constructor; startRealPlay picks the mode from mMPParameters.mCameraId
     * but passes this copy to the helper.
     */
    private String                    mCameraId                 = null;    
    
    /**
     * The parameter is dereferenced right away, so it must not be null; no play components are
     * built until a start call.
     */
    public EZMediaPlayer(Context context, EZMPParameter parameter, Application application){
        
        mMPParameters = parameter;
        mCommunicator = mMPParameters.mEZCommunicator;
        mContext = context;
        mCameraId = parameter.mCameraId;   
        mApplication = application;
        mStateController = new MediaPlayStateController();
    }
    
    public void setSurfaceHolder(SurfaceHolder surfaceHolder){
        // The holder is remembered so that initPlayComponents can hand it to components created
        // later.
        mSurfaceHolder = surfaceHolder;
        // Before any start the consumers and mMediaControl are still null, so the null checks in
        // dispatchSurface make this a no-op apart from storing the holder.
        dispatchSurface(mSurfaceHolder);  
    }
    
    public void setHandler(Handler handler){
        // Only stored; it reaches the components at the next initPlayComponents call, so set it
        // before starting.
        mHandler = handler;
    }
    
    // 开始实时播放
    public boolean startRealPlay(String verifyCode){
        LogUtil.i(TAG, "Enter startRealPlay, " + " .this:" + this);                
        // testTransfer2State(STATE_PLAY) always returns true, so this does not reject a repeated
        // start; it does move the state to STATE_PLAY before the id checks below.
        if(!mStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY))//判断是否符合播放状态
            return false;              
        // A camera id takes priority over an RTSP URL when both are set; with neither set the call
        // returns false after the state has already moved.
        if(!TextUtils.isEmpty(mMPParameters.mCameraId))//若设备ID不为空
        {
            mMPParameters.mPlayType = EZMPParameter.EZMP_REAL_PLAY;  
        }
        else if(!TextUtils.isEmpty(mMPParameters.mRtspUrl))//若RTSP地址不为空
        { 
            mMPParameters.mPlayType = EZMPParameter.EZMP_DEMO_PLAY;    
        }else{
            return false;
        }
        //播放类型为实时预览和demo时的共同操作
        initPlayComponents(mContext, mMPParameters, mApplication);
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY){//实时预览
            mRealPlayerHelper.startRealPlayTask(mCameraId, verifyCode); 
        }else if(mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY){//高级Demo，播放RTSP视频流
            mRealPlayerHelper.startDemoRealPlayTask(mMPParameters.mRtspUrl);
        }
        LogUtil.i(TAG, "Exit startRealPlay, " + " .this:" + this);
        return true;
    }
    
    // 停止实时播放
    public boolean stopRealPlay(){
        LogUtil.i(TAG, "Enter stopRealPlay, " + " .this:" + this);

        if (!mStateController.testTransfer2State(MediaPlayStateController.STATE_STOP))//判断是否符合停止播放的状态
            return false;
        // With a playback type neither branch runs, and only the state move above takes effect.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {//停止的是 实时预览
            mRealPlayerHelper.stopRealPlayTask();
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {//demo实时预览
            mRealPlayerHelper.stopDemoRealPlayTask();
        }
        LogUtil.i(TAG, "Exit stopRealPlay, " + " .this:" + this);
        return true;
    }
     
    /** Stops the talk and the play that still run, then ends the real-play helper's threads once they have. */
    void release() {
        stopVoiceTalk();
        // Playback is stopped if it is the current mode or if a playback helper remains from an
        // earlier session.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK || mRemotePlayBackHelper != null) {
            stopPlayBack();
        }
        // Playback sessions skip stopRealPlay, whose branches would not match that type anyway.
        if (mMPParameters.mPlayType != EZMPParameter.EZMP_PLAY_BACK) {
            stopRealPlay();
        }
        if (mRealPlayerHelper != null) {
            // The executor is shut down only after the stop calls above have queued their tasks on
            // it.
            mRealPlayerHelper.shutDownExecutorService();
        }
    }

    public boolean setVideoMode(Handler handler, EZConstants.EZVideoLevel videoLevel) throws BaseException {
    	// Only the live preview can change quality, and only while playing; demo and playback
    	// return false.
    	if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
    	    LogUtil.errorLog(TAG, " call setVideoModeTask in wrong stage:" +
                    mStateController.getStateString());
            return false;
        }         
    	
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
        	// The stored mHandler is passed here; the handler argument is not read.
        	mRealPlayerHelper.setVideoModeNew(mHandler, videoLevel.getVideoLevel());
        	return true;
        }
        
        return false;
    }
    
    public Bitmap capturePicture() {
        
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call capturePicture in wrong stage:" +
                    mStateController.getStateString());
            return null;
        } 
        
        byte []pixelData = null;
        Bitmap bmp = null;
        
        // Real and demo preview both go through mRealPlayerHelper; any other type is treated as
        // playback.
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            pixelData = mRealPlayerHelper.capturePictureData();
        } else {
            pixelData = mRemotePlayBackHelper.capturePictureData();
        }
        
        // A null or empty buffer leaves bmp null, so callers must handle a null result.
        if(pixelData != null && pixelData.length > 0) {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution; decodeByteArray returns null if the
            // bytes are not a decodable image.
            bfo.inSampleSize = 1;
            bmp = BitmapFactory.decodeByteArray(pixelData, 0, pixelData.length, bfo);
        }
        
        return bmp;
    }
    
    public Calendar getOSDTime() {
        
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call getOSDTime in wrong stage:" +
                    mStateController.getStateString());
            return null;
        } 
        
        Calendar osdTime;
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            osdTime = mRealPlayerHelper.getOSDTime();
        }else {
            if(mSoundDisabled)
                return null;
            else
                osdTime = mRemotePlayBackHelper.getOSDTime();
        }
        
        return osdTime;
    }
    
    // 打开音频
    public boolean openSound(){
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call openSound in wrong stage:" +
                    mStateController.getStateString());
            return false;
        } 
        
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            // Preview returns the helper's result, while playback always reports true.
            return mRealPlayerHelper.openSound();
        }else { 
            if(mSoundDisabled)
                return true;
            else
                mRemotePlayBackHelper.openSound();
        }       
        
        return true;
    }
    
    // 关闭音频
    public boolean closeSound(){
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call closeSound in wrong stage:" +
                    mStateController.getStateString());
            return false;
        } 
        
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            // The helper's outcome is not checked; this branch always returns true.
            mRealPlayerHelper.closeSound();
        }else {        
            if(mSoundDisabled)
                return true;
            else
                mRemotePlayBackHelper.closeSound();
        }
        
        return true;
    }
     
    public boolean startVoiceTalk(){
        LogUtil.i(TAG, "Enter startVoiceTalk, " + " .this:" + this);
        
        // The talking flag is kept on the state controller and only read here.
        if(mStateController.isTalking())
        {
            LogUtil.w(TAG, "startVoiceTalk, already in voice talk state, " +
                    "returns .this:" + this);            
            return false;
        }
        
        // Forces the real-play type even if the player was in demo or playback mode, so later
        // branching methods will treat it as a live preview.
        mMPParameters.mPlayType = EZMPParameter.EZMP_REAL_PLAY;
        
        // After a demo session mPlayDataConsumer is null, so this rebuilds the real-play
        // components; otherwise the existing ones are kept.
        initPlayComponents(mContext, mMPParameters, mApplication);
        
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY)
        {
            // A manager from an earlier start means a talk is already set up, so no second task is
            // launched.
            if(mVoiceTalkManager != null)
                return true;
                
            if(mVoiceTalkManager == null)
            {
                mVoiceTalkManager = new EZVoiceTalkManager(mContext);
                mVoiceTalkManager.setHandler(mHandler);
            }
            mRealPlayerHelper.startVoiceTalkTask(mVoiceTalkManager, mCameraId, 3);
        }
        
        return true;
    }
    
    public boolean stopVoiceTalk(){
        LogUtil.i(TAG, "Enter stopVoiceTalk, " + " .this:" + this);
       
        // Returns false whenever the talking flag is clear, even if a manager is still held.
        if(!mStateController.isTalking())
        {
            LogUtil.w(TAG, "stopVoiceTalk, not in talking state, do " +
                    "nothing .this:" + this);            
            return false;
        }
        
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY)
        {
            if(mVoiceTalkManager == null)
            {               
                return true;
            }
            mRealPlayerHelper.stopVoiceTalkTask(mVoiceTalkManager);
            // Cleared so the next startVoiceTalk creates a fresh manager.
            mVoiceTalkManager = null;
        }
        
        return true;
    }
    
    // 设置语音对讲状态
    public void setVoiceTalkStatus(boolean isEnable){
        
        if(!mStateController.isTalking())
        {           
            LogUtil.w(TAG, "setVoiceTalkStatus, not in talking state, do " +
                    "nothing .this:" + this);            
            return;
        }
       
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY)
        {               
            // Relies on mVoiceTalkManager having been created by startVoiceTalk.
            mVoiceTalkManager.setVoiceTalkStatus(isEnable);
        }
    }
    
    public boolean startRecord(final EZPlayer.EZPlayerRecordDataCallback callback) {
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call startRecord in wrong stage:" +
                    mStateController.getStateString());
            return false;
        }  
        
        // Prevents a second recorder while the controller's recording flag is set.
        if(mStateController.isRecording())
        {
            LogUtil.w(TAG, "startRecord, don't call startRecord repeatedly, " +
                    "do nothing .this:" + this);            
            return false;
        }
        
        // Only type 0 uses the real-play recorder. Type 1 goes to mRemotePlayBackHelper, and demo
        // play (type 2) does not record.
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY)
            return false;
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            // Adapts the public callback to the stream-converter interface, forwarding only the
            // data and its length; a null callback clears any earlier hook on the consumer.
            mPlayDataConsumer.mRecordDataCB = callback == null ? null : new StreamConvertCB.OutputDataCB() {
                @Override
                public void onOutputData(byte[] data, int len, int type, byte[] user) {
                    callback.onRecordData(data, len);
                }
            };
            mRealPlayerHelper.startRecordTask(null, 0);
        } else {   
            // The playback recorder does not receive the callback.
            mRemotePlayBackHelper.startRecordTask(null, 0);
        }
        
        return true;
    }
    
    public boolean stopRecord() {
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call stopRecord in wrong stage:" +
                    mStateController.getStateString());
            return false;
        }  
        
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY)
            return false;
        // No isRecording check here, so stopping when nothing records is passed on to the helper.
        if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            mRealPlayerHelper.stopRecordTask();
        } else {   
            mRemotePlayBackHelper.stopRecordTask();
        }
        
        return true;
    }
    
    public void setDisplayRegion(boolean enable, CustomRect originalRect, CustomRect currentRect) throws PlaySDKException, InnerException {
        // In the wrong state the call only logs and returns without throwing; only the helpers can
        // raise the declared exceptions.
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call setDisplayRegion in wrong stage:" +
                    mStateController.getStateString());
        } 
        else if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY || mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            mRealPlayerHelper.setDisplayRegion(enable, originalRect, currentRect);
        }else {
            mRemotePlayBackHelper.setDisplayRegion(enable, originalRect, currentRect);
        }
    }
    
    public boolean startPlayBack(EZCloudRecordFile ezCloudFile){
        CloudFileEx cloudFileEx = new CloudFileEx();  
        // Left null and passed as the start time, so the whole file is played from its beginning
        // as the helper defines it.
        Calendar startCalendar = null;
        
        if(!mStateController.testTransfer2State(MediaPlayStateController.STATE_PLAY))
            return false;        
        
        // Set before initPlayComponents so that it builds the playback helper, manager and
        // consumer.
        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        initPlayComponents(mContext, mMPParameters, mApplication);
        // Fills cloudFileEx in place from the public record-file bean.
        EZOpenSDKConvertUtil.convertEZCloudFile2CloudFileEx(cloudFileEx, ezCloudFile);
        LogUtil.i(TAG, "Enter startPlayBack, EZCloudRecordFile: " + ezCloudFile.toString() + " .this:" + this);
        mRemotePlayBackHelper.startRemotePlayBackTask(cloudFileEx, startCalendar, null);
        
        return true;
    }
    
    public boolean startPlayBack(EZDeviceRecordFile recordFile){
        RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
        Calendar startCalendar = null;
        
        if(!mStateController.testTransfer2State(
                MediaPlayStateController.STATE_PLAY))
            return false;
              
        mMPParameters.mPlayType = EZMPParameter.EZMP_PLAY_BACK;
        initPlayComponents(mContext, mMPParameters, mApplication);
        // Fills remoteFileInfo in place from the device record-file bean.
        EZOpenSDKConvertUtil.convertEZDeviceRecordFile2RemoteFileInfo(remoteFileInfo, recordFile);	
        mRemotePlayBackHelper.startRemotePlayBackTask(remoteFileInfo, startCalendar, null);
        
        return true;
    }
    
    public boolean stopPlayBack(){
        LogUtil.i(TAG, "Enter stopPlayBack, " + " .this:" + this);
       
        // Refused only when the state is still STATE_INIT or STATE_INIT_DONE, i.e. before any
        // start.
        if(!mStateController.testTransfer2State(
                MediaPlayStateController.STATE_STOP))
            return false;
                
        // Relies on mRemotePlayBackHelper having been built by a startPlayBack call.
        mRemotePlayBackHelper.stopRemotePlayBackTask();
        
        return true;
    }
    
    public boolean pausePlayBack(){
        // No state check and no state change here; it always reports true.
        mRemotePlayBackHelper.pauseRemotePlayBackTask();
        return true;
    }
    
    public boolean resumePlayBack(){
        // Like pausePlayBack, this always reports true and leaves the state controller untouched.
        mRemotePlayBackHelper.resumeRemotePlayBackTask();
        return true;
    }
    
    // 回放系统中设置控制快进
    public boolean seekPlayback(Calendar calendar){
        LogUtil.i(TAG, "Enter seekPlayback, " + " .this:" + this);
       
        boolean bRet = true;        
        if(mStateController.getState() != MediaPlayStateController.STATE_PLAYING)
        {
            LogUtil.errorLog(TAG, " call seekPlayback in wrong stage:" +
                    mStateController.getStateString());
            return false;
        }     
        // Seeking only applies to playback; live and demo sessions return false.
        if(mMPParameters.mPlayType != EZMPParameter.EZMP_PLAY_BACK)
        {
            LogUtil.i(TAG, "seekPlayback, mPlayType != " +
                    "EZMPParameter.EZMP_PLAY_BACK  .this:" + this);
            return false;
        }
        // The result is whatever the playback helper reports for moving to the given time.
        bRet = mRemotePlayBackHelper.seekPlayback(calendar);
        
        return bRet;
    }
    
    /**
     * Non-static inner class tracking the play state plus talking and recording flags; its numeric
     * state order matters because testTransfer2State compares states against STATE_PLAY.
     */
    public class MediaPlayStateController {
        public static final int STATE_INIT                 = 1;
        public static final int STATE_INIT_DONE         = 2;      
        public static final int STATE_PLAY                 = 3;
        public static final int STATE_PLAYING                 = 4;
        public static final int STATE_PAUSED                 = 5;
        public static final int STATE_STOP                 = 6;
        
        /**
         * Public, so direct writes skip the synchronization used by the accessor methods.
         */
        public int mState = STATE_INIT;
        
        /**
         * Plain unsynchronized flags changed only through the setters below.
         */
        private boolean mIsTalking = false;
        private boolean mIsRecording = false;
        
        public boolean isRecording()
        {
            return mIsRecording;
        }
        
        public void setIsRecording(boolean bIsRecording)
        {
            mIsRecording = bIsRecording;
        }
        
        public boolean isTalking()
        {
            return mIsTalking;
        }
        
        public void setIsTalking(boolean bIsTalking)
        {
            mIsTalking = bIsTalking;
        }
        
        /**
         * Rules by trace: STOP→PLAY and PAUSED→PLAY take the first branch; INIT→STOP is refused
         * because 1 < 3 and 6 > 3; INIT→PLAYING is refused likewise; PLAY→PLAYING and PLAYING→PLAY
         * fall through and succeed. Any target up to STATE_PLAY, and any move from a state at or
         * above STATE_PLAY, is accepted.
         */
        public synchronized boolean testTransfer2State(int state) {
            
            LogUtil.i(TAG, "Enter testTransfer2State, curState: " + 
                       state2String(getState())  + " newState: " + state2String(state));
            
            if((state == STATE_PLAY) && (mState == STATE_INIT || 
                    mState == STATE_STOP || mState == STATE_STOP || 
                    mState == STATE_PAUSED))
            {                           
                LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to " + state2String(state));         
                mState = state;
                return true;
            }
            
            if((mState < STATE_PLAY) && (state > STATE_PLAY)) { 
                LogUtil.infoLog(TAG, "MediaPlayer can't transfer from " + state2String(mState) +  " to " + state2String(state));          
                return false;
            }
            
            LogUtil.infoLog(TAG, "MediaPlayer transfer from " + state2String(mState) + " to " + state2String(state));        
            mState = state;
            
            return true;
        }
        
        public synchronized int getState() {
            return mState;        
        }
        
        /**
         * Unlike testTransfer2State, this sets any value without checks.
         */
        public synchronized void setState(int state) {
            
            LogUtil.infoLog(TAG, "MediaPlayer setState: old: " + state2String(mState) + " new:" + state2String(state));
            mState = state;
        }
        
        public synchronized String getStateString()
        {
            return state2String(mState);
        }
        
        public String state2String(int state)
        {
            // Values without a case, including STATE_PLAYING, log as WRONG_STATE.
            String strState = "WRONG_STATE";
            switch(state)
            {
                case STATE_INIT:
                    strState = "_INIT";                 
                    break;
                case STATE_INIT_DONE:
                    strState = "_INIT_DONE";
                    break;
                case STATE_PLAY:
                    strState = "_PLAY";
                    break;
                case STATE_PAUSED:
                    strState = "_PAUSED";
                    break;
                case STATE_STOP:
                    strState = "_STOP";
                    break;
                default:
                    break;
            }

            return strState;
        }
    }

    /**
     * Real-play components (type 0) are built only when mPlayDataConsumer is null, which a demo
     * build resets. Demo (type 2) and playback (type 1) components are rebuilt on every call,
     * which replaces mMediaControl and the consumers.
     */
    private void initPlayComponents(Context context, EZMPParameter parameter, Application application){
        
        if (parameter.mPlayType == EZMPParameter.EZMP_REAL_PLAY && mPlayDataConsumer == null) {
            mPlayDataConsumer = new EZPlayDataConsumer();
            // The same parameter object is shared with the consumer, control and helper built
            // here.
            mPlayDataConsumer.setMPParameters(parameter);            
            mMediaControl = new EZMediaControl(context, parameter, application);
            mMediaControl.setDataConsumer(mPlayDataConsumer);
            // The helper gets this player and the shared state controller; device and camera info
            // are read from the communicator at this moment.
            mRealPlayerHelper = new EZRealPlayerHelper(application, context, parameter, mMediaControl, mStateController, this, mPlayDataConsumer, 
                    mCommunicator.getDeviceInfoEx(), mCommunicator.getCameraInfoEx(), mHandler);
        } else if (parameter.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            if (mRealPlayerHelper != null) {
                // The old helper's threads are shut down before the reference is replaced.
                mRealPlayerHelper.shutDownExecutorService();
            }
            // Clearing this makes the next real-play start rebuild all real-play components
            // instead of reusing demo ones.
            mPlayDataConsumer = null;
            mDemoDataConsumer = new EZDemoRealPlayDataConsumer();
            mDemoDataConsumer.setMPParameters(parameter);
            mMediaControl = new EZMediaControl(context, parameter, application); 
            // In demo mode the consumer reaches playback through the helper; mMediaControl gets no
            // consumer set here.
            mRealPlayerHelper = new EZRealPlayerHelper(application, context, parameter, mMediaControl, mStateController, this, mDemoDataConsumer, 
                    mCommunicator.getDeviceInfoEx(), mCommunicator.getCameraInfoEx(), mHandler);
        } else if (parameter.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            // Each playback start replaces the helper and manager with new instances.
            mRemotePlayBackHelper = new EZRemotePlayBackHelper(application, mStateController);

            mRemotePlayBackManager = new EZRemotePlayBackManager(context);
            mRemotePlayBackHelper.setPBMgr(mRemotePlayBackManager);

            mRemotePlayBackHelper.setMPParameters(parameter);
            mPlaybackDataConsumer = new EZPlaybackDataConsumer();
            mMediaControl = new EZMediaControl(context, parameter, application);
            // The playback consumer is attached through a separate setter from the real-play one.
            mMediaControl.setBackDataConsumer(mPlaybackDataConsumer);
        }
        
        // The newly built objects have not yet seen the stored surface and handler, so both are
        // pushed again.
        dispatchSurface(mSurfaceHolder);
        dispatchHandler(mHandler);
    }
    
    private void dispatchHandler(Handler msgHandler){
        
        // The stored mHandler is used here; the only caller passes that same handler.
        mMediaControl.setHandler(mHandler);
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            // No null checks: this is only called from initPlayComponents, which has just built or
            // kept the components for the current type.
            mPlayDataConsumer.setHandler(msgHandler);            
            mRealPlayerHelper.setHandler(msgHandler);
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            mPlaybackDataConsumer.setHandler(msgHandler);            
            mRemotePlayBackManager.setHandler(msgHandler);
         
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            mDemoDataConsumer.setHandler(msgHandler);
            mRealPlayerHelper.setHandler(msgHandler);
        }
    }
    
    private void dispatchSurface(SurfaceHolder sh){
        
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            // Null checks cover setSurfaceHolder being called before any start, when no consumer
            // exists.
            if (mPlayDataConsumer != null) {
                mPlayDataConsumer.setPlaySurface(sh);
            }          
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            if (mPlaybackDataConsumer != null) {
                mPlaybackDataConsumer.setPlaySurface(sh);
            }
            // Playback also renders through the manager, so it gets the surface as well.
            if(mRemotePlayBackManager != null)
            {                
                mRemotePlayBackManager.setPlaySurface(sh);
            }
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            if (mDemoDataConsumer != null) {
                mDemoDataConsumer.setPlaySurface(sh);
            }  
        }
        
        // mMediaControl is null until the first initPlayComponents call.
        if(mMediaControl != null){
            mMediaControl.setPlaySurface(sh);
        }
    }
    
    public SurfaceHolder getPlaySurface() {
        
        if (mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY) {
            // Real and playback modes read the holder back from their consumer; demo mode returns
            // null even though its consumer holds one.
            return  mPlayDataConsumer.getPlaySurface();            
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_PLAY_BACK) {
            return  mPlaybackDataConsumer.getPlaySurface();   
        } else if (mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY) {
            return null;   
        }else{
            return null;
        }
        
    }

    /**
     * Holds a real-play stage, starting at STOP_STAGE, and a stop flag, with plain unsynchronized
     * getters and setters.
     */
    public class StageController 
    {
        private RealPlayerHelper.PlayStage mRealPlayStage = RealPlayerHelper.PlayStage.STOP_STAGE;
        
        public RealPlayerHelper.PlayStage getRealPlayStage() {
            return mRealPlayStage;
        }
        
        public void setRealPlayStage(RealPlayerHelper.PlayStage realPlayStage) {
            mRealPlayStage = realPlayStage;
        }
        
        private boolean mStopStatus = false;
        
        public boolean getStopStatus()
        {
            return mStopStatus;
        }
        
        public void setStopStatus(boolean bStopState)
        {
            mStopStatus = bStopState;
        }
    }
}
