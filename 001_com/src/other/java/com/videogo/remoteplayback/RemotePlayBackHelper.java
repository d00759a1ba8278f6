/*
 * Runs remote playback of recorded video for one camera. Each public task method wraps its work in
 * a Runnable, submits it to a shared thread pool, and reports results by posting numbered messages
 * to the handler of the RemotePlayBackManager it was given. The start flow looks up the camera and
 * its device, searches that day's device and cloud recordings into a cached RemoteFileSearch,
 * picks one file and clips it to the requested window, checks encryption or cloud passwords, waits
 * for a play surface and then starts playback. Progress is tracked through PlayState values stored
 * on the manager, and the pause, resume and stop tasks read that state before acting. The cached
 * search is reused for the same day, is read and replaced while synchronized on the helper, and is
 * dropped by clearCacheData.
 */
package com.videogo.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.stat.HikStat;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 远程回放工具类
 * 
 */
public class RemotePlayBackHelper{
	/**
	 * Playback stages stored on the manager. startPlayFlow sets PLAY_STAGE while starting and
	 * PLAYING_STAGE on success. Pause moves PLAYING_STAGE to PAUSED_STAGE, and stop passes through
	 * EXIT_STAGE to STOP_STAGE.
	 */
	public enum PlayState {
		PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, PAUSED_STAGE, EXIT_STAGE
	}

	private Application application = null;
	private static final String TAG = "RemotePlayHelper";
	/**
	 * Shared instance, created lazily by getInstance; it keeps the Application passed on the first
	 * call.
	 */
	private static RemotePlayBackHelper instance = null;
	/**
	 * Runs every task this helper submits. Its size is CPU_NUMS times (POOL_SIZE + 1); for example
	 * 4 × (2 + 1) gives 12 threads. Several tasks can therefore run at once, in no set order.
	 */
	private final ExecutorService executorService ;
	private LocalInfo localInfo = null;
	/**
	 * Search results for one day, shared by every manager that uses this helper. It is replaced
	 * when another day is asked for or when the last search did not finish. It is read and
	 * replaced inside synchronized blocks on this helper.
	 */
	private RemoteFileSearch remoteFileSearch = null;
	/**
	 * Password dialog currently open, or null. It is cleared as soon as the dialog is dismissed,
	 * so retryCameraLookup can tell whether a dialog was still pending.
	 */
	private AlertDialog passwordDialog = null;

	/**
	 * Public as well, so a caller can build a helper with its own pool and search cache, apart
	 * from the shared instance.
	 */
	public RemotePlayBackHelper(Application application){
		this.application = application;
		executorService = Executors.newFixedThreadPool(
                (Constant.CPU_NUMS * (Constant.POOL_SIZE + 1)));
		localInfo = LocalInfo.getInstance();
		
	}
	
	/**
	 * Returns the shared helper and creates it on the first call; the argument of any later call
	 * is ignored.
	 */
	public static RemotePlayBackHelper getInstance(Application application){
	        if (instance == null) {
	    		instance = new RemotePlayBackHelper(application);
	        }
	         return instance;
	    }

    /**
     * 清理缓存, 下线设备, 所有数据清空
     */
    public void clearCacheData() {
        // Dropping the cached search makes the next play or search task search again from scratch.
        remoteFileSearch = null;
        // A logout failure is only printed, so the device and camera lists below are still
        // cleared.
        try {
            DeviceManager.getInstance().logoutAllDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceManager.getInstance().clearDevice();
        CameraManager.getInstance().clearCamera();
    }
	
	/**
	 * 上报视频请求结果
	 * 
	 */
	public void sendRequestInfoTask(final RemotePlayBackManager playBackManager,final int errorCode){
		// Runs on the pool. Without camera info nothing is reported. A failed device lookup skips
		// the report, and a failed report is only logged, so the handler gets no message in any of
		// these cases.
		Runnable uploadRequsetResultTask = new Runnable() {
			@Override
			public void run() {
				CameraInfoEx cameraInfoEx = playBackManager.getCameraInfoEx();
				DeviceInfoEx deviceInfoEx = null;
				if (cameraInfoEx != null) {
					try {
						deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
								cameraInfoEx.getDeviceID());
						try {
							playBackManager.addVideoRequestInfo(errorCode,deviceInfoEx);
						} catch (BaseException e) {
							LogUtil.errorLog(TAG,	"addVideoRequestInfo->" + e.getErrorCode());
						}
					} catch (InnerException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The Future is only logged; this helper never waits for the task or cancels it.
		Future<?> ret = executorService.submit(uploadRequsetResultTask);
		LogUtil.infoLog(TAG, "uploadRequsetResultTask executorService.submit ret:" + ret);
	}
	
	/**
	 * 截图
	 *   
	 */
	public void capturePictureTask(final RemotePlayBackManager playBackManager){
		Runnable captureTask = new Runnable() {
			@Override
			public void run() {
				try {
					// Captures into the local file directory. A saved path goes to the handler in
					// obj as message 202; a failure sends the error code in arg1 as message 203.
					String mCapturefilePath = playBackManager.capturePicture(localInfo.getFilePath(), null, 0);
					sendObjectMessage(playBackManager.getHandler(), 202, mCapturefilePath);
				} catch (BaseException e) {
					sendMessage(playBackManager.getHandler(), 203, e.getErrorCode());
				}
			}
		};
		Future<?> ret = executorService.submit(captureTask);
		LogUtil.infoLog(TAG, "captureTask executorService.submit ret:" + ret);
	}
	
	/**
	 * 停止录像
	 *   
	 */
	public void stopRecordTask(final RemotePlayBackManager playBackManager){
		// Runs on the caller's thread, unlike the other tasks, so the caller blocks until
		// stopRecord returns.
		playBackManager.stopRecord();
	}
	
	/**
	 * 录像
	 *   
	 */
	public void startRecordTask(final RemotePlayBackManager playBackManager,
			final Resources resources, final int resId){
		Runnable startRecordTask = new Runnable() {
			@Override
			public void run() {
				try {
					// Records into the local file directory using the given resources and id. The
					// file path goes out in obj as 212; a failure sends its error code as 213.
					String filePath = playBackManager.startRecord(localInfo.getFilePath(), resources, resId);
					sendObjectMessage(playBackManager.getHandler(), 212, filePath);
				} catch (BaseException e) {
					sendMessage(playBackManager.getHandler(), 213, e.getErrorCode());
				}
			}
		};
		 Future<?> ret = executorService.submit(startRecordTask);
         LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + ret);
	}
	
	/**
	 * 回放继续
	 * 
	 */
	public void resumeRemotePlayBackTask(final RemotePlayBackManager playBackManager){
		Runnable resumeTask = new Runnable() {
			@Override
			public void run() {
				// Resume applies only to a playback that is paused and not aborted. In any other
				// case the task ends quietly, without a message.
				if (playBackManager.getCurrentState() != PlayState.PAUSED_STAGE) {
					return;
				}
				if(playBackManager.isAbort()){
					return;
				}
				try {
					playBackManager.resumePlay();
					// The state becomes PLAYING_STAGE only after resumePlay succeeds, and 205
					// reports that. A failure sends 206 with the error code and leaves the state
					// PAUSED_STAGE.
					playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
					sendMessage(playBackManager.getHandler(), 205, 0);
				} catch (BaseException e) {
					sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
			    }
		    }
	    };
		Future<?> ret = executorService.submit(resumeTask);
	    LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:" + ret);
	}
	
	/**
	 * 
	 * 回放暂停
	 */
	public void pauseRemotePlayBackTask(final RemotePlayBackManager playBackManager){
		// Sound is closed at once on the caller's thread, even when the pause below is skipped
		// because the state is not PLAYING_STAGE.
		playBackManager.closeSound();
    	Runnable pauseTask = new Runnable(){
			@Override
			public void run() {
                if (playBackManager.getCurrentState() != PlayState.PLAYING_STAGE) {
                	return;
                }
                if(playBackManager.isAbort()){
					return;
				}
				try {
					// A successful pause posts no message. A failure posts 206 and leaves the
					// state PLAYING_STAGE.
					playBackManager.pausePlay();
					playBackManager.setCurrentState(PlayState.PAUSED_STAGE);
				} catch (BaseException e) {
					sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
				}
			}
        };
    	Future<?> ret = executorService.submit(pauseTask);
    	LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }
	
	/**
	 * 回放退出
	 */
	public void stopRemotePlayBackTask(RemotePlayBackManager playBackManager){
		// Clearing the handler first silences messages from every task still running for this
		// manager, because sendMessage ignores a null handler. setAbort makes their abort checks
		// and the surface wait loop bail out.
		if(playBackManager != null){
			playBackManager.setHandler(null);
			playBackManager.setAbort();
			playBackManager.setPlaySurface(null);
		}
		// Final copy so the anonymous Runnable can use the manager.
		final RemotePlayBackManager fPlayBackManager = playBackManager;
		Runnable mStopPlayThread = new Runnable() {
			@Override
			public void run() {
				LogUtil.debugLog(TAG, "stop play");
				// Waits in 500 ms steps while a start is still in PLAY_STAGE, so that stopAllPlay
				// does not run in the middle of startPlayFlow. The abort flag set above makes that
				// flow move to STOP_STAGE at its next check.
				while (fPlayBackManager.getCurrentState() == PlayState.PLAY_STAGE) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The manager is already exiting or stopped, so another stop has handled teardown
				// and this task returns without stopping twice.
				if ((fPlayBackManager.getCurrentState() == PlayState.EXIT_STAGE)
						|| (fPlayBackManager.getCurrentState() == PlayState.STOP_STAGE)) {
					return;
				}
				// EXIT_STAGE marks teardown in progress, so a concurrent stop task returns at the
				// check above. STOP_STAGE is set only after stopAllPlay returns.
				fPlayBackManager.setCurrentState(PlayState.EXIT_STAGE);
				fPlayBackManager.stopAllPlay();
				LogUtil.debugLog(TAG, "stop all succeed");
				fPlayBackManager.setCurrentState(PlayState.STOP_STAGE);
			}
		};
		Future<?> ret = executorService.submit(mStopPlayThread);
		LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + ret);
	}
	
	/**
	 * 需重新获取相机信息
	 * @param playBackManager
	 * @param cameraId
	 */
	private void retryCameraLookup(final RemotePlayBackManager playBackManager,
			final String cameraId) {
		// Acts only while passwordDialog is set, and clears the field right away. Both dialog
		// callbacks call this method, so the second call does nothing.
		if (passwordDialog == null) {
			return;
		}
		dismissDialog(passwordDialog);
		passwordDialog = null;
		// Puts the cached camera back into the manager. Every path that gets past the dialog check
		// posts 206: arg 400002 when the camera or its device is missing, and 400011 otherwise.
		CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
		if (cameraInfoEx == null) {
			sendMessage(playBackManager.getHandler(), 206, 400002);
			return;
		}
		// 恢复缓存的相机信息
		playBackManager.setCameraInoEx(cameraInfoEx);
		DeviceInfoEx deviceInfoEx = null;
		try {
			deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
		} catch (InnerException e) {
			e.printStackTrace();
		}
		if (deviceInfoEx == null) {
			sendMessage(playBackManager.getHandler(), 206, 400002);
			return;
		}
		// 密码不正确, 重新输入
		sendMessage(playBackManager.getHandler(), 206, 400011);
	
	}
	
	/**
	 * 远程回放开始任务接口,加密设备
	 * 
	 */
	public void startEncryptRemotePlayBackTask(Context context,int type,
			final RemotePlayBackManager playBackManager,
			final String cameraId,
			final Calendar startTime,
			final Calendar stopTime,
			int title_resid,
			int msg1_resid,int msg2_resid) {

		// Closes any earlier dialog first, so only one password dialog exists at a time.
		dismissDialog(passwordDialog);
		passwordDialog = null;

		// Builds the dialog body in code: an optional message, a single-line password field
		// limited to 16 characters, and a second optional message, stacked vertically.
		LinearLayout passwordErrorLayout = new LinearLayout(context);
		passwordErrorLayout.setId(1);
		FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
													FrameLayout.LayoutParams.WRAP_CONTENT, 
													FrameLayout.LayoutParams.WRAP_CONTENT);
		passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
		passwordErrorLayout.setLayoutParams(layoutLp);

		TextView message1 = new TextView(context);
		message1.setId(2);
		LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
															LinearLayout.LayoutParams.WRAP_CONTENT);
		message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message1Lp.leftMargin = Utils.dip2px(context, 10);
		message1Lp.rightMargin = Utils.dip2px(context, 10);
		message1.setGravity(Gravity.CENTER);
		message1.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
		message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		passwordErrorLayout.addView(message1, message1Lp);

		final EditText newPassword = new EditText(context);
		newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																LinearLayout.LayoutParams.WRAP_CONTENT);
		newPasswordLp.leftMargin = Utils.dip2px(context, 10);
		newPasswordLp.rightMargin = Utils.dip2px(context, 10);
		newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		newPassword.setSingleLine(true);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordErrorLayout.addView(newPassword, newPasswordLp);

		TextView message2 = new TextView(context);
		message2.setId(4);
		LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
															LinearLayout.LayoutParams.WRAP_CONTENT);
		message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
		message2Lp.leftMargin = Utils.dip2px(context, 10);
		message2Lp.rightMargin = Utils.dip2px(context, 10);
		message2.setGravity(Gravity.CENTER);
		message2.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
		message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		passwordErrorLayout.addView(message2, message2Lp);

		// A resource id of 0 means no text, and that message view is hidden with GONE instead of
		// being shown empty.
		if (msg1_resid != 0) {
			message1.setText(msg1_resid);
		}
		else{
			message1.setVisibility(View.GONE);
		}
		if (msg2_resid != 0) {
			message2.setText(msg2_resid);
		}
		else{
			message2.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title is set only for a nonzero resource id.
		if (title_resid != 0) {
			builder.setTitle(title_resid);
		}

		builder.setView(passwordErrorLayout);
		// The positive button, labelled with the platform cancel string, and the cancel listener
		// both lead to retryCameraLookup, which restores the camera and posts 206.
		builder.setPositiveButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								retryCameraLookup(playBackManager,cameraId);
							}
						});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 恢复缓存的相机信息
				retryCameraLookup(playBackManager,cameraId);
			}
		});
		// The negative button, labelled with the platform ok string, reads the password. A
		// nonempty password starts startPlayFlow with it; an empty one posts 206 with 400011 and
		// does not play.
		builder.setNegativeButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog(passwordDialog);
							passwordDialog = null;
							String password = newPassword.getText().toString();
							if (!TextUtils.isEmpty(password)) {
								startPlayFlow(playBackManager,cameraId,password,startTime,stopTime);
							}
							else{
								sendMessage(playBackManager.getHandler(), 206, 400011);
							}
						}
			});

		// Kept in the field so the callbacks and later calls can find and dismiss this dialog.
		passwordDialog = builder.create();
		passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// The window type comes from the caller: the Context overload passes TYPE_SYSTEM_ALERT and
		// the Activity overload passes 0.
		passwordDialog.getWindow().setType(type);
		passwordDialog.show();
	}
	
	/**
	 * 远程回放开始任务接口,加密设备
	 * 
	 */
	public void startEncryptRemotePlayBackTask(Context context,
			final RemotePlayBackManager playBackManager,
			final String cameraId,
			final Calendar startTime,
			final Calendar stopTime,
			int title_resid,
			int msg1_resid,int msg2_resid) {
		// Delegates with TYPE_SYSTEM_ALERT as the dialog window type.
		startEncryptRemotePlayBackTask(context,WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
										playBackManager,cameraId,startTime,stopTime,title_resid,msg1_resid,msg2_resid);
	}
	
	/**
	 * 远程回放开始任务接口,加密设备
	 * 
	 */
	public void startEncryptRemotePlayBackTask(Activity activity,
			final RemotePlayBackManager playBackManager,
			final String cameraId,
			final Calendar startTime,
			final Calendar stopTime,
			int title_resid,
			int msg1_resid,int msg2_resid) {
		// Delegates with window type 0. Java picks this overload whenever the argument's static
		// type is Activity.
		startEncryptRemotePlayBackTask(activity,0,playBackManager,cameraId,startTime,stopTime,title_resid,msg1_resid,msg2_resid);
	}
	
	/**
	 * 远程回放开始
	 * 
	 */
	public void startRemotePlayBackTask(final RemotePlayBackManager playBackManager,
				final String cameraId,
				final Calendar startTime,
				final Calendar stopTime) {
		// Starts with a null password, so every later password check falls back to the device's
		// stored password.
		startPlayFlow(playBackManager,cameraId,null,startTime,stopTime);
	}
	
	/**
	 * 远程回放搜索设备
	 * 
	 */
	public void searchRemotePlayBackFileTask(final RemotePlayBackManager playBackManager,
				final String cameraId,
				final String password,
				final Calendar startTime,
				final Calendar stopTime) {
		// Same search steps as startPlayFlow, except that errors are reported as 219, the
		// PlayState is never changed, and the task stops after posting 218 without starting
		// playback.
		Runnable searchRemotePlayBackFileThread = new Runnable() {
			@Override
			public void run() {
				// Tries the cached camera first. If it is missing, getCameraDetail is called and
				// the cache is read again; a fetch error posts 219 with its code.
				CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
				if(cameraInfoEx==null){
					try {
						CameraMgtCtrl.getCameraDetail(cameraId);
						cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
					} catch (BaseException e1) {
						e1.printStackTrace();
						sendMessage(playBackManager.getHandler(), 219, e1.getErrorCode());
						return;
					}
					if(playBackManager.isAbort()){
						return;
					}
				}
				
				if (cameraInfoEx != null) {
					playBackManager.setCameraInoEx(cameraInfoEx);
					//Get camera's deviceinfoex
					DeviceInfoEx deviceInfoEx = null;
					if (cameraInfoEx != null) {
						try {
							deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
						} catch (InnerException e) {
							e.printStackTrace();
						}
					}
					// A missing device, like a missing camera, posts 219 with arg 0.
					if (deviceInfoEx == null) {
						sendMessage(playBackManager.getHandler(), 219, 0);
						return;
					}
					
					// 起止时间错误
					if (startTime != null && stopTime != null) {
						// The window must be at least one second long. For example, start
						// 10:00:00.000 with stop 10:00:00.999 fails, because 10:00:01.000 is later
						// than the stop.
						if (startTime.getTimeInMillis() + 1000 > stopTime.getTimeInMillis()) {
							sendMessage(playBackManager.getHandler(), 219, 0);
							return;
						}
					}
					
					// 查询录像并播放
					final RemoteFileSearch fileSearch;
					synchronized (RemotePlayBackHelper.this) {
					// Day key is midnight of the start time's date, or of today when startTime is
					// null. Milliseconds are zeroed first because the six-field Calendar.set
					// leaves them unchanged.
					Calendar currentDayStart = Calendar.getInstance();
					currentDayStart.set(Calendar.MILLISECOND, 0);
					Calendar dayTime = startTime != null ? startTime : currentDayStart;
					currentDayStart.set(dayTime.get(Calendar.YEAR), dayTime.get(Calendar.MONTH),
							dayTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
					// Searches again when there is no cache, when the last search did not finish,
					// or when the cached day differs by a second or more; for example, day 5
					// versus day 6 differs by 86,400,000 ms. Otherwise the finished search is
					// reused and only its date is reset.
					if ((remoteFileSearch == null) || (!remoteFileSearch.getSearchDone())
							|| (Math.abs(remoteFileSearch.getCurrentDayStart().getTimeInMillis() 
									- currentDayStart.getTimeInMillis()) >= 1000)) {
					
						remoteFileSearch = new RemoteFileSearch();
						 // 设置搜索日期
						remoteFileSearch.setCurrentDate(dayTime);
				    } else {
				        // 无需搜索录像, 重置起始时间
				    	remoteFileSearch.setCurrentDate(dayTime);
				    }
					
					// 设置搜索录像参数
					playBackManager.setRemoteFileSearch(remoteFileSearch);

					// searchFiles writes into the remoteFileSearch field. Calling it here, inside
					// the lock, keeps another task from replacing that field during the search.
					if (!remoteFileSearch.getSearchDone()) {
						// 搜索录像
						try {
							if (!searchFiles(playBackManager,deviceInfoEx,playBackManager.getCameraInfoEx(),
									remoteFileSearch.getCurrentDayStart(),
									remoteFileSearch.getCurrentDayEnd(),
									password)) {
								// 已取消或密码校验失败
								return;
							}

							remoteFileSearch.setSearchDone(true);
							LogUtil.debugLog(TAG, "search succeed");
						} catch (BaseException e) {
							// A search error is ignored when cloud files were already found, so
							// playback can go on with those alone; otherwise 219 carries the code.
							// searchDone stays false, so the next call searches again.
							if(!remoteFileSearch.hasCloudFile()) {
								// 录像搜索失败
								sendMessage(playBackManager.getHandler(), 219, e.getErrorCode());
								return;
							}
						}
					}
					// Copied to a local before the lock is released, so the steps below keep using
					// this search even if another task replaces the field.
					fileSearch = remoteFileSearch;
					}
					if(playBackManager.isAbort()){
						return;
					}
					// 没有录像可以播放
					if (!fileSearch.hasRecordFile()) {
						LogUtil.debugLog(TAG, "search has no record file");
						sendMessage(playBackManager.getHandler(), 220, 0);
						return;
					}
					
					// 获取要播放的录像
					RemotePlayBackFile remotePlayBackFile = null;
					// With a start time, the file matching that time is chosen; otherwise the
					// first file is chosen.
					if (startTime != null) {
						remotePlayBackFile = fileSearch.getRemotePlayBackFile(startTime);
					} else {
						remotePlayBackFile = fileSearch.getFirstRemotePlaybackFile();
					}
					playBackManager.setRemotePlayBackFile(remotePlayBackFile);
					Calendar beginTime = startTime;
					// Clips the file to the requested window. Begin is the later of startTime and
					// the file start, and end is the earlier of stopTime and the file end. For
					// example, a 10:00–10:30 file with a request of 10:05–11:00 gives 10:05–10:30.
					if (beginTime != null && beginTime.getTimeInMillis() > remotePlayBackFile.getStartTime().getTimeInMillis()) {
						beginTime = startTime;
					} else {
						beginTime = remotePlayBackFile.getStartTime();
					}
					
					Calendar endTime = stopTime;
					if (endTime != null && endTime.getTimeInMillis() < remotePlayBackFile.getStopTime().getTimeInMillis()) {
						endTime = stopTime;
					} else {
						endTime = remotePlayBackFile.getStopTime();
					}
					// The clipped bounds are written onto the same file object the manager was
					// just given.
					remotePlayBackFile.setStartTime(beginTime);
					remotePlayBackFile.setStopTime(endTime);
					// 检查播放时长
					if (beginTime.getTimeInMillis() + 10 * 1000 > endTime.getTimeInMillis()) {
						sendMessage(playBackManager.getHandler(),
								stopTime != null ? 220 : 201, 0);
						return;
					}
					// The search task ends here. 218 tells the handler that a playable file was
					// found.
					sendMessage(playBackManager.getHandler(), 218, 0);
				} else {
					sendMessage(playBackManager.getHandler(), 219, 0);
				}
			}
		};
		Future<?> ret = executorService.submit(searchRemotePlayBackFileThread);
		LogUtil.infoLog(TAG, "searchRemotePlayBackFileThread executorService.submit ret:" + ret);
	
	}
	
	/**
	 * 播放搜索流程
	 * 
	 * @param playBackManager
	 *            PlaybackManager
	 * @param cameraId
	 *            相机ID 
	 * @param password
	 *            用户输入密码, 如果未进行加密操作则为NULL
	 * @param startTime
	 *            播放开始时间
	 * @param stopTime
	 *            播放结束时间
	 */
	private void startPlayFlow(final RemotePlayBackManager playBackManager,
			final String cameraId,
			final String password,
			final Calendar startTime,
			final Calendar stopTime) {

		// Only one start per manager at a time: a manager that is already starting or playing is
		// left alone. Every early return below sets STOP_STAGE, so a stop task waiting on
		// PLAY_STAGE can proceed.
		Runnable mStartPlayThread = new Runnable() {
			@Override
			public void run() {
				if ((playBackManager.getCurrentState() == PlayState.PLAY_STAGE)
						|| (playBackManager.getCurrentState() == PlayState.PLAYING_STAGE)) {
					return;
				}
				// PLAY_STAGE marks a start in progress, and stopRemotePlayBackTask waits while it
				// is set.
				playBackManager.setCurrentState(PlayState.PLAY_STAGE);
				if (playBackManager.isAbort()) {
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					return;
				}
				CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
				if (cameraInfoEx == null) {
					try {
						CameraMgtCtrl.getCameraDetail(cameraId);
						cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
					} catch (BaseException e) {
						e.printStackTrace();
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						sendMessage(playBackManager.getHandler(), 206,e.getErrorCode());
						return;
					}
					if (playBackManager.isAbort()) {
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						return;
					}
				}
				if (cameraInfoEx != null) {
					// 设置相机信息
					playBackManager.setCameraInoEx(cameraInfoEx);
					// 217 carries the camera info in obj before the device is checked.
					sendObjectMessage(playBackManager.getHandler(), 217, cameraInfoEx);

					// 获取相机所属设备
					DeviceInfoEx deviceInfoEx = null;
					if (cameraInfoEx != null) {
						try {
							deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
						} catch (InnerException e) {
							e.printStackTrace();
						}
					}
					if (deviceInfoEx == null) {
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						sendMessage(playBackManager.getHandler(), 206, 0);
						return;
					}

					// 起止时间错误
					if (null != startTime && null != stopTime) {
						if (startTime.getTimeInMillis() + 1000 > stopTime.getTimeInMillis()) {
							playBackManager.setCurrentState(PlayState.STOP_STAGE);
							// Unlike the search task, a window shorter than one second is reported
							// here as 201.
							sendMessage(playBackManager.getHandler(), 201, 0);
							return;
						}
					}

					// 查询录像并播放
					final RemoteFileSearch fileSearch;
					synchronized (RemotePlayBackHelper.this) {
					Calendar currentDayStart = Calendar.getInstance();
					currentDayStart.set(Calendar.MILLISECOND, 0);
					Calendar dayTime = startTime != null ? startTime : currentDayStart;
					currentDayStart.set(dayTime.get(Calendar.YEAR), dayTime.get(Calendar.MONTH), dayTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
					if ((remoteFileSearch == null)
							|| (!remoteFileSearch.getSearchDone())
							|| (Math.abs(remoteFileSearch.getCurrentDayStart().getTimeInMillis()
									- currentDayStart.getTimeInMillis()) >= 1000)) {
						remoteFileSearch = new RemoteFileSearch();
						// 设置搜索日期
						remoteFileSearch.setCurrentDate(dayTime);
					} else {
						remoteFileSearch.setCurrentDate(dayTime);
					}
					// 设置搜索录像参数
					playBackManager.setRemoteFileSearch(remoteFileSearch);

					if (!remoteFileSearch.getSearchDone()) {
						// 搜索录像
						try {
							// A false result means the task was aborted or the password check
							// failed. In the password case, validatePassword has already posted
							// 210.
							if (!searchFiles(playBackManager,deviceInfoEx,playBackManager.getCameraInfoEx(),remoteFileSearch.getCurrentDayStart(),
									remoteFileSearch.getCurrentDayEnd(),
									password)) {
								// 已取消或密码校验失败
								playBackManager.setCurrentState(PlayState.STOP_STAGE);
								return;
							}

							remoteFileSearch.setSearchDone(true);
							LogUtil.debugLog(TAG, "search succeed");
						} catch (BaseException e) {
							if(!remoteFileSearch.hasCloudFile()) {
								// 录像搜索失败
								playBackManager.setCurrentState(PlayState.STOP_STAGE);
								sendMessage(playBackManager.getHandler(), 219, e.getErrorCode());
								return;
							}
						}
					}
					fileSearch = remoteFileSearch;
					}
					if (playBackManager.isAbort()) {
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						return;
					}
					// 没有录像可以播放
					if (!fileSearch.hasRecordFile()) {
						LogUtil.debugLog(TAG, "search has no record file");
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						sendMessage(playBackManager.getHandler(), 220, 0);
						return;
					}

					// 获取要播放的录像
					RemotePlayBackFile remotePlayBackFile = null;
					if (startTime != null) {
						remotePlayBackFile = fileSearch.getRemotePlayBackFile(startTime);
					} else {
						remotePlayBackFile = fileSearch.getFirstRemotePlaybackFile();
					}
					playBackManager.setRemotePlayBackFile(remotePlayBackFile);
					Calendar beginTime = startTime;
					if (beginTime != null && beginTime
							.getTimeInMillis() > remotePlayBackFile.getStartTime()
							.getTimeInMillis()) {
						beginTime = startTime;
					} else {
						beginTime = remotePlayBackFile.getStartTime();
					}

					Calendar endTime = stopTime;
					if (endTime != null && endTime.getTimeInMillis() < remotePlayBackFile.getStopTime()
							.getTimeInMillis()) {
						endTime = stopTime;
					} else {
						endTime = remotePlayBackFile.getStopTime();
					}
					remotePlayBackFile.setStartTime(beginTime);
					remotePlayBackFile.setStopTime(endTime);
					// 检查播放时长
					if (beginTime.getTimeInMillis() + 10 * 1000 > endTime.getTimeInMillis()) {
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						sendMessage(playBackManager.getHandler(),
								stopTime != null ? 220
										: 201, 0);
						return;
					}
					// 218 is posted before the password checks, so the handler may still receive
					// 209 after it.
					sendMessage(playBackManager.getHandler(), 218, 0);
					// For device recordings on an encrypted device, the entered password (or the
					// stored one when none was entered) must match the device's encrypt password
					// after MD5 is applied twice. A match is stored on the device and saved; an
					// empty or wrong password posts 209 and stops.
					if((remotePlayBackFile.getRemoteFileInfo() != null) && (deviceInfoEx.getIsEncrypt() == 1)){
						// 验证播放密码
						String mEncryptPassword = (password != null ? password
								: deviceInfoEx.getPassword());
						if ((mEncryptPassword == null)
								|| ("".equals(mEncryptPassword))
								|| (!deviceInfoEx.getEncryptPwd().equals(
										MD5Util.getMD5String(MD5Util
												.getMD5String(mEncryptPassword))))) {
							sendObjectMessage(playBackManager.getHandler(), 209, null);
							playBackManager.setCurrentState(PlayState.STOP_STAGE);
							return;
						}
						// 密码验证通过
						deviceInfoEx.setPassword(mEncryptPassword);
						DevPwdUtil.savePwd(deviceInfoEx, mEncryptPassword);
					}else if (remotePlayBackFile.getCloudFile() != null 
							&& !TextUtils.isEmpty(remotePlayBackFile.getCloudFile().getKeyChecksum())){
						// 云存储录像需验证回放密码
						String safePasswd = (password != null ? password : deviceInfoEx.getPassword());
						String safePasswdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(safePasswd));
						String mCloundSafeModePasswd = deviceInfoEx.getCloudSafeModePasswd();
						String mCloundSafeModePasswdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(mCloundSafeModePasswd));
						
						boolean checkStatus = false; 
						String keyChecksum = remotePlayBackFile.getCloudFile().getKeyChecksum();
						if (!TextUtils.isEmpty(safePasswd) && safePasswdMd5.equalsIgnoreCase(keyChecksum)) {
							checkStatus = true;
							// After a checksum match, a password that also matches the encrypt
							// password and differs from the stored one becomes the device password
							// and is saved. Otherwise an entered password is kept only as the
							// cloud safe-mode password.
							if(deviceInfoEx.getEncryptPwd()!=null && !safePasswd.equalsIgnoreCase(deviceInfoEx.getPassword())
									&& deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(safePasswd)))){
								// 密码验证通过
								deviceInfoEx.setPassword(safePasswd);
								DevPwdUtil.savePwd(deviceInfoEx, safePasswd);
							}
							else if(password != null){
								// 密码验证通过
								deviceInfoEx.setCloudSafeModePasswd(safePasswd);
							}
						} else if (!TextUtils.isEmpty(mCloundSafeModePasswd) && mCloundSafeModePasswdMd5.equalsIgnoreCase(keyChecksum)) {
							checkStatus = true;
							// The safe-mode password matched. It is also adopted and saved as the
							// device password when it matches the encrypt password.
							if(deviceInfoEx.getEncryptPwd()!=null && deviceInfoEx.getEncryptPwd().equals(MD5Util
									.getMD5String(MD5Util
											.getMD5String(mCloundSafeModePasswd)))){
								deviceInfoEx.setPassword(mCloundSafeModePasswd);
								DevPwdUtil.savePwd(deviceInfoEx, mCloundSafeModePasswd);
							}
						}else{
							checkStatus = false;
						}
						// Neither password matched the checksum: 209 is posted and the start
						// stops.
						if (!checkStatus){
							sendObjectMessage(playBackManager.getHandler(), 209, null);
							playBackManager.setCurrentState(PlayState.STOP_STAGE);
							return;
						}
					}
					// 等待播放窗口创建
					while (playBackManager.getPlaySurface() == null) {
						if (playBackManager.isAbort()) {
							break;
						}
						LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:"
								+ playBackManager.isAbort());
						SystemClock.sleep(50);
					}
					sendMessage(playBackManager.getHandler(), 214, 0);

					try {
						// Devices that report isSupportV17 use newStartPlay; the others use
						// startPlay. Both receive the device file list and the cloud file list
						// from the search.
						if (deviceInfoEx.isSupportV17()) {
							LogUtil.debugLog(TAG, "newStartPlay");
							playBackManager.newStartPlay(fileSearch.getFileList(), fileSearch.getCloudFileList());
						} else {
							LogUtil.debugLog(TAG, "startPlay");
							playBackManager.startPlay(fileSearch.getFileList(), fileSearch.getCloudFileList());
						}
						LogUtil.debugLog(TAG, "play succeed");
					} catch (BaseException e) {
						e.printStackTrace();
						playBackManager.setCurrentState(PlayState.STOP_STAGE);
						sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
						return;
					}
					// PLAYING_STAGE and message 216 come only after a start call returns normally,
					// and a core event is then recorded.
					playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
					sendMessage(playBackManager.getHandler(), 216, 0);
					HikStat.onCoreEvent(6002, 1, System.currentTimeMillis(), 0);
				} else {
					// The camera is still missing after the detail fetch, so the start stops with
					// 206 and arg 0.
					playBackManager.setCurrentState(PlayState.STOP_STAGE);
					sendMessage(playBackManager.getHandler(), 206, 0);
				}
			}
		};
		Future<?> ret = executorService.submit(mStartPlayThread);
		LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + ret);
	}
	
    /**
     * 有序搜索录像
     * 
     * @param playBackManager
     * @param deviceInfoEx
     *            设备信息
     * @param cameraInfoEx
     *            相机信息
     * @param mStartTime
     *            录像搜索开始时间
     * @param mEndTime
     *            录像搜索结束时间
     * @param password
     *            用户输入密码, 可为NULL
     * @return 已取消或密码校验失败时返回false
     * @throws BaseException
     *             抛出异常
     */
    private boolean searchFiles(final RemotePlayBackManager playBackManager,DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, 
            final Calendar mStartTime, final Calendar mEndTime,String password) throws BaseException {
        // 搜索录像文件
    	LogUtil.debugLog(TAG, "searchFile  hasPwd->" + (password != null));
    	// Called only inside the synchronized block of the two flows. Results go into the
    	// remoteFileSearch field, not a parameter, so that field must already hold the search for
    	// the requested day.
    	if(playBackManager.isAbort()){
			return false;
		}
        // The manager's playback object is given the play back type that matches the search path
        // chosen below.
        RemotePlayBack mPlayBack = playBackManager.getPlayBack();
        
        //指定时间范围内云文件状态
        remoteFileSearch.searchCloudFiles(mStartTime, mEndTime, cameraInfoEx.getCameraID());
        // Cloud files are searched first, so if a later device search throws, the callers can
        // still fall back to the cloud files already found.
        int size = remoteFileSearch.getCloudFileList().size();
        if(size > 0){
        	LogUtil.debugLog(TAG, "cloud size->"+size);
        	LogUtil.debugLog(TAG, "cloud startTime->"+remoteFileSearch.getCloudFileList().get(0).getStartTime());
        	LogUtil.debugLog(TAG, "cloud stopTime->"+remoteFileSearch.getCloudFileList().get(size-1).getStopTime());
        }
        
        // Starts from the camera's own channel. Both the channel and the device may change to the
        // parent device's values below.
        int no = cameraInfoEx.getChannelNo();
        boolean isN1orR1 = false;
        // The original device ID is kept for searchFileNew, even after deviceInfoEx is swapped for
        // the parent device.
        String mDeviceID = deviceInfoEx.getDeviceID();
        
        //N1或R1设备
        if(!Utils.isBlankExt(deviceInfoEx.getBelongSerial())){
        	// The parent is looked up by belong serial, and only an online parent replaces
        	// deviceInfoEx. netsdk searches then use channel no + 32; for example, belong number 3
        	// becomes 35.
        	DeviceInfoEx N1orR1 = DeviceManager.getInstance()
        			.getDeviceInfoExById(deviceInfoEx.getBelongSerial());
    		if(N1orR1!=null){
    			LogUtil.debugLog(TAG, "is N1orR1");
    			if(N1orR1.isOnline()){
    				isN1orR1 = true;
    				no = deviceInfoEx.getBelongNo();
    				deviceInfoEx = N1orR1;
    			}
    		}
        }
        
       
        // Checked again because the lookups above can take time and a stop may have arrived
        // meanwhile.
        if(playBackManager.isAbort()){
			return false;
		}
        	int playBackType = deviceInfoEx.getPlayBackType();
        	// Type 0 is chosen by capability: a V17 search when supported; otherwise a netsdk
        	// search (type 6) when a login ID is obtained, whatever the upnp value; otherwise
        	// password validation followed by a PPV search (type 3).
        	if(playBackType == 0){    //服务器没有返回回放类型
        		if(deviceInfoEx.isSupportV17()){
    				LogUtil.debugLog(TAG, "search by cas");
    				remoteFileSearch.searchFileNew(deviceInfoEx, no, mStartTime, mEndTime, mDeviceID);
    			}else{
    				long loginId = -1;
    				try {
    					// A login failure is only printed; loginId stays -1, which selects the PPV
    					// path.
    					loginId = deviceInfoEx.getLoginID(true);
    				} catch (BaseException e) {
    					e.printStackTrace();
    				}
    				int upnp = deviceInfoEx.getUpnp();
    				if(upnp == 1 && loginId != -1){
    					LogUtil.debugLog(TAG, "search by netsdk");
                		remoteFileSearch.searchFile((int) loginId, (isN1orR1 ? no + 32 : no),mStartTime, mEndTime);
                		mPlayBack.setPlayBackType(6);
    				}else if(loginId != -1){
    					LogUtil.debugLog(TAG, "search by netsdk");
    					remoteFileSearch.searchFile((int) loginId, (isN1orR1 ? no + 32 : no),mStartTime, mEndTime);
    					mPlayBack.setPlayBackType(6);
    				}else{
    					if (!validatePassword(playBackManager,deviceInfoEx,
                    			password)) {
                    		return false;
                    	}
                        LogUtil.debugLog(TAG, "search by ppv");
                        remoteFileSearch.searchFileByPPVClient(no, mStartTime, mEndTime, deviceInfoEx);
                        mPlayBack.setPlayBackType(3);
    				}
    				LogUtil.infoLog(TAG, "serchfile: setPlayBackReget: false");
    			}
        	}else{
        		 // A nonzero type is stored as given. Types 1, 5 and 6 use a V17 or netsdk search;
        		 // any other type uses a V17 or password-checked PPV search.
        		 LogUtil.debugLog(TAG, "playBackType->"+playBackType);
        		 mPlayBack.setPlayBackType(playBackType);
        		if(playBackType == 1 || playBackType == 6
            			|| playBackType == 5){
        			if(deviceInfoEx.isSupportV17()){
        				LogUtil.debugLog(TAG, "else search by cas");
        				remoteFileSearch.searchFileNew(deviceInfoEx, no, mStartTime, mEndTime, mDeviceID);
        			}else{
        				LogUtil.debugLog(TAG, "else search by netsdk");
        				// Here a login failure is not caught and propagates to the calling flow as
        				// BaseException.
        				long loginId = deviceInfoEx.getLoginID(true);
        				remoteFileSearch.searchFile((int) loginId, (isN1orR1 ? no + 32 : no),mStartTime, mEndTime);
        			}
            	}else{
            		if(deviceInfoEx.isSupportV17()){
            			LogUtil.debugLog(TAG, "search by cas");
            			remoteFileSearch.searchFileNew(deviceInfoEx, no, mStartTime, mEndTime, mDeviceID);
            		}else{
            				if (!validatePassword(playBackManager,deviceInfoEx,password)) {
                        		return false;
                            }
                            LogUtil.debugLog(TAG, "search by ppv");
                            remoteFileSearch.searchFileByPPVClient(no, mStartTime, mEndTime, deviceInfoEx);
            		}
            	}
        	}
        // Reached only after a search call returned normally; search failures reach the caller as
        // BaseException.
        return true;
    }
    
    /**
	 * 检验设备密码
	 * 
	 * @param playBackManager
	 * @param deviceInfoEx
	 * @param mPassword
	 * @return
	 */
	private boolean validatePassword(RemotePlayBackManager playBackManager,DeviceInfoEx deviceInfoEx, String mPassword) {
		// With no entered password, the stored password is checked and nothing is saved. An
		// entered password that passes becomes the device password and is saved. Any failure posts
		// 210 with the error code and returns false.
		if (mPassword == null) {
			try {
				DeviceManager.getInstance().validatePwdByPPV(deviceInfoEx, deviceInfoEx.getPassword());
				LogUtil.debugLog(TAG, "updatePwdForDevice success");
				return true;
			} catch (PPVClientException e) {
				LogUtil.debugLog(TAG, "updatePwdForDevice failed->" + e.getErrorCode());
				sendMessage(playBackManager.getHandler(), 210, e.getErrorCode());
				return false;
			}
		}

		try {
			DeviceManager.getInstance().validatePwdByPPV(deviceInfoEx, mPassword);
			// validate success
			LogUtil.debugLog(TAG, "updatePwdForDevice success");
			deviceInfoEx.setPassword(mPassword);
			DevPwdUtil.savePwd(deviceInfoEx, mPassword);
			return true;
		} catch (PPVClientException e) {
			LogUtil.debugLog(TAG, "updatePwdForDevice failed->" + e.getErrorCode());
			sendMessage(playBackManager.getHandler(), 210, e.getErrorCode());
			return false;
		}
	}
		

	
	/**
	 * Posts what and arg1. A null handler, as set by stopRemotePlayBackTask, turns the call into a
	 * no-op.
	 */
	private void sendMessage(final Handler handler,final int msg,final int arg){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Same as sendMessage but carries an object in obj. A null obj is allowed and is used for
	 * message 209.
	 */
	private void sendObjectMessage(final Handler handler,final int msg,final Object obj){
		if(handler==null){
			return;
		}
		Message message = Message.obtain();
		message.what = msg;
		message.obj = obj;
		handler.sendMessage(message);
	}
	
	/**
     * 关闭对话框
     * 
     * @param popDialog
     *            当前对话框
     */
    private void dismissDialog(AlertDialog popDialog) {
        // Any exception from dismiss is swallowed, so callers can always go on to clear
        // passwordDialog afterwards.
        if (popDialog != null) {
            if (popDialog.isShowing()) {
                try {
                    popDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }
}
