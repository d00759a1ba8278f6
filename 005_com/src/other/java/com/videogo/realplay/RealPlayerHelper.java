/*
 * Runs the slow parts of live viewing off the UI thread: starting and stopping playback,
 * snapshots, recording, voice talk, a demo RTSP player, device lights, and pan-tilt-zoom and
 * preset commands. Long work is queued as Runnables and its results come back as Handler messages
 * with numeric what codes. The single shared instance holds the collaborators set through the
 * chained setters (media parameters with their communicator, media control, stage controller,
 * player, data consumer, context, handler), and these must be set before any task that reads them
 * runs. Playback, talk and demo tasks move a PlayStage from PLAY to PLAYING or back to STOP, while
 * stop tasks wait out PLAY and pass through EXIT to STOP, so start and stop may arrive in either
 * order. Device commands run one at a time on a separate single-thread executor. An encrypted
 * device whose password check fails gets a password dialog, and the password entered there
 * restarts playback.
 */
package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Config;
import com.videogo.constant.Constant;
import com.videogo.demo.DemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaControl;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RealPlayerHelper
 * @Function: 播放、录像、抓拍、对讲及云台控制的异步任务
 */
public class RealPlayerHelper{
	
	private static final String TAG = "RealPlayerHelper";
	
	// ptz
	private boolean[] ptzRunning = new boolean[7];

	/**
	 * Single worker thread for device commands, so PTZ, flip and preset requests reach the device
	 * one at a time in submission order, and a held direction command occupies it until it is
	 * released. shutDownCmdExecutorService replaces it with a fresh executor.
	 */
	private ExecutorService cmdExecutor = null;

	/**
	 * Obtained once from AppManager at construction; when it is null, sendPtzControl returns
	 * without sending anything or posting a message.
	 */
	private CASClient mCASClient = null;

	/**
	 * Read once from LocalInfo and sent with every operation-code request in sendPtzControl.
	 */
	private String mHardwareCode = null;

	/**
	 * Created lazily by getInstance, so every caller shares the same executors, dialog and
	 * injected collaborators, and a setter called from one screen affects tasks started from
	 * another.
	 */
	private static RealPlayerHelper instance = null;
	
	/**
	 * Synchronized so two threads cannot each build an instance; later calls return the existing
	 * object and ignore their argument.
	 */
	public static synchronized RealPlayerHelper getInstance(Application application) {
		if (instance == null) {
			instance = new RealPlayerHelper(application);
		}
		return instance;
	}
	
	/**
	 * Lifecycle shared by playback, voice talk and the demo player. A start task claims PLAY from
	 * any stage other than PLAY or PLAYING, then moves to PLAYING on success or back to STOP on
	 * failure. A stop task waits while the stage is PLAY, sets EXIT while tearing down, then sets
	 * STOP.
	 */
	public static enum PlayStage {
		PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, EXIT_STAGE
	}
	
	// common data
	//线程池
	private final ExecutorService executorService;

	/**
	 * Source of storagePath and mHardwareCode, read once in the constructor.
	 */
	private LocalInfo localInfo = null;
	//拍照录像的存储根目录
	private String storagePath = null;
	//弹出对话框
	private AlertDialog popDialog = null;

	private EZMPParameter mMPParameters;
	/**
	 * Cached from mMPParameters by setMPParameters. The password check, capture and record paths,
	 * voice talk, and PTZ commands sent without a manager all read it, so setMPParameters must run
	 * before any of them.
	 */
	private EZMediaCommunicator mCommunicator = null;
	//播放控制
	private EZMediaControl mediaControl = null;
	//播放阶段控制
	private EZMediaPlayer.StageController stageController = null;
	//处理结果，播放阶段、按钮控制
	private Handler mHandler = null;
	//真正播放的类
	private EZMediaPlayer mediaPlayer = null;
	//获取原始码流数据
	private EZPlayDataConsumer dataConsumer = null;
	
	//界面弹出框context
	private Context mContext = null;
	//设置播放参数
	public RealPlayerHelper setMPParameters(EZMPParameter pParameters){
		// pParameters must be non-null because its communicator is read here. The reference is
		// copied, so a later change to pParameters.mEZCommunicator is not seen until this setter
		// is called again.
		this.mMPParameters = pParameters;
		this.mCommunicator = mMPParameters.mEZCommunicator;
		return this;
	}
	//设置播放控制
	public RealPlayerHelper setMediaControl(EZMediaControl mediaCon){
		this.mediaControl = mediaCon;
		return this;
	}
	//设置播放阶段控制
	public RealPlayerHelper setStageControl(EZMediaPlayer.StageController sCon){
		this.stageController = sCon;
		return this;
	}
	//设置真正播放类
	public RealPlayerHelper setMediaPlayer(EZMediaPlayer player){
		// Supplies the surface that the playback task waits for before starting the stream.
		this.mediaPlayer = player;
		return this;
	}
	//设置原始码流数据
	public RealPlayerHelper setRealPlayDataConsumer(EZPlayDataConsumer c){
		// Used by createRecordFile to start recording and by stopRecordTask to stop it.
		this.dataConsumer = c;
		return this;
	}
	//设置界面弹出框context
	public RealPlayerHelper setContext(Context context){
		// Parents the password dialog that startRealPlayTask opens, and is passed to MediaScanner
		// after a capture or a recording.
		this.mContext = context;
		return this;
	}
	

	/**
	 * Builds both executors up front: a fixed pool for playback, capture, record, talk and demo
	 * tasks, and a single thread for device commands.
	 */
	private RealPlayerHelper(Application application) {
		localInfo = LocalInfo.getInstance();
		// Fixed size of Constant.CPU_NUMS * Constant.POOL_SIZE threads. Extra tasks queue, and a
		// start task waiting for a surface or a stop task waiting out PLAY_STAGE holds a thread
		// for the whole wait.
		executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS
				* Constant.POOL_SIZE);
		
		//存储根目录
		storagePath = localInfo.getFilePath();
		
		//用于向设备发送指令
		cmdExecutor = Executors.newSingleThreadExecutor();
		
		mCASClient = AppManager.getInstance().getCASClientSDKInstance();
		
		mHardwareCode = localInfo.getHardwareCode();

	}

	/**
	 * Chains to the main constructor first, so the executors and stored settings exist before the
	 * two controllers are assigned.
	 */
	private RealPlayerHelper(Application application,EZMediaControl mediaControl,EZMediaPlayer.StageController stageController) {
		this(application);
		this.mediaControl = mediaControl;
		this.stageController = stageController;
	}

	//set或get可以被其他类使用handler
	public void setHandler(Handler h) {
		// Target for most result messages. Tasks read it through getHandler() at send time, so
		// replacing it while a task runs redirects that task's later messages; a null handler
		// makes sendMessage drop them.
		mHandler = h;
	}

	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * @Function: retryWithCameraId
	 * @param cameraID
	 * @Description:关闭密码对话框，发送UI消息
	 */
	private void retryWithCameraId(String cameraID) {

		// The null check makes this act once per dialog: whichever of the cancel button or the
		// cancel listener comes first clears popDialog, and any later call returns.
		if (popDialog == null) {
			return;
		}
		dismissDialog(popDialog);
		popDialog = null;
		// If the ID from Utils.getCameraId is empty, 103 is posted with 400002; otherwise 103 is
		// posted with 400011. Both go to getHandler().
		String cameraId = Utils.getCameraId(cameraID);
		if (TextUtils.isEmpty(cameraId)) {
			sendMessage(getHandler(), 103, 400002);
			return;
		}
			
		sendMessage(getHandler(), 103, 400011);
	}
	
	/**
	 * @Function: cancelPendingPlay
	 * @param mRealPlayMgr
	 * @Description:向应用发送取消播放的UI消息
	 */
	private void cancelPendingPlay(final RealPlayerManager mRealPlayMgr) {

		// Same once-only guard as retryWithCameraId, but the 103/400028 message goes to the
		// manager's handler, so mRealPlayMgr must be non-null.
		if (popDialog == null) {
			return;
		}
		dismissDialog(popDialog);
		popDialog = null;
		sendMessage(mRealPlayMgr.getHandler(), 103, 400028);
	}

	/**
	 * @Function: startEncryptRealPlayTask
	 * @param context
	 * @param type
	 * @param cameraId
	 * @Description:弹出设备密码输入框，输入后开始播放
	 */
	public void startEncryptRealPlayTask(final Context context, int type, final String cameraId) {
		int titleResId = mCommunicator.getPwdDlgTitleId();
		mCommunicator.getPwdDlgRes1Id();
		mCommunicator.getPwdDlgRes2Id();
		// Any dialog still showing is closed first, so popDialog only ever tracks the newest
		// password dialog.
		dismissDialog(popDialog);
		popDialog = null;

		//初始化界面控件
		final LinearLayout passwordErrorLayout = new LinearLayout(
				context);
		// Vertical layout of a first prompt row, a password field and a second prompt row, each
		// with 10 dp side margins.
		passwordErrorLayout.setId(1);

		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layout);
		final TextView message1 = new TextView(context);
		message1.setId(2);

		LinearLayout.LayoutParams layoutMessage1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutMessage1.gravity = Gravity.CENTER_HORIZONTAL;
		layoutMessage1.leftMargin = Utils.dip2px(context, 10);
		layoutMessage1.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(Color.rgb(255, 255, 255));
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message1, layoutMessage1);

		final EditText newPassword = new EditText(context);
		// Input is capped at 16 characters, kept on one line and masked as a password.
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		LinearLayout.LayoutParams layoutNewPassword = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutNewPassword.leftMargin = Utils.dip2px(context, 10);
		layoutNewPassword.rightMargin = Utils.dip2px(context, 10);
		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordErrorLayout.addView(newPassword, layoutNewPassword);

		final TextView message2 = new TextView(context);
		message2.setId(4);

		LinearLayout.LayoutParams layoutMessage2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutMessage2.gravity = Gravity.CENTER_HORIZONTAL;
		layoutMessage2.leftMargin = Utils.dip2px(context, 10);
		layoutMessage2.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(255, 255, 255));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message2, layoutMessage2);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				context);

		//有标题
		if (titleResId != 0) {
			builder.setTitle(titleResId);
		}
		// Both prompt rows and the title get fixed texts here. The string title is set after any
		// title from titleResId and replaces it.
		message1.setText("\u60a8\u7684\u8bbe\u5907\u7248\u672c\u8fc7\u4f4e\uff0c\u9700\u8981\u8f93\u5165\u8bbe\u5907\u5bc6\u7801\uff0c\u5efa\u8bae\u60a8\u5347\u7ea7\u8bbe\u5907");
		message2.setText("\u521d\u59cb\u5bc6\u7801\u4e3a12345\uff0c\u82e5\u5bc6\u7801\u5df2\u88ab\u4fee\u6539\uff0c\u8bf7\u8f93\u5165\u4fee\u6539\u540e\u7684\u5bc6\u7801");
		builder.setTitle("\u8bf7\u8f93\u5165\u8bbe\u5907\u5bc6\u7801");

		builder.setView(passwordErrorLayout);
		//取消按钮
		builder.setPositiveButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling does not retry playback; it only closes the dialog and posts
						// a 103 error to getHandler().
						retryWithCameraId(cameraId);
					}
				});
		//点击空白处取消
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				retryWithCameraId(cameraId);
			}
		});

		//确定按钮，输入不为空则用该密码重新播放
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// popDialog is cleared before playback restarts, so a later
						// retryWithCameraId finds nothing to dismiss and posts nothing.
						dismissDialog(popDialog);
						popDialog = null;
						String password = newPassword.getText().toString();
						if (!TextUtils.isEmpty(password)) {
							// Restarts the whole flow with the typed password. startRealPlayTask
							// checks it against the device's double-MD5 value and reopens this
							// dialog if it does not match.
							startRealPlayTask(cameraId, password);
						} else {
							// An empty field is treated as giving up and posts 103 with 400011,
							// the same as cancelling with a valid camera ID.
							sendMessage(getHandler(), 103, 400011);
						}
					}
				});

		popDialog = builder.create();

		// Keeps the soft keyboard hidden at first and resizes the dialog when the keyboard
		// appears.
		popDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// A non-zero type, such as the 2003 passed by the Context overload and by
		// startRealPlayTask, becomes the dialog's window type. The value 0, passed by the Activity
		// overload, keeps the default window type.
		if (type != 0) {
			popDialog.getWindow().setType(type);
		}

		popDialog.show();
	}

	public void startEncryptRealPlayTask(Context context, String cameraId, int title_resid, int msg1_resid,
			int msg2_resid) {
		// Callers that have only a Context get window type 2003.
		startEncryptRealPlayTask(context, 2003, cameraId);
	}

	public void startEncryptRealPlayTask(Activity activity, RealPlayerManager mRealPlayMgr, String cameraId,
			int title_resid, int msg1_resid, int msg2_resid) {
		// Activity callers pass type 0, so the dialog stays an ordinary window of that Activity.
		startEncryptRealPlayTask(activity, 0, cameraId);
	}

	public void startEncryptLocalRealPlayTask(Context context, RealPlayerManager mRealPlayMgr, String deviceId,
			String localIP, int title_resid, int msg1_resid, int msg2_resid) {
		// Same split as the playback overloads: window type 2003 for a plain Context, with every
		// text id forwarded.
		startEncryptLocalRealPlayTask(context, 2003, mRealPlayMgr, deviceId, localIP, title_resid, msg1_resid,
				msg2_resid);
	}

	public void startEncryptLocalRealPlayTask(Activity activity, RealPlayerManager mRealPlayMgr, String deviceId,
			String localIP, int title_resid, int msg1_resid, int msg2_resid) {
		// Type 0 for an Activity, with every text id forwarded.
		startEncryptLocalRealPlayTask(activity, 0, mRealPlayMgr, deviceId, localIP, title_resid, msg1_resid,
				msg2_resid);
	}

	/**
	 * @Function: startEncryptLocalRealPlayTask
	 * @param context
	 * @param type
	 * @param mRealPlayMgr
	 * @param deviceId
	 * @param localIp
	 * @param titleResId
	 * @param msg1ResId
	 * @param msg2ResId
	 * @Description:弹出设备密码输入框，输入后开始本地预览
	 */
	public void startEncryptLocalRealPlayTask(final Context context,
			int type, final RealPlayerManager mRealPlayMgr,
			final String deviceId, final String localIp, int titleResId, int msg1ResId,
			int msg2ResId) {
		// Closes any open dialog first, so popDialog only tracks the newest one.
		dismissDialog(popDialog);
		popDialog = null;

		//初始化界面控件
		final LinearLayout passwordErrorLayout = new LinearLayout(
				context);
		passwordErrorLayout.setId(1);

		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layout);
		final TextView message1 = new TextView(context);
		message1.setId(2);

		LinearLayout.LayoutParams layoutMessage1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutMessage1.gravity = Gravity.CENTER_HORIZONTAL;
		layoutMessage1.leftMargin = Utils.dip2px(context, 10);
		layoutMessage1.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(Color.rgb(255, 255, 255));
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message1, layoutMessage1);

		final EditText newPassword = new EditText(context);
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		LinearLayout.LayoutParams layoutNewPassword = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutNewPassword.leftMargin = Utils.dip2px(context, 10);
		layoutNewPassword.rightMargin = Utils.dip2px(context, 10);
		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordErrorLayout.addView(newPassword, layoutNewPassword);

		final TextView message2 = new TextView(context);
		message2.setId(4);

		LinearLayout.LayoutParams layoutMessage2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutMessage2.gravity = Gravity.CENTER_HORIZONTAL;
		layoutMessage2.leftMargin = Utils.dip2px(context, 10);
		layoutMessage2.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(255, 255, 255));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordErrorLayout.addView(message2, layoutMessage2);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		
		//有标题
		if (titleResId != 0) {
			builder.setTitle(titleResId);
		}
		//第一行提示
		if (msg1ResId != 0) {
			// A zero id hides the row instead of showing empty text; the second row below follows
			// the same rule.
			message1.setText(msg1ResId);
		} else {
			message1.setVisibility(View.GONE);
		}
		//第二行提示
		if (msg2ResId != 0) {
			message2.setText(msg2ResId);
		} else {
			message2.setVisibility(View.GONE);
		}

		builder.setView(passwordErrorLayout);
		//取消按钮
		builder.setPositiveButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					// 取消播放
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancelling posts 103 with 400028 to mRealPlayMgr's handler, not to
						// getHandler().
						cancelPendingPlay(mRealPlayMgr);

					}
				});
		//点击空白处取消播放
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				cancelPendingPlay(mRealPlayMgr);

			}
		});
		
		//确定按钮，输入不为空则用该密码开始本地预览
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(popDialog);
						popDialog = null;
						String password = newPassword.getText().toString();
						if (!TextUtils.isEmpty(password)) {
							// A non-empty password goes to startLocalRealPlayTask along with the
							// device ID and local IP captured when the dialog was built. An empty
							// password is reported the same way as a cancel.
							startLocalRealPlayTask(mRealPlayMgr, deviceId,localIp,
									password);
							
						} else {
							sendMessage(mRealPlayMgr.getHandler(), 103, 400028);
						}
					}
				});

		popDialog = builder.create();

		popDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Window type handling matches startEncryptRealPlayTask: only a non-zero type is applied.
		if (type == 0) {
		} else {
			popDialog.getWindow().setType(type);
		}

		popDialog.show();
	}
	
	/**
	 * @Function: startLocalRealPlayTask
	 * @param mRealPlayMgr
	 * @param deviceId
	 * @param localIP
	 * @param encryptPasswod
	 * @Description:本地预览（空实现）
	 */
	public void startLocalRealPlayTask(final RealPlayerManager mRealPlayMgr,
			final String deviceId, String localIP, String encryptPasswod) {
	}
	

	/**
	 * @Function:startRealPlayTask
	 * @param camera_id
	 * @return void
	 * @Description:开始播放
	 */
	public void startRealPlayTask(final String camera_id) {
		// A null password makes checkEncryptPassword use the password already stored in
		// mCommunicator.
		startRealPlayTask(camera_id, null);

	}
	
	/**
	 * @Function: startRealPlayTask
	 * @param camera_id
	 * @param pwd
	 * @Description:开始播放，播放结果用handler返回
	 */
	public void startRealPlayTask(final String camera_id, final String pwd) {
		//开启后台子线程开始播放，不用等待播放结果，播放结果用handler返回
		final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			//已在播放中则直接返回
			synchronized (RealPlayerHelper.this) {
				// Test-and-set under the helper's monitor, so two start tasks on different pool
				// threads cannot both see an idle stage and both continue; the second one returns
				// here.
				if (stageController.getRealPlayStage() == PlayStage.PLAY_STAGE
						|| stageController.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
					return;
				}
				stageController.setRealPlayStage(PlayStage.PLAY_STAGE);
			}

			LogUtil.infoLog(TAG, "startRealPlayTask:  Thread start!");

			//判断摄像头ＩＤ是否有效
			String cameraId = Utils.getCameraId(camera_id);

			// An empty camera ID ends the task at once: 103 is posted with 400002 and the stage
			// returns to STOP, so a later start is accepted.
			if (TextUtils.isEmpty(cameraId)) {
				//参数为空
				sendMessage(getHandler(), 103, 400002);
				stageController.setRealPlayStage(PlayStage.STOP_STAGE);
				LogUtil.infoLog(TAG, "startRealPlayTask:  Thread exist!");
				return;
			}
			//V17加密设备校验密码，失败则要求用户输入
			if (!checkEncryptPassword(null, pwd)) {
				LogUtil.infoLog(TAG,"startRealPlayTask:  checkRealPlay password fail, call startEncryptRealPlay !");
				//开启新对话框，用户输入密码
				startEncryptRealPlayTask(mContext,2003, cameraId);
				return;
			}
			
			//等到界面surface（mediaPlayer.getPlaySurface()）创建
			while (mediaPlayer.getPlaySurface() == null && !stageController.getStopStatus()) {
				LogUtil.warnLog(TAG, "waiting for surfaceview not create,status:"+stageController.getStopStatus());
				SystemClock.sleep(50);
			}
			
			try {
				// When startAdPlay returns true, the task waits up to 20 × 100 ms = 2 s and leaves
				// early only if a stop is requested. It then stops the ad and pauses 500 ms before
				// starting the stream.
				if (mediaControl.startAdPlay()) {
					//等待广告播放结束，最多20次
					int timeout = 20;
					while (!stageController.getStopStatus() && (timeout > 0)) {
						LogUtil.warnLog(TAG, "waiting for ad play finish,status:"+stageController.getStopStatus());
						timeout--;
						SystemClock.sleep(100);
					}
					mediaControl.stopAdPlay();
					SystemClock.sleep(500);
				}
				//标记开始播放
				sendMessage(getHandler(), 125, 0, 0);
				LogUtil.infoLog(TAG, "startRealPlayTask:  start play!");

				//先判断设备是否支持V17
				if(mCommunicator.isSupportV17()){
					mediaControl.newDeviceStartPlay();
				}else{
					mediaControl.startPlay();
				}
				//设置播放状态为正在播放
				stageController.setRealPlayStage(PlayStage.PLAYING_STAGE);
				//标记播放完成
				sendMessage(getHandler(), 127, 0, 0);
				LogUtil.infoLog(TAG, "startRealPlayTask:  Thread exist!");
			} catch (BaseException e1) {
				// Any BaseException from the ad or stream start lands here. The stage returns to
				// STOP so a new start is accepted, and 103 carries the error code in arg1 and the
				// retry count in arg2.
				e1.printStackTrace();
				//播放状态设为停止
				stageController.setRealPlayStage(PlayStage.STOP_STAGE);
				sendMessage(getHandler(), 103, e1.getErrorCode(), e1.getRetryCount());
				LogUtil.infoLog(TAG, "startRealPlayTask:  Thread exist!");
			}
		}
		};
		//V17加密设备校验密码，失败则要求用户输入
		if (!checkEncryptPassword(null, pwd)) {
			// Checked on the calling thread before anything is queued. On failure 112 has already
			// been posted, the password dialog opens with camera_id as given, and no task is
			// submitted.
			LogUtil.infoLog(TAG,"startRealPlayTask:  checkRealPlay password fail, call startEncryptRealPlay !");
			//开启新对话框，用户输入密码
			startEncryptRealPlayTask(mContext,2003, camera_id);
			return;
		}
		//开始播放，不用等待结果，结果由mHandler返回
		Future<?> ret = executorService.submit(runnable);
		// The Future is only logged; results arrive through getHandler().
		LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:"+ ret);
	}
	
	/**
	 * v17设备检查加密密码
	 * 
	 * @param mRealPlayMgr
	 * @param pwd
	 * @return
	 */
	private boolean checkEncryptPassword(RealPlayerManager mRealPlayMgr, String pwd) {
		//设备支持V17且已加密
		if (mCommunicator.isSupportV17() && mCommunicator.getIsEncrypt() == 1) {
			//未传入密码时使用已保存的密码
			String mEncryptPassword = pwd != null ? pwd : mCommunicator.getPassword();
			//设备的加密密码需与两次MD5后的密码相等才可以播放，否则重新输入密码
			if (mEncryptPassword == null || "".equals(mEncryptPassword)
					|| !mCommunicator.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(mEncryptPassword)))) {
				// Reached when the device supports V17, reports getIsEncrypt() == 1, and the
				// password (pwd, or the stored one when pwd is null) is null, empty, or has an
				// MD5-of-MD5 different from getEncryptPwd(). For pwd "abc", the check compares
				// getMD5String(getMD5String("abc")) with that value. This branch posts 112 to
				// getHandler() and refuses playback.
				sendMessage(getHandler(), 112, 0, 0);
				LogUtil.infoLog(TAG, "checkRealPlay:  Thread exist!");
				return false;
			} else {
				// A matching password is stored, so later calls with pwd == null, such as
				// startRealPlayTask(camera_id), pass using it.
				mCommunicator.setPassword(mEncryptPassword);
			}
		}
		// Devices without V17 support or not marked as encrypted always pass, and no message is
		// posted.
		return true;
	}
	


	/**
	 * @Function: stopRealPlayTask
	 * @return void
	 * @Description: 停止播放
	 */
	public void stopRealPlayTask() {
		// Set on the caller thread before queuing, so a start task already waiting for a surface
		// or an ad sees it at once and stops waiting.
		stageController.setStopStatus(true);
		final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.infoLog(TAG, "stopRealPlayTask:  Thread start!");

			// Waits out a start in progress, checking every 500 ms, so teardown never overlaps the
			// start call; a pool thread is held for as long as the start takes.
			while (stageController.getRealPlayStage() == PlayStage.PLAY_STAGE) {
				LogUtil.infoLog(TAG, "stopRealPlayTask:  waiting");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			//判断下是否已结束，保证按照阶段走
			if (stageController.getRealPlayStage() == PlayStage.EXIT_STAGE) {
				// EXIT means another stop task is already tearing down, so this one leaves without
				// calling stopAllRealPlay again or posting a second 133.
				LogUtil.infoLog(TAG, "stopRealPlayTask:  Thread exist!");
				return;
			}
			//设置播放阶段为结束
			stageController.setRealPlayStage(PlayStage.EXIT_STAGE);
			LogUtil.infoLog(TAG, "stopRealPlayTask:  stop all!");

			try {
				// Failures are only logged, so the stage still reaches STOP and 133 is still
				// posted.
				mediaControl.stopAllRealPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stageController.setRealPlayStage(PlayStage.STOP_STAGE);

			sendMessage(getHandler(), 133, 0, 0);
			LogUtil.infoLog(TAG, "stopRealPlayTask:  Thread exist!");
		}
		};

		//停止播放
		Future<?> ret = executorService.submit(runnable);
		
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * @Function: capturePictureSync 
	 * @return Bitmap
	 * @Description:同步照相操作
	 */
	public Bitmap capturePictureSync() {
		// Runs createPictureFile on the caller thread and swallows any BaseException. The method
		// returns null in every case.
		Bitmap bmp = null;
		try {
			createPictureFile(storagePath, null, 0);
		} catch (BaseException e) {
		}
		return bmp;
	}

	/**
	 * @Function: capturePictureAync 
	 * @return Bitmap
	 * @Description:异步抓拍图片线程
	 */
	public Bitmap capturePictureAync() {
		// Returns null immediately. The result arrives later as 109 with the picture path in obj,
		// or as 110 with the error code in arg1.
		Bitmap bmp = null;
		final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.infoLog(TAG, "startRecordTask:  Thread start!");
			try {
				String filePath = createPictureFile(storagePath, null, 0);
				sendMessage(getHandler(), 109, 0,
						filePath);
			} catch (BaseException e) {
				sendMessage(getHandler(), 110,
						e.getErrorCode());
			}
			LogUtil.infoLog(TAG, "startRecordTask:  Thread exist!");
		}
		};

		//执行任务，结果到handler
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
		return bmp;
	}
	
	private String createPictureFile(String rootPath, Resources resources, int savePicType) throws InnerException, PlaySDKException {

		// Throws InnerException 400001 when rootPath or mCommunicator is null, and 400002 for an
		// empty rootPath, before touching any file.
		if (rootPath == null || mCommunicator == null) {
			throw new InnerException("obj == null", 400001);
		}
		if (rootPath.equalsIgnoreCase("")) {
			throw new InnerException("root path error", 400002);
		}

		//生成抓拍图片本地路径
		String filePath = null;
		try {
			// The base path is built from the root, the camera ID and the device ID, and the
			// thumbnail path is derived from it. Both get ".jpg" only after their null checks
			// pass.
			filePath = GenerateFilePath.generateFilePath(rootPath, mCommunicator.getCameraID(),
					mCommunicator.cameroInfo_getDeviceID());
		} catch (IOException e1) {
			throw new InnerException("IOException generate file path fail" + e1.getLocalizedMessage());
		}

		if (filePath == null) {
			throw new InnerException("generate file path == null", 400001);
		}
		//封面
		String thumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
		if (thumbnailPath == null) {
			throw new InnerException("generate thumbnail file path == null", 400001);
		}

		filePath += ".jpg";
		thumbnailPath += ".jpg";

		//创建图片及封面文件
		boolean ret = true;
		// Each file is created only if absent; an existing file is kept. If either creation fails,
		// both files are deleted (delete failures are only logged) and an InnerException is
		// thrown, so no half-made pair is left.
		File pictureFile = new File(filePath);
		if (!pictureFile.exists()) {
			try {
				pictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}

		File thumbnailFile = new File(thumbnailPath);
		if (!thumbnailFile.exists()) {
			try {
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}

		if (!ret) {
			if (!pictureFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IOException creat file fail");
		}
		// The picture path, not the thumbnail path, is scanned and returned. mContext must be set.
		MediaScanner mMediaScanner = new MediaScanner(mContext);
		mMediaScanner.scanFile(filePath, "jpg");

		return filePath;
	}

	/**
	 * @Function: startRecordTask
	 * @return void
	 * @Description:  开始录像
	 */
	public void startRecordTask(final Resources resources) {

		// The result goes to getHandler(): 107 with the thumbnail path from createRecordFile in
		// obj, or 108 with the error code in arg1.
		final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.infoLog(TAG, "startRecordTask:  Thread start!");

			try {
				String filePath = createRecordFile(storagePath, resources);
				sendMessage(getHandler(), 107, 0,
						filePath);
			} catch (BaseException e) {
				sendMessage(getHandler(), 108, e.getErrorCode());
			}
			LogUtil.infoLog(TAG, "startRecordTask:  Thread exist!");
		}
		};
		//异步执行任务，结果经过handler报告
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
	}

	private String createRecordFile(String rootPath, Resources resources) throws HCNetSDKException, InnerException, PlaySDKException, RtspClientException {
		// Same argument checks and path building as createPictureFile, but the record file gets
		// ".mp4" and the thumbnail gets ".jpeg".
		if (rootPath == null || mCommunicator == null) {
			throw new InnerException("obj == null", 400001);
		}
		if (rootPath.equalsIgnoreCase("")) {
			throw new InnerException("root path error", 400002);
		}

		String filePath = null;
		try {
			filePath = GenerateFilePath.generateFilePath(rootPath, mCommunicator.getCameraID(),
					mCommunicator.cameroInfo_getDeviceID());
		} catch (IOException e1) {
			throw new InnerException(e1.getLocalizedMessage());
		}

		if (filePath == null) {
			throw new InnerException("file path == null", 400001);
		}

		String thumbnailPath = GenerateFilePath.generateThumbnailPath(filePath);
		if (thumbnailPath == null) {
			throw new InnerException("thumbnail path == null", 400001);
		}
		filePath += ".mp4";
		thumbnailPath += ".jpeg";

		boolean ret = true;

		File recordFile = new File(filePath);
		if (!recordFile.exists()) {
			try {
				recordFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}

		File thumbnailFile = new File(thumbnailPath);
		if (!thumbnailFile.exists()) {
			try {
				thumbnailFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}

		if (!ret) {
			if (!recordFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw new InnerException("IO Exception");
		}

		// Recording starts only after both files exist. If startRecord throws PlaySDKException or
		// InnerException, both files are deleted and the same exception is rethrown, so 108
		// carries its error code.
		try {
			dataConsumer.startRecord(filePath, thumbnailPath, resources);
		} catch (PlaySDKException e) {
			if (!recordFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		} catch (InnerException e) {
			if (!recordFile.delete()) {
				LogUtil.errorLog(TAG, "pictureFile.delete fail");
			}
			if (!thumbnailFile.delete()) {
				LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
			}
			throw e;
		}
		// Only the .mp4 is scanned, and the value returned is the thumbnail path. For base B,
		// recording goes to B.mp4 and the method returns generateThumbnailPath(B) + ".jpeg".
		MediaScanner mMediaScanner = new MediaScanner(mContext);
		mMediaScanner.scanFile(filePath, "mp4");
		return thumbnailPath;
	}
	
	/**
	 * @Function: stopRecordTask
	 * @return void
	 * @Description: 停止录像
	 */
	public void stopRecordTask() {
		// Runs on the caller thread; dataConsumer must already be set.
		dataConsumer.stopRecord();
	}
	
	/**
	 * @Function:setVedioModeTask
	 * @param handler
	 * @param mode
	 * @return void
	 * @Description:
	 */
	public void setVedioModeTask(final Handler handler, final int mode) {

		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				LogUtil.infoLog(TAG, "setVedioModeTask:  Thread start!");
				LogUtil.infoLog(TAG, "setVedioModeTask:  Thread exist!");
			}
		};

		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}


	
	/**
	 * @Function: f1SetLight
	 * @param mRealPlayMgr
	 * @param value
	 * @param mHandler
	 * @return void
	 * @Description: 设置F1灯光
	 */
	public void f1SetLight(final RealPlayerManager mRealPlayMgr, final int value, final Handler mHandler) {
		// The mHandler parameter shadows the field, so 121 on success, or 122 with the
		// CASClientSDKException code, goes to the handler passed in rather than getHandler().
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "f1SetLight: " + mRealPlayMgr + " Thread start!");
				try {
					mRealPlayMgr.f1SetLight(value);
					sendMessage(mHandler, 121, 0);
				} catch (CASClientSDKException e) {
					sendMessage(mHandler, 122, e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "f1SetLight: " + mRealPlayMgr + " Thread exist!");
			}
		};
		
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}
	
	/**
	 * @Function: f1GetLight
	 * @param mRealPlayMgr
	 * @param mHandler
	 * @return void
	 * @Description: 获取F1灯光状态
	 */
	public void f1GetLight(final RealPlayerManager mRealPlayMgr, final Handler mHandler) {
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread start!");
				try {
					//返回值为灯的状态
					int value = mRealPlayMgr.f1GetLight();
					// The light state returned by f1GetLight travels in arg1 of 119; a failure
					// posts 120 with the error code.
					sendMessage(mHandler, 119, value);
				} catch (CASClientSDKException e) {
					sendMessage(mHandler, 120, e.getErrorCode());
				}
				LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread exist!");
			}
		};
		
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * 对讲开始
	 * @param voiceTalkManager
	 * @param cameraId
	 * @param realPlayType
	 */
	public void startVoiceTalkTask(final VoiceTalkManager voiceTalkManager, final String cameraId, final int realPlayType) {
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if (voiceTalkManager == null) {
					return;
				}
				// Same stage guard as playback but without a lock: a manager already in PLAY or
				// PLAYING is left alone.
				if (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE 
						|| voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAYING_STAGE) {
					return;
				}
				voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
				
				LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread start!");
				
				CameraInfoEx cameraInfoEx = mCommunicator.getCameraInfoEx();
				// The communicator's camera info is given to the manager along with realPlayType.
				// If that info is null, the manager's device info is null, or the device lacks V17
				// support, the stage returns to STOP and 114 is posted with arg1 0.
				voiceTalkManager.setCameraInfo(cameraInfoEx, realPlayType);
				DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
				if (cameraInfoEx == null || deviceInfoEx == null || !deviceInfoEx.isSupportV17()) {
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					sendMessage(voiceTalkManager.getHandler(), 114, 0);
					return;
				}

				// The start time is recorded just before startVoiceTalk is called.
				voiceTalkManager.getPlayTimeInfo().setPlayStartTime();

				try {
					voiceTalkManager.startVoiceTalk();
					//设置阶段
					voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
					sendMessage(voiceTalkManager.getHandler(), 113, 0);
				} catch (BaseException e) {
					voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
					// On failure, 114 carries the error code in arg1 and the exception message in
					// obj, unlike the earlier 114 whose arg1 is 0.
					sendMessage(voiceTalkManager.getHandler(), 114, e.getErrorCode(), e.getMessage());
				}
			}
		};
		
		
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:" + ret);
	}
	
	/**
	 * @Function: stopVoiceTalkTask
	 * @param voiceTalkManager
	 * @return void
	 * @Description: 结束异步对讲任务
	 */
	public void stopVoiceTalkTask(final VoiceTalkManager voiceTalkManager) {
		// Flags are set on the caller thread, so a start in progress can see them before this task
		// runs. A null manager only queues a task that returns.
		if (voiceTalkManager != null) {
			voiceTalkManager.setStopStatus(true);
			voiceTalkManager.setVoiceTalkStatus(false);
		}
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if (voiceTalkManager == null) {
					return;
				}
				LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread start!");
				// Waits while a start is in PLAY, checking every 500 ms. An EXIT stage afterwards
				// means another stop already owns the teardown.
				while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
					LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " waiting");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
					LogUtil.infoLog(TAG, "stopVoiceTalkTask: alreadly stop" + voiceTalkManager + " Thread exist!");
					return;
				}
				//设置状态为退出
				voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
				//停止所有对讲
				try {
					// Errors from stopAllTalk are only logged, so the manager still reaches STOP
					// and 115 is posted to its handler.
					voiceTalkManager.stopAllTalk();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//设置阶段为停止阶段
				voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
				//发送消息回应用
				sendMessage(voiceTalkManager.getHandler(), 115, 0);
				
				LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
				}
		};
		
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:" + ret);
	}
	
	
	/**
	 * @Function: startDemoRealPlayTask
	 * @param mRealPlay
	 * @param rtspUrl
	 * @return void
	 * @Description: 开始播放
	 */
	public void startDemoRealPlayTask(final DemoRealPlayer mRealPlay, final String rtspUrl) {
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// A null player or an active stage ends the task; otherwise the stage is claimed
				// with PLAY, without a lock.
				if (mRealPlay == null || mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE || mRealPlay.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
					return;
				}
				mRealPlay.setRealPlayStage(PlayStage.PLAY_STAGE);
				
				LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay+ " Thread start!");
				
				// A stop requested before this task ran is honoured here, and again after the
				// surface wait, by setting STOP without starting.
				if (mRealPlay.getStopStatus()) {
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay+ " Thread exist!");
					return;
				}
				
				int soundStatus = 0;
					// The sound status is fetched before the surface wait. On a BaseException it
					// stays 0 and playback goes on.
					try {
						soundStatus = getPlayUrlSoundStatus(rtspUrl);
						mRealPlay.setSoundStatus(soundStatus);
					} catch (BaseException e1) {
						e1.printStackTrace();
					}
				//等到界面surface创建
				while (mRealPlay.getPlaySurface() == null && !mRealPlay.getStopStatus()) {
					LogUtil.warnLog(TAG, "watting for surfaceview not create,status:"+ mRealPlay.getStopStatus());
				
					SystemClock.sleep(50);
					
				}
				//用于标记播放之前就已经操作了停止播放，这里开始停止播放
				if (mRealPlay.getStopStatus()) {
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay+ " Thread exist!");
					return;
				}
				// 125 carries the sound status in arg1 for the UI.
				sendMessage(mRealPlay.getHandler(), 125, soundStatus, 0);
				//记录开始播放时间
				mRealPlay.getPlayTimeInfo().setPlayStartTime();
				
				LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " start play!");
				try {
					mRealPlay.startPlay(rtspUrl );
					mRealPlay.setRealPlayStage(PlayStage.PLAYING_STAGE);
					sendMessage(mRealPlay.getHandler(), 127, 0, 0);
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist!");
				} catch (RtspClientException e) {
					e.printStackTrace();
					// An RtspClientException resets the stage to STOP and posts 103 with its error
					// code and retry count.
					mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
					sendMessage(mRealPlay.getHandler(), 103, e.getErrorCode(), e.getRetryCount());
					LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist!");
					return;
				} finally {
					//记录RTSP各阶段耗时
					PlayTimeInfo playTimeInfo = mRealPlay.getPlayTimeInfo();
					
					// Runs after both outcomes and copies entries 2, 3 and 5 of getRtspTimes into
					// the describe, setup and play times, so the array must hold at least six
					// entries.
					long[] times = mRealPlay.getRtspTimes();
					
					playTimeInfo.setDescribeTime(times[2]);
					playTimeInfo.setSetupTime(times[3]);
					playTimeInfo.setPlayTime(times[5]);
				}
			}
		};
		//异步执行播放
		Future<?> ret = executorService.submit(runnable);
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}
	
	/**
	 * @Function: stopDemoRealPlayTask
	 * @param mRealPlay
	 * @return void
	 * @Description: 停止播放
	 */
	public void stopDemoRealPlayTask(final DemoRealPlayer mRealPlay) {
		//清除播放界面、设置停止状态
		if (mRealPlay != null) {
			// Runs on the caller thread: the stop flag makes a pending start task leave its
			// surface wait and return with STOP, and the player's handler is cleared at once.
			mRealPlay.setPlaySurface(null);
			mRealPlay.setStopStatus(true);
			mRealPlay.setHandler(null);
		}
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				if (mRealPlay == null) {
					return;
				}
				LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread start!");
				//播放状态判断,等待
				while (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE) {
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " waiting");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// After waiting out PLAY, an EXIT stage means another stop is already in progress.
				if (mRealPlay.getRealPlayStage() == PlayStage.EXIT_STAGE) {
					LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread exist!");
					return;
				}
				//结束播放
				mRealPlay.setRealPlayStage(PlayStage.EXIT_STAGE);
				LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " stop play!");
				try {
					// Errors from stopPlay are only logged. The stage still ends at STOP, and 133
					// goes through sendMessage, which drops it if the player's handler is null.
					mRealPlay.stopPlay();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//停止播放状态切换
				mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
				sendMessage(mRealPlay.getHandler(), 133, 0, 0);
				LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread exist!");
			}
		};
		//异步执行
			Future<?> ret = executorService.submit(runnable);
			LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:"+ ret);
	}
	
	
	/**
	 * @Function:setPtzCommand
	 * @param handler
	 * @param command
	 * @param message
	 * @return void
	 * @Description: 以默认速度执行云台命令
	 */
	public void setPtzCommand(Handler handler, int command, boolean message) {
		// Uses a default speed of 3.
		setPtzCommand(handler, command, 3, message);
	}

	public void setPtzCommand(final Handler handler, final int command,
			final int speed, final boolean message) {
		// A false message is a release. It clears the command's flag, which ends a running task's
		// polling loop so that task sends STOP, and it queues nothing. command indexes ptzRunning,
		// so it must be 0 to 6.
		if (!message) {
			synchronized (ptzRunning) {
				ptzRunning[command] = message;
			}
			return;
		}
		synchronized (ptzRunning) {
			// The flag is raised before the task is queued. If a release clears it before the
			// command thread reaches the task, the task returns without sending START or STOP.
			ptzRunning[command] = true;
		}

		LogUtil.infoLog(TAG, "setPtzCommand=" + command + ", speed=" + speed
				+ ", value=" + message);

		Future<?> ret = cmdExecutor.submit(new Runnable() {

			@Override
			public void run() {
				if (!isPtzRunning(command)) {
					return;
				}
				sendPtzAction(handler, command, "START", speed);
				//命令持续直到被取消
				while (isPtzRunning(command)) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				sendPtzAction(handler, command, "STOP", speed);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	private boolean isPtzRunning(int command) {
		synchronized (ptzRunning) {
			// Read under the same lock that the writers use.
			return ptzRunning[command];
		}
	}

	/**
	 * flip
	 * @param handler
	 */
	public void setPtzFlip(final Handler handler) {
		Future<?> ret = cmdExecutor.submit(new Runnable() {

			@Override
			public void run() {
				// Command 4 takes the displayCtrl branch in sendPtzControl with action CENTER and
				// speed 0, and does not touch ptzRunning.
				sendPtzAction(handler, 4, "CENTER", 0);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * goto preset
	 * @param mRealPlayMgr
	 * @param handler
	 * @param preset
	 */
	public void gotoPtzPreset(final RealPlayerManager mRealPlayMgr, final Handler handler, final int preset) {
		Future<?> ret = cmdExecutor.submit(new Runnable() {

			@Override
			public void run() {
				// Command 9 maps to GOTO_PRESET in getCasCommand; the preset index travels in
				// iPresetIndex, with no action and speed 0.
				sendPresetAction(mRealPlayMgr, handler, 9, preset);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	/**
	 * Maps command codes to the strings sent in ST_PTZ_INFO: 0-3 are directions, 5-6 zoom, and 7-9
	 * preset operations. Code 4, which uses displayCtrl, and any other value give an empty string.
	 */
	public static String getCasCommand(int command) {
		switch (command) {
		case 0:
			return "UP";
		case 1:
			return "DOWN";
		case 2:
			return "LEFT";
		case 3:
			return "RIGHT";
		case 5:
			return "ZOOMIN";
		case 6:
			return "ZOOMOUT";
		case 7:
			return "SET_PRESET";
		case 8:
			return "CLE_PRESET";
		case 9:
			return "GOTO_PRESET";
		default:
			return "";
		}
	}

	/**
	 * send ptz control
	 * 
	 * @param handler
	 * @param command
	 * @param m_szAction
	 * @param iSpeed
	 */
	private void sendPtzAction(final Handler handler, final int command,
			String m_szAction, int iSpeed) {
		// Direction and flip commands pass no manager, so sendPtzControl takes device and camera
		// info from mCommunicator.
		sendPtzControl(null, handler, command, m_szAction, iSpeed, 0);
	}

	private void sendPresetAction(final RealPlayerManager mRealPlayMgr, final Handler handler, final int command, final int iPreset) {
		// Preset commands pass the manager, whose device and camera info are used, with a null
		// action and speed 0.
		sendPtzControl(mRealPlayMgr, handler, command, null, 0, iPreset);
	}

	/**
	 * send ptz control message via CAS client
	 * 
	 * @param mRealPlayMgr
	 * @param handler
	 * @param command
	 * @param m_szAction
	 * @param iSpeed
	 * @param iPreset
	 */
	private void sendPtzControl(final RealPlayerManager mRealPlayMgr, final Handler handler, final int command,
			String m_szAction, int iSpeed, int iPreset) {
		LogUtil.infoLog(TAG, "ptzControl:command=" + command + ", szAction=" + m_szAction + ", speed=" + iSpeed + ", presetIndex=" + iPreset);
		
		// Device and camera info come from mRealPlayMgr, or from the player's communicator for the
		// direction and flip commands, which have no manager. Without either of them, or without a
		// CAS client, nothing is sent and no message is posted.
		DeviceInfoEx deviceInfoEx = mRealPlayMgr != null ? mRealPlayMgr.getDeviceInfoEx() : mCommunicator.getDeviceInfoEx();
		CameraInfoEx cameraInfoEx = mRealPlayMgr != null ? mRealPlayMgr.getCameraInfoEx() : mCommunicator.getCameraInfoEx();
		if (deviceInfoEx == null || cameraInfoEx == null ||
				mCASClient == null) {
			return;
		}
		// The access token serves as the session ID for every call in the attempt loop.
		final String mSessionID = LocalInfo.getInstance().getAccessToken();

		int errorCode = 0;
		int retryCount = 0;
		// Up to four attempts: retryCount rises at the top, the loop repeats while it is at most
		// 3, and failure is reported once it exceeds 3. Trace: attempts 1 to 3 fail and loop;
		// attempt 4 fails with retryCount 4, so 124 is posted with the last error code in arg1 and
		// the command in arg2.
		do {
			retryCount++;
			List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
			// Each attempt starts from the device's CAS server address; the local-network branch
			// below may replace it.
			ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
			mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
			mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();
			
			//没有操作码时先获取，最多3次
			if (deviceInfoEx.getOperationCode() == null
					|| deviceInfoEx.getEncryptKey() == null) {
				// With no cached operation code or key, up to three getDevOperationCodeEx calls
				// are made. The first success with a non-empty list stores its code, key and
				// encryption type on deviceInfoEx, where later attempts and commands reuse them.
				errorCode = 0;
				for (int i = 0; i < 3; i++) {
					boolean result = mCASClient.getDevOperationCodeEx(mSerVerInfo,
							mSessionID, mHardwareCode,
							new String[] { deviceInfoEx.getDeviceID() }, 1,
							devInfoList);

					// Error codes are 380000 plus the client's last error, so last error 42 gives
					// 380042; the code from the final call is the one 124 reports.
					errorCode = 380000 + mCASClient.getLastError();
					if (result && devInfoList.size() > 0) {
						deviceInfoEx
								.setOperationCode(devInfoList.get(0).szOperationCode);
						deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
						deviceInfoEx
								.setEncryptType(devInfoList.get(0).enEncryptType);
						break;
					}
				}
				// If they are still missing after three calls, 124 is posted and the method gives
				// up without using the outer retries.
				if (deviceInfoEx.getOperationCode() == null
						|| deviceInfoEx.getEncryptKey() == null) {
					sendMessage(handler, 124, errorCode, command);
					return;
				}
			}
	
			ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
			mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
			mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
			mDevInfo.szKey = deviceInfoEx.getEncryptKey();
			int mSupportPtzmodel = deviceInfoEx.getSupportPtzModel();
			boolean needEncodePassword = true;
			if (Config.LOGGING) {
				LogUtil.debugLog("PTZ control info", "ability "
						+ mSupportPtzmodel + "  inLan  "
						+ deviceInfoEx.getInLan());
			}
			
			//局域网内直接发往设备
			if (mSupportPtzmodel == 1) {
				// Model 1, or model 0 with getInLan() == 1, sends straight to the device's local
				// IP and command port without password encoding. Any other combination goes to the
				// CAS server with encoding.
				needEncodePassword = false;
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();

			} else if (mSupportPtzmodel == 0
					&& deviceInfoEx.getInLan() == 1) {
				needEncodePassword = false;
				mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
				mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
			}

			boolean ret = false;
			// Command 4 uses displayCtrl with the action text. Every other command uses ptzCtrl
			// with the getCasCommand string, channel, action, speed and preset index.
			switch (command) {
			case 4: {
				ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
				mDisplayInfo.szCommand = m_szAction;
				mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
				mDisplayInfo.szRes = "";
				ret = mCASClient.displayCtrl(mSessionID, mSerVerInfo,
						mDevInfo, mDisplayInfo, needEncodePassword);
			} break;
			default: {
				ST_PTZ_INFO mPtzInfo = new ST_PTZ_INFO();
				mPtzInfo.szCommand = getCasCommand(command);
				mPtzInfo.iChannel = cameraInfoEx.getChannelNo();
				mPtzInfo.szAction = m_szAction;
				mPtzInfo.iSpeed = iSpeed;
				mPtzInfo.iPresetIndex = iPreset;
				ret = mCASClient.ptzCtrl(mSessionID, mSerVerInfo, mDevInfo,
						mPtzInfo, needEncodePassword);
			}
				break;
			}
			// Read right after the call, so it reflects this attempt's control request.
			errorCode = 380000 + mCASClient.getLastError();
			
			if (ret) {
				return;
			}
			
			// Only these two codes invalidate the cached credentials; other errors retry with the
			// same ones.
			if (errorCode == 380042 || errorCode == 380003) {
				// 清除操作码，下次重试时重新获取
				deviceInfoEx.setOperationCode(null);
				deviceInfoEx.setEncryptKey(null);
			}
			if (retryCount > 3) {
				sendMessage(handler, 124, errorCode, command);
				return;
			}
		} while (retryCount <= 3);
	}

	
	/**
	 * @Function:setPresetCommand
	 * @param mRealPlayMgr
	 * @param handler
	 * @param command
	 * @param iPreset
	 * @return void
	 * @Description:
	 */
	public void setPresetCommand(final RealPlayerManager mRealPlayMgr, final Handler handler,
			final int command, final int iPreset) {
		// Queued on the command thread behind any held direction command. command reaches
		// sendPtzControl unchanged, for example 7 or 8 for SET_PRESET or CLE_PRESET.
		Future<?> ret = cmdExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				sendPresetAction(mRealPlayMgr, handler, command, iPreset);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}
	
	
	/**
	 * @Function: switchOperateTask
	 * @param mRealPlayMgr
	 * @param handler
	 * @param iEnable
	 * @param enType
	 * @return void
	 * @Description:
	 */
	public void switchOperateTask(final RealPlayerManager mRealPlayMgr, final Handler handler,
			final int iEnable, final int enType) {
		// Runs on the command thread, in order with PTZ and preset requests.
		Future<?> ret = cmdExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				switchOperate(mRealPlayMgr, handler, iEnable, enType);
			}
		});
		LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
	}

	
	/**
	 * @Function: switchOperate 
	 * @param mRealPlayMgr
	 * @param handler
	 * @param iEnable
	 * @param enType
	 * @return void
	 * @Description: 空实现
	 */
	private void switchOperate(final RealPlayerManager mRealPlayMgr, final Handler handler, int iEnable, int enType) {
		
	}

	
	/**
	 * @Function: shutDownExecutorService 
	 * @return void
	 * @Description:
	 */
	public void shutDownExecutorService() {
		//停止真正播放的线程
		if (executorService == null || executorService.isShutdown()) {
		} else {
			// The pool is final and never rebuilt, so after this, submit on it throws
			// RejectedExecutionException for the rest of the singleton's life. Tasks already
			// queued still run.
			executorService.shutdown();
		}
		// The command executor is reset as well; unlike the pool, it is replaced with a new one.
		shutDownCmdExecutorService();
	}

	
	/**
	 * @Function: shutDownCmdExecutorService
	 * @return void
	 * @Description:
	 */
	public void shutDownCmdExecutorService() {
		//停止向设备发送指令的线程
		synchronized (ptzRunning) {
			// Clearing every flag first lets a running held-command task leave its loop and send
			// STOP, and makes queued direction tasks return without sending START.
			Arrays.fill(ptzRunning, false);
		}
		if (cmdExecutor != null) {
			if (!cmdExecutor.isShutdown()) {
				cmdExecutor.shutdown();
			}
			cmdExecutor = null;
		}
		// A new single-thread executor is created at once, so commands can be submitted again
		// immediately.
		cmdExecutor = Executors.newSingleThreadExecutor();
	}
	
	
	/**
	 * @Function:getPlayUrlSoundStatus
	 * @param _playUrl
	 * @Description:获取平台接口取声音判断
	 */
	public int getPlayUrlSoundStatus(String _playUrl) throws BaseException {
		final String URL = "/api/squareDemo/isOpenSound";
		// Posts playUrl as the parameter named playUrl to the path above through RestfulUtils.
		// When paserCode accepts the response, the parser returns result.data.isOpenSound, and
		// optInt gives 0 if that field is absent.
		return (Integer)RestfulUtils.getInstance().post(new BaseInfo() {
			@HttpParam(name = "playUrl")
			private String playUrl = _playUrl;
		} , URL , new ApiResponse() {
			@Override
			public Object paser(String response)
					throws BaseException , JSONException {
				if (paserCode(response)) {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result = jsonObject.getJSONObject("result");
					JSONObject data = result.getJSONObject("data");
					return data.optInt("isOpenSound");
				}
				return null;

			}
		});
	}
	
	/*--------------------------sendMessage unite manage------------------------------------*/
	/**
	 * hander send message
	 * @param handler
	 * @param msg
	 * @param arg1
	 */
	public void sendMessage(Handler handler,int msg,int arg1){
		if(handler != null){
			// Message.obtain draws from the shared message pool. A null handler is skipped without
			// error, so tasks can run with no listener.
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * hander send message
	 * @param handler
	 * @param msg
	 * @param arg1
	 * @param obj
	 */
	public void sendMessage(Handler handler,int msg,int arg1,Object obj){
		if(handler != null){
			// obj carries file paths or exception messages, for codes such as 107, 109 and 114.
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * hander send message
	 * @param handler
	 * @param msg
	 * @param arg1
	 * @param arg2
	 */
	public void sendMessage(Handler handler,int msg,int arg1,int arg2){
		if(handler != null){
			// arg2 carries the retry count for 103 and the command code for 124.
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.arg2 = arg2;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * @Function: dismissDialog 
	 * @param pd
	 * @return void
	 * @Description:取消pd弹出框
	 */
	private void dismissDialog(AlertDialog pd){
		// Only a showing dialog is dismissed, and any exception from dismiss is ignored, so
		// callers can always clear popDialog afterwards.
		if (pd != null && pd.isShowing()){
				try{
				pd.dismiss();
				}catch (Exception e){
				}
		}
	}
	
}
