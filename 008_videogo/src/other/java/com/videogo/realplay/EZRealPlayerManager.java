/*
 * Chooses how to fetch a device's live stream and starts it through a wrapped EZRealPlayer, which
 * the constructor creates and several setters forward to. Callers set the camera, device, handler
 * and play parameters first. newDeviceStartPlay then derives a stream type and a play type from
 * them, tries CAS playback for the PSIA and P2P types, and falls back to the stream client when
 * CAS throws. The chosen play type is stored on the player, and stopPlay, getType and
 * getRealPlayType read it back to decide what to stop or report. A stop flag shared with the
 * player lets a caller abort a start between steps.
 */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

// 对于播放SDK启动播放来说，主要关心的其实是：
// 1.怎么获取播放流，采用什么服务器和协议（cas/p2p/streamsdk）
// 2.在这之中取流所需要的参数是什么 （设备序列号、通道号）
public class EZRealPlayerManager {
	private static final String TAG = "EZRealPlayerManager";

	// 视频分辨率
	public static final int VIDEO_LEVEL_FLUNET  = 0;
	public static final int VIDEO_LEVEL_BALANCED = 1;
	public static final int VIDEO_LEVEL_HD = 2;
	public static final int TALK_HALF_DUPLEX = 3;
	public static final int TALK_FULL_DUPLEX = 1;
	
	// 实况服务器类型
	public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
	public static final int VIDEO_PLAY_TYPE_P2P = 2;
	public static final int VIDEO_PLAY_TYPE_STREAM = 3;
	public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
	
	// 实况协议类型
	public static final int VIDEO_PLAY_CAS_TCP = 1;
	public static final int VIDEO_PLAY_CAS_UDP = 2;
	
	// 实况底层类型
	public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;
	public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;
	public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2;
	
	// 资源
	private CameraInfoEx mCameraInfoEx = null;
	
	// 播放器
	private EZRealPlayer mRealPlay = null;

	private AppManager mAppManager = null;
	private DeviceInfoEx mDeviceInfoEx = null;

	private Context mContext = null;
	
	// 播放参数
	private EZMPParameter mMPParameters;
	private int mFlag = 0;
	
	/**
	 * Mirrors the flag passed to the player by setStopStatus; newDeviceStartPlay checks it before
	 * each stage and returns false when it is set.
	 */
	private boolean mStopStatus = false;
	private Handler mHandler = null;
	
	// 播放阶段
	private EZRealPlayerHelper.PlayStage mRealPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
	
	private int mGsmSignalStrength = 0;
	
	/**
	 * Owns the player for its lifetime; the handler, camera and data consumer are supplied
	 * afterwards through the chained setters, which forward them to this player.
	 */
	public EZRealPlayerManager(final Context context, final EZPlayerConfiguration configuration, final EZLimitStreamController.LimitStreamOps limitStreamOps ) {
		mContext = context;
		mAppManager = AppManager.getInstance();
		
		mRealPlay = new EZRealPlayer(context, configuration, limitStreamOps);
	}
	
	public EZRealPlayerManager setRealPlayDataConsumer(EZDataConsumer consumer) {
		mRealPlay.setDataConsumer(consumer);
		return this;
	}
	
	public EZRealPlayerManager setHandler(Handler handler) {
		mHandler = handler;
		mRealPlay.setHandler(handler);
		return this;
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * Kept here for the channel number and stream-type decisions in newDeviceStartPlay, and also
	 * handed to the player.
	 */
	public EZRealPlayerManager setCameraInfo(CameraInfoEx cameraInfo) {
		mCameraInfoEx  = cameraInfo;
		mRealPlay.setCameraInfo(cameraInfo);
		return this;
	}
	
	/**
	 * Kept only on the manager, not on the player; newDeviceStartPlay passes it explicitly to each
	 * realPlay call instead.
	 */
	public EZRealPlayerManager setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
		mDeviceInfoEx = deviceInfoEx;
		return this;
	}
	
	/**
	 * Must be set before newDeviceStartPlay, which reads mStreamType from it; -1 there means no
	 * override.
	 */
	public EZRealPlayerManager setMPParameters(EZMPParameter parameters) {
		mMPParameters = parameters;
		return this;
	}
	
	public DeviceInfoEx getDeviceInfoEx() {
		return mDeviceInfoEx;
	}
	
	public CameraInfoEx getCameraInfoEx() {
		return mCameraInfoEx;
	}

	public int getRealPlayType() {
		return mRealPlay.getRealPlayType();
	}
	
	/**
	 * Falls back to the fluent level 0 when no camera has been set.
	 */
	public int getVideoLevel() {
		if (null != mCameraInfoEx) {
			return mCameraInfoEx.getVideoLevel();
		} 
		
		return VIDEO_LEVEL_FLUNET;
	}
	
	public EZRealPlayer getRealPlayer() {
		return mRealPlay;
	}
	
	/**
	 * Sets both copies so the manager's checks in newDeviceStartPlay and the player's own checks
	 * see the same value.
	 */
	public void setStopStatus(boolean value) {
		mStopStatus = value;
		mRealPlay.setStopStatus(value);
	}
	
	public boolean getStopStatus() {
		return mStopStatus;
	}
	
	public EZRealPlayerHelper.PlayStage getRealPlayStage() {
		return mRealPlayStage;
	}
	
	public void setRealPlayStage(EZRealPlayerHelper.PlayStage value) {
		mRealPlayStage = value;
	}
	
	/**
	 * Without device info the type is stream. Otherwise it logs the device and client net types;
	 * with the local flag fixed at 0 the first case applies and the type becomes stream, and the
	 * net-type comparison in case 1 is reached only if that flag is changed.
	 */
	private void setRealPlayType() {
		if (null == mDeviceInfoEx) {
			mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			return;
		}

		int netType = mDeviceInfoEx.getNetType();
		int mNetType = mAppManager.getNetType();

		LogUtil.debugLog(TAG, "netType(设备) = " + netType);
		LogUtil.debugLog(TAG, "mNetType(网段) = " + mNetType);

		int mEnableP2P = 0;
		switch (mEnableP2P) {
		case 0:
			mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			break;
		case 1: // 判断网络的类型是否相同
			// Equal net types 4, 6, 7 or 8 on both sides pick stream; any other pairing picks P2P.
			if ((netType == 4 && mNetType == 4)
					|| (netType == 6 && mNetType == 6)
					|| (netType == 7 && mNetType == 7)
					|| (netType == 8 && mNetType == 8)) {
				mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			} else {
				mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
			}
			break;
		default:
			mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
			break;
		}
	}
	
	/**
	 * Returns false when a stop was requested and true once a start path has run; throws
	 * InnerException 400002 if camera or device info is missing. Errors from the stream client,
	 * and any CAS error outside the fallback blocks, propagate to the caller.
	 */
	public boolean newDeviceStartPlay() throws PlaySDKException,
											InnerException, 
											CASClientSDKException,
											BaseException {
		LogUtil.i(TAG, "Enter newDeviceStartPlay,  .this:" + this );
		if (mStopStatus) {
			return false;
		}

		if (mCameraInfoEx == null || mDeviceInfoEx == null) {
			throw new InnerException("input param eques null", 400002);
		}

		// streamType defaults to 2 and becomes 1 when the camera's stream type is 0; realPlayType
		// comes from the device unless the camera is shared, which forces VTDU.
		int realPlayType;
		int streamType = 2;
		if(mCameraInfoEx.getStreamType() == 0) {
			streamType = 1;
		}
		if (mCameraInfoEx.isSharedCamera()){
			realPlayType = CameraInfoEx.FORCE_STREAM_TYPE_VTDU;
		} else {
			realPlayType = mDeviceInfoEx.getRealPlayType();
		}
		// A camera-level forced VTDU always wins; forced types 1004 or 1005 map to VTDU only when
		// the connection type is not 3.
		if(mCameraInfoEx.getForceStreamType() == CameraInfoEx.FORCE_STREAM_TYPE_VTDU) {
			LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == CameraInfoEx.FORCE_STREAM_TYPE_VTDU");
			realPlayType = CameraInfoEx.FORCE_STREAM_TYPE_VTDU;
		} else if((mCameraInfoEx.getForceStreamType() == 1005 || mCameraInfoEx.getForceStreamType() == 1004) && ConnectionDetector.getConnectionType(mContext) != 3) {
		    LogUtil.i(TAG, "newDeviceStartPlay: mCameraInfoEx.getForceStreamType() == 22");
		    realPlayType = CameraInfoEx.FORCE_STREAM_TYPE_VTDU;
		}
		// A parameter stream type other than -1 overrides both values. For example, camera stream
		// type 0 gives streamType 1, then mStreamType 2 replaces it with 2 and realPlayType
		// becomes VTDU regardless of the device or camera settings.
		if (mMPParameters.mStreamType != -1){
			LogUtil.i(TAG, "newDeviceStartPlay: force stream type to:" + mMPParameters.mStreamType);
			streamType = mMPParameters.mStreamType;
			realPlayType = CameraInfoEx.FORCE_STREAM_TYPE_VTDU;
		}
		LogUtil.i(TAG, "newDeviceStartPlay: realPlayType is :" + realPlayType);
		// Rechecked after the decision so a stop set in the meantime prevents opening any
		// connection.
		if(mStopStatus) {
			return false;
		}
		// Type 0 leaves the choice to the network: LAN devices use inside PSIA via CAS, UPnP
		// devices use outside PSIA, and the rest go through setRealPlayType.
		if (realPlayType == 0) {
			LogUtil.infoLog(TAG,
					"newDeviceStartPlay: " + this + " getInLan " + mDeviceInfoEx.getDeviceID());
			LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is 0.  .this:" + this);
			boolean inLan = mDeviceInfoEx.getInLan() == 1;
			if(mStopStatus) {
				return false;
			}
			if (inLan) {
				try {
					LogUtil.i(TAG, "newDeviceStartPlay, By PSIA get stream... .this:" + this);
					mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
					mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
				} catch (CASClientSDKException ex) {
					mRealPlay.stopCasRealPlay();

					LogUtil.debugLog(TAG, "By streamsdk get stream...");
					mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
					mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
				}
			} else {
				LogUtil.infoLog(TAG,
						"newDeviceStartPlay: " + this + " getInUpnp " + mDeviceInfoEx.getDeviceID());
				int inUpnp = mDeviceInfoEx.getInUpnp();
				if(mStopStatus) {
					return false;
				}
				if (inUpnp == 1) {
					try {
						LogUtil.i(TAG, "newDeviceStartPlay, upnp By PSIA get stream... .this:" + this);
						mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
						mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
					} catch (CASClientSDKException ex) {
						mRealPlay.stopCasRealPlay();

						LogUtil.debugLog(TAG, "By streamsdk get stream...");
						mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
						mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
					}
				} else {
					setRealPlayType();
					// Reads back the type that setRealPlayType just stored on the player.
					switch (mRealPlay.getRealPlayType()) {
					case VIDEO_PLAY_TYPE_P2P:
						try {
							LogUtil.debugLog(TAG, "By P2P get stream...");
							mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
						} catch (CASClientSDKException ex) {
							mRealPlay.stopCasRealPlay();

							LogUtil.debugLog(TAG, "By streamsdk get stream...");
							mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
							mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
						}
						break;
					default:
						LogUtil.debugLog(TAG, "By streamsdk get stream...");
						mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
						break;
					}
				}
			}
		} else {
			LogUtil.i(TAG, "newDeviceStartPlay, realPlayType is " + realPlayType +" .this:" + this);
			// Stores the explicit type first; a value outside 1 to 4 matches no case below, so
			// nothing is started, yet the method still returns true.
			mRealPlay.setRealPlayType(realPlayType);
			switch (realPlayType) {
			case VIDEO_PLAY_TYPE_PISA_INSIDE:
			case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
				LogUtil.i(TAG, "newDeviceStartPlay,  PISA_INSIDE&PISA_OUTSIDE" + realPlayType +" .this:" + this);
				try {
					LogUtil.debugLog(TAG, "By PSIA get stream...");
					mRealPlay.setRealPlayType(realPlayType);
					mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
				} catch (CASClientSDKException ex) {
					mRealPlay.stopCasRealPlay();

					LogUtil.debugLog(TAG, "By streamsdk get stream...");
					mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
					mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
				}
				break;
			case VIDEO_PLAY_TYPE_P2P:
				LogUtil.i(TAG, "newDeviceStartPlay,  VIDEO_PLAY_TYPE_P2P" + realPlayType +" .this:" + this);
				try {
					LogUtil.debugLog(TAG, "By P2P get stream...");
					mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
					mRealPlay.realPlayByCas(mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
				} catch (CASClientSDKException ex) {
					LogUtil.debugLog(TAG, "By streamsdk get stream...");
					mRealPlay.stopCasRealPlay();

					mRealPlay.setRealPlayType(VIDEO_PLAY_TYPE_STREAM);
					mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
				}
				break;
			case VIDEO_PLAY_TYPE_STREAM:
				LogUtil.i(TAG, "newDeviceStartPlay,  By streamsdk get stream ..." + realPlayType +" .this:" + this);
				mRealPlay.realPlayByStreamClient(mDeviceInfoEx, streamType);
				break;
			default:
				break;
			}
		}

		return true;
	}
	
	/**
	 * Decides what to stop from the type stored on the player, so it reflects any fallback made
	 * during the start. Only the inside PSIA type stops CAS and only the stream type stops the
	 * stream client; P2P just logs, and other types do nothing.
	 */
	public void stopPlay(final CameraInfo camera) {
		LogUtil.i(TAG, "Enter stopPlay,  .this:" + this);
		int type = mRealPlay.getRealPlayType();
		if (type == VIDEO_PLAY_TYPE_PISA_INSIDE) {
			LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
			mRealPlay.stopCasRealPlay();
		} else if (type == VIDEO_PLAY_TYPE_P2P) {
			LogUtil.debugLog(TAG, "stopPlay->stop p2p");
		} else if (type == VIDEO_PLAY_TYPE_STREAM) {
			LogUtil.debugLog(TAG, "stopPlay->stop stream");
			mRealPlay.stopPlayByStreamClient();
		} 
	}
	
	/**
	 * Stops both paths regardless of the stored type, so it also covers the outside PSIA type that
	 * stopPlay has no branch for.
	 */
	public void stopAllRealPlay() {
		mRealPlay.stopCasRealPlay();
		mRealPlay.stopPlayByStreamClient();
	}
	
	/**
	 * Builds a diagnostic string from the client and device net types, the stored path name and
	 * the player's total play time. Returns an empty string without device info, and leaves the
	 * path name empty for unknown types.
	 */
	public String getType() {
		if (null == mDeviceInfoEx) {
			return "";
		}

		int type = mRealPlay.getRealPlayType();
		String realType = "";
		if (type == VIDEO_PLAY_TYPE_PISA_INSIDE) {
			realType = "CAS->INSIDE";
		} else if (type == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
			realType = "CAS->OUTSIDE";
		} else if (type == VIDEO_PLAY_TYPE_P2P) {
			realType = "P2P";
		} else if (type == VIDEO_PLAY_TYPE_STREAM) {
			realType = "STREAM";
		}
		return "客户端和设备网络类型：" + mAppManager.getNetType() + "|"
									+ mDeviceInfoEx.getNetType()
									+ " 取流方式：" + realType
									+ " 调用接口耗时：" + mRealPlay.getPlayTimeInfo().getTotalTime();
	}
	
	public int getStatus() {
		return mRealPlay.getStatus();
	}
}
