/*
 * Runs the background work behind video playback: live, LAN and demo playback, recording, voice
 * talk, and PTZ, flip, preset and switch commands sent through the CAS client. Most tasks run on a
 * fixed thread pool. Device commands use a single-thread executor, so they reach the camera in the
 * order they were submitted. Start and stop tasks coordinate through a PlayStage and a stop flag
 * held on the player: start moves STOP to PLAY to PLAYING, and stop waits out PLAY, claims EXIT
 * and ends at STOP. Results reach the UI as Handler messages, and play, record and talk state is
 * mirrored into the MediaPlayStateController.
 */
package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_DISPLAY_INFO;
import com.dalsabex.CASClient.ST_PTZ_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Config;
import com.videogo.constant.Constant;
import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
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
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaControl;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One helper serves one camera. The constructor builds at most one player, an EZRealPlayerManager
 * or an EZDemoRealPlayer, depending on the play type, and the other stays null. Only the
 * start/stop pair that matches the built player can run.
 */
public class EZRealPlayerHelper {
	//==============================================================
	// Those variables for view
	/**
	 *播放状态
	 */
	public enum PlayStage {
		/**
		 * Stop tasks spin for as long as a player is in PLAY_STAGE, so every start path must leave
		 * this stage on success, failure or early exit.
		 */
		PLAY_STAGE, // 正在启动预览；
		PLAYING_STAGE, // 预览开始成功，但是还没有停止预览；
		STOP_STAGE, // 没有预览，成功以后或者失败
		/**
		 * The first stop task claims EXIT_STAGE. A later stop task that finds it returns at once
		 * instead of tearing down a second time.
		 */
		EXIT_STAGE// 停止预览的时候处于EXIT_STAGE
	}
	private static final String TAG = "EZRealPlayerHelper";
	private static EZRealPlayerHelper instance = null;
	/**
	 * Shared pool of CPU_NUMS times POOL_SIZE threads that runs the start, stop, record,
	 * video-mode, light and voice-talk tasks. Once shutDownExecutorService shuts it down, the
	 * executor rejects further submits.
	 */
	private final ExecutorService executorService;

	/**
	 * Tracks at most one pending password dialog. Each dialog builder dismisses and replaces the
	 * previous one, and cancelPasswordPlay treats null as no dialog pending.
	 */
	private AlertDialog							popDialog = null;
	private EZMPParameter mMPParameters;// 全局播放参数；
	/**
	 * Taken from the parameters' mEZCommunicator. startRealPlayTask reads the camera ID for the
	 * password dialog from it.
	 */
	private EZMediaCommunicator					mCommunicator = null;// 通信协议
	private EZMediaControl mediaControl = null;// 播放器的外部控制器
	private EZMediaPlayer.MediaPlayStateController stageController = null;// 用于感知播放的状态，控制播放的状态；
	/**
	 * Assigned only by setHandler and returned by getHandler. The tasks post to the player's own
	 * handler, not to this field.
	 */
	private Handler mHandler = null;
	private EZMediaPlayer mediaPlayer = null;// 更新显示的播放器
	private EZDataConsumer data = null;// 数据的显示器
	private Context mContext = null;
	// 用于显示不同的播放窗口
	private EZRealPlayerManager realPlayerManager = null;
	// 显示的内容
	private EZDemoRealPlayer demoRealPlayer = null;
	private CameraInfoEx mCameraInfoEx;// 显示播放正在播放的摄像头的信息；
	private DeviceInfoEx deviceInfoEx;// 正在播放的设备的信息

	//==============================================================
	// Those variables for logic


	//==========正常命令发送变量==========
	private boolean[] ptzCommandActive = new boolean[7];
	/**
	 * Has a single thread, so a held PTZ command blocks every later device command until it is
	 * released. shutDownCmdExecutorService replaces it with a fresh executor.
	 */
	private ExecutorService cmdExecutorService = null;

	//==========设备命令发送辅助变量==========
	private CASClient mCASClient = null;
	/**
	 * Sent with every getDevOperationCodeEx request in ptzControl and setSwitchEnable.
	 */
	private String mHardwareCode = null;

	//==========本地信息==========
	private Application application = null;

	private LocalInfo localInfo = null;// 播放过程中保存的信息，
	// 目录的保存等；
	private String recordRootPath = null;
	/**
	 * Reads the local info singleton for the record root path and the hardware code, and fetches
	 * the shared CAS client. testParam must be non-null because its communicator is read first.
	 * The handler argument is not stored here; setHandler is what wires message delivery into the
	 * player.
	 */
	public EZRealPlayerHelper(Application application, Context mContext,
			EZMPParameter testParam, EZMediaControl mediaControl,
			EZMediaPlayer.MediaPlayStateController stageController, EZMediaPlayer mediaPlayer,
			EZDataConsumer data, DeviceInfoEx deviceInfoEx,
			CameraInfoEx mCameraInfoEx, Handler handler) {
		super();
		this.mContext = mContext;
		this.mMPParameters = testParam;
		this.mCommunicator = testParam.mEZCommunicator;
		this.mediaControl = mediaControl;
		this.stageController = stageController;
		this.mediaPlayer = mediaPlayer;
		this.data = data;
		this.mCameraInfoEx = mCameraInfoEx;
		this.deviceInfoEx = deviceInfoEx;
		this.application = application;

		localInfo = LocalInfo.getInstance();
		// The pool size is the product of the two constants. For example, 4 CPUs and a pool size
		// of 2 would give 8 threads.
		executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * Constant.POOL_SIZE);
		recordRootPath = localInfo.getFilePath();
		cmdExecutorService = Executors.newSingleThreadExecutor();
		mCASClient = AppManager.getInstance().getCASClientSDKInstance();
		mHardwareCode = localInfo.getHardwareCode();

		// EZMP_REAL_PLAY builds the manager, with the camera info and data consumer.
		// EZMP_DEMO_PLAY builds the demo player, with the data consumer. Any other play type
		// builds neither, so setHandler and the start methods then do nothing or return early.
		if(testParam.mPlayType == EZMPParameter.EZMP_REAL_PLAY){
			realPlayerManager = new EZRealPlayerManager(mContext);
			realPlayerManager.setCameraInfo(mCameraInfoEx).setRealPlayDataConsumer(
					data);
		}else if(testParam.mPlayType == EZMPParameter.EZMP_DEMO_PLAY){
			demoRealPlayer = new EZDemoRealPlayer(mContext);
			demoRealPlayer.setDataConsumer(data);

		}
	}
	/**
	 * Set playing params
	 * 
	 * @param mMPParameters
	 */
	public EZRealPlayerHelper setMPParameters(EZMPParameter mMPParameters) {
		// Replaces the parameters and the communicator together, so both come from the same
		// object. The player built in the constructor is kept as it is.
		this.mMPParameters = mMPParameters;
		this.mCommunicator = mMPParameters.mEZCommunicator;
		return this;
	}
	
	/**
	 * Set playing params
	 * 
	 * @param mediaControl
	 */
	public EZRealPlayerHelper setMediaControl(EZMediaControl mediaControl) {
		this.mediaControl = mediaControl;
		return this;
	}
	
	/**
	 * Set playing params
	 * 
	 * @param stageController
	 */
	public EZRealPlayerHelper setStageControl(EZMediaPlayer.MediaPlayStateController stageController) {
		this.stageController = stageController;
		return this;
	}
	
	/**
	 * Set playing params
	 * 
	 * @param mediaPlayer
	 */
	public EZRealPlayerHelper setMediaPlayer(EZMediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		return this;
	}
	
	/**
	 * Set playing params
	 * 
	 * @param data
	 */
	public EZRealPlayerHelper setRealPlayDataConsumer(EZPlayDataConsumer data) {
		// Only this field is replaced. The consumer already handed to the player in the
		// constructor stays attached to the player.
		this.data = data;
		return this;
	}
	
	/**
	 * Set playing params
	 * 
	 * @param mContext
	 */
	public EZRealPlayerHelper setContext(Context mContext) {
		this.mContext = mContext;
		return this;
	}
	
	/**
	 * Set playing params
	 * 
	 * @param mCameraInfoEx
	 */
	public EZRealPlayerHelper setCameraInfoEx(CameraInfoEx mCameraInfoEx) {
		this.mCameraInfoEx = mCameraInfoEx;
		return this;
	}
	
	/**
	 * Set playing params
	 * 
	 * @param deviceInfoEx
	 */
	public EZRealPlayerHelper setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
		this.deviceInfoEx = deviceInfoEx;
		return this;
	}
	
	/**
	 * Set handler which delivery the ui message
	 * 
	 * @param handler
	 */
	
	public void setHandler(Handler handler) {
		mHandler = handler;
		// Forwards the handler to whichever player the constructor built. Demo play also gives it
		// to the data consumer, because the demo path reads the surface and sound state from that
		// consumer.
		if(mMPParameters.mPlayType == EZMPParameter.EZMP_REAL_PLAY){
			realPlayerManager.setHandler(mHandler);
		}else if(mMPParameters.mPlayType == EZMPParameter.EZMP_DEMO_PLAY){
			demoRealPlayer.setHandler(handler);
			data.setHandler(handler);
		}
	}
	
	/**
	 * Returns only what setHandler stored. It is null until setHandler is called.
	 */
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * 验证摄像头是否已添加
	 */
	private void verifyCameraForPlay(EZRealPlayerManager mRealPlayMgr, 
			String cameraID) {
		// Acts only while a password dialog is pending; otherwise it returns without sending
		// anything.
		if (popDialog == null) {
			return;
		}
		dismissDialog(popDialog);
		popDialog = null;
		// Each failure (empty ID, camera not among the added cameras, or no device info on the
		// manager) reports 103 with 400002. Success attaches the camera to the manager and then
		// reports 103 with 400011.
		String cameraId = Utils.getCameraId(cameraID);
		if (TextUtils.isEmpty(cameraId)) {
			sendMessage(mRealPlayMgr.getHandler(),
					103, 400002);
			return;
		}
		
		CameraInfoEx cameraInfoEx = CameraManager.getInstance()
				.getAddedCameraById(cameraId);
		if (cameraInfoEx == null) {
			sendMessage(mRealPlayMgr.getHandler(),
					103, 400002);
			return;
		}

		mRealPlayMgr.setCameraInfo(cameraInfoEx);
		
		DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
		if (mDeviceInfo == null) {
			sendMessage(mRealPlayMgr.getHandler(),
					103, 400002);
			return;
		}
		
		sendMessage(mRealPlayMgr.getHandler(),
				103, 400011);
	}
	
	/**
	 * Reports 103 with 400028 only if a dialog was still tracked. Clearing popDialog turns any
	 * repeat call, such as the button followed by the cancel listener, into a no-op.
	 */
	private void cancelPasswordPlay(EZRealPlayerManager mRealPlayMgr) {
		if(popDialog == null) {
			return;
		}
		dismissDialog(popDialog);
		popDialog = null;
		sendMessage(mRealPlayMgr.getHandler(),
				103, 400028);
	}

	/**
	 * 启动播放
	 */
	public synchronized void startRealPlayTask(String cameraId) {
		// A null password makes handlePassword check the password already stored on the device
		// info.
		startRealPlayTask(cameraId, null);
	}
	/**
	 * 启动播放
	 */
	public synchronized void startRealPlayTask(final String cameraID,
			final String password) {
		LogUtil.i(TAG, "Enter startRealPlayTask,  .this:" + this);
		// The password check runs synchronously on the calling thread before anything is queued,
		// and for non-V17 devices it includes the validatePwdByPPV call. On failure the prompt is
		// shown as a TYPE_SYSTEM_ALERT window and no task is submitted. For non-V17 devices,
		// handlePassword has by then already sent 111 and set STOP.
		if (!handlePassword(password)) {
			showPasswordDialog(mContext,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					mCommunicator.getCameraID());
			return;
		}
		LogUtil.i(TAG, "startRealPlayTask, handle password ok. .this:" + this);
		// Clearing the stop flag lets the task's wait loops run. stopRealPlayTask sets the flag to
		// true to break them.
		if (realPlayerManager != null) {
			realPlayerManager.setStopStatus(false);
		}
		
		Runnable runnable = new Runnable() {
			public void run() {
				// The camera info is read once when the task begins. The ad check uses this
				// snapshot even if setCameraInfoEx replaces the field meanwhile.
				CameraInfoEx cameraInfoEx = mCameraInfoEx;
				// Returns with no message when a start is already connecting or playing, so
				// repeated start requests collapse into one. A helper without a manager, such as a
				// demo helper, also ends here.
				if (realPlayerManager == null || (realPlayerManager != null &&
						(realPlayerManager.getRealPlayStage() == PlayStage.PLAY_STAGE ||
						realPlayerManager.getRealPlayStage() == PlayStage.PLAYING_STAGE))) {
					return;
				}
				
				realPlayerManager.setRealPlayStage(PlayStage.PLAY_STAGE);
				// Next, the task polls every 50 ms until the consumer has a surface or a stop is
				// requested. Only the stop flag can end the wait without a surface.
				LogUtil.i(TAG, "startRealPlayTask, in thread, set play stage. .this:" + EZRealPlayerHelper.this);

				//等待surfaceView初始化完成才能显示。
				while (data.getPlaySurface() == null && !realPlayerManager.getStopStatus()) {
					LogUtil.warnLog(TAG,
							"waiting for surfaceview not create,status:"
									+ realPlayerManager.getStopStatus());
					SystemClock.sleep(50);
				}

				LogUtil.i(TAG, "startRealPlayTask, in thread, get surface. .this:" + EZRealPlayerHelper.this);
				
				// The finally block records timing whether playback succeeded or failed, and also
				// after the early return on a stop request, because that return is inside this
				// try.
				try{

					//播放广告
					if (cameraInfoEx != null && !TextUtils.isEmpty(cameraInfoEx.getAdUrl())) {	
						// Ad playback runs only when the camera has an ad URL and startAdPlay
						// reports that it began. The loop then waits the full 20 × 100 ms = 2 s
						// unless a stop arrives, stops the ad and pauses another 500 ms before
						// connecting the stream.
						if (realPlayerManager.startAdPlay()) {
							int count = 20;//最多等2秒
							while (!realPlayerManager.getStopStatus() && count > 0) {
								LogUtil.warnLog(TAG,
										"waiting for ad play finish,status:"
												+ realPlayerManager.getStopStatus());
								count--;
								SystemClock.sleep(100);
							}
							realPlayerManager.stopAdPlay();
							SystemClock.sleep(500);
						}
					}

					// This is the last stop check before connecting. Setting STOP_STAGE on this
					// exit is what releases a stop task that is waiting on PLAY_STAGE.
					if (realPlayerManager.getStopStatus()) {
						//已被要求停止，置为STOP_STAGE后退出。
						realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
						LogUtil.infoLog(TAG, "startRealPlayTask: " + 
								realPlayerManager + " Thread exist!");
						return;
					}
					
					//通知UI线程，开始播放。
					sendMessage(realPlayerManager.getHandler(),
							125, 0, 0);
					
					// Message 125 goes out, and the start time is stamped, before the connect
					// call. updatePlayTimeInfo later measures from this time. V17 devices connect
					// through newDeviceStartPlay and all others through startPlay. A BaseException
					// from either call skips straight to the catch.
					realPlayerManager.getRealPlayer().getPlayTimeInfo().setPlayStartTime();
					LogUtil.infoLog(TAG, "startRealPlayTask: " + 
							realPlayerManager + " start play!");
					
					//开始播放。
					if (deviceInfoEx.isSupportV17()) {
						LogUtil.i(TAG, "startRealPlayTask, in thread, newDeviceStartPlay. .this:" + EZRealPlayerHelper.this);
						realPlayerManager.newDeviceStartPlay();
					} else {
						realPlayerManager.startPlay();
					}
					// The stage becomes PLAYING before the controller state is set and before 127
					// is sent, so a stop queued from now on proceeds instead of waiting.
					realPlayerManager.setRealPlayStage(PlayStage.PLAYING_STAGE);
					stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
					
					LogUtil.i(TAG, "startRealPlayTask, in thread, send MSG_REALPLAY_CONNECTION_SUCCESS(127). .this:" + EZRealPlayerHelper.this);
					//通知UI线程，播放成功。
					sendMessage(realPlayerManager.getHandler(),
							127, 0, 0);
					LogUtil.infoLog(TAG, "startRealPlayTask: " + 
							realPlayerManager + " Thread exist!");
					
					
				} catch (BaseException e1) {
					e1.printStackTrace();
					realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
					//通知UI线程，播放失败。
					stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
					sendMessage(realPlayerManager.getHandler(),
							103, 
							e1.getErrorCode(),
							e1.getRetryCount());
					LogUtil.i(TAG, "startRealPlayTask, in thread, send MSG_REALPLAY_PLAY_FAIL(103). .this:" + EZRealPlayerHelper.this);
				} finally {
					//更新时间。
					updatePlayTimeInfo(realPlayerManager);
				}
			}
		};	
		// The Future is only logged. Any exception other than BaseException thrown inside the task
		// stays inside the Future and produces no message.
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:"
				+ ret);
	}
	/**
	 * Returns true when playback may go ahead. For non-V17 devices: with no password given, the
	 * stored one is checked with validatePwdByPPV; a given password is checked and then persisted.
	 * A PPVClientException sends 111 with its code, sets STOP and returns false. For V17 devices,
	 * only encrypted ones (getIsEncrypt() == 1) are checked, and a failure sends no message.
	 */
	private boolean handlePassword(String password) {
		LogUtil.i(TAG, "Enter handlePassword,  .this:" + this);
		if (!deviceInfoEx.isSupportV17()) {
			LogUtil.i(TAG, "handlePassword, isSupportV17 == false .this:" + this);
			if (password == null) {
				try {
					// check password
					DeviceManager.getInstance().validatePwdByPPV(
							deviceInfoEx, deviceInfoEx.getPassword());
				} catch (PPVClientException e) {
					LogUtil.debugLog(TAG, "checkRealPlay validatePwdByPPV="
							+ e.getErrorCode());
					realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
					stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
					sendMessage(realPlayerManager.getHandler(),
							111,
							e.getErrorCode(), 0);
					LogUtil.infoLog(TAG, "checkRealPlay: " + 
							realPlayerManager + " Thread exist 1!");
					return false;
				} 
			} else {
				try {
					DeviceManager.getInstance().validatePwdByPPV(
							deviceInfoEx, password);
					// The password is persisted only after validation succeeds, so a wrong entry
					// never overwrites the saved password.
					deviceInfoEx.setPassword(password);
					DevPwdUtil.savePwd(deviceInfoEx, password);
				} catch (PPVClientException e) {
					sendMessage(realPlayerManager.getHandler(),
							111,
							e.getErrorCode(), 0);
					realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
					stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
					LogUtil.infoLog(TAG, "checkRealPlay: " + 
							realPlayerManager + " Thread exist 2!");
					return false;
				}
			}
			LogUtil.i(TAG, "handlePassword, password ok, return true3 .this:" + this);
			return true;
		}
		// 需要判断密码正确性
		if (deviceInfoEx.getIsEncrypt() == 1) {
			String mEncryptPassword;
			// A password passed in takes precedence over the one stored on the device info.
			if (password != null) {
				mEncryptPassword = password;
			} else {
				mEncryptPassword = deviceInfoEx.getPassword();
			}

			// For example, a candidate p is accepted only when getEncryptPwd() equals MD5(MD5(p)).
			// A null or empty candidate fails before any hashing. An accepted password is written
			// to the device info and to DevPwdUtil.
			if (mEncryptPassword == null || "".equals(mEncryptPassword)
					|| !deviceInfoEx.getEncryptPwd().equals(
							MD5Util.getMD5String(MD5Util.getMD5String(mEncryptPassword)))) {
				LogUtil.i(TAG, "handlePassword, password fail, return false .this:" + this);
				return false;
			}
			deviceInfoEx.setPassword(mEncryptPassword);
			DevPwdUtil.savePwd(deviceInfoEx, mEncryptPassword);
			LogUtil.i(TAG, "handlePassword, password ok, return true1 .this:" + this);
		}else{
			LogUtil.i(TAG, "handlePassword, password ok, return true2 .this:" + this);
		}
		return true;
	}
	/**
	 * 输入密码对话框
	 */
	private void showPasswordDialog(Context context, int type, final String cameraId) {
		// Builds the prompt entirely in code: a vertical layout holding an empty top message, a
		// single-line password field and a fixed instruction text, under a fixed title. It first
		// dismisses and forgets any earlier dialog.
		LogUtil.i(TAG, "Enter showPasswordDialog,  .this:" + this);
		dismissDialog(popDialog);
		popDialog = null;

		LinearLayout passwordErrorLayout = new LinearLayout(context);
		passwordErrorLayout.setId(1);
		FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layoutLp);

		// content text view
		TextView message1 = new TextView(context);
		message1.setId(2);
		LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message1Lp.leftMargin = Utils.dip2px(context, 10);
		message1Lp.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(Color.rgb(255, 255, 255));
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message1, message1Lp);

		final EditText newPassword = new EditText(context);
		// The LengthFilter rejects input beyond 16 characters. The input type masks the characters
		// as a password.
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		newPasswordLp.leftMargin = Utils.dip2px(context, 10);
		newPasswordLp.rightMargin = Utils.dip2px(context, 10);

		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordErrorLayout.addView(newPassword, newPasswordLp);

		TextView message2 = new TextView(context);
		message2.setId(4);
		LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message2Lp.leftMargin = Utils.dip2px(context, 10);
		message2Lp.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(255, 255, 255));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				14);
		passwordErrorLayout.addView(message2, message2Lp);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		message1.setText("");
		message2.setText("\u60a8\u7684\u89c6\u9891\u5df2\u52a0\u5bc6\uff0c\u8bf7\u8f93\u5165\u5bc6\u7801\u8fdb\u884c\u67e5\u770b\uff0c\u521d\u59cb\u5bc6\u7801\u4e3a\u673a\u8eab\u6807\u7b7e\u4e0a\u7684\u9a8c\u8bc1\u7801\uff0c\u5982\u679c\u6ca1\u6709\u9a8c\u8bc1\u7801\uff0c\u8bf7\u8f93\u5165ABCDEF\uff08\u5bc6\u7801\u533a\u5206\u5927\u5c0f\u5199\uff09");
		builder.setTitle("\u8bf7\u8f93\u5165\u8bbe\u5907\u5bc6\u7801");


		builder.setView(passwordErrorLayout);
		// The positive slot carries the system Cancel label and abandons playback through
		// cancelPasswordPlay. The negative slot carries OK and submits. The behaviour follows the
		// labels, not the slot names.
		builder.setPositiveButton(android.R.string.cancel, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelPasswordPlay(realPlayerManager);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelPasswordPlay(realPlayerManager);
			}
		});
		// OK with text calls startRealPlayTask again with the typed password, which runs
		// handlePassword again and can reopen this dialog if the password is wrong. OK with an
		// empty field reports 103 with 400028, the same code that cancelling sends.
		builder.setNegativeButton(android.R.string.ok, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog(popDialog);
				popDialog = null;
				String password = newPassword.getText().toString();
				if (!TextUtils.isEmpty(password)) {
					LogUtil.i(TAG, "showPasswordDialog, get right password, startPlay again .this:" + EZRealPlayerHelper.this);
					startRealPlayTask(cameraId, password);
				} else {
					LogUtil.i(TAG, "showPasswordDialog, send MSG_REALPLAY_PLAY_FAIL(103) .this:" + EZRealPlayerHelper.this);
					sendMessage(realPlayerManager.getHandler(),
							103,
							400028);
				}
			}
		});
		popDialog = builder.create();
		// Keeps the soft keyboard hidden when the dialog opens, and lets the window resize when
		// the keyboard appears.
		popDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						|  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A type of 0 keeps the normal dialog window. TYPE_SYSTEM_ALERT draws the dialog above
		// other windows, which on Android needs the overlay permission.
		if (type != 0)
			popDialog.getWindow().setType(type);
		LogUtil.i(TAG, "showPasswordDialog, dialog begin shows .this:" + this);
		popDialog.show();
	}
	
	/**
	 * capture picture for realplay
	 * @return
	 */
	public synchronized byte[] capturePictureData(){
		// Returns null when there is no consumer; otherwise it returns whatever the consumer
		// captured.
		if( data == null){
			return null;
		}
		byte[] picData = null;
 		
		picData = data.capturePictureData();
		
		return picData;
	}
	
	public synchronized Calendar getOSDTime(){
		if(data == null){
			return null;
		}
		return data.getOSDTime();
	}
	/**
	 * 开启声音
	 */
	public synchronized boolean openSound(){
		if(data == null){
			return false;
		}
		// Returns false both when there is no consumer and when the consumer reports a failure.
		return data.openSound();
	}
	
	/**
	 * 关闭声音
	 */
	public synchronized boolean closeSound(){
		if(data == null){
			return false;
		}
		
		data.closeSound();
		// Returns true whenever a consumer exists, without checking what closeSound did.
		return true;
	}

	/**
	 * 启动录像
	 */
	public synchronized void startRecordTask(final Resources resources, final int resId) {
		Runnable runnable = new Runnable() {
			public void run() {
				LogUtil.infoLog(TAG, "startRecordTask: " + 
						realPlayerManager + " Thread start!");
				try {
					// On success the recording flag is raised and 107 carries the thumbnail path
					// in obj. A BaseException reports 108 with its code and leaves the recording
					// flag unchanged.
					String thumbnailPath = startRecord(recordRootPath, resources, resId);
					stageController.setIsRecording(true);
					sendMessage(realPlayerManager.getHandler(),
							107, 0, thumbnailPath);
				} catch (BaseException e) {
					sendMessage(realPlayerManager.getHandler(),
							108, e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "startRecordTask: " + 
						realPlayerManager + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
	}
	/**
	 * Validates the inputs and derives the video and thumbnail paths from the camera and device
	 * IDs. It then pre-creates both files, starts recording through the data consumer and
	 * registers the video with the media scanner. It returns the thumbnail path for the UI.
	 */
	private String startRecord(String rootPath, Resources resources, int id)
			throws HCNetSDKException, InnerException, PlaySDKException,
			RtspClientException {
		// A missing root path or camera throws code 400001, and an empty root path throws 400002.
		// An IOException while generating the path is rethrown as an InnerException carrying its
		// message.
		if (rootPath == null || mCameraInfoEx == null) {
			throw new InnerException("obj == null",
					400001);
		}
		if (rootPath.equalsIgnoreCase("")) {
			throw new InnerException("root path error",
					400002);
		}
		String filePath = null;
		try {
			/**生成录像路径**/
			filePath = GenerateFilePath.generateFilePath(rootPath,
					mCameraInfoEx.getCameraID(), mCameraInfoEx.getDeviceID());
		} catch (IOException e1) {
			throw new InnerException(e1.getLocalizedMessage());
		}
		if (filePath == null) {
			throw new InnerException("file path == null",
					400001);
		}
		/**生成截图路径**/
		String thumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
		if (thumbnailPath == null) {
			throw new InnerException("thumbnail path == null",
					400001);
		}
		// The thumbnail path is derived from the video path before any extension is added, so both
		// extensions are appended only now. A base path P gives P.mp4 and the derived thumbnail
		// name plus .jpeg.
		filePath += ".mp4";
		thumbnailPath += ".jpeg";

		// ret records whether both files could be created. If either creation fails, both files
		// are deleted and an InnerException is thrown, so no half-prepared pair is left behind.
		boolean ret = true;
		File recordFile = new File(filePath);
		if(!recordFile.exists()) {
			try {
				recordFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		File thumbnailFile = new File(thumbnailPath);
		if(!thumbnailFile.exists()) {
			try {
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		if (!ret) {
			if(!recordFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if(!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IO Exception");
		}
		
		// Recording starts only after both files exist, and the scan registers the mp4 so media
		// apps can find it.
		data.startRecord(filePath);
		MediaScanner mMediaScanner = new MediaScanner(mContext);
		mMediaScanner.scanFile(filePath, "mp4");

		return thumbnailPath;
	}
	/**
	 * 停止录像
	 */
	public synchronized void stopRecordTask() {
		// Runs synchronously on the caller. Unlike the sound and capture helpers, it needs a
		// non-null data consumer.
		data.stopRecord();
		stageController.setIsRecording(false);
	}
	
	/**
	 * 电子放大
	 * 
	 * @param enable
	 */
	public synchronized void setDisplayRegion(boolean enable,
			CustomRect oRect, CustomRect currentRect) throws PlaySDKException, InnerException {
		// With no consumer, digital zoom does nothing. Exceptions from the consumer propagate to
		// the caller.
		if(data == null){
			return;
		}
		
	   data.setDisplayRegion(enable, oRect, currentRect);
	
	}
	
	/**
	 * 设置播放各阶段的时间信息
	 * 
	 * @param mRealPlayMgr
	 */
	private void updatePlayTimeInfo(EZRealPlayerManager mRealPlayMgr){
		// Play types 1, 2 and 4 only stamp the request time. Type 3 copies RTSP phase times from
		// indices 2, 3 and 5 of getRtspTimes() into the describe, setup and play times. Any other
		// type leaves the timing info untouched.
		EZRealPlayer realPlayer = mRealPlayMgr.getRealPlayer();
		PlayTimeInfo playTimeInfo = realPlayer.getPlayTimeInfo();
		switch (mRealPlayMgr.getRealPlayType()) {
		case 1:
		case 2:
		case 4:
			playTimeInfo.setRequestTime();
			break;
		case 3:
			long[] times = realPlayer.getRtspTimes();
			playTimeInfo.setDescribeTime(times[2]);
			playTimeInfo.setSetupTime(times[3]);
			playTimeInfo.setPlayTime(times[5]);
			break;
		}
	}
	
	public void startEncryptLocalRealPlayTask(Context context,
			EZRealPlayerManager mRealPlayMgr, final String deviceId, final String localIP,
			int title_resid, int msg1_resid, int msg2_resid) {
		// Context overload that always shows the prompt as a TYPE_SYSTEM_ALERT window.
		startEncryptLocalRealPlayTask(context,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				mRealPlayMgr, deviceId, localIP, title_resid,
				msg1_resid, msg2_resid);
	}

	/**
	 * @see #startLocalRealPlayTask(EZRealPlayerManager, String, String, String)
	 * @param activity
	 * @param mRealPlayMgr
	 * @param deviceId
	 * @param localIP
	 * @param title_resid
	 * @param msg1_resid
	 * @param msg2_resid
	 */
	public void startEncryptLocalRealPlayTask(Activity activity,
			EZRealPlayerManager mRealPlayMgr, final String deviceId, final String localIP,
			int title_resid, int msg1_resid, int msg2_resid) {
		// Activity overload that passes type 0, so the dialog keeps its normal window type
		// attached to the activity.
		startEncryptLocalRealPlayTask(activity, 0, mRealPlayMgr, deviceId, localIP,
				title_resid, msg1_resid, msg2_resid);
	}
	
	/**
	 * @param context
	 * @param type
	 * @param mRealPlayMgr
	 * @param deviceID
	 * @param localIP
	 * @param title_resid
	 * @param msg1_resid
	 * @param msg2_resid
	 * @see #startEncryptLocalRealPlayTask(Activity, EZRealPlayerManager, 
	 * String, String, int, int, int)
	 */
	public void startEncryptLocalRealPlayTask(Context context, int type,
			final EZRealPlayerManager mRealPlayMgr, final String deviceID, final String localIP,
			int title_resid, int msg1_resid, int msg2_resid) {
		// Builds the same layout as showPasswordDialog but takes the text from resource IDs the
		// caller supplies. OK with a password starts startLocalRealPlayTask on the given manager.
		// Cancel, back, and OK with an empty field all report 103 with 400028 to that manager's
		// handler.
		dismissDialog(popDialog);
		popDialog = null;

		LinearLayout passwordErrorLayout = new LinearLayout(context);
		passwordErrorLayout.setId(1);
		FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layoutLp);

		// content text view
		TextView message1 = new TextView(context);
		message1.setId(2);
		LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message1Lp.leftMargin = Utils.dip2px(context, 10);
		message1Lp.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(Color.rgb(255, 255, 255));
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message1, message1Lp);

		final EditText newPassword = new EditText(context);
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		newPasswordLp.leftMargin = Utils.dip2px(context, 10);
		newPasswordLp.rightMargin = Utils.dip2px(context, 10);

		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordErrorLayout.addView(newPassword, newPasswordLp);

		TextView message2 = new TextView(context);
		message2.setId(4);
		LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message2Lp.leftMargin = Utils.dip2px(context, 10);
		message2Lp.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(255, 255, 255));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				14);
		passwordErrorLayout.addView(message2, message2Lp);

		
		// A resource ID of 0 means no text. The view is then set to GONE so it takes no space, and
		// a title ID of 0 leaves the dialog without a title.
		if (msg1_resid != 0)
			message1.setText(msg1_resid);
		else
			message1.setVisibility(View.GONE);
		if (msg2_resid != 0)
			message2.setText(msg2_resid);
		else
			message2.setVisibility(View.GONE);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title_resid != 0)
			builder.setTitle(title_resid);

		builder.setView(passwordErrorLayout);
		builder.setPositiveButton(android.R.string.cancel, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelPasswordPlay(mRealPlayMgr);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelPasswordPlay(mRealPlayMgr);
			}
		});
		// The dialog is dismissed before the new task is queued, so a second prompt from that task
		// can take its place in popDialog.
		builder.setNegativeButton(android.R.string.ok, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog(popDialog);
				popDialog = null;
				String password = newPassword.getText().toString();
				if (!TextUtils.isEmpty(password)) {
					startLocalRealPlayTask(mRealPlayMgr, deviceID, localIP, password);
				} else {
					sendMessage(mRealPlayMgr.getHandler(),
							103,
							400028);
				}
			}
		});
		popDialog = builder.create();
		popDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (type != 0)
			popDialog.getWindow().setType(type);
		popDialog.show();
	}

	/**
	 * 开始局域网内实况播放
	 * 
	 * @param mRealPlayMgr
	 * @param deviceID
	 * @param localIP
	 * @param password
	 */
	public void startLocalRealPlayTask(final EZRealPlayerManager mRealPlayMgr,
			final String deviceID, final String localIP,
			final String password) {
		// Unlike startRealPlayTask, this works on the manager passed in and performs no password
		// check beforehand. The password comes from the dialog or is null.
		Runnable runnable = new Runnable() {
			public void run() {
				// Duplicate starts collapse here: a manager that is already connecting or playing
				// is left alone and no message is sent.
				if (mRealPlayMgr == null || (mRealPlayMgr != null &&
						(mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE ||
						mRealPlayMgr.getRealPlayStage() == PlayStage.PLAYING_STAGE))) {
					return;
				}
				
				mRealPlayMgr.setRealPlayStage(PlayStage.PLAY_STAGE);
				LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + 
						mRealPlayMgr + " Thread start!");

				// The stop flag is checked before the records are built, before the surface wait
				// and after it. Each exit sets STOP_STAGE so that a stop task waiting on
				// PLAY_STAGE can finish.
				if(mRealPlayMgr.getStopStatus()) {
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + 
							mRealPlayMgr + " Thread exist!");
					return;
				}
				
				
				
				// Builds fresh camera and device records for the LAN device: channel 1, local IP
				// with port 8000, user name admin and real-play type 1. They replace whatever the
				// manager held before.
				CameraInfoEx cameraInfoEx = new CameraInfoEx();
				cameraInfoEx.setDeviceSN(deviceID);
				cameraInfoEx.setChannelNo(1);
				mRealPlayMgr.setCameraInfo(cameraInfoEx);
				
				DeviceInfoEx mDeviceInfo = new DeviceInfoEx();
				mDeviceInfo.setDeviceID(deviceID);
				mDeviceInfo.setLocalDeviceIp(localIP);
				mDeviceInfo.setLocalDevicePort(8000);
				mDeviceInfo.setUserName("admin");
				LogUtil.infoLog(TAG, "password set: " + !TextUtils.isEmpty(password));
				// A typed password is saved under the device ID. Without one, the password comes
				// from DevPwdUtil.getVerifyCodePwd for the current user name.
				if (!TextUtils.isEmpty(password)) {
					mDeviceInfo.setPassword(password);
					DevPwdUtil.savePwd(deviceID, password);
				} else {
					mDeviceInfo.setPassword(DevPwdUtil.getVerifyCodePwd(application,
							deviceID, LocalInfo.getInstance().getUserName()));
				}
				mDeviceInfo.setRealPlayType(1);
				mRealPlayMgr.setDeviceInfoEx(mDeviceInfo);
				
				if(mRealPlayMgr.getStopStatus()) {
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + 
							mRealPlayMgr + " Thread exist!");
					return;
				}
				//等待surfaceView初始化完成
				while (mRealPlayMgr.getPlaySurface() == null && !mRealPlayMgr.getStopStatus()) {
					LogUtil.warnLog(TAG,
							"waiting for surfaceview not create,status:"
									+ mRealPlayMgr.getStopStatus());
					SystemClock.sleep(50);
				}
				
				if(mRealPlayMgr.getStopStatus()) {
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + 
							mRealPlayMgr + " Thread exist!");
					return;
				}
				
				LogUtil.infoLog(TAG, "startLocalRealPlayTask: start real play");
				// 125 is sent before the connect call. This path sets no MediaPlayStateController
				// state, either on success or on failure.
				sendMessage(mRealPlayMgr.getHandler(),
						125, 0, 0);

				
				try {
					mRealPlayMgr.startPlay();
					mRealPlayMgr.setRealPlayStage(PlayStage.PLAYING_STAGE);
					//通知UI，播放成功
					sendMessage(mRealPlayMgr.getHandler(),
							127, 0, 0);
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + 
							mRealPlayMgr + " Thread exist!");
				} catch (BaseException e1) {
					e1.printStackTrace();
					mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
					// A login ID of -1 after the failure is reported as 111, the code
					// handlePassword uses for a rejected password. Every other failure is reported
					// as 103. Both carry the error code in arg1.
					if (mDeviceInfo.getLoginID() == -1) {
						sendMessage(mRealPlayMgr.getHandler(),
								111,
								e1.getErrorCode(), 0);
					} else {
						sendMessage(mRealPlayMgr.getHandler(),
								103,
								e1.getErrorCode(), 0);
					}
					LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + 
							mRealPlayMgr + " Thread exist!");
				} 
			}
		};
		
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:"
				+ ret);
	}
	
	
	/**
	 * 停止播放
	 */
	public synchronized void stopRealPlayTask() {
		LogUtil.i(TAG, " stopRealPlayTask,  .this:" +  this);
		// The handler is captured before it is cleared. Only this stop's 133 still reaches the UI,
		// while late messages from a running start task are dropped by sendMessage's null check.
		final Handler stopHandler = realPlayerManager != null ? realPlayerManager.getHandler() : null;
		// Setting the stop flag and clearing the surface breaks the start task's surface wait on
		// the next 50 ms poll. The rest of the stop work runs on the pool.
		if(realPlayerManager!=null){
			realPlayerManager.setHandler(null);
			realPlayerManager.setStopStatus(true);
			realPlayerManager.setPlaySurface(null);
		}
		
		Runnable runnable = new Runnable() {
			public void run() {
				//如果mRealPlayMgr置空了，线程异常退出.
				if (realPlayerManager == null) {
					return;
				}
				
				// The task polls every 500 ms until the start task leaves PLAY_STAGE, so teardown
				// never runs while a connect is in progress.
				LogUtil.i(TAG, " stopRealPlayTask, in thread .this:" + EZRealPlayerHelper.this);
				//正在播放，等待stop线程
				while (realPlayerManager.getRealPlayStage() == PlayStage.PLAY_STAGE) {
					LogUtil.i(TAG, " stopRealPlayTask, in thread, waiting .this:" + EZRealPlayerHelper.this);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				//已经起一个线程在停止预览，本线程直接退出就行了。
				if (realPlayerManager.getRealPlayStage() == PlayStage.EXIT_STAGE) {
					LogUtil.infoLog(TAG, "stopRealPlayTask: " + 
							realPlayerManager + " Thread exist!");
					return;
				}
				
				// Claiming EXIT_STAGE makes any later stop task return. STOP_STAGE and
				// PLAYING_STAGE both reach this point, so stopping an idle player still runs the
				// stop calls.
				realPlayerManager.setRealPlayStage(PlayStage.EXIT_STAGE);
				LogUtil.i(TAG, " stopRealPlayTask, in thread, stop all! .this:" + EZRealPlayerHelper.this);
				try {
					LogUtil.i(TAG, " stopRealPlayTask, in thread, stopAllRealPlay .this:" + EZRealPlayerHelper.this);
					// Calls every stop method the consumer offers: the player, the PPV client, the
					// V17 path and the RTSP client. Any exception is printed and skips the
					// remaining calls, but the stage still ends at STOP below.
					realPlayerManager.stopAllRealPlay();
					if(data != null && data instanceof EZPlayDataConsumer){
						EZPlayDataConsumer realPlay = 
								(EZPlayDataConsumer) data;
						realPlay.stopPlay();
						realPlay.stopPlayByPPVClient();
						realPlay.newDeviceStopPlay();
						realPlay.stopPlayByRtspClient();
						
						stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also reached after an exception, so STOP_STAGE, STATE_STOP and 133 to the
				// captured handler all happen on every path past the EXIT check.
				realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
				stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
				sendMessage(stopHandler,
						133, 0, 0);
				LogUtil.i(TAG, " stopRealPlayTask, in thread, exit. send MSG_REALPLAY_STOP_SUCCESS .this:" + EZRealPlayerHelper.this);
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:"
				+ ret);
	}
		
	//==============================================================
	// Those are PTZ method
	
	/**
	 * 设置视频质量
	 * 
	 * @param handler
	 *            : Handler to receive message
	 * @param mode
	 *            : video mode
	 */
	public void setVideoModeTask(final Handler handler, final int mode) {
		// Uses the handler passed in, not the manager's handler. It requires a manager with camera
		// info, because it reads the current video level from it.
		Runnable runnable = new Runnable() {
			public void run() {
				LogUtil.infoLog(TAG, "setVedioModeTask: " + 
						realPlayerManager + " Thread start!");

				CameraInfoEx mSelCamInfo = realPlayerManager.getCameraInfoEx();
				try {
					// The device is called only when the level actually changes. 105 is sent both
					// after a change and when the camera was already at that level; 106 carries
					// the error code.
					if (mode != mSelCamInfo.getVideoLevel()) {
						realPlayerManager.setVedioMode(mSelCamInfo, mode);
						mSelCamInfo.setVideoLevel(mode);
					}
					sendMessage(handler, 105, 0);
				} catch (BaseException e) {
					sendMessage(handler, 106,
							e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "setVedioModeTask: " + 
						realPlayerManager + " Thread exist!");
			}
		};
		
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:"
				+ ret);
	}
	
	/**
	 * Synchronous variant that throws BaseException to the caller instead of sending a message.
	 */
	public synchronized void setVideoModeNew(final Handler handler, final int mode)
			throws BaseException {

		LogUtil.infoLog(TAG, "Enter setVideoModeTaskNew: mRealPlayMgr:"
				+ realPlayerManager);
		CameraInfoEx mSelCamInfo = realPlayerManager.getCameraInfoEx();
		if (mode != mSelCamInfo.getVideoLevel()) {
			realPlayerManager.setVedioMode(mSelCamInfo, mode);
			// The cached level is updated only after the device call succeeds. A failure keeps the
			// old level, so a retry calls the device again.
			mSelCamInfo.setVideoLevel(mode);
		}

		LogUtil.infoLog(TAG, "setVedioModeTask: mRealPlayMgr:"
				+ realPlayerManager);
	}
	/**
	 * f1镜头亮度
	 * 
	 * @param mRealPlayMgr
	 * @param value
	 * @param mHandler
	 */
	public void f1SetLight(final EZRealPlayerManager mRealPlayMgr, final int value,
			final Handler mHandler) {
		// Results go to the handler passed in: 121 on success, 122 with the CAS client error code.
		Runnable runnable = new Runnable() {
			public void run() {
				LogUtil.infoLog(TAG, "f1SetLight: " + 
						mRealPlayMgr + " Thread start!");
				try {
					mRealPlayMgr.f1SetLight(value);
					sendMessage(mHandler, 121, 0);
				} catch (CASClientSDKException e) {
					sendMessage(mHandler, 122,
							e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "f1SetLight: " + 
						mRealPlayMgr + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:"
				+ ret);
	}

	public void f1GetLight(final EZRealPlayerManager mRealPlayMgr, final Handler mHandler) {
		Runnable runnable = new Runnable() {
			public void run() {
				LogUtil.infoLog(TAG, "f1GetLight: " + 
						mRealPlayMgr + " Thread start!");
				try {
					// 119 carries the brightness that was read in arg1; 120 carries the error
					// code.
					int value = mRealPlayMgr.f1GetLight();
					sendMessage(mHandler, 119, value);
				} catch (CASClientSDKException e) {
					sendMessage(mHandler, 120,
							e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "f1GetLight: " + 
						mRealPlayMgr + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:"
				+ ret);
	}
	//==============================================================
	// Those are voice talk methods
	
	public synchronized void startVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager,
			final String cameraId, final int realPlayType) {
		// Follows the same start protocol as playback, using the voice-talk manager's own stage
		// and stop flag.
		Runnable runnable = new Runnable() {
			public void run() {
				
				LogUtil.i(TAG, "Enter startVoiceTalkTask thread,  .this:" + EZRealPlayerHelper.this);
				if (voiceTalkManager == null || (voiceTalkManager != null &&
						(voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE ||
						voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAYING_STAGE))) {
					return;
				}
				
				voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
				LogUtil.infoLog(TAG, "startVoiceTalkTask: " + 
						voiceTalkManager + " Thread start!");
				
				if (voiceTalkManager.getStopStatus()) {
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startVoiceTalkTask: " + 
							voiceTalkManager + " Thread exist!");
					return;
				}
				
				

				// The camera is looked up among the added cameras by ID on every start, and the
				// manager is given the realPlayType passed in.
				CameraInfoEx cameraInfoEx = CameraManager.getInstance()
						.getAddedCameraById(cameraId);
				voiceTalkManager.setCameraInfo(cameraInfoEx, realPlayType);
				
				DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
				// Talk starts only when the camera, the manager's device info and V17 support are
				// all present. Otherwise the stage returns to STOP and 114 is sent with arg1 0. A
				// failed start sends 114 with the error code and the exception message in obj.
				if (cameraInfoEx != null && deviceInfoEx != null && deviceInfoEx.isSupportV17()) {
					voiceTalkManager.getPlayTimeInfo().setPlayStartTime();
					try {
						voiceTalkManager.startVoiceTalk();
						voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
						
						stageController.setIsTalking(true);
						LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_SUCCESS(113) .this:" + EZRealPlayerHelper.this);
						sendMessage(voiceTalkManager.getHandler(),
								113, 0);
					} catch (BaseException e1) {
						voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
						LogUtil.i(TAG, "Enter startVoiceTalkTask thread, failed. send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
						sendMessage(voiceTalkManager.getHandler(),
								114, e1.getErrorCode(), e1.getMessage());
					} 
				} else {
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
					sendMessage(voiceTalkManager.getHandler(),
							114, 0);
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:"
				+ ret);
	}
	public synchronized void stopVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager) {
		LogUtil.i(TAG, "Enter stopVoiceTalkTask,  .this:" + this);
		// The flags are set on the calling thread so the start task sees them immediately.
		// Teardown runs on the pool.
		if(voiceTalkManager!=null){
			voiceTalkManager.setStopStatus(true);
			voiceTalkManager.setVoiceTalkStatus(false);
		}
		Runnable runnable = new Runnable() {
			public void run() {
				//如果对话对象置空了，线程异常退出.
				if (voiceTalkManager == null) {
					return;
				}
				
				// Next, the task waits while a start task is still in PLAY_STAGE, polling every
				// 500 ms. It then returns if another stop already claimed EXIT_STAGE.
				LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + 
						voiceTalkManager + " Thread start!");
				
				//等到StartVoiceTalkTask子线程全部退出，才能结束
				while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
					LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + 
							voiceTalkManager + " waiting");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
					LogUtil.infoLog(TAG, "stopVoiceTalkTask: alreadly stop" + 
							voiceTalkManager + " Thread exist!");
					return;
				}
				
				voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
				
				try {
					LogUtil.i(TAG, "stopVoiceTalkTask thread, begin stop .this:" + EZRealPlayerHelper.this);
					// Any exception is printed and swallowed. The stage still ends at STOP and 115
					// is sent, but the talking flag is cleared only when stopAllTalk returned
					// normally.
					voiceTalkManager.stopAllTalk();
					stageController.setIsTalking(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
				sendMessage(voiceTalkManager.getHandler(),
						115, 0);
				
				LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + 
						voiceTalkManager + " Thread exist!");
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:"
				+ ret);
	}
	
	//==============================================================
	// Those are demo methods
	
	public void startDemoRealPlayTask(String rtspUrl) {
		// Plays the given RTSP URL on the demo player built for EZMP_DEMO_PLAY. The local copy is
		// effectively final, which the anonymous Runnable needs in order to capture it.
		EZDemoRealPlayer mRealPlay = demoRealPlayer;
		Runnable runnable = new Runnable() {
			public void run() {
				if (mRealPlay == null || (mRealPlay != null &&
						(mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE ||
						mRealPlay.getRealPlayStage() == PlayStage.PLAYING_STAGE))) {
					return;
				}
				
				mRealPlay.setRealPlayStage(PlayStage.PLAY_STAGE);
				LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + 
						mRealPlay + " Thread start!");

				if (mRealPlay.getStopStatus()) {
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + 
							mRealPlay + " stop stage 1 Thread exist!");
					return;
				}
				
				// The sound status comes from a REST call made before the surface wait. If the
				// call throws BaseException the status stays 0, and that value is still given to
				// the player and sent as arg1 of 125.
				int soundStatus = 0;
				try {
					soundStatus = getPlayUrlSoundStatus(rtspUrl);
					mRealPlay.setSoundStatus(soundStatus);
				} catch (BaseException e1) {
					e1.printStackTrace();
				}
				
				
				//等待surfaceView初始化完成
				while (data.getPlaySurface() == null && !mRealPlay.getStopStatus()) {
					LogUtil.warnLog(TAG,
							"watting for surfaceview not create,status:"
									+ mRealPlay.getStopStatus());
					SystemClock.sleep(50);
				}
				
				if (mRealPlay.getStopStatus()) {
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + 
							mRealPlay + " stop stage 2 Thread exist!");
					return;
				}
				
				sendMessage(mRealPlay.getHandler(), 125,
						soundStatus, 0);
				mRealPlay.getPlayTimeInfo().setPlayStartTime();
				LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + 
						mRealPlay + " start play!");
				try {

					// Only RtspClientException is caught; it reports 103 with the error code and
					// the retry count.
					mRealPlay.startPlay(rtspUrl);
					mRealPlay.setRealPlayStage(PlayStage.PLAYING_STAGE);
					
					stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
					sendMessage(mRealPlay.getHandler(),
							127, 0, 0);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + 
							mRealPlay + " Thread exist success!");
					
				} catch (RtspClientException e1) {
					e1.printStackTrace();
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					
					// 通知UI线程，播放失败。
					stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
					sendMessage(mRealPlay.getHandler(),
							103,
							e1.getErrorCode(), e1.getRetryCount());
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + 
							mRealPlay + " Thread exist with exception!");
				} finally {
					// Runs whatever the outcome of the connect and copies RTSP times from indices
					// 2, 3 and 5, the same layout that updatePlayTimeInfo uses for type 3.
					PlayTimeInfo playTimeInfo = mRealPlay.getPlayTimeInfo();
					long[] times = mRealPlay.getRtspTimes();
					playTimeInfo.setDescribeTime(times[2]);
					playTimeInfo.setSetupTime(times[3]);
					playTimeInfo.setPlayTime(times[5]);
				}
			}
		};
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:"
				+ ret);
	}
	public void stopDemoRealPlayTask() {
		EZDemoRealPlayer mRealPlay = demoRealPlayer;
		// Captures the demo player's handler before clearing it, so the final 133 still arrives.
		// The surface and stop flag are set first, to break the start task's waits.
		final Handler stopHandler = mRealPlay != null ? mRealPlay.getHandler() : null;
		
		if(mRealPlay!=null){
			mRealPlay.setPlaySurface(null);
			mRealPlay.setStopStatus(true);
			mRealPlay.setHandler(null);
		}
		
			Runnable runnable = new Runnable() {
				public void run() {
					
					if(mRealPlay == null){
						return;
					}
					
					
					// Next, the task waits every 500 ms while the start task is in PLAY_STAGE,
					// then returns if another stop already owns EXIT_STAGE.
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + 
							mRealPlay + " Thread start!");
					//等待StartPlaying线程退出
					while (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE) {
						LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + 
								mRealPlay + " waiting");
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (mRealPlay.getRealPlayStage() == PlayStage.EXIT_STAGE) {
						LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + 
								mRealPlay + " Thread exist!");
						return;
					}
					
					//关闭播放
					mRealPlay.setRealPlayStage(PlayStage.EXIT_STAGE);
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + 
							mRealPlay + " stop play!");
					
					try {
						mRealPlay.stopPlay();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The state is set to STOP even if stopPlay threw, and 133 goes to the
					// captured handler.
					stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);

					sendMessage(stopHandler,
							133, 0, 0);
					
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + 
							mRealPlay + " Thread exist!");
				}
			};
			Future<?> ret = executorService.submit(runnable);
			LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:"
					+ ret);
		
	}
	
	/**
	 * 发送云台命令，默认速度
	 */
	public void setPtzCommand(EZRealPlayerManager mRealPlayMgr,
			Handler handler, int command, boolean value) {
		// Uses a default speed of 3.
		setPtzCommand(mRealPlayMgr, handler, command, 3, value);
	}

	/**
	 * 发送云台命令，value为false时结束该命令
	 */
	public void setPtzCommand(EZRealPlayerManager mRealPlayMgr,
			Handler handler, int command, int speed, boolean value) {
		// Works as a press/release pair. value true starts a hold, while value false only lowers
		// the flag, and the running task then sends STOP. command indexes a 7-slot flag array, so
		// only indexes 0 to 6 are valid here.
		if (!value) {
			synchronized (ptzCommandActive) { ptzCommandActive[command] = value; }
			return;
		}

		//当前命令启动了.
		synchronized (ptzCommandActive) { ptzCommandActive[command] = true; }
		LogUtil.infoLog(TAG, "setPtzCommand=" + command + ", speed=" + speed
				+ ", value=" + value);
		// The flag is raised before the task is submitted, so a release that arrives while the
		// task is still queued is seen by that task.
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			public void run() {

				//中途取消命令了
				if (!isPtzCommandActive(command)) {
					return;
				}

				// If the command was released before the task ran, the task returns before this
				// point and neither START nor STOP is sent.
				sendPtzAction(mRealPlayMgr, handler, command,
						"START", speed);
				
				// For example, press UP (0), hold for 1 s and release: START is sent, the loop
				// sleeps about five 200 ms rounds, then STOP is sent. With a single thread, any
				// other command pressed meanwhile waits until this STOP.
				while (isPtzCommandActive(command)) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				sendPtzAction(mRealPlayMgr, handler, command, "STOP", speed);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * Reads a hold flag under the array's lock, the same lock that the press, release and shutdown
	 * paths take.
	 */
	private boolean isPtzCommandActive(int command) {
		synchronized (ptzCommandActive) {
			return ptzCommandActive[command];
		}
	}

	/**
	 * 发送镜像翻转命令
	 */
	public void setPtzFlip(EZRealPlayerManager mRealPlayMgr, Handler handler) {
		//镜像翻转命令直接发送
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			// Command 4 takes the displayCtrl branch of ptzControl with action CENTER. It is
			// queued behind held commands but does not touch the hold flags.
			public void run() {
				sendPtzAction(mRealPlayMgr, handler,
						4, "CENTER", 0);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}
	
	/**
	 * 转到预置点
	 */
	public void gotoPtzPreset(EZRealPlayerManager mRealPlayMgr,
			Handler handler, int presetIndex) {
		//直接发送预置点命令
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			public void run() {
				// Command 9 maps to GOTO_PRESET through getCasCommand.
				sendPresetAction(mRealPlayMgr, handler, 
						9, presetIndex);
				
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * Maps command indexes to CAS command names. Index 4 and any unlisted index give an empty
	 * string; ptzControl handles 4 through displayCtrl instead.
	 */
	public static String getCasCommand(int command) {
		String szCommand = "";
		switch (command) {
		case 0:
			szCommand = "UP";
			break;
		case 1:
			szCommand = "DOWN";
			break;
		case 2:
			szCommand = "LEFT";
			break;
		case 3:
			szCommand = "RIGHT";
			break;
		case 5:
			szCommand = "ZOOMIN";
			break;
		case 6:
			szCommand = "ZOOMOUT";
			break;
		case 7:
			szCommand = "SET_PRESET";
			break;
		case 8:
			szCommand = "CLE_PRESET";
			break;
		case 9:
			szCommand = "GOTO_PRESET";
			break;
		default:
			break;
		}
		return szCommand;
	}

	private void sendPtzAction(EZRealPlayerManager mRealPlayMgr, Handler handler,
			int command, String szAction, int speed) {
		// Movement commands carry no preset index.
		ptzControl(mRealPlayMgr, handler, command, szAction, speed, 0);
	}

	private void sendPresetAction(EZRealPlayerManager mRealPlayMgr, Handler handler,
			int command, int presetIndex) {
		// Preset commands carry a null action and speed 0.
		ptzControl(mRealPlayMgr, handler, command, null, 0, presetIndex);
	}

	/**
	 * Sends one command, making up to four attempts. Each attempt first obtains the device
	 * operation code and key if they are not cached, then picks a route and calls displayCtrl for
	 * command 4 or ptzCtrl for any other command. It returns silently on success. Failure is
	 * reported as 124, with the error code in arg1 and the command in arg2.
	 */
	private void ptzControl(EZRealPlayerManager mRealPlayMgr, Handler handler, int command, String szAction,
			int speed, int presetIndex) {
		LogUtil.infoLog("EZRealPlayerHelper", "ptzControl:" + "command=" + command + ", szAction=" + szAction
				+ ", speed=" + speed + ", presetIndex=" + presetIndex);

		DeviceInfoEx deviceInfoEx = mRealPlayMgr.getDeviceInfoEx();
		CameraInfoEx cameraInfoEx = mRealPlayMgr.getCameraInfoEx();
		
		// Returns without any message when the device info, the camera info or the CAS client is
		// missing.
		if (deviceInfoEx == null || cameraInfoEx == null || mCASClient == null) {
			return;
		}
		
		String mSessionID = LocalInfo.getInstance().getAccessToken();
		int retryCount = 0;
		// retryCount is incremented first, so the attempts run with counts 1 to 4, and only a
		// failure at count 4 reports 124.
		while(retryCount <= 3) {
			retryCount++;
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
			mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
			mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();
			
			//先获取短时约束，如果没有的话
			if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
				//需要获取短时约束
				boolean result = false;
				// errorCode keeps the code from the last of up to three getDevOperationCodeEx
				// tries. The first success that returns a non-empty list caches the code, the key
				// and the encryption type on the device info.
				int errorCode = 0;
				for (int i = 0; i < 3; i++) {
					result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
							mSessionID, mHardwareCode,
							new String[] { deviceInfoEx.getDeviceID() }, 1,
							devInfoList);
					// Error codes are offset by 380000; for example, a last error of 42 gives
					// 380042.
					errorCode = 380000
							+ mCASClient.getLastError();
					if (result == true && devInfoList.size() > 0) {
						deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}

				if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
					sendMessage(handler, 124,
							errorCode, command);
					return;
				}
			}

			ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
			mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			mDevInfo.szKey = deviceInfoEx.getEncryptKey();
			
			//设备能力级
			int mSupportPtzmodel = deviceInfoEx.getSupportPtzModel();

			// The default route is the CAS server with bypass on. Model 1 always goes to the
			// device's local IP and command port with bypass off. Model 0 does so only when
			// getInLan() is 1. Any other model keeps the server route.
			boolean bByPassDSS = true;
			if(Config.LOGGING){
				LogUtil.debugLog("PTZ control info", "ability " 
						+ mSupportPtzmodel + "  inLan  " +deviceInfoEx.getInLan());
			}
			//1 局域网执行
			if (mSupportPtzmodel == 1) {
				bByPassDSS = false;
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
			} else if(mSupportPtzmodel == 0){
				if(deviceInfoEx.getInLan() == 1 ){
					bByPassDSS = false;
					mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
					mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
				}
			}
			

			// The cached operation code and key are copied into a fresh device record on every
			// attempt, so values refetched after a credential error are used on the next attempt.
			boolean ret = false;
			switch (command) {
			case 4:
				ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
				mDisplayInfo.szCommand = szAction;
				mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
				mDisplayInfo.szRes = "";
				ret = mCASClient.displayCtrl(mSessionID, mSerVerInfo,
						mDevInfo, mDisplayInfo, bByPassDSS);
				break;
			default:
				ST_PTZ_INFO mPtzInfo = new ST_PTZ_INFO();
				mPtzInfo.szCommand = getCasCommand(command);
				mPtzInfo.iChannel = cameraInfoEx.getChannelNo();
				mPtzInfo.szAction = szAction;
				mPtzInfo.iSpeed = speed;
				mPtzInfo.iPresetIndex = presetIndex;
				ret = mCASClient.ptzCtrl(mSessionID, mSerVerInfo, mDevInfo,
						mPtzInfo, bByPassDSS);
				break;
			}

			// Read right after the call so the code belongs to this attempt.
			int errorCode = 380000
					+ mCASClient.getLastError();
			if (ret) {
				return;
			} else {
				// Both branches report 124 only on the fourth attempt. Codes 380042 and 380003
				// also drop the cached code and key, so the next attempt fetches fresh ones.
				if (errorCode == 380042
						|| errorCode == 380003) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					if(retryCount > 3) {
						sendMessage(handler, 124,
								errorCode, command);
						return;
					}
				} else {
					if(retryCount > 3) {
						sendMessage(handler, 124,
								errorCode, command);
						return;
					}
				}
			}
		}
	}

	/**
	 * command is passed straight to getCasCommand, so 7, 8 and 9 give SET_PRESET, CLE_PRESET and
	 * GOTO_PRESET.
	 */
	public void setPresetCommand(final EZRealPlayerManager mRealPlayMgr, final Handler handler,
			final int command, final int presetIndex) {
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			public void run() {
				sendPresetAction(mRealPlayMgr, handler, 
						command, presetIndex);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}
	
	//==============================================================
	// Those are switch methods
	public void switchOperateTask(final EZRealPlayerManager mRealPlayMgr,
			final Handler handler, final int status, final int enType) {
		// Runs on the same single thread as the PTZ commands, so it waits behind any held
		// movement.
		Future<?> ret = cmdExecutorService.submit(new Runnable() {
			public void run() {
				setSwitchEnable(mRealPlayMgr, handler, status, enType);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}
	
	/**
	 * Uses the same credential fetch and four-attempt scheme as ptzControl. Success reports 129
	 * and failure 130, both carrying the error code and enType.
	 */
	private void setSwitchEnable(EZRealPlayerManager mRealPlayMgr, Handler handler, 
			int iEnable, int enType) {
		
		DeviceInfoEx deviceInfoEx = mRealPlayMgr.getDeviceInfoEx();
		CameraInfoEx cameraInfoEx = mRealPlayMgr.getCameraInfoEx();
		
		if (deviceInfoEx == null || cameraInfoEx == null || mCASClient == null) {
			return;
		}
		
		String mSessionID = LocalInfo.getInstance().getAccessToken();
		int retryCount = 0;
		while(retryCount <= 3) {
			retryCount++;
			
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
			mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
			mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();

 			//先获取短时约束，如果没有的话
			if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
				//需要获取短时约束
				boolean result = false;
				int errorCode = 0;
				for (int i = 0; i < 3; i++) {
					result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
							mSessionID, mHardwareCode,
							new String[] { deviceInfoEx.getDeviceID() }, 1,
							devInfoList);
					errorCode = 380000
							+ mCASClient.getLastError();
					if (result == true && devInfoList.size() > 0) {
						deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}

				if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
					sendMessage(handler, 130,
							errorCode, enType);
					return;
				}
			}

			ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
			mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			mDevInfo.szKey = deviceInfoEx.getEncryptKey();
			
			// The route depends only on getInLan() == 1. A LAN device gets its local IP and
			// command port, and bypass is passed as the opposite of that flag.
			boolean isLan = (deviceInfoEx.getInLan() == 1);
			
			if (isLan) {
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
			}
			
			boolean ret = mCASClient.setSwitchEnable(mSessionID,
					mSerVerInfo, mDevInfo, cameraInfoEx.getChannelNo(),
					iEnable, enType, !isLan);

			int errorCode = 380000
					+ mCASClient.getLastError();
			if (ret) {
				// On success arg1 still holds 380000 plus the last error, because the code is
				// computed whatever the outcome.
				sendMessage(handler, 129, errorCode, enType);
				return;
			} else {
				if (errorCode == 380042
						|| errorCode == 380003) {
					deviceInfoEx.setOperationCode(null);
					deviceInfoEx.setEncryptKey(null);
					if(retryCount > 3) {
						sendMessage(handler, 130, errorCode, enType);
						return;
					}
				} else {
					if(retryCount > 3) {
						sendMessage(handler, 130, errorCode, enType);
						return;
					}
				}
			}
 		}
	}
	
	//==============================================================
	// Those are utils methods
	
	public void shutDownExecutorService() {
		// Shuts the main pool permanently, which lets queued tasks finish but rejects new ones. It
		// then resets the command executor.
		if(executorService != null && !executorService.isShutdown()) {
			executorService.shutdown();
		}
		shutDownCmdExecutorService();
	}

	public void shutDownCmdExecutorService() {
		// Clearing every hold flag first lets a running hold loop exit and send STOP while the old
		// executor winds down.
		synchronized (ptzCommandActive) { Arrays.fill(ptzCommandActive, false); }
		if (cmdExecutorService != null) {
			if (!cmdExecutorService.isShutdown()) {
				cmdExecutorService.shutdown();
			}
			cmdExecutorService = null;
		}
		// A fresh executor is always created here, so the command methods keep working after
		// either shutdown method.
		cmdExecutorService = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * Posts the play URL as the field playUrl to /api/squareDemo/isOpenSound. The parser reads
	 * result.data.isOpenSound only when paserCode accepts the response.
	 */
	public int getPlayUrlSoundStatus(final String _playUrl)
			throws BaseException {
		String URL = "/api/squareDemo/isOpenSound";

		Object object = RestfulUtils.getInstance().post(new BaseInfo() {
			@HttpParam(name = "playUrl")
			private String playUrl = _playUrl;
		}, URL, new ApiResponse() {
			@Override
			public Object paser(String response) throws BaseException,
					JSONException {
				if (paserCode(response)) {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result = jsonObject.getJSONObject("result");
					JSONObject data = result.getJSONObject("data");
					// optInt yields 0 when the key is absent, the same value the demo start uses
					// when the request fails.
					return data.optInt("isOpenSound");
				}

				return null;
			}
		});
		// The parser's result is unboxed from Integer to int here.
		return (Integer) object;
	}
	
	/**
	 * All three overloads drop the message when the handler is null. This is what silences late
	 * results after the stop paths clear the players' handlers. Message.obtain takes a message
	 * from the shared pool.
	 */
	public void sendMessage(Handler handler, int msg, int arg1) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Carries an object in obj; startRecordTask uses it to pass the thumbnail path.
	 */
	public void sendMessage(Handler handler, int msg, int arg1, Object obj) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}

	/**
	 * Carries two ints, for example an error code and a retry count, or an error code and a
	 * command index.
	 */
	public void sendMessage(Handler handler, int msg, int arg1, int arg2) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.arg2 = arg2;
			handler.sendMessage(message);
		}
	}
	/**
	 * Only a dialog that is showing is dismissed. Exceptions from dismiss are ignored, for
	 * instance when the dialog's window has already gone.
	 */
	private void dismissDialog(final AlertDialog popDialog) {
		if (popDialog != null && popDialog.isShowing()) {
			try{
			popDialog.dismiss();
			}catch(Exception e){
			}
		}
	}
}
