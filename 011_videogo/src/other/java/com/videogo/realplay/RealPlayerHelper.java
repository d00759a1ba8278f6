/*
 * Runs a camera's live view, recording, snapshots, voice talk and pan-tilt-zoom control off the UI
 * thread, and reports outcomes as numbered Messages to a Handler. Play, stop, record, snapshot,
 * video-mode, light and talk jobs go to a fixed thread pool. Pan-tilt-zoom, preset and switch
 * commands go to a single-thread executor, so they run one at a time in submission order. Start
 * and stop jobs coordinate through the PlayStage value and the stop flag kept on the player or
 * talk manager: a stop call sets the flag at once, the start job checks it between slow steps, and
 * the stop job waits until the start job leaves PLAY_STAGE. Password dialogs share one popDialog
 * field and, on confirm, restart the matching play job with the typed password.
 */
package com.videogo.realplay;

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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Config;
import com.videogo.constant.Constant;
import com.videogo.demo.DemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.RestfulUtils;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, handed out by getInstance. Its play pool lives until
 * shutDownExecutorService; its command executor is replaced there rather than ended.
 */
public class RealPlayerHelper {
    private static final String TAG = "RealPlayerHelper";

    // 播放阶段
    public enum PlayStage {
        /**
         * Stage cycle used by the start and stop jobs. A start job sets PLAY_STAGE while it works,
         * then PLAYING_STAGE on success or STOP_STAGE on a handled failure. A stop job waits out
         * PLAY_STAGE, holds EXIT_STAGE while tearing down, then sets STOP_STAGE. Start jobs return
         * at once when the stage is already PLAY_STAGE or PLAYING_STAGE, and stop jobs return when
         * it is EXIT_STAGE.
         */
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, EXIT_STAGE
    }

    /**
     * One hold flag per command index 0 to 6, set true on press and false on release by
     * setPtzCommand; a command outside that range throws ArrayIndexOutOfBoundsException there. A
     * running hold task polls its flag, so clearing the flag is what ends the movement.
     */
    private boolean[] ptzCommandActive = new boolean[7];
    /**
     * Single-thread executor for pan-tilt-zoom, preset and switch commands. Because it has one
     * thread, a held movement blocks every later command until it is released.
     * shutDownCmdExecutorService swaps in a fresh executor.
     */
    private ExecutorService cmdExecutor = null;
    /**
     * Taken from AppManager once at construction. When it is null, sendPtzControl and
     * sendSwitchControl return without sending anything or posting a message.
     */
    private CASClient mCASClient = null;
    /**
     * Read from LocalInfo once and sent with every operation-code request.
     */
    private String mHardwareCode = null;
    /**
     * Used for the verify-code password lookup in startLocalRealPlayTask.
     */
    private Application application = null;

    private static RealPlayerHelper instance = null;

    /**
     * 单例
     */
    public static synchronized RealPlayerHelper getInstance(Application application) {
        // The class-level lock makes the check and the creation atomic, so only one instance is
        // ever made; the application passed on any later call is ignored.
        if (instance == null) {
            instance = new RealPlayerHelper(application);
        }
        return instance;
    }

    private RealPlayerHelper(Application application) {
        /* 当前类加载时获取一次localInfo */
        this.application = application;
        // Field initializers such as localInfo = null run before this body, so these assignments
        // stick even though the fields are declared further down.
        localInfo = LocalInfo.getInstance();
        // The pool size is the product of two constants. This pool runs the play, stop, capture,
        // record, mode, light and talk jobs, so a start job and its matching stop job can run at
        // the same time on different threads. The field is final and never recreated, so once
        // shutDownExecutorService has shut it down, later submissions are rejected.
        realPlayExecutor = Executors.newFixedThreadPool(Constant.CPU_NUMS
                * Constant.POOL_SIZE);
        // Save directory read once; the capture and record jobs hand it to the manager.
        filePath = localInfo.getFilePath();

        cmdExecutor = Executors.newSingleThreadExecutor();
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mHardwareCode = localInfo.getHardwareCode();
    }


    /**
     * 线程池.
     */
    private final ExecutorService realPlayExecutor;

    /** 本地信息 */
    private LocalInfo localInfo = null;

    /** 文件保存路径 */
    private String filePath = null;

    /** 密码输入框 */
    private AlertDialog popDialog = null;

    /**
     * 关闭密码输入框，并通知预览需要验证码
     */
    private void retryRealPlay(RealPlayerManager mRealPlayMgr, String cameraID) {
        // A null popDialog means another handler already closed this dialog, so repeated callbacks
        // for the same dialog send only one message.
        if (popDialog == null) {
            return;
        }

        dismissDialog(popDialog);
        popDialog = null;

        // Re-resolves the camera the same way the start job does. Each missing piece (id, camera,
        // device info) ends with message 103 and 400002. Success stores the camera on the manager
        // and ends with message 103 and 400011; it does not start play.
        String cameraId = Utils.getCameraId(cameraID);
        if (TextUtils.isEmpty(cameraId)) {
            sendMessage(mRealPlayMgr.getHandler(), 103,
                    400002);
            return;
        }
        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
        if (cameraInfoEx == null) {
            sendMessage(mRealPlayMgr.getHandler(), 103,
                    400002);
            return;
        }

        mRealPlayMgr.setCameraInfo(cameraInfoEx);
        DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
        if (mDeviceInfo == null) {
            sendMessage(mRealPlayMgr.getHandler(), 103,
                    400002);
            return;
        }

        sendMessage(mRealPlayMgr.getHandler(), 103,
                400011);
    }

    /**
     * Counterpart for the local-network dialog: it closes the dialog and reports message 103 with
     * 400028, behind the same once-only guard as retryRealPlay.
     */
    private void cancelRealPlay(RealPlayerManager mRealPlayMgr) {
        if (popDialog == null) {
            return;
        }

        dismissDialog(popDialog);
        popDialog = null;
        sendMessage(mRealPlayMgr.getHandler(), 103,
                400028);
    }

    /**
     * Shows the password dialog for a cloud camera. It creates views and a dialog, so it must run
     * on the UI thread. A non-zero type is applied as the window type. A resource id of 0 leaves
     * out the title or hides the matching message line.
     */
    public void startEncryptRealPlayTask(Context context, final int type, final RealPlayerManager mRealPlayMgr, final String cameraId, int title_resid, int msg1_resid, int msg2_resid) {
        EditText newPassword;

        // popDialog holds the one password dialog currently shown. Opening either kind of dialog
        // closes the earlier one, and each button path clears the field, which is what the guards
        // in retryRealPlay and cancelRealPlay test.
        dismissDialog(popDialog);
        popDialog = null;

        LinearLayout passwordErrorLayout = new LinearLayout(context);
        passwordErrorLayout.setId(1);
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(layoutLp);

        TextView message1 = new TextView(context);
        message1.setId(2);
        LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message1Lp.leftMargin = Utils.dip2px(context, 10f);
        message1Lp.rightMargin = Utils.dip2px(context, 10f);
        message1.setGravity(Gravity.CENTER);
        message1.setTextColor(Color.rgb(255, 255, 255));

        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        passwordErrorLayout.addView(message1, message1Lp);

        newPassword = new EditText(context);
        // Caps typed passwords at 16 characters.
        InputFilter[] passwordFilter = new InputFilter[]{new InputFilter.LengthFilter(16)};
        newPassword.setFilters(passwordFilter);

        LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        newPasswordLp.leftMargin = Utils.dip2px(context, 10f);
        newPasswordLp.rightMargin = Utils.dip2px(context, 10f);
        newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        newPassword.setSingleLine(true);
        newPassword.setInputType(0x00000081);
        passwordErrorLayout.addView(newPassword, newPasswordLp);

        TextView message2 = new TextView(context);
        message2.setId(4);
        LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message2Lp.leftMargin = Utils.dip2px(context, 10f);
        message2Lp.rightMargin = Utils.dip2px(context, 10f);
        message2.setGravity(Gravity.CENTER);
        message2.setTextColor(Color.rgb(255, 255, 255));
        message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        passwordErrorLayout.addView(message2, message2Lp);

        // A zero resource id means there is no text, so the view is hidden rather than left empty.
        if (msg1_resid != 0) {
            message1.setText(msg1_resid);
        } else {
            message1.setVisibility(View.GONE);
        }
        if (msg2_resid != 0) {
            message2.setText(msg2_resid);
        } else {
            message2.setVisibility(View.GONE);
        }

        // Final copy, so the OK handler below can read the typed text when it is clicked.
        final EditText vcFinal = newPassword;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title_resid != 0) {
            builder.setTitle(title_resid);
        }
        builder.setView(passwordErrorLayout);
        // The positive slot carries the system cancel label and, like the back-key cancel
        // listener, goes through retryRealPlay. The negative slot carries the ok label and submits
        // the password.
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retryRealPlay(mRealPlayMgr, cameraId);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                retryRealPlay(mRealPlayMgr, cameraId);
            }
        });

        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(popDialog);
                popDialog = null;
                // An empty field reports message 103 with 400011 instead of starting play. A
                // non-empty one reruns the whole start job with that password, which
                // checkRealPlayPassword then validates and saves.
                String password = vcFinal.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    startRealPlayTask(mRealPlayMgr, cameraId, password);
                } else {
                    sendMessage(mRealPlayMgr.getHandler(), 103,
                            400011);
                }
            }
        });

        // The window is configured between create and show, so the soft keyboard starts hidden and
        // the layout resizes when it opens.
        popDialog = builder.create();
        popDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Zero keeps the window type the dialog got from its context.
        if (type != 0) {
            popDialog.getWindow().setType(type);
        }
        popDialog.show();
    }

    /**
     * A plain Context gets the system-alert window type, which needs the system-alert-window
     * permission, so the dialog can appear without an activity window. Java picks the Activity
     * overload below for Activity arguments because it is more specific.
     */
    public void startEncryptRealPlayTask(Context context, final RealPlayerManager mRealPlayMgr, final String cameraId, int title_resid, int msg1_resid, int msg2_resid) {
        startEncryptRealPlayTask(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, mRealPlayMgr, cameraId, title_resid, msg1_resid, msg2_resid);
    }

    /**
     * Activities pass 0, so the dialog keeps its normal window type.
     */
    public void startEncryptRealPlayTask(Activity activity, final RealPlayerManager mRealPlayMgr, final String cameraId, int title_resid, int msg1_resid, int msg2_resid) {
        startEncryptRealPlayTask(activity, 0, mRealPlayMgr, cameraId, title_resid, msg1_resid, msg2_resid);
    }

    /**
     * 启动实时预览任务
     */
    public void startRealPlayTask(final RealPlayerManager mRealPlayMgr,
                                  final String cameraId) {
        // A null password makes checkRealPlayPassword use the password already stored on the
        // device info.
        startRealPlayTask(mRealPlayMgr, cameraId, null);
    }

    /**
     * Submits the cloud live-view start job. The job resolves the camera and device, checks the
     * password, waits for the drawing surface, plays an optional ad, then starts the stream. It
     * posts 100 with the camera, 125 just before starting and 127 just after, or 103 with an error
     * code on failure. After the stage becomes PLAY_STAGE, the handled exits set PLAYING_STAGE or
     * STOP_STAGE, which is what a waiting stop job polls for.
     */
    public void startRealPlayTask(final RealPlayerManager mRealPlayMgr,
                                  final String cameraID, final String password) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // A manager that is already starting or playing is left alone, so repeated start
                // calls do not open a second stream.
                if (mRealPlayMgr == null
                        || mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE
                        || mRealPlayMgr.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
                    return;
                }
                // Marking PLAY_STAGE before any slow work makes a concurrent stop job wait until
                // this job reaches one of its exits.
                mRealPlayMgr.setRealPlayStage(PlayStage.PLAY_STAGE);

                LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                        + " Thread start!");
                // The stop flag is checked here and again after each slow step (camera fetch,
                // password check, surface wait, ad), so a stop call ends this job at the next
                // checkpoint.
                if (mRealPlayMgr.getStopStatus()) {
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                            + " Thread exist!");
                    return;
                }
                //1、获取摄像头信息
                String cameraId = Utils.getCameraId(cameraID);
                if (TextUtils.isEmpty(cameraId)) {
                    sendMessage(mRealPlayMgr.getHandler(),
                            103,
                            400002);
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                            + " Thread exist!");
                    return;
                }
                // A camera not yet known locally is fetched with getCameraDetail and looked up
                // again. A BaseException from the fetch is reported as message 103 with its own
                // error code.
                CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                if (cameraInfoEx == null) {
                    try {
                        CameraMgtCtrl.getCameraDetail(cameraId);
                        cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(mRealPlayMgr.getHandler(),
                                103,
                                e.getErrorCode());
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                        return;
                    }
                    //因为获取资源比较耗时，可能在获取的过程中对象变成已销毁，所以需要判断一次布尔标志
                    if (mRealPlayMgr.getStopStatus()) {
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                        return;
                    }
                }

                // The lookup after a successful fetch can still return null; that case falls to
                // the else branch and reports 103 with 0.
                if (cameraInfoEx != null) {
                    mRealPlayMgr.setCameraInfo(cameraInfoEx);
                    // Message 100 hands the resolved camera to the receiver in obj before the
                    // slower device and password steps.
                    sendMessage(mRealPlayMgr.getHandler(),
                            100,
                            0, cameraInfoEx);

                    // 2.获取设备信息
                    DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
                    // checkRealPlayPassword dereferences the device info, so a null must stop the
                    // job here; it is reported as 103 with 0.
                    if (mDeviceInfo == null) {
                        sendMessage(mRealPlayMgr.getHandler(),
                                103, 0);
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                        return;
                    }

                    // 2.1校验密码
                    if (!checkRealPlayPassword(mRealPlayMgr, password)) {
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                        return;
                    }

                    if (mRealPlayMgr.getStopStatus()) {
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                        return;
                    }

                    // 2.2等待SurfaceView创建完毕
                    while ((mRealPlayMgr.getPlaySurface() == null)
                            && !mRealPlayMgr.getStopStatus()) {
                        LogUtil.warnLog(
                                TAG,
                                "waiting for surfaceview not create,status:"
                                        + mRealPlayMgr.getStopStatus());
                        SystemClock.sleep(50);
                    }

                    // The surface wait just above polls every 50 ms. stopRealPlayTask both clears
                    // the surface and sets the stop flag, so this check tells a stop apart from a
                    // ready surface.
                    if (mRealPlayMgr.getStopStatus()) {
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                        return;
                    }

                    // 3.检测广告
                    try {
                        // When an ad URL exists and startAdPlay returns true, the ad gets up to 20
                        // polls of 100 ms (about 2 seconds), cut short by the stop flag. The ad is
                        // then stopped, followed by a further 500 ms pause before the stream
                        // starts.
                        if (cameraInfoEx != null && !TextUtils.isEmpty(cameraInfoEx.getAdUrl())) {
                            if (mRealPlayMgr.startAdPlay()) {
                                int count = 20;
                                while (!mRealPlayMgr.getStopStatus() && count > 0) {
                                    LogUtil.warnLog(TAG, "waiting for ad play finish,status:" + mRealPlayMgr.getStopStatus());
                                    count--;
                                    SystemClock.sleep(100);
                                }
                                mRealPlayMgr.stopAdPlay();
                                SystemClock.sleep(500);
                            }
                        }

                        // This return sits inside the try, so the finally block still records
                        // timing for it.
                        if (mRealPlayMgr.getStopStatus()) {
                            mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                            LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                    + " Thread exist!");
                            return;
                        }

                        sendMessage(mRealPlayMgr.getHandler(),
                                125, 0, 0);
                        // The start time is stamped just before the blocking start call, so the
                        // step times filled in by updatePlayTimeInfo belong to this attempt.
                        mRealPlayMgr.getRealPlayer().getPlayTimeInfo().setPlayStartTime();
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " start play!");
                        // Devices that report V17 support use newDeviceStartPlay; all others use
                        // startPlay.
                        if (mDeviceInfo.isSupportV17()) {
                            mRealPlayMgr.newDeviceStartPlay();
                        } else {
                            mRealPlayMgr.startPlay();
                        }
                        mRealPlayMgr.setRealPlayStage(PlayStage.PLAYING_STAGE);
                        sendMessage(mRealPlayMgr.getHandler(),
                                127, 0, 0);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                    } catch (BaseException e) {
                        e.printStackTrace();
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        // BaseException carries both an error code and a retry count, sent as arg1
                        // and arg2 of message 103.
                        sendMessage(mRealPlayMgr.getHandler(),
                                103,
                                e.getErrorCode(), e.getRetryCount());
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                                + " Thread exist!");
                    } finally {
                        // Runs on success, on the caught failure and on the stop return above. It
                        // copies request or RTSP step times according to the play type.
                        updatePlayTimeInfo(mRealPlayMgr);
                    }
                } else {
                    sendMessage(mRealPlayMgr.getHandler(),
                            103, 0);
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr
                            + " Thread exist!");
                }
            }

        };

        // The Future is only logged; results and failures travel back through the manager's
        // handler.
        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:"
                + ret);
    }

    /**
     * Validates the password for the device already on the manager, which the caller has checked
     * is non-null. On failure it posts the message itself, sets STOP_STAGE and returns false. On
     * success it may store the password on the device info and persist it through DevPwdUtil.
     */
    private boolean checkRealPlayPassword(RealPlayerManager mRealPlayMgr, String password) {
        DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
        // Devices without V17 support are checked remotely through validatePwdByPPV; V17 devices
        // are checked locally against a stored hash.
        if (!mDeviceInfo.isSupportV17()) {
            // 校验验证码
            if (password == null) {
                try {
                    DeviceManager
                            .getInstance()
                            .validatePwdByPPV(mDeviceInfo, mDeviceInfo.getPassword());
                } catch (PPVClientException e) {
                    LogUtil.debugLog(TAG, "checkRealPlay validatePwdByPPV="
                            + e.getErrorCode());
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    sendMessage(mRealPlayMgr.getHandler(),
                            111,
                            e.getErrorCode(), 0);
                    LogUtil.infoLog(TAG, "checkRealPlay: " + mRealPlayMgr
                            + " Thread exist!");
                    return false;
                }
            } else {
                try {
                    DeviceManager
                            .getInstance()
                            .validatePwdByPPV(mDeviceInfo, password);
                    // The typed password is kept and saved only after validatePwdByPPV accepts it.
                    mDeviceInfo.setPassword(password);
                    DevPwdUtil.savePwd(mDeviceInfo, password);
                } catch (PPVClientException e) {
                    sendMessage(mRealPlayMgr.getHandler(),
                            111,
                            e.getErrorCode(), 0);
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "checkRealPlay: " + mRealPlayMgr
                            + " Thread exist!");
                    return false;
                }
            }
        } else {
            // 设备加密新流程
            if (mDeviceInfo.getIsEncrypt() == 1) {
                // A typed password wins over the stored one. For example, a null typed password
                // with a stored one compares the stored value, while a null or empty stored value
                // fails with message 112.
                String mEncryptPassword = password != null ? password : mDeviceInfo.getPassword();
                // The stored encryptPwd is compared with MD5 applied twice to the candidate. Null
                // or empty candidates fail before any hashing.
                if (mEncryptPassword == null || "".equals(mEncryptPassword) || !mDeviceInfo.getEncryptPwd().equals(
                        MD5Util.getMD5String(MD5Util.getMD5String(mEncryptPassword)))) {
                    sendMessage(mRealPlayMgr.getHandler(), 112, 0, 0);
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "checkRealPlay: " + mRealPlayMgr
                            + " Thread exist!");
                    return false;
                } else {
                    // On a match the candidate is kept and saved, so a later start with a null
                    // password passes without asking again.
                    mDeviceInfo.setPassword(mEncryptPassword);
                    DevPwdUtil.savePwd(mDeviceInfo, mEncryptPassword);
                }
            }
        }
        return true;
    }

    /**
     * Fills PlayTimeInfo after a start attempt. Play types 1, 2 and 4 only record the request
     * time, type 3 copies RTSP step times, and any other type leaves it unchanged.
     */
    private void updatePlayTimeInfo(RealPlayerManager mRealPlayMgr) {
        RealPlayer realPlayer = mRealPlayMgr.getRealPlayer();
        PlayTimeInfo playTimeInfo = realPlayer.getPlayTimeInfo();

        switch (mRealPlayMgr.getRealPlayType()) {
            case 1:
            case 2:
            case 4:
                playTimeInfo.setRequestTime();
                break;
            case 3:
                // Slots 2, 3 and 5 of getRtspTimes become the describe, setup and play times, so
                // the array must hold at least six entries.
                long[] times = realPlayer.getRtspTimes();
                playTimeInfo.setDescribeTime(times[2]);
                playTimeInfo.setSetupTime(times[3]);
                playTimeInfo.setPlayTime(times[5]);
                break;
            default:
                break;
        }
    }

    /**
     * Same window-type choice as startEncryptRealPlayTask: the system-alert type for a plain
     * Context, the default type for an Activity.
     */
    public void startEncryptLocalRealPlayTask(Context context, final RealPlayerManager mRealPlayMgr, final String deviceId, final String localIP, int title_resid, int msg1_resid, int msg2_resid) {
        startEncryptLocalRealPlayTask(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, mRealPlayMgr, deviceId, localIP, title_resid, msg1_resid, msg2_resid);
    }

    public void startEncryptLocalRealPlayTask(Activity activity, final RealPlayerManager mRealPlayMgr, final String deviceId, final String localIP, int title_resid, int msg1_resid, int msg2_resid) {
        startEncryptLocalRealPlayTask(activity, 0, mRealPlayMgr, deviceId, localIP, title_resid, msg1_resid, msg2_resid);
    }

    /**
     * Builds the same password dialog as startEncryptRealPlayTask, but for a device reached on the
     * local network by device id and IP. The cancel paths go through cancelRealPlay, and
     * confirming with a password starts startLocalRealPlayTask.
     */
    public void startEncryptLocalRealPlayTask(Context context, final int type, final RealPlayerManager mRealPlayMgr, final String deviceId, final String localIP, int title_resid, int msg1_resid, int msg2_resid) {
        dismissDialog(popDialog);
        popDialog = null;

        LinearLayout passwordErrorLayout = new LinearLayout(context);
        passwordErrorLayout.setId(1);
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(layoutLp);

        TextView message1 = new TextView(context);
        message1.setId(2);
        LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message1Lp.leftMargin = Utils.dip2px(context, 10f);
        message1Lp.rightMargin = Utils.dip2px(context, 10f);
        message1.setGravity(Gravity.CENTER);
        message1.setTextColor(Color.rgb(255, 255, 255));
        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        passwordErrorLayout.addView(message1, message1Lp);

        EditText newPassword = new EditText(context);
        InputFilter[] passwordFilter = new InputFilter[]{new InputFilter.LengthFilter(16)};
        newPassword.setFilters(passwordFilter);

        LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        newPasswordLp.leftMargin = Utils.dip2px(context, 10f);
        newPasswordLp.rightMargin = Utils.dip2px(context, 10f);
        newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        newPassword.setSingleLine(true);
        newPassword.setInputType(0x00000081);
        passwordErrorLayout.addView(newPassword, newPasswordLp);

        TextView message2 = new TextView(context);
        message2.setId(4);
        LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message2Lp.leftMargin = Utils.dip2px(context, 10f);
        message2Lp.rightMargin = Utils.dip2px(context, 10f);
        message2.setGravity(Gravity.CENTER);
        message2.setTextColor(Color.rgb(255, 255, 255));
        message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        passwordErrorLayout.addView(message2, message2Lp);

        if (msg1_resid != 0) {
            message1.setText(msg1_resid);
        } else {
            message1.setVisibility(View.GONE);
        }

        if (msg2_resid != 0) {
            message2.setText(msg2_resid);
        } else {
            message2.setVisibility(View.GONE);
        }

        final EditText vcFinal = newPassword;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title_resid != 0) {
            builder.setTitle(title_resid);
        }
        builder.setView(passwordErrorLayout);
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelRealPlay(mRealPlayMgr);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRealPlay(mRealPlayMgr);
            }
        });

        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(popDialog);
                popDialog = null;
                // An empty password reports 103 with 400028, the same code cancelRealPlay sends.
                String password = vcFinal.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    startLocalRealPlayTask(mRealPlayMgr, deviceId, localIP, password);
                } else {
                    sendMessage(mRealPlayMgr.getHandler(),
                            103,
                            400028);
                }
            }
        });

        popDialog = builder.create();
        popDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (type != 0) {
            popDialog.getWindow().setType(type);
        }
        popDialog.show();
    }

    /**
     * 启动设备内网预览任务
     */
    public void startLocalRealPlayTask(final RealPlayerManager mRealPlayMgr,
                                       final String deviceID, final String localIP, final String password) {
        // Submits a local-network start job. Instead of looking the camera up, it builds camera
        // info for channel 1 and device info pointing at localIP on port 8000 with user admin. It
        // then waits for the surface and calls startPlay directly, with no password check, ad or
        // timing update.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Same guard as the cloud start job: a manager already starting or playing is
                // skipped.
                if (mRealPlayMgr == null
                        || mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE
                        || mRealPlayMgr.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
                    return;
                }
                mRealPlayMgr.setRealPlayStage(PlayStage.PLAY_STAGE);

                LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr
                        + " Thread start!");
                if (mRealPlayMgr.getStopStatus()) {
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr
                            + " Thread exist!");
                    return;
                }

                CameraInfoEx cameraInfoEx = new CameraInfoEx();
                cameraInfoEx.setDeviceSN(deviceID);
                cameraInfoEx.setChannelNo(1);
                mRealPlayMgr.setCameraInfo(cameraInfoEx);

                //2、获取设备信息
                DeviceInfoEx mDeviceInfo = new DeviceInfoEx();
                mDeviceInfo.setDeviceID(deviceID);
                mDeviceInfo.setLocalDeviceIp(localIP);
                mDeviceInfo.setLocalDevicePort(8000);
                mDeviceInfo.setUserName("admin");

                // The log shows a mask or an empty string, not the password itself.
                LogUtil.infoLog(TAG, "password: " + (TextUtils.isEmpty(password) ? "" : "******"));

                // A typed password is used and saved under this device id. Otherwise the stored
                // verify-code password for this device and the current user name is used.
                if (!TextUtils.isEmpty(password)) {
                    mDeviceInfo.setPassword(password);
                    DevPwdUtil.savePwd(deviceID, password);
                } else {
                    mDeviceInfo.setPassword(DevPwdUtil.getVerifyCodePwd(application, deviceID, LocalInfo.getInstance().getUserName()));
                }
                mDeviceInfo.setRealPlayType(1);

                mRealPlayMgr.setDeviceInfoEx(mDeviceInfo);

                if (mRealPlayMgr.getStopStatus()) {
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr
                            + " Thread exist!");
                    return;
                }

                //3.等待SurfaceView创建完毕
                while ((mRealPlayMgr.getPlaySurface() == null) && !mRealPlayMgr.getStopStatus()) {
                    LogUtil.warnLog(TAG, "waiting for surfaceview not create,status:" + mRealPlayMgr.getStopStatus());
                    SystemClock.sleep(50);
                }

                // The 50 ms surface wait above ends either when a surface arrives or when the stop
                // flag is set; this check separates the two.
                if (mRealPlayMgr.getStopStatus()) {
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                    return;
                }

                //4.开始预览
                LogUtil.infoLog(TAG, "startLocalRealPlayTask: start real play");
                sendMessage(mRealPlayMgr.getHandler(), 125, 0, 0);
                try {
                    mRealPlayMgr.startPlay();
                    mRealPlayMgr.setRealPlayStage(PlayStage.PLAYING_STAGE);
                    sendMessage(mRealPlayMgr.getHandler(), 127, 0, 0);
                    LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                } catch (BaseException e) {
                    e.printStackTrace();
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    // A login ID still at -1 after the failure is reported as message 111, the
                    // same code checkRealPlayPassword uses for a rejected password; any other
                    // failure is reported as 103.
                    if (mDeviceInfo.getLoginID() == -1) {
                        sendMessage(mRealPlayMgr.getHandler(), 111, e.getErrorCode(), 0);
                    } else {
                        sendMessage(mRealPlayMgr.getHandler(), 103, e.getErrorCode(), 0);
                    }
                    LogUtil.infoLog(TAG, "startLocalRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                }
            }
        };
        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 停止实时预览任务
     */
    public void stopRealPlayTask(final RealPlayerManager mRealPlayMgr) {

        // Done synchronously before queuing, so a start job that is already running sees the stop
        // flag at its next checkpoint and leaves its surface wait. The flag stays set afterwards,
        // so a later start job on this manager exits at its first check unless the flag is cleared
        // again.
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setHandler(null);
            mRealPlayMgr.setStopStatus(true);
            mRealPlayMgr.setPlaySurface(null);
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (mRealPlayMgr == null) {
                    return;
                }
                // The loop below polls every 500 ms while a start job is mid-flight, so teardown
                // does not overlap startPlay. An InterruptedException is only printed and the wait
                // continues.
                LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr + " Thread start!");

                // 如果处于start play 状态, 需要等待其退出后再stop
                while (mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                    LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr
                            + " waiting");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // EXIT_STAGE means another stop job is already tearing down, so this one returns
                // without a second stopAllRealPlay.
                if (mRealPlayMgr.getRealPlayStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr
                            + " Thread exist!");
                    return;
                }

                mRealPlayMgr.setRealPlayStage(PlayStage.EXIT_STAGE);

                LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr
                        + " stop all!");
                // Any Exception from stopAllRealPlay is printed and ignored, so the stage still
                // reaches STOP_STAGE.
                try {
                    mRealPlayMgr.stopAllRealPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                sendMessage(mRealPlayMgr.getHandler(),
                        133, 0, 0);
                LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr
                        + " Thread exist!");
            }

        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 启动截图任务
     */
    public void capturePictureTask(final RealPlayerManager mRealPlayMgr) {

        // Saves a snapshot into the shared save directory. Success posts 109 with the saved path
        // in obj; a BaseException posts 110 with its error code.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr
                        + " Thread start!");
                try {
                    // The local filePath shadows the field, so the field is reached through
                    // RealPlayerHelper.this.
                    String filePath = mRealPlayMgr.capturePicture(RealPlayerHelper.this.filePath, null, 0);
                    sendMessage(mRealPlayMgr.getHandler(), 109, 0, filePath);
                } catch (BaseException e) {
                    sendMessage(mRealPlayMgr.getHandler(),
                            110,
                            e.getErrorCode());
                }
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr
                        + " Thread exist!");
            }

        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 启动视频录制任务
     */
    public void startRecordTask(final RealPlayerManager mRealPlayMgr, final Resources resources, final int resId) {

        // Starts recording into the shared save directory and passes resources and resId through
        // to the manager. Success posts 107 with the returned path; failure posts 108 with the
        // error code. stopRecordTask ends the recording.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr
                        + " Thread start!");

                try {
                    String filePath = mRealPlayMgr.startRecord(RealPlayerHelper.this.filePath, resources, resId);
                    sendMessage(mRealPlayMgr.getHandler(),
                            107, 0, filePath);
                } catch (BaseException e) {
                    sendMessage(mRealPlayMgr.getHandler(),
                            108,
                            e.getErrorCode());
                }

                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr
                        + " Thread exist!");

            }

        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:"
                + ret);
    }

    /**
     * 停止视频录制
     */
    public void stopRecordTask(final RealPlayerManager mRealPlayMgr) {
        // Runs on the caller's thread, not the pool, and posts no message.
        mRealPlayMgr.stopRecord();
    }

    /**
     * 设置码流
     */
    public void setVedioModeTask(final RealPlayerManager mRealPlayMgr,
                                 final Handler handler, final int mode) {
        // Replies to the handler passed in rather than the manager's: 105 on success, 106 with the
        // error code on a BaseException.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "setVedioModeTask: " + mRealPlayMgr
                        + " Thread start!");

                CameraInfoEx mSelCamInfo = mRealPlayMgr.getCameraInfoEx();
                try {
                    // The remote call is skipped when mode already equals the cached video level,
                    // yet 105 is still sent. The cache is updated only after setVedioMode returns
                    // without throwing.
                    if (mode != mSelCamInfo.getVideoLevel()) {
                        mRealPlayMgr.setVedioMode(mSelCamInfo, mode);
                        // 设置码流成功后缓存码流类型
                        mSelCamInfo.setVideoLevel(mode);
                    }

                    sendMessage(handler,
                            105, 0);
                } catch (BaseException e) {
                    sendMessage(handler,
                            106,
                            e.getErrorCode());

                }

                LogUtil.infoLog(TAG, "setVedioModeTask: " + mRealPlayMgr
                        + " Thread exist!");

            }

        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 启动f1远程设置亮度
     */
    public void f1SetLight(final RealPlayerManager mRealPlayMgr, final int value, final Handler mHandler) {
        // Sets the value through the manager and replies 121, or 122 with the error code; only
        // CASClientSDKException is caught.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                LogUtil.infoLog(TAG, "f1SetLight: " + mRealPlayMgr + " Thread start!");

                try {
                    mRealPlayMgr.f1SetLight(value);
                    sendMessage(mHandler,
                            121, 0);
                } catch (CASClientSDKException e) {
                    sendMessage(mHandler, 122,
                            e.getErrorCode());
                }

                LogUtil.infoLog(TAG, "f1SetLight: " + mRealPlayMgr + " Thread exist!");

            }

        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 启动f1远程获取亮度
     */
    public void f1GetLight(final RealPlayerManager mRealPlayMgr,
                           final Handler mHandler) {
        // Reads the value and replies 119 with it in arg1, or 120 with the error code.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread start!");

                try {
                    int value = mRealPlayMgr.f1GetLight();
                    sendMessage(mHandler,
                            119, value);
                } catch (CASClientSDKException e) {
                    sendMessage(mHandler, 120,
                            e.getErrorCode());
                }

                LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread exist!");

            }

        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 启动对讲线程
     */
    public void startVoiceTalkTask(final VoiceTalkManager voiceTalkManager, final String cameraId, final int realPlayType) {
        // Starts voice talk behind the same stage guard as play, using the talk manager's own
        // stage and stop flag. It needs a known camera, device info and V17 support. It replies
        // 113 on success, or 114: with arg1 0 for a missing prerequisite, or with the error code
        // and message for a BaseException.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (voiceTalkManager == null
                        || voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE
                        || voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAYING_STAGE) {
                    return;
                } else {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
                }
                // 启动对讲
                LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager
                        + " Thread start!");

                if (voiceTalkManager.getStopStatus()) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager
                            + " Thread exist!");
                    return;
                }

                // The id is used as given, without the getCameraId step or the remote fetch that
                // the play job does.
                CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                voiceTalkManager.setCameraInfo(cameraInfoEx, realPlayType);

                DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
                if (cameraInfoEx == null || deviceInfoEx == null || !deviceInfoEx.isSupportV17()) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    sendMessage(voiceTalkManager.getHandler(),
                            114, 0);
                    return;
                }

                // The start time is stamped before the blocking startVoiceTalk call, so the talk
                // timing includes that call.
                voiceTalkManager.getPlayTimeInfo().setPlayStartTime();
                try {
                    voiceTalkManager.startVoiceTalk();

                    voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
                    sendMessage(voiceTalkManager.getHandler(),
                            113, 0);
                } catch (BaseException e) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    sendMessage(voiceTalkManager.getHandler(),
                            114,
                            e.getErrorCode(), e.getMessage());
                }

            }
        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:"
                + ret);
    }

    /**
     * 停止对讲
     */
    public void stopVoiceTalkTask(final VoiceTalkManager voiceTalkManager) {
        // Set on the caller's thread before queuing. The handler is not cleared here, so the final
        // 115 is sent through whatever handler the talk manager holds.
        if (voiceTalkManager != null) {
            voiceTalkManager.setStopStatus(true);
            voiceTalkManager.setVoiceTalkStatus(false);
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (voiceTalkManager == null) {
                    return;
                }
                // Waits in 500 ms steps for a talk start job to leave PLAY_STAGE, as the play stop
                // job does. EXIT_STAGE afterwards means another stop is already tearing down.
                LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager
                        + " Thread start!");

                // 如果处于start play 状态, 需要等待其退出后再stop
                while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
                    LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager
                            + " waiting");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG, "stopVoiceTalkTask: alreadly stop"
                            + voiceTalkManager + " Thread exist!");
                    return;
                } else {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
                }

                // Exceptions from stopAllTalk are printed and ignored, so the stage still reaches
                // STOP_STAGE.
                try {
                    voiceTalkManager.stopAllTalk();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                sendMessage(voiceTalkManager.getHandler(),
                        115, 0);

                LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager
                        + " Thread exist!");

            }
        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:"
                + ret);
    }

    /**
     * 开始实时预览任务
     */
    public void startDemoRealPlayTask(final DemoRealPlayer mRealPlay,
                                      final String rtspUrl) {
        // Plays a demo stream from an RTSP URL on a DemoRealPlayer. It asks the server whether
        // sound is on, waits for the surface, posts 125 with the sound status in arg1, starts play
        // and posts 127. An RtspClientException instead posts 103 with the error code and retry
        // count. The finally block copies RTSP times 2, 3 and 5 after the start attempt.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Same stage guard and first stop check as the cloud start job.
                if (mRealPlay == null
                        || mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE
                        || mRealPlay.getRealPlayStage() == PlayStage.PLAYING_STAGE) {
                    return;
                }
                mRealPlay.setRealPlayStage(PlayStage.PLAY_STAGE);
                LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay
                        + " Thread start!");
                if (mRealPlay.getStopStatus()) {
                    mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay
                            + " Thread exist!");
                    return;
                }

                // 检测声音开启状态
                int soundStatus = 0;
                // The sound lookup runs before the surface wait; a BaseException leaves
                // soundStatus at 0 and play continues.
                try {
                    soundStatus = getPlayUrlSoundStatus(rtspUrl);
                    mRealPlay.setSoundStatus(soundStatus);
                } catch (BaseException e1) {
                    e1.printStackTrace();
                }
                // 等待SurfaceView创建完毕
                while ((mRealPlay.getPlaySurface() == null)
                        && !mRealPlay.getStopStatus()) {
                    LogUtil.warnLog(
                            TAG,
                            "watting for surfaceview not create,status:"
                                    + mRealPlay.getStopStatus());
                    SystemClock.sleep(50);
                }
                // The 50 ms surface wait above also ends on the stop flag, which this check
                // catches.
                if (mRealPlay.getStopStatus()) {
                    mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay
                            + " Thread exist!");
                    return;
                }
                sendMessage(mRealPlay.getHandler(),
                        125, soundStatus, 0);

                mRealPlay.getPlayTimeInfo().setPlayStartTime();
                LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay
                        + " start play!");
                try {
                    mRealPlay.startPlay(rtspUrl);
                    mRealPlay.setRealPlayStage(PlayStage.PLAYING_STAGE);
                    sendMessage(mRealPlay.getHandler(),
                            127, 0, 0);
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay
                            + " Thread exist!");
                } catch (RtspClientException e) {
                    e.printStackTrace();
                    mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                    sendMessage(mRealPlay.getHandler(),
                            103,
                            e.getErrorCode(), e.getRetryCount());
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay
                            + " Thread exist!");
                } finally {
                    // Runs after success or the caught failure, reading the same slots 2, 3 and 5
                    // as updatePlayTimeInfo does for type 3.
                    PlayTimeInfo playTimeInfo = mRealPlay.getPlayTimeInfo();
                    long[] times = mRealPlay.getRtspTimes();
                    playTimeInfo.setDescribeTime(times[2]);
                    playTimeInfo.setSetupTime(times[3]);
                    playTimeInfo.setPlayTime(times[5]);
                }
            }
        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 停止实时预览任务
     */
    public void stopDemoRealPlayTask(final DemoRealPlayer mRealPlay) {

        // Surface, stop flag and handler are reset on the caller's thread before the job is
        // queued, so a running demo start job leaves its surface wait and stops at its next check.
        if (mRealPlay != null) {
            mRealPlay.setPlaySurface(null);
            mRealPlay.setStopStatus(true);
            mRealPlay.setHandler(null);
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (mRealPlay == null) {
                    return;
                }
                LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay
                        + " Thread start!");

                // 如果处于start play 状态, 需要等待其退出后再stop
                while (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                    LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay
                            + " waiting");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // After the same 500 ms wait for PLAY_STAGE to end, EXIT_STAGE here means another
                // stop is already tearing down.
                if (mRealPlay.getRealPlayStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay
                            + " Thread exist!");
                    return;
                }

                mRealPlay.setRealPlayStage(PlayStage.EXIT_STAGE);
                LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay
                        + " stop play!");
                // Exceptions from stopPlay are swallowed, so the stage still reaches STOP_STAGE.
                try {
                    mRealPlay.stopPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                sendMessage(mRealPlay.getHandler(),
                        133, 0, 0);
                LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay
                        + " Thread exist!");
            }

        };

        Future<?> ret = realPlayExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:"
                + ret);
    }

    /**
     * Press or release with the default speed of 3.
     */
    public void setPtzCommand(final RealPlayerManager mRealPlayMgr, final Handler handler, final int command, boolean value) {
        setPtzCommand(mRealPlayMgr, handler, command, 3, value);
    }

    /**
     * 启动PTZ线程
     */
    public void setPtzCommand(final RealPlayerManager mRealPlayMgr, final Handler handler, final int command, final int speed, boolean value) {
        // A release (value false) only clears the hold flag; the running task sees it within one
        // 200 ms poll and sends STOP. A press sets the flag and queues a task that sends START,
        // holds while the flag stays true, then sends STOP.
        if (!value) {
            ptzCommandActive[command] = value;
            return;
        }
        ptzCommandActive[command] = true;

        LogUtil.infoLog(TAG, "setPtzCommand=" + command + ", speed=" + speed + ", value=" + value);

        Future<?> ret = cmdExecutor.submit(new Runnable() {

            @Override
            public void run() {
                // If the release arrived before this task got the single command thread, nothing
                // is sent at all, neither START nor STOP.
                if (ptzCommandActive[command] == false) {
                    return;
                }

                sendPtzAction(mRealPlayMgr, handler, command, "START", speed);

                // This loop keeps the only command thread busy, so preset, flip and switch
                // commands queued meanwhile wait until the movement is released or
                // shutDownCmdExecutorService clears all flags.
                while (ptzCommandActive[command]) {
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
     * Command 4 is sent with action CENTER and speed 0; sendPtzControl routes command 4 through
     * displayCtrl rather than ptzCtrl.
     */
    public void setPtzFlip(final RealPlayerManager mRealPlayMgr, final Handler handler) {
        Future<?> ret = cmdExecutor.submit(new Runnable() {

            @Override
            public void run() {
                sendPtzAction(mRealPlayMgr, handler, 4, "CENTER", 0);
            }

        });

        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Command 9 maps to GOTO_PRESET in getCasCommand; presetIndex is passed as given, with no
     * action and speed 0.
     */
    public void gotoPtzPreset(final RealPlayerManager mRealPlayMgr, final Handler handler, final int presetIndex) {
        Future<?> ret = cmdExecutor.submit(new Runnable() {

            @Override
            public void run() {
                sendPresetCommand(mRealPlayMgr, handler, 9, presetIndex);
            }

        });

        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Maps command indexes to the command strings put into ST_PTZ_INFO. Index 4 has no entry
     * because it goes through displayCtrl, and any unmapped value yields an empty string.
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
        }
        return "";
    }

    /**
     * Movement commands carry preset index 0.
     */
    private void sendPtzAction(RealPlayerManager mRealPlayMgr, Handler handler, int command, String szAction, int speed) {
        sendPtzControl(mRealPlayMgr, handler, command, szAction, speed, 0);
    }

    /**
     * Preset commands carry a null action and speed 0.
     */
    private void sendPresetCommand(RealPlayerManager mRealPlayMgr, Handler handler, int command, int presetIndex) {
        sendPtzControl(mRealPlayMgr, handler, command, null, 0, presetIndex);
    }

    /**
     * Sends one pan-tilt-zoom or display command in up to four passes. Each pass first makes sure
     * the device has an operation code and key, fetching them with up to three
     * getDevOperationCodeEx tries if either is missing. It then picks the route, sends, and
     * returns on success, which posts nothing. Failures post 124 with the error code in arg1 and
     * the command in arg2.
     */
    private void sendPtzControl(RealPlayerManager mRealPlayMgr, Handler handler, int command, String szAction, int speed, int presetIndex) {
        LogUtil.infoLog(TAG, "ptzControl:command=" + command + ", szAction=" + szAction
                + ", speed=" + speed + ", presetIndex=" + presetIndex);

        DeviceInfoEx deviceInfoEx = mRealPlayMgr.getDeviceInfoEx();
        CameraInfoEx cameraInfoEx = mRealPlayMgr.getCameraInfoEx();
        // Missing device info, camera info or client ends the call silently, with no 124 message.
        if (deviceInfoEx == null || cameraInfoEx == null || mCASClient == null) {
            return;
        }
        int errorCode = 0;
        String mSessionID = LocalInfo.getInstance().getAccessToken();
        int retryCount = 0;
        // retryCount is bumped at the top, so passes run with values 1 to 4 and the retryCount > 3
        // checks below fire only after the fourth failed send.
        while (retryCount <= 3) {
            retryCount++;
            List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
            ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
            mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
            mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();

            // The operation code and key are cached on the device info and reused across calls.
            // They are fetched only when either is null, which includes the pass after the reset
            // below.
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                boolean result;
                for (int i = 0; i < 3; i++) {
                    result = mCASClient.getDevOperationCodeEx(mSerVerInfo, mSessionID,
                            mHardwareCode, new String[]{deviceInfoEx.getDeviceID()},
                            1, devInfoList);
                    // Error codes are the client's last error offset by 380000; for example, a
                    // last error of 42 gives 380042.
                    errorCode = 380000 + mCASClient.getLastError();
                    if (result && devInfoList.size() > 0) {
                        deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                        break;
                    }
                }

                // If all three fetches fail, the whole call ends with 124 at once, without using
                // the remaining outer passes.
                if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                    sendMessage(handler, 124, errorCode, command);
                    return;
                }
            }

            ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
            mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
            mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            mDevInfo.szKey = deviceInfoEx.getEncryptKey();

            // Route choice: ability 1 always targets the device's local IP and command port, and
            // ability 0 does so only when getInLan() is 1; every other case keeps the CAS server
            // address set above. The inLan flag passed on is true only when the CAS server route
            // is kept.
            int ability = deviceInfoEx.getSupportPtzModel();
            boolean inLan = true;
            if (Config.LOGGING) {
                LogUtil.debugLog("PTZ control info", "ability " + ability + "  inLan  " + deviceInfoEx.getInLan());
            }
            if (ability == 1) {
                inLan = false;
                mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
            } else if (ability == 0) {
                if (deviceInfoEx.getInLan() == 1) {//在局域网
                    inLan = false;
                    mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                    mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
                }
            }
            boolean ret = false;
            switch (command) {
                // Command 4 goes out as a display control, with the action string as its command
                // and an empty szRes. All other commands become ST_PTZ_INFO with the mapped
                // command, action, speed and preset index.
                case 4:
                    ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
                    mDisplayInfo.szCommand = szAction;
                    mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
                    mDisplayInfo.szRes = "";

                    ret = mCASClient.displayCtrl(mSessionID, mSerVerInfo,
                            mDevInfo, mDisplayInfo, inLan);
                    break;
                default:
                    ST_PTZ_INFO mPtzInfo = new ST_PTZ_INFO();
                    mPtzInfo.szCommand = getCasCommand(command);
                    mPtzInfo.iChannel = cameraInfoEx.getChannelNo();
                    mPtzInfo.szAction = szAction;
                    mPtzInfo.iSpeed = speed;
                    mPtzInfo.iPresetIndex = presetIndex;

                    ret = mCASClient.ptzCtrl(mSessionID, mSerVerInfo,
                            mDevInfo, mPtzInfo, inLan);
                    break;
            }
            errorCode = 380000 + mCASClient.getLastError();
            if (ret) {
                return;
            } else {
                // Codes 380042 and 380003 clear the cached operation code and key, so the next
                // pass fetches fresh ones; other failures retry with the cached values. Either
                // way, the fourth failure posts 124.
                if (errorCode == 380042
                        || errorCode == 380003) {
                    deviceInfoEx.setOperationCode(null);
                    deviceInfoEx.setEncryptKey(null);
                    if (retryCount > 3) {
                        sendMessage(handler, 124, errorCode, command);
                        return;
                    }
                } else {
                    if (retryCount > 3) {
                        sendMessage(handler, 124, errorCode, command);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Queues a preset command such as 7, 8 or 9 (set, clear, go to) on the single command thread.
     */
    public void setPresetCommand(final RealPlayerManager mRealPlayMgr, final Handler handler,
                                 final int command, final int presetIndex) {
        Future<?> ret = cmdExecutor.submit(new Runnable() {

            @Override
            public void run() {
                sendPresetCommand(mRealPlayMgr, handler, command, presetIndex);
            }

        });

        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Queues a switch change on the single command thread, so it runs only after any pan-tilt-zoom
     * hold queued before it has been released.
     */
    public void switchOperateTask(final RealPlayerManager mRealPlayMgr, final Handler handler, final int status, final int enType) {
        Future<?> ret = cmdExecutor.submit(new Runnable() {

            @Override
            public void run() {
                sendSwitchControl(mRealPlayMgr, handler, status, enType);
            }

        });

        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Same four-pass retry and operation-code caching as sendPtzControl, but it posts 129 on
     * success and 130 on failure, both with the error code in arg1 and enType in arg2.
     */
    private void sendSwitchControl(RealPlayerManager mRealPlayMgr, Handler handler, int iEnable, int enType) {
        DeviceInfoEx deviceInfoEx = mRealPlayMgr.getDeviceInfoEx();
        CameraInfoEx cameraInfoEx = mRealPlayMgr.getCameraInfoEx();
        if (deviceInfoEx == null || cameraInfoEx == null || mCASClient == null) {
            return;
        }
        int errorCode = 0;
        String mSessionID = LocalInfo.getInstance().getAccessToken();
        int retryCount = 0;
        while (retryCount <= 3) {
            retryCount++;
            List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
            ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
            mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
            mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();

            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                boolean result;
                for (int i = 0; i < 3; i++) {
                    result = mCASClient.getDevOperationCodeEx(mSerVerInfo, mSessionID,
                            mHardwareCode, new String[]{deviceInfoEx.getDeviceID()},
                            1, devInfoList);
                    errorCode = 380000 + mCASClient.getLastError();
                    if (result && devInfoList.size() > 0) {
                        deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                        break;
                    }
                }

                if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                    sendMessage(handler, 130, errorCode, enType);
                    return;
                }
            }

            ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
            mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
            mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            mDevInfo.szKey = deviceInfoEx.getEncryptKey();

            // The local route is used only when getInLan() is 1. The last argument to
            // setSwitchEnable is its negation, so it is true when sending through the CAS server.
            boolean inLan = (deviceInfoEx.getInLan() == 1);
            if (inLan) {
                mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
            }

            boolean ret = mCASClient
                    .setSwitchEnable(mSessionID, mSerVerInfo, mDevInfo, cameraInfoEx.getChannelNo(), iEnable, enType, !inLan);

            errorCode = 380000 + mCASClient.getLastError();
            if (ret) {
                // On success, errorCode still holds 380000 plus the client's last error, and that
                // is what arg1 carries.
                sendMessage(handler, 129, errorCode, enType);
                return;
            } else {
                if (errorCode == 380042
                        || errorCode == 380003) {
                    deviceInfoEx.setOperationCode(null);
                    deviceInfoEx.setEncryptKey(null);
                    if (retryCount > 3) {
                        sendMessage(handler, 130, errorCode, enType);
                        return;
                    }
                } else {
                    if (retryCount > 3) {
                        sendMessage(handler, 130, errorCode, enType);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 关闭线程池
     */
    public void shutDownExecutorService() {
        // 关闭播放线程池
        if (realPlayExecutor != null && !realPlayExecutor.isShutdown()) {
            // shutdown lets already queued play jobs finish but makes the pool reject new ones,
            // and this executor is never recreated. Later play, stop, capture, record and talk
            // calls on this instance are therefore rejected.
            realPlayExecutor.shutdown();
        }
        // Unlike the play pool, the command executor is replaced by a fresh one.
        shutDownCmdExecutorService();
    }

    public void shutDownCmdExecutorService() {
        // Clearing every hold flag first makes a running hold task leave its loop and send STOP
        // before the old executor winds down.
        Arrays.fill(ptzCommandActive, false);
        if (cmdExecutor != null) {
            if (!cmdExecutor.isShutdown()) {
                cmdExecutor.shutdown();
            }
            cmdExecutor = null;
        }
        // A new executor is created unconditionally, so the command methods keep working after
        // this call.
        cmdExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * The parameter shadows the popDialog field; callers pass the field and null it themselves.
     * Only a showing dialog is dismissed, and any exception from dismiss is ignored.
     */
    private void dismissDialog(AlertDialog popDialog) {
        if (popDialog != null && popDialog.isShowing()) {
            try {
                popDialog.dismiss();
            } catch (Exception e) {
                // 忽略关闭异常
            }
        }
    }

    /**
     * 单独负责发送消息，不负责其它的业务，写入代码需要考虑收不到消息
     *
     * @param handler
     * @param msg
     */
    public void sendMessage(Handler handler, final int msg, final int arg1) {
        // A null handler drops the message silently, so callers cannot rely on delivery.
        if (handler != null) {
            // Message.obtain takes a message from the global pool instead of allocating a new one.
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

    /**
     * 单独负责发送消息，不负责其它的业务，写入代码需要考虑收不到消息
     *
     * @param handler
     * @param msg
     */
    public void sendMessage(Handler handler, final int msg, final int arg1, final Object obj) {
        // Object overload: calls such as sendMessage(h, 109, 0, path) resolve here, while an int
        // fourth argument picks the arg2 overload below.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * 单独负责发送消息，不负责其它的业务，写入代码需要考虑收不到消息
     *
     * @param handler
     * @param msg
     */
    public void sendMessage(Handler handler, final int msg, final int arg1, final int arg2) {
        // Calls like sendMessage(h, 125, 0, 0) land in this overload because an int literal
        // matches int exactly, which Java prefers over boxing to Object.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            message.arg2 = arg2;
            handler.sendMessage(message);
        }
    }

    public int getPlayUrlSoundStatus(final String _playUrl) throws BaseException {
        String URL = "/api/squareDemo/isOpenSound";
        return (Integer) RestfulUtils.getInstance().post(new BaseInfo() {
            @HttpParam(name = "playUrl")
            private String playUrl = _playUrl;
        }, URL, new ApiResponse() {

            @Override
            public Object paser(String response) throws BaseException,
                    JSONException {
                // Only a response accepted by paserCode is read; optInt yields 0 when isOpenSound
                // is absent or not a number.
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

}
