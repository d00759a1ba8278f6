/*
 * Manages live viewing of one camera by choosing how a wrapped RealPlayer pulls the stream, and by
 * answering capability and permission queries through an EZMediaCommunicator. Call setMPParameters
 * before setCameraInfo and before either start method, because the communicator comes from those
 * parameters and both the device lookup and the stream choice read it. startPlay and
 * newDeviceStartPlay pick a transport code (1 or 4 PSIA/CAS, 2 P2P, 3 RTSP), store it on the
 * RealPlayer and start it; when a P2P or CAS start throws, they fall back to RTSP. stopPlay and
 * getType later read that stored code. A stop flag, mirrored into the RealPlayer, lets a stop
 * request end a start attempt between steps, and recording and capture create their files first
 * and delete them again if the player fails.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 *ClassName: RealPlayerManager
 *Function: 控制拉流操作管理类，取流操作统一采用该类
 */
public class RealPlayerManager {

	/**
	 * 流畅
	 */
	public static final int VIDEO_LEVEL_FLUNET = 0;
	/**
	 * 均衡
	 */
	public static final int VIDEO_LEVEL_BALANCED = 1;
	/**
	 * 高清
	 */
	public static final int VIDEO_LEVEL_HD = 2;




	/**
	 * 全双工
	 */
	public static final int TALK_FULL_DUPLEX = 1;
	/**
	 * 半双工
	 */
	public static final int TALK_HALF_DUPLEX = 3;

	/**
	 * Log tag for every debug, info and error message written here.
	 */
	private static final String TAG = "RealPlayerManager";
	/**
	 * Transport codes stored on the RealPlayer; the start methods also use the bare literals 1, 3
	 * and 4 for the same codes, and stopPlay and getType compare against them.
	 */
	public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
	public static final int VIDEO_PLAY_TYPE_P2P = 2;
	public static final int VIDEO_PLAY_TYPE_RTSP = 3;
    public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
    public static final int VIDEO_PLAY_TYPE_STREAM = 5;

    public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2;

    /**
     * 摄像头信息对象
     */
    private CameraInfoEx mCameraInfoEx = null;

    /**
     * 播放类
     */
    private RealPlayer mRealPlayer = null;

    /**
     * 数据管理类
     */
    private AppManager mAppManager = null;

    /**
     * 设备信息对象
     */
    private DeviceInfoEx mDeviceInfoEx = null;

    /**
     * 界面上下文
     */
    private Context mContext = null;

    // 取流方式 0(自动选择) 1(指定方式)
    private int mPlayMode = 0;

    /**
     * Checked at the start and again between the communicator calls in both start methods, so a
     * stop requested while a start is running makes it return false before the next stream is
     * opened.
     */
    private boolean mStopStatus = false;

    /**
     * Kept only so it can be handed to the RealPlayer; the communicator below is taken from it.
     */
    private EZMPParameter mMPParameters;
    private Handler mHandler = null;

	/**
	 * Only held here and exposed through its accessors; no method of this class changes it on its
	 * own.
	 */
	private RealPlayerHelper.PlayStage mRealPlayStage =RealPlayerHelper.PlayStage.STOP_STAGE;

	/**
	 * Source of device, camera, network and permission values; while it is null, most query
	 * methods return fixed defaults and both start methods throw.
	 */
	private EZMediaCommunicator mCommunicator;
	private int mGsmSignalStrength = 0;

	/**
	 * Builds the RealPlayer at once, so every pass-through method works from construction on. The
	 * handler, parameters and camera info stay unset until their setters run.
	 */
	public RealPlayerManager(Context context) {
        // 界面上下文
        mContext = context;
        // 数据管理类初始化
        mAppManager = AppManager.getInstance();
        // 实例化播放类
        mRealPlayer = new RealPlayer(context);
    }

    /**
     * The same handler is passed on, so messages from the player and from this manager go to one
     * place.
     */
    public void setHandler(Handler handler){
    	this.mHandler = handler;
    	mRealPlayer.setHandler(handler);
    }

    /**
	 * 设置播放参数
	 * */
	public void setMPParameters(EZMPParameter mpParameters){
		// mpParameters must not be null, because its communicator field is read on the next line;
		// it replaces any communicator set before.
		this.mMPParameters = mpParameters;
		this.mCommunicator =mpParameters.mEZCommunicator;
		this.mRealPlayer.setMPParameters(this.mMPParameters);
	}

    public Handler getHandler(){
    	return mHandler;
    }

    /**
     * 设置摄像头相关信息，同时获取设备的基本信息
     * @param cameraInfoEx 摄像头信息
     */
    public void setCameraInfo(CameraInfoEx cameraInfoEx) {
        // 赋值摄像头信息对象
        this.mCameraInfoEx = cameraInfoEx;

        // 获取设备信息
        if(mCommunicator!=null){
            // Device info is looked up only if setMPParameters ran first. On InnerException
            // mDeviceInfoEx is cleared.
            try {
                mDeviceInfoEx = mCommunicator
                        .getDeviceInfoExById(mCommunicator.cameroInfo_getDeviceID());
            } catch (InnerException e) {
                e.printStackTrace();
                mDeviceInfoEx = null;
            }
        }
        // The camera info is forwarded even when the device lookup failed or was skipped, so the
        // player always has the latest camera.
        mRealPlayer.setCameraInfo(cameraInfoEx);
    }

    /**
     * 设置设备相关信息
     * @param deviceInfoEx 设备信息
     */
    public void setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        // Overrides the device looked up in setCameraInfo; startPlay refuses to run while this is
        // null.
        mDeviceInfoEx = deviceInfoEx;
    }

    /**
     * 获取设备数据对象
     */
    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    /**
     * 获取摄像机列表数据对象
     */
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// 获取设备、能力集                                                 //////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取取流方式（p2p还是直播）
     */
    public int getRealPlayType() {
        // Reflects the transport that was last stored, which after a fallback is RTSP rather than
        // the code that was first requested.
        return this.mRealPlayer.getRealPlayType();
    }

    /**
     * 是否支持对讲
     */
    public int getSupportTalk() {
    	// Each capability getter below follows this pattern: it asks the communicator, or returns
    	// 0 when setMPParameters has not run yet.
    	if(mCommunicator!=null)
        return mCommunicator.getSupportTalk();
    	else
    		return 0;
    }

    /**
     * 是否支持私有
     */
    public int getSupportPtzPrivacy() {
    	// Fixed at 0; the communicator is not consulted.
    	return 0;
    }

    /**
     * 支持上下镜像设置
     * @return 返回0 不支持，返回1支持
     */
    public int getSupportPtzTopBottomMirror(){
    	if(mCommunicator!=null)
		return mCommunicator.getSupportPtzTopBottomMirror();
    	else
    		return 0;
    }

    /**
     * 支持左右镜像设置
     * @return 返回0不支持，返回1支持
     */
    public int getSupportPtzLeftRightMirror(){
    	if(mCommunicator!=null)
    		return mCommunicator.getSupportPtzLeftRightMirror();
    	else
    		return 0;
    }

    public int getSupportPtzCenterMirror(){
    	if(mCommunicator!=null)
    		return mCommunicator.getSupportPtzCenterMirror();
    	else
    		return 0;
    }

    /**
     * 是否支持云台巡航
     */
    public int getSupportPtzFigureCruise() {
    	if(mCommunicator!=null)
        return mCommunicator.getSupportPtzFigureCruise();
    	else
    		return 0;
    }

    /**
     * 是多镜头巡航
     */
    public int getSupportPtzCommonCruise() {
    	if(mCommunicator!=null)
        return mCommunicator.getSupportPtzCommonCruise();
    	else
    		return 0;
    }

    /**
     * 是否支持变倍
     */
    public int getSupportPtzZoom() {
    	if(mCommunicator!=null)
        return mCommunicator.getSupportPtzZoom();
    	else
    		return 0;
    }

    /**
     * 是否支持45度云台
     */
    public int getSupportPtz45Degree() {
    	if(mCommunicator!=null)
        return mCommunicator.getSupportPtz45Degree();
    	else
    		return 0;
    }

    /**
     * 是否支持左右转动
     */
    public int getSupportPtzLeftRight() {
    	if(mCommunicator!=null)
        return mCommunicator.getSupportPtzLeftRight();
    	else
    		return 0;
    }

    /**
     * 是否支持上下转动
     */
    public int getSupportPtzTopBottom() {
    	if(mCommunicator!=null)
        return mCommunicator.getSupportPtzTopBottom();
    	else
    		return 0;
    }

    /**
     * 是否支持ssl播放
     */
    public int getSupportSsl() {
    	// Fixed at 0, like the privacy capability.
    	return 0;
    }

    /**
     * 私有加密播放状态
     */
    public int getPrivacyStatus() {
    	if(mCommunicator!=null)
        return mCommunicator.getPrivacyStatus();
    	else
    		return 0;
    }

    /**
     * 设置私有加密播放状态
     * @param privacyStatus 加密播放状态
     */
    public void setPrivacyStatus(int privacyStatus) {
    	if(mCommunicator!=null)
        mCommunicator.setPrivacyStatus(privacyStatus);
    }

    public int getSoundLocalizationStatus() {
    	if(mCommunicator!=null)
        return mCommunicator.getSoundLocalizationStatus();
    	else
    		return 0;
    }


    public void setSoundLocalizationStatus(int soundLocalizationStatus ) {
    	if(mCommunicator!=null)
        mCommunicator.setSoundLocalizationStatus(soundLocalizationStatus);
    }

    public int getVideoLevel(){
    	if(mCommunicator!=null)
    		return mCommunicator.getVideoLevel();
    	else
    		return 0;
    }

    /**
     * Gives an empty string rather than null when there is no communicator.
     */
    public String getCapability() {
    	if(mCommunicator!=null)
        return mCommunicator.getCapability();
    	else
    		return "";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// 获取设备权限                                                     //////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取实时流权限
     */
    public int getRealPlayPermission() {
    	// Permission getters return 0 without a communicator, except capture and record, which
    	// default to 1.
    	if(mCommunicator!=null)
        return mCommunicator.getRealPlayPermission();
    	else
    		return 0;
    }

    /**
     * 获取远程回放权限
     */
    public int getRemotePlayPermission() {
    	if(mCommunicator!=null)
        return mCommunicator.getRemotePlayPermission();
    	else
    		return 0;
    }

    /**
     * 获取留言权限
     */
    public int getMessagePermission() {
    	if(mCommunicator!=null)
        return mCommunicator.getMessagePermission();
    	else
    		return 0;
    }

    /**
     * 获取对讲权限
     */
    public int getTalkPermission() {
    	if(mCommunicator!=null)
        return mCommunicator.getTalkPermission();
    	else
    		return 0;
    }

    /**
     * 获取质量监测权限
     */
    public int getQualityPermission() {
    	if(mCommunicator!=null)
        return mCommunicator.getQualityPermission();
    	else
    		return 0;
    }

    /**
     * 获取截图权限
     */
    public int getCapturePermission() {
    	// Defaults to 1 instead of 0, so a capture check succeeds before parameters are set.
    	if(mCommunicator!=null)
        return mCommunicator.getCapturePermission();
    	else
    		return 1;
    }

    /**
     * 获取录像权限
     */
    public int getRecordPermission() {
    	// Defaults to 1, as capture does.
    	if(mCommunicator!=null)
        return mCommunicator.getRecordPermission();
    	else
    		return 1;

    }

    /**
     * 获取分享权限
     */
    public int getSharePermission() {
    	if(mCommunicator!=null)
        return mCommunicator.getSharePermission();
    	else
    		return 0;
    }


    /**
     * 获取云台控制权限
     */
    public int getPtzPermission() {
    	if(mCommunicator!=null)
        return mCommunicator.getPtzPermission();
    	else
    		return 0;
    }

    /**
     * 语音对讲权限
     */
    public int getSpeechPermission() {
    	if(mCommunicator!=null)
        return mCommunicator.getSpeechPermission();
    	else
    		return 0;
    }

    /**
     * Fixed at 0 with no communicator call; getSslPermission below behaves the same way.
     */
    public int getPrivacyPermission() {
    	return 0;
    }

    public int getSslPermission() {
    	return 0;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// 播放相关                                                        //////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 播放类
     */
    public RealPlayer getRealPlayer() {
        return this.mRealPlayer;
    }

    /**
     * 设置是否停止
     * @param stopStatus 是否停止
     */
    public void setStopStatus(boolean stopStatus) {
        // Mirrored into the RealPlayer so that its own start steps see the same stop request as
        // this manager.
        mStopStatus = stopStatus;
        mRealPlayer.setStopStatus(stopStatus);
    }

    /**
     * 获取是否已经停止
     */
    public boolean getStopStatus() {
        return mStopStatus;
    }

    public RealPlayerHelper.PlayStage getRealPlayStage(){
    	return mRealPlayStage;
    }

    public void setRealPlayStage(RealPlayerHelper.PlayStage stage) {
    	mRealPlayStage = stage;
    }

    /**
     * Only stored; no method shown here reads it.
     */
    public void setGsmSignalStrength(int strength) {
    	mGsmSignalStrength = strength;
    }

	/**
	 * Sets the RealPlayer type for the automatic path in both start methods, which then read it
	 * back and switch on it.
	 */
	private void updateRealPlayType(){
		// 设备信息为空时走RTSP协议
		if (mDeviceInfoEx == null){
			// A missing device yields RTSP before the communicator is touched.
			mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
			return;
		}
		// 设备网络类型
		int netType = mCommunicator.getNetType();
		// 客户端网络类型
		int mNetType = mAppManager.getNetType();
		LogUtil.debugLog(TAG, "netType(设备) = "+netType);
		LogUtil.debugLog(TAG, "mNetType(网段) = "+mNetType);
		// With mEnableP2P at 0, case 0 runs and RTSP is chosen. Under case 1, a device and client
		// that both report 4, 6, 7 or 8 get RTSP; for example, device 4 and client 6 would get
		// P2P.
		int mEnableP2P = 0;
		switch (mEnableP2P){
			// 设备禁用了P2P
			case 0:
				mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
				break;
			// 设备启动了P2P
			case 1:
				// 设备与客户端网络类型相同(4、6、7、8)时走RTSP
				if((netType == 4 && mNetType == 4)||
					(netType == 6 && mNetType == 6)||
					(netType == 7 && mNetType == 7)||
					(netType == 8 && mNetType == 8)){
					mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
				}else{
					mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
				}
				break;
			default:
				mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
				break;
		}
	}
	/**
     * 对某个摄像机启动播放
     * @return true:已启动取流 false:已停止，未取流
     * @throws RtspClientException
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws InnerException
     */
    public boolean startPlay() throws HCNetSDKException, PlaySDKException,
            RtspClientException, InnerException, BaseException, CASClientSDKException {
    	// 已停止时不再取流
        if (mStopStatus) {
            // A stop set before the call means nothing is started and the result is false.
            return false;
        }

        // 取流方式 0(自动选择) 1(PSIA) 2(P2P) 3(RTSP)
        int realPlayType = 0;
        // 码流类型
        int streamType = 0;

        // Both the communicator and the device info are required here; if either is missing, the
        // call throws InnerException 400002 before any stream work.
        if(mCommunicator!=null&&mDeviceInfoEx!=null){
        	streamType = mCommunicator.getStreamType();
        	realPlayType = mCommunicator.getRealPlayType();
        	// 强制取流类型：3 直接走RTSP；1005/1004 在连接类型不为3时走RTSP
        	if(mCommunicator.getForceStreamType() == 3){
        		// Example: forced type 1004 while ConnectionDetector reports something other than
        		// 3 sets realPlayType to 3, so the explicit branch opens RTSP directly.
        		realPlayType = 3;
        	}else if(mCommunicator.getForceStreamType() == 1005
        			||mCommunicator.getForceStreamType() == 1004){
        		if(ConnectionDetector.getConnectionType(mContext) != 3){
            		realPlayType = 3;
            	}
        	}
        }else{
        	throw new InnerException("input param eques null",400002);
        }

        // Checked again because the communicator calls above may take time.
        if(mStopStatus){
        	return false;
        }

        // Type 0 means automatic selection, and mPlayMode records it; the else branch sets
        // mPlayMode to 1 for an explicit type.
        if(realPlayType == 0){
        	mPlayMode = 0;

        	int upnp = mCommunicator.getInUpnp();

        	if(mStopStatus){
            	return false;
            }

        	// -1 marks "no PSIA login". An HCNetSDKException from getLoginID leaves it at -1, and
        	// the code then goes on to P2P or RTSP.
        	long psiaId = -1;
        	try {
        		psiaId = mCommunicator.getLoginID(true);
			} catch (HCNetSDKException e1) {
				e1.printStackTrace();
			}

        	// A valid login ID leads to PSIA in both branches; upnp only decides whether the stop
        	// flag is checked once more before the login ID is used.
        	if(upnp == 1 && psiaId != -1){
        		LogUtil.debugLog(TAG, "By PSIA get stream...");
            	mRealPlayer.setRealPlayType(1);
            	// The long login ID is narrowed to int for the player call.
            	mRealPlayer.startPlay((int)psiaId,mCommunicator.getChannelNo(),streamType,mDeviceInfoEx);

            }else{
            	if(mStopStatus){
                	return false;
                }


            	if(psiaId!=-1){
        			LogUtil.debugLog(TAG, "By PSIA get stream...");
                	mRealPlayer.setRealPlayType(1);
                	mRealPlayer.startPlay((int)psiaId,mCommunicator.getChannelNo(),streamType,mDeviceInfoEx);
            	}else{
					// The type chosen by updateRealPlayType is read back from the player to pick
					// the transport.
					updateRealPlayType();
					switch (mRealPlayer.getRealPlayType()) {
						case VIDEO_PLAY_TYPE_P2P:
							try {
								LogUtil.debugLog(TAG, "By P2P get stream...");
								mRealPlayer.startPlayByPPVClient(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
							} catch (PPVClientException e){
								LogUtil.debugLog(TAG, "By RTSP get stream...");
								mRealPlayer.stopPlayByPPVClient();
								mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
								mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
							}
							break;
						default:
							LogUtil.debugLog(TAG, "By RTSP get stream...");
							mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
							break;
					}
            	}
            }
		}else{
			// Explicit transport: the type is stored before starting, so stopPlay and getType see
			// it even if a start throws.
			mPlayMode = 1;

			mRealPlayer.setRealPlayType(realPlayType);
        	switch (realPlayType) {
        	// 内网直播
        	case VIDEO_PLAY_TYPE_PISA_INSIDE:

        		// Unlike the automatic path, a login failure here is not caught and propagates to
        		// the caller.
        		long psiaId = -1;
        		psiaId = mCommunicator.getLoginID(true);

        		LogUtil.debugLog(TAG, "By PSIA get stream...");
        		mRealPlayer.startPlay((int)psiaId,mCommunicator.getChannelNo(),streamType,
				mDeviceInfoEx);
        		break;
            // 外网p2p
			case VIDEO_PLAY_TYPE_P2P:

				try {
					LogUtil.debugLog(TAG, "By P2P get stream...");
					mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
					mRealPlayer.startPlayByPPVClient(mCommunicator.getChannelNo(),streamType,mDeviceInfoEx);
				} catch (PPVClientException e) {
					LogUtil.debugLog(TAG, "By RTSP get stream...");
					mRealPlayer.stopPlayByPPVClient();
					mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
					mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
				}
				break;
				// RTSP取流
        	case VIDEO_PLAY_TYPE_RTSP:

				LogUtil.debugLog(TAG, "By RTSP get stream...");
			mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
			break;

			// Codes with no case, such as 4 or 5, only record the type; no stream is started and
			// the method still returns true.
			default:
			break;
			}
        }

        // True means the start calls were issued without a stop request.
        return true;
    }

	/**
     * 对某个摄像机启动播放(新的设备)
     * @return true:已启动取流 false:已停止，未取流
     * @throws RtspClientException
     * @throws HCNetSDKException
     * @throws PlaySDKException
     * @throws CASClientSDKException
     */
    public boolean newDeviceStartPlay() throws HCNetSDKException, PlaySDKException,
            RtspClientException, InnerException, CASClientSDKException, BaseException {
    	// 已停止时不再取流
        if (mStopStatus) {
            // Same early stop check as startPlay.
            return false;
        }

		// Only the communicator is required; mDeviceInfoEx may be null and is passed on as it is,
		// and updateRealPlayType then chooses RTSP.
		if(mCommunicator==null){

			throw new InnerException("input param eques null",
					400002);
		}

        // 取流方式 0(自动选择) 1/4(PSIA) 2(P2P) 3(RTSP)
        int realPlayType = 0;
        // 码流类型 1(流畅) 2(高清)
        int streamType = 2;

     // 设置码流类型(流畅、高清)
        if (mCommunicator.getStreamType() == 0) {  // 流畅
            // Communicator stream type 0 maps to 1 and any other value keeps 2; for example, 1
            // becomes 2.
            streamType = 1;
        }

        // 分享的摄像头走流
        if(mCommunicator.isSharedCamera()){
        	// Shared cameras use RTSP, but the forced stream type below can still set it.
        	realPlayType = VIDEO_PLAY_TYPE_RTSP;
        } else {
            realPlayType = mCommunicator.getRealPlayType();
        }

        // 强制取流类型：3 直接走RTSP；1005/1004 在连接类型不为3时走RTSP
        if(mCommunicator.getForceStreamType() == 3){
    		realPlayType = VIDEO_PLAY_TYPE_RTSP;
    	}else if(mCommunicator.getForceStreamType() == 1005
    			||mCommunicator.getForceStreamType() == 1004){
    		if(ConnectionDetector.getConnectionType(mContext) != 3){
        		realPlayType = 3;
        	}
    	}

        if(mStopStatus){
        	return false;
        }

        if(realPlayType == 0){
        	LogUtil.infoLog(TAG,"newDeviceStartPlay: "+this+" getInLan "+mCommunicator.getDeviceID());
    		// A device on the client's LAN is started as type 1 through the new-device call. On
    		// CASClientSDKException, that session is stopped and RTSP is opened with type 3.
    		boolean getInLan = mCommunicator.getInLan()==1;

    		if(mStopStatus){
            	return false;
            }

    		if (getInLan) {
    			// 内网取流
    			try {
    				LogUtil.debugLog(TAG, "By PSIA get stream...");
                    mRealPlayer.setRealPlayType(1);
    				mRealPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(),streamType,mDeviceInfoEx);
    			} catch (CASClientSDKException e) {
    				// 取流失败时走RTSP
    				mRealPlayer.newDeviceStopPlay();
    				LogUtil.debugLog(TAG, "By RTSP get stream...");
                    mRealPlayer.setRealPlayType(3);
                    mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
    			}
    		} else {
    			LogUtil.infoLog(TAG,"newDeviceStartPlay: "+this+" getInUpnp "+mCommunicator.getDeviceID());
    			// Outside the LAN, upnp 1 gives type 4 through the same call and the same RTSP
    			// fallback; any other value goes to updateRealPlayType.
    			int inUpnp = mCommunicator.getInUpnp();

    			if(mStopStatus){
                	return false;
                }

                if (inUpnp == 1) {
                	try {
        				LogUtil.debugLog(TAG, "By PSIA get stream...");
                        mRealPlayer.setRealPlayType(4);
        				mRealPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(),streamType,mDeviceInfoEx);
        			} catch (CASClientSDKException e) {
        				mRealPlayer.newDeviceStopPlay();
        				LogUtil.debugLog(TAG, "By RTSP get stream...");
                        mRealPlayer.setRealPlayType(3);
                        mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
        			}
  				} else {
                        updateRealPlayType();
                        switch (mRealPlayer.getRealPlayType()) {
                            case VIDEO_PLAY_TYPE_P2P:
                                try {
                                    LogUtil.debugLog(TAG, "By P2P get stream...");
                                    mRealPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(), streamType, mDeviceInfoEx);
                                } catch (CASClientSDKException e){
                                    // The new-device session is stopped before RTSP, and the type
                                    // is reset to 3 so later stops target RTSP.
                                    mRealPlayer.newDeviceStopPlay();
                                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                                    mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                                    mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                                }
                                break;
                            default:
                                LogUtil.debugLog(TAG, "By RTSP get stream...");
                                mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                                break;
                        }
    			}

        	}

        }else{

        	// Stored first so the type survives even if the start throws an exception that is not
        	// caught below.
        	mRealPlayer.setRealPlayType(realPlayType);
        	switch (realPlayType) {
        	// 内网、外网直播
        	case VIDEO_PLAY_TYPE_PISA_INSIDE:
        	// Inside (1) and outside (4) CAS share one path; a CASClientSDKException stops the
        	// session and switches to RTSP with type 3.
        	case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
        		try{
    				LogUtil.debugLog(TAG, "By PSIA get stream...");
                    mRealPlayer.setRealPlayType(realPlayType);
    				mRealPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(),streamType,mDeviceInfoEx);
                }catch(CASClientSDKException e){
                	mRealPlayer.newDeviceStopPlay();
                	LogUtil.debugLog(TAG, "By RTSP get stream...");
                    mRealPlayer.setRealPlayType(3);
                    mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
                }
        		break;
            // 外网p2p
			case VIDEO_PLAY_TYPE_P2P:
				try {
					LogUtil.debugLog(TAG, "By P2P get stream...");
					mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
					mRealPlayer.newDeviceStartPlay(mCommunicator.getChannelNo(),streamType,mDeviceInfoEx);
				} catch (CASClientSDKException e) {
					LogUtil.debugLog(TAG, "By RTSP get stream...");
					mRealPlayer.newDeviceStopPlay();
					mRealPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
					mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
				}
				break;
				// RTSP取流
        	case VIDEO_PLAY_TYPE_RTSP:
				LogUtil.debugLog(TAG, "By RTSP get stream...");

				mRealPlayer.startPlayByRtspClient(mDeviceInfoEx, mCommunicator.getChannelNo(), streamType);
				break;

			// Other codes, such as 5, start nothing, yet the method returns true.
			default:
				break;
			}
        }

        // True means start calls were issued without a stop request; failures other than the
        // caught CAS ones reach the caller as exceptions.
        return true;
    }

	/**
     * 停止摄像机播放
     * @param cameraInfo 摄像机信息
     */
    public void stopPlay(CameraInfo cameraInfo) {
        // Stops only the transport named by the stored type; with codes 4 or 5 no stream is
        // stopped here, while stopAllRealPlay stops every kind.
        int playType = mRealPlayer.getRealPlayType();

        if(playType==VIDEO_PLAY_TYPE_PISA_INSIDE){
        	LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
        	mRealPlayer.stopPlay();
        }else if(playType==VIDEO_PLAY_TYPE_P2P){
        	LogUtil.debugLog(TAG, "stopPlay->stop p2p");
        	mRealPlayer.stopPlayByPPVClient();
        }else if(playType==VIDEO_PLAY_TYPE_RTSP){
        	LogUtil.debugLog(TAG, "stopPlay->stop rtsp");
        	mRealPlayer.stopPlayByRtspClient();
        }

		// Logout runs whatever the type was, whenever a communicator exists.
		if(mCommunicator!=null)
		mCommunicator.logout();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// 录像相关                                                        //////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 开始录像
     * @param rootPath 存储根目录
     * @param resources
     * @param rid
     * @return 缩略图路径
     * @throws HCNetSDKException
     * @throws InnerException
     * @throws PlaySDKException
     */
    public String startRecord(String rootPath,Resources resources,int rid) throws HCNetSDKException,InnerException, PlaySDKException, RtspClientException {
    	// A root path and a communicator are both needed, otherwise the call throws 400001. An
    	// empty root throws 400002.
    	if(rootPath!=null&&mCommunicator!=null){

    		if(rootPath.equalsIgnoreCase("")){
    			throw new InnerException("root path error",400002);
    		}

    		String recordFilePath = null;
    		try {
    			// The generated base path has no extension; an IOException is rethrown as
    			// InnerException with its message.
    			recordFilePath = GenerateFilePath.generateFilePath(rootPath,mCommunicator.getCameraID(),mCommunicator.cameroInfo_getDeviceID());
			} catch (IOException e1) {
				throw new InnerException(e1.getLocalizedMessage());
			}
    		if(recordFilePath==null){
    			throw new InnerException("file path == null",400001);
    		}

    		// The thumbnail path is derived from the base before any extension is added;
    		// afterwards the video gets ".mp4" and the thumbnail ".jpeg".
    		String thumbnailFilePath = GenerateFilePath.generateThumbnailPath(recordFilePath);
    		if(thumbnailFilePath==null){
    			throw new InnerException("thumbnail path == null",400001);
    		}

    		recordFilePath += ".mp4";
    		thumbnailFilePath += ".jpeg";

    		// Turns false if either file cannot be created. Files that already exist are reused,
    		// not truncated here.
    		boolean createTag = true;

    		File recordFile = new File(recordFilePath);
    		if(!recordFile.exists()){
    			try {
    				recordFile.createNewFile();
    			} catch (IOException e) {
    				e.printStackTrace();
    				createTag = false;
    			}
    		}

    		File thumbnailFile = new File(thumbnailFilePath);
    		if(!thumbnailFile.exists()) {
    			try {
    				thumbnailFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					createTag = false;
				}
    		}

    		// Both files are removed even if only one failed. Deleting a file that was never
    		// created returns false and is just logged.
    		if(!createTag) {
    			if(!recordFile.delete()){
        			LogUtil.errorLog(TAG, "pictureFile.delete fail");
        		}
    			if(!thumbnailFile.delete()){
        			LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
        		}
        		throw new InnerException("IO Exception");
    		}

    		// If the player fails to start recording, both pre-created files are deleted and the
    		// original exception is rethrown unchanged.
    		try{
    			mRealPlayer.startRecord(recordFilePath,thumbnailFilePath,resources,rid);
    		}catch(PlaySDKException e){
    			if(!recordFile.delete()){
            		LogUtil.errorLog(TAG, "pictureFile.delete fail");
            	}
    			if(!thumbnailFile.delete()){
        			LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
        		}
    			throw e;
    		}catch(InnerException e){
    			if(!recordFile.delete()){
            		LogUtil.errorLog(TAG, "pictureFile.delete fail");
            	}
    			if(!thumbnailFile.delete()){
        			LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
        		}
    			throw e;
    		}

    		// Scanned only after recording has started, so the file appears in the media store.
    		MediaScanner mMediaScanner = new MediaScanner(mContext);
    		mMediaScanner.scanFile(recordFilePath, "mp4");

    		// Returns the thumbnail path, not the video path.
    		return thumbnailFilePath;
    	}else{
    		throw new InnerException("obj == null",400001);
    	}
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // Passed straight to the player; no file cleanup happens on stop.
        mRealPlayer.stopRecord();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// 声音相关                                                        //////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 是否打开声音
     */
    public boolean isSoundOpen() {
        return mRealPlayer.isSoundOpen();
    }

    /**
     * 打开声音
     */
    public boolean openSound() {
        return mRealPlayer.openSound();
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        mRealPlayer.stopSound();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// 停止所有操作                                                    //////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 停止所有播放类型
     */
    public void stopAllRealPlay() {
    	// The ad and every transport are stopped without checking which one is active, then the
    	// communicator logs out; use this when the active type is unknown.
    	stopAdPlay();
        // Connect PSIA
        mRealPlayer.stopPlay();
        // Connect P2P
        mRealPlayer.stopPlayByPPVClient();
        //connect p2p by new
        mRealPlayer.newDeviceStopPlay();
        // Connect RTSP
        mRealPlayer.stopPlayByRtspClient();
	if(mCommunicator!=null)
        mCommunicator.logout();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// UTL操作                                                         //////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取类型描述
     */
    public String getType() {

    	// Empty without a communicator, before the player is read.
    	if(mCommunicator==null){
    		return "";
    	}

    	int type = mRealPlayer.getRealPlayType();

        String info = "";

        // The labels depend on isSupportV17; only that branch names type 5, and unknown codes
        // leave the label empty.
        if(mCommunicator.isSupportV17()){
        	if(type == 1){
        		info="CAS->INSIDE";
        	}else if(type == 4){
        		info = "CAS->OUTSIDE";
        	}else if(type == 2){
        		info="P2P";
        	}else if(type == 3){
        		info="RTSP";
        	}else if(type == 5){
        		info="STREAM";
        	}
        }else{

	        if (type == 1){
	        	info="PSIA_INSIDE";
	        }else if (type == 4){
	        	info="PISA_OUTSIDE";
	        }else if (type == 2){
	        	info="P2P";
	        }else if (type == 3){
	        	info="RTSP";
	        }
        }



        // Combines the client and device network types, the transport label, and the total time
        // from the player's timing info.
        return "客户端和设备网络类型："+mAppManager.getNetType()+"|"+mCommunicator.getNetType()+" 取流方式："+info+" 调用接口耗时："+mRealPlayer.getPlayTimeInfo().getTotalTime();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////// 其他操作                                                         //////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 镜头聚焦
     * @param value
     * @throws CASClientSDKException
     */
    public void f1SetLight(int value) throws CASClientSDKException {
        // Needs setMPParameters first, because the channel number comes from the communicator,
        // which is used without a null check.
        mRealPlayer.f1SetLight(mCommunicator.getChannelNo(), value);
    }

    /**
     * 获取镜头状态
     * @throws CASClientSDKException
     */
    public int f1GetLight() throws CASClientSDKException {
        return mRealPlayer.f1GetLight();
    }

    /**
     * 捕获图形保存路径
     * @param rootPath 存储根目录
     * @param resources
     * @param rid
     * @return 图片路径
     * @throws InnerException
     * @throws PlaySDKException
     */
    public String capturePicture(String rootPath,Resources resources,int rid)
            throws InnerException, PlaySDKException  {
    	// Same preconditions and error codes as startRecord.
    	if(rootPath!=null&&mCommunicator!=null){

    		if(rootPath.equalsIgnoreCase("")){
    			throw new InnerException("root path error",400002);
    		}

    		String pictureFilePath = null;
    		try {
    			pictureFilePath = GenerateFilePath.generateFilePath(rootPath,mCommunicator.getCameraID(),mCommunicator.cameroInfo_getDeviceID());
			} catch (IOException e1) {
				throw new InnerException("IOException generate file path fail"+e1.getLocalizedMessage());
			}
    		if(pictureFilePath==null){
    			throw new InnerException("generate file path == null",400001);
    		}

    		String thumbnailFilePath = GenerateFilePath.generateThumbnailPath(pictureFilePath);
    		if(thumbnailFilePath==null){
    			throw new InnerException("generate thumbnail file path == null",400001);
    		}

    		// The picture and its thumbnail both get ".jpg"; the thumbnail path was derived from
    		// the base without an extension.
    		pictureFilePath += ".jpg";
    		thumbnailFilePath += ".jpg";

    		boolean createTag = true;

    		File pictureFile = new File(pictureFilePath);
    		if(!pictureFile.exists()){
    			try {
    				pictureFile.createNewFile();
    			} catch (IOException e) {
    				e.printStackTrace();
    				createTag = false;
    			}
    		}

    		File thumbnailFile = new File(thumbnailFilePath);
    		if(!thumbnailFile.exists()) {
    			try {
    				thumbnailFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					createTag = false;
				}
    		}

    		if(!createTag) {
    			if(!pictureFile.delete()){
        			LogUtil.errorLog(TAG, "pictureFile.delete fail");
        		}
    			if(!thumbnailFile.delete()){
        			LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
        		}
        		throw new InnerException("IOException creat file fail");
    		}

    		// Both files are removed if the capture fails, and the exception is rethrown as is.
    		try{
    			mRealPlayer.capturePictrue(pictureFilePath,thumbnailFilePath,resources,rid);
    		}catch(PlaySDKException e){
    			if(!pictureFile.delete()){
        			LogUtil.errorLog(TAG, "pictureFile.delete fail");
        		}
    			if(!thumbnailFile.delete()){
        			LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
        		}
    			throw e;
    		}catch(InnerException e){
    			if(!pictureFile.delete()){
        			LogUtil.errorLog(TAG, "pictureFile.delete fail");
        		}
    			if(!thumbnailFile.delete()){
        			LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
        		}
    			throw e;
    		}

    		MediaScanner mMediaScanner = new MediaScanner(mContext);
    		mMediaScanner.scanFile(pictureFilePath, "jpg");

    		// Unlike startRecord, this returns the picture path.
    		return pictureFilePath;
    	}else{
    		throw new InnerException("obj == null",400001);
    	}
    }

    /**
     * 获取内存中原始数据
     * @throws PlaySDKException
     * @throws InnerException
     */
    public byte[] getPictrue() throws PlaySDKException, InnerException{
    	return mRealPlayer.getPictrue();
    }

    /**
     * 获取osd时间信息
     */
    public Calendar getOSDTime() {
        return mRealPlayer.getOSDTime();
    }

    /**
     * 设置图形模式
     * @throws BaseException
     */
    public void setVedioMode(CameraInfoEx cameraInfo, int iMode)
            throws BaseException {
        // The camera ID and channel come from the argument, while the device ID comes from the
        // communicator, which must be set.
        mCommunicator.setDeviceVideoLevel(cameraInfo
                .getCameraID(), mCommunicator.cameroInfo_getDeviceID(), cameraInfo.getChannelNo(),
                iMode);
    }

    /**
     * 返回播放状态
     */
    public int getStatus() {
        return mRealPlayer.getStatus();
    }

    /**
     * 播放器绑定播放渲染surface
     * @param mHolder 渲染surface
     */
    public void setPlaySurface(SurfaceHolder mHolder){
        mRealPlayer.setPlaySurface(mHolder);
    }

    /**
     * 获取播放渲染surface
     */
    public SurfaceHolder getPlaySurface(){
        return mRealPlayer.getPlaySurface();
    }

    /**
     * 播放广告
     */
    public boolean startAdPlay() {
        return mRealPlayer.startAdPlay();
    }

    /**
     * 停止播放广告
     */
    public void stopAdPlay() {
        mRealPlayer.stopAdPlay();
    }

    /**
     * 获取取流用的流量
     */
    public long getStreamFlow() {
        // The player's byte counter, which grows until resetStreamFlow clears it.
        return mRealPlayer.getStreamFlow();
    }

    public void setStreamFlow() {
        // Adds the counter to the LocalInfo totals and then resets it, so calling again does not
        // count the same bytes twice.
        LocalInfo localInfo = LocalInfo.getInstance();
        long tTotalFlow = getStreamFlow();
        // 老的日期
        String tOldDate = localInfo.getDate();
        // 当前日期
        String tCurDate = null;
        //分别获取日、月、年

        Calendar cal = Calendar.getInstance();
        // Builds an 8-character year, month and day string; its first 6 characters identify the
        // month for the comparison below.
        tCurDate = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        // 总流量
        long tTotleFlow = localInfo.getTotleFlow();
        // The lifetime total always grows, while the current flow is overwritten with just this
        // session.
        localInfo.setTotleFlow(tTotleFlow + tTotalFlow);
        // 当前流量
        localInfo.setCurFlow(tTotalFlow);
        // 取出相应的月份
        String lMonthString = tOldDate.substring(0, 6);
        String cMonthString = tCurDate.substring(0, 6);

        // 是否是同月
        if (lMonthString.equalsIgnoreCase(cMonthString)) {
            // Example: a stored month flow of 500 and a session of 200 give 700 in the same month,
            // and 200 after a month change.
            long tMonFlow = localInfo.getMonthFlow();
            localInfo.setMonthFlow(tMonFlow + tTotalFlow);
        } else {
            localInfo.setMonthFlow(tTotalFlow);
        }
        // 是否是当天
        if (tOldDate.equalsIgnoreCase(tCurDate)) {
            // The day total follows the same rule, using the full date string.
            long tDayFlow = localInfo.getTodayFlow();
            localInfo.setTodayFlow(tDayFlow + tTotalFlow);
        } else {
            localInfo.setTodayFlow(tTotalFlow);
        }
        // 设置当前日期
        localInfo.setDate(tCurDate);
        // Cleared only after the date and totals are saved.
        resetStreamFlow();
    }

    public void resetStreamFlow() {
        mRealPlayer.resetStreamFlow();
    }

    public void setDisplayRegion(boolean digitalZoom, CustomRect oRect, CustomRect currentRect) throws PlaySDKException, InnerException{
		mRealPlayer.setDisplayRegion(digitalZoom, oRect, currentRect);
	}

    public void setDataConsumer(EZPlayDataConsumer dataConsumer) {
        mRealPlayer.setDataConsumer(dataConsumer);
    }

    /** Records a video request's result (type, success 1/0, error codes) in the statistics. */
    public boolean addVideoRequestInfo(int requestType, int success, int errorCode, int sysErr) throws BaseException {
        // The event is logged with both times set to now, and success and sysErr are packed into
        // the text field; the result is always true.
        long now = System.currentTimeMillis();
        HikStat.onNetEvent(requestType, errorCode, now, now, "success=" + success + ",sysErr=" + sysErr);
        return true;
    }
}
