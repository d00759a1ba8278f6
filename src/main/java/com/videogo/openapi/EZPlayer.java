package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

/**
 * 视频播放类.包含直播和回放功能.
 */
public class EZPlayer {
	 /**
     * 本地录像数据回调接口
     */
    public interface EZPlayerRecordDataCallback {
        /**
         * 获取真实数据
         * @param recordData 真实数据
         * @param bufSize 数据大小
         */
        public void onRecordData(byte[] recordData, int bufSize);
    }

	/**
	 * Every EZPlayer call forwards to this instance, which is created once in the constructor.
	 */
	private EZMediaPlayer mediaPlayer = null;

	public EZPlayer(Context ctx, EZMPParameter mpParameter, Application app) {
		mediaPlayer = new EZMediaPlayer(ctx, mpParameter, app);
	}

	/**
	 * 设置渲染控件
	 * 
	 * @param sh
	 *            渲染view的sh
	 * @return true表示成功 ，false表示失败
	 */
	public boolean setSurfaceHold(SurfaceHolder sh) {
		// Always returns true, whatever setSurfaceHolder does.
		boolean ret = true;
		mediaPlayer.setSurfaceHolder(sh);
		return ret;
	}

	/**
	 * 设置回调Handle
	 * 
	 * @param handler
	 *            core类将通过 handler.sendMessage将播放类事并通过参数传回.
	 * @return true表示成功 ，false表示失败
	 */
	public boolean setHandler(Handler handler) {
		// Always returns true, whatever the forwarded call does.
		boolean ret = true;
		mediaPlayer.setHandler(handler);
		return ret;
	}

	/**
	 * 开始直播播放
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean startRealPlay() {
		// The initial true is always replaced by the forwarded result. The same pattern holds in
		// the methods below.
		boolean ret = true;
		ret =  mediaPlayer.startRealPlay(null);
		return ret;
	}

	/**
	 * 停止直播播放
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean stopRealPlay() {
		boolean ret = true;
		ret =  mediaPlayer.stopRealPlay();
		return ret;
	}

	/**
	 * 设置视频质量
	 * 
	 * @param videoLevel
	 * @return true表示成功 ，false表示失败
	 * @throws BaseException
	 */
	public boolean setVideoLevel(EZConstants.EZVideoLevel videoLevel) throws BaseException {
		boolean ret = true;
		// A BaseException from setVideoMode reaches the caller unchanged.
		ret =  mediaPlayer.setVideoMode(null, videoLevel);
		return ret;
	}

	/**
	 * 视频抓图
	 * 
	 * @return Bitmap null 或者 有效值
	 */
	public Bitmap capturePicture() {
		Bitmap ret = null;
		ret =  mediaPlayer.capturePicture();
		return ret;
	}
	
	/**
	 * 打开声音
	 * 
	 * @return
	 */
	public boolean openSound(){
		
		boolean ret = true;
		ret =  mediaPlayer.openSound();
		return ret;
		
	}
	
	/**
	 * 关闭声音
	 * 
	 * @return
	 */
	public boolean closeSound(){
		boolean ret = true;
		ret =  mediaPlayer.closeSound();
		return ret;
	}
	

	/**
	 * 获取OSD信息 (回放时用的到)
	 * 
	 * @return Calendar 当前播放的OSD信息
	 */
	public Calendar getOSDTime() {
		// Returned as EZMediaPlayer gives it, without a copy or null check here.
		return mediaPlayer.getOSDTime();
	}
	
	/**
	 * 开启对讲
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean startVoiceTalk() {
		boolean ret = true;
		ret =  mediaPlayer.startVoiceTalk();
		return ret;
	}
	
	/**
	 * 停止对讲
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean stopVoiceTalk() {
		boolean ret = true;
		ret =  mediaPlayer.stopVoiceTalk();
		return ret;
	}
	
	/**
	 * 设置对讲状态
	 * 
	 * @param mIsTalk
	 *            是否按下对讲
	 */
	public void setVoiceTalkStatus(boolean mIsTalk) {
		mediaPlayer.setVoiceTalkStatus(mIsTalk);
	}

	/**
	 * 开始本地录像
	 * 
	 * @param cb
	 *            录像数据回调
	 * @return true表示成功 ，false表示失败
	 */
	public boolean startLocalRecord(EZPlayerRecordDataCallback cb) {
		boolean ret = true;
		// cb is passed through unchanged, and recorded bytes arrive through onRecordData.
		ret =  mediaPlayer.startRecord(cb);
		return ret;
	}

	/**
	 * 停止本地录像
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean stopLocalRecord() {
		boolean ret = true;
		ret =  mediaPlayer.stopRecord();
		return ret;
	}

	/**
	 * 开始回放(云存储录像)
	 * 
	 * @param mEZCloudRecordFile
	 *            EZCloudRecordFile实例
	 * @return true表示成功 ，false表示失败
	 */
	public boolean startPlayback(EZCloudRecordFile mEZCloudRecordFile) {
		boolean ret = true;
		// Overloads are chosen by static type, so startPlayback(null) does not compile without a
		// cast.
		ret =  mediaPlayer.startPlayBack(mEZCloudRecordFile);
		return ret;
	}

	/**
	 * 开始回放（设备录像）
	 * 
	 * @param mEZDeviceRecordFile
	 *            mEZDeviceRecordFile实例
	 * @return true表示成功 ，false表示失败
	 */
	public boolean startPlayback(EZDeviceRecordFile mEZDeviceRecordFile) {
		boolean ret = true;
		ret =  mediaPlayer.startPlayBack(mEZDeviceRecordFile);
		return ret;
	}

	/**
	 * 停止回放
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean stopPlayback() {
		boolean ret = true;
		ret =  mediaPlayer.stopPlayBack();
		return ret;
	}

	/**
	 * 暂停回放
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean pausePlayback() {
		boolean ret = true;
		ret =  mediaPlayer.pausePlayBack();
		return ret;
	}

	/**
	 * 恢复回放
	 * 
	 * @return true表示成功 ，false表示失败
	 */
	public boolean resumePlayback() {
		boolean ret = true;
		ret =  mediaPlayer.resumePlayBack();
		return ret;
	}

	/**
	 * 根据传入的时间进行seek回放
	 * 
	 * @param offset
	 *            回放定位时间
	 * @return true表示成功 ，false表示失败
	 */
	public boolean seekPlayback(Calendar offset) {

		boolean ret = true;
		ret =  mediaPlayer.seekPlayback(offset);
		return ret;
	}

	/**
	 * 开始局部放大
	 * 
	 * @param isEnabled
	 *            是否开启放大
	 * 
	 * @param originRect
	 *            局部放大原有坐标区域
	 * 
	 * @param currentRect
	 *            局部放大此时所在坐标区域
	 * 
	 * @throws PlaySDKException
	 */
	public void setDisplayRegion(boolean isEnabled, CustomRect originRect,CustomRect currentRect) throws PlaySDKException,InnerException {

		// PlaySDKException and InnerException propagate to the caller.
		mediaPlayer.setDisplayRegion(isEnabled, originRect, currentRect);
	}

	/** Stops what the player still runs and ends its threads (OblatixAPI.releasePlayer). */
	void release() {
		mediaPlayer.release();
	}
}
