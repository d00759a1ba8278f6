/*
 * Runs the live-view, recording, voice-talk and PTZ work of the real-play managers off the
 * caller's thread and reports results as Handler messages. Start and stop tasks run on a shared
 * fixed pool and coordinate only through each manager's PlayStage and stop flag: a stop first sets
 * the flag and passes null to setHandler, then waits out PLAY_STAGE before tearing down, while a
 * start checks the flag after each blocking step. PTZ commands run one at a time on a separate
 * single-thread executor and are kept going by the flags in ptzActive. The class is a lazily built
 * singleton whose executors live until shutDownExecutorService.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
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
import com.videogo.constant.Constant;
import com.videogo.demo.DemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class RealPlayerHelper {
    private static final String TAG = "RealPlayerHelper";
    /**
     * One press flag per PTZ direction, indexed 0 to 4 and guarded by locking the array itself; an
     * index outside that range throws ArrayIndexOutOfBoundsException in setPtzCommand.
     */
    private boolean[] ptzActive = new boolean[5];
    /**
     * A single thread, so PTZ work runs in submission order: while one direction is held, its
     * polling loop occupies the thread and later PTZ tasks, flips included, wait behind it.
     */
    private ExecutorService ptzExecutor = null;

    /**
     * Start tasks set PLAY_STAGE, then PLAYING_STAGE on success or STOP_STAGE on any abort; the
     * real-play and voice-talk stops go through EXIT_STAGE to STOP_STAGE, while the demo stop goes
     * through STOP_STAGE to EXIT_STAGE.
     */
    public static enum PlayStage {
        PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, EXIT_STAGE
    }

    /**
     * Fetched once in the constructor; sendPtzCommand returns without doing anything when it is
     * null.
     */
    private CASClient mCASClient = null;
    /**
     * Hardware code read once from LocalInfo and sent with each operation-code request.
     */
    private String mHardwareCode = null;

    private Application application = null;
    /**
     * Built on the first getInstance call; later Application arguments are ignored.
     */
    private static RealPlayerHelper instance = null;
    /**
     * Shared by every start, stop, capture, record, talk, light and request-log task; its size is
     * the product of two Constant values, and it is never replaced, so once shut down, later
     * submits to it are rejected.
     */
    private final ExecutorService taskExecutor;

    private LocalInfo localInfo = null;
    /**
     * Directory read once from LocalInfo and passed to every capture and record call.
     */
    private String saveFilePath = null;
    /**
     * The password dialog currently shown, or null; reopenRealPlay uses null to tell that the
     * dialog was already handled.
     */
    private AlertDialog encryptDialog = null;
    /**
     * Camera whose voice talk is being stopped; a start for the same camera id waits until it is
     * cleared. It is volatile so the waiting pool thread sees the stopping thread's writes.
     */
    private volatile CameraInfoEx mCameraInfoEx = null;

    /**
     * Unsynchronized check-then-create; the first call decides the Application and the executors
     * for the rest of the process.
     */
    public static RealPlayerHelper getInstance(Application application) {
        if (instance == null) {
            instance = new RealPlayerHelper(application);
        }
        return instance;
    }

    private RealPlayerHelper(Application application) {
        this.application = application;
        localInfo = LocalInfo.getInstance();
        taskExecutor = Executors.newFixedThreadPool(Constant.CPU_NUMS * Constant.POOL_SIZE);
        saveFilePath = localInfo.getFilePath();
        ptzExecutor = Executors.newSingleThreadExecutor();
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        mHardwareCode = localInfo.getHardwareCode();
    }

    /**
     * A failed logout is only printed, so the device and camera caches are cleared either way.
     */
    public void clearCacheData() {
        try {
            DeviceManager.getInstance().logoutAllDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeviceManager.getInstance().clearDevice();
        CameraManager.getInstance().clearCamera();
    }

    /**
     * Runs when the password prompt is cancelled; it does not restart play but reports to the
     * manager's handler: message 103 with 400002 when the camera or its device is unknown, else
     * 103 with 400011.
     */
    private void reopenRealPlay(RealPlayerManager mRealPlayMgr, String cameraId) {
        // Returns when the dialog was already handled, so a second call for the same prompt does
        // nothing.
        if (encryptDialog == null) {
            return;
        }
        dismissDialog(encryptDialog);
        encryptDialog = null;

        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
        if (cameraInfoEx == null) {
            sendMessage(mRealPlayMgr.getHandler(), 103, 400002);
            return;
        }

        mRealPlayMgr.setCameraInfo(cameraInfoEx);
        DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
        if (mDeviceInfo == null) {
            sendMessage(mRealPlayMgr.getHandler(), 103, 400002);
            return;
        }
        sendMessage(mRealPlayMgr.getHandler(), 103, 400011);
        return;
    }

    /**
     * Builds a password prompt in code and shows it as a window of the given type. The button
     * roles are crossed: the positive button carries the cancel label and leads to reopenRealPlay,
     * and the negative one carries OK and starts play with the typed password. It creates views,
     * so it must run on a thread with a Looper, normally the UI thread.
     */
    public void startEncryptRealPlayTask(Context context, int type, final RealPlayerManager mRealPlayMgr,
                                         final String cameraId, int title_resid, int msg1_resid, int msg2_resid) {
        // Only one prompt exists at a time; any earlier one is closed first.
        dismissDialog(encryptDialog);
        encryptDialog = null;

        LinearLayout passwordErrorLayout = new LinearLayout(context);
        passwordErrorLayout.setId(1);
        LayoutParams layoutLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(layoutLp);

        TextView message1 = new TextView(context);
        message1.setId(2);
        LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message1Lp.leftMargin = Utils.dip2px(context, 10);
        message1Lp.rightMargin = Utils.dip2px(context, 10);
        message1.setGravity(Gravity.CENTER);
        message1.setTextColor(Color.rgb(255, 255, 255));
        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message1, message1Lp);

        final EditText newPassword = new EditText(context);
        // Caps the typed password at 16 characters.
        newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        newPasswordLp.leftMargin = Utils.dip2px(context, 10);
        newPasswordLp.rightMargin = Utils.dip2px(context, 10);
        newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        newPassword.setSingleLine(true);
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordErrorLayout.addView(newPassword, newPasswordLp);

        TextView message2 = new TextView(context);
        message2.setId(4);
        LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message2Lp.leftMargin = Utils.dip2px(context, 10);
        message2Lp.rightMargin = Utils.dip2px(context, 10);
        message2.setGravity(Gravity.CENTER);
        message2.setTextColor(Color.rgb(255, 255, 255));
        message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message2, message2Lp);

        // A resource id of 0 hides that line instead of setting empty text.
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

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A title id of 0 leaves the dialog untitled.
        if (title_resid != 0) {
            builder.setTitle(title_resid);
        }
        builder.setView(passwordErrorLayout);

        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reopenRealPlay(mRealPlayMgr, cameraId);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reopenRealPlay(mRealPlayMgr, cameraId);
            }
        });
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing encryptDialog first makes any later reopenRealPlay for this prompt
                // return at once.
                dismissDialog(encryptDialog);
                encryptDialog = null;

                String password = newPassword.getText().toString();
                // An empty entry does not start play; it sends message 103 with 400011, the same
                // report a cancel with a known device gives.
                if (!TextUtils.isEmpty(password)) {
                    startRealPlayInternal(mRealPlayMgr, cameraId, password);
                } else {
                    sendMessage(mRealPlayMgr.getHandler(), 103, 400011);
                }
            }
        });
        encryptDialog = builder.create();
        // The window resizes for the keyboard, and the keyboard starts hidden.
        encryptDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // TYPE_SYSTEM_ALERT, used by the Context overload, lets the prompt show without an
        // activity but needs the overlay permission on Android.
        encryptDialog.getWindow().setType(type);
        encryptDialog.show();
    }

    /**
     * For non-activity contexts: the prompt becomes a system-alert window.
     */
    public void startEncryptRealPlayTask(Context context, RealPlayerManager mRealPlayMgr, String cameraId,
                                         int title_resid, int msg1_resid, int msg2_resid) {
        startEncryptRealPlayTask(context, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, mRealPlayMgr, cameraId,
                title_resid, msg1_resid, msg2_resid);
    }

    /**
     * Passes type 0; Java picks this overload over the Context one whenever the argument's static
     * type is Activity.
     */
    public void startEncryptRealPlayTask(Activity activity, RealPlayerManager mRealPlayMgr, String cameraId,
                                         int title_resid, int msg1_resid, int msg2_resid) {
        startEncryptRealPlayTask(activity, 0, mRealPlayMgr, cameraId, title_resid, msg1_resid, msg2_resid);
    }
    
    /**
     * A null password makes the task use the password already stored on the device info.
     */
    public void startRealPlayTask(RealPlayerManager mRealPlayMgr, String cameraId) {
        startRealPlayInternal(mRealPlayMgr, cameraId, null);
    }

    /**
     * Queues the whole start on the pool. Each blocking step (camera fetch, password check,
     * surface wait, ad play) is followed by a check of the stop flag, and every exit path except
     * success leaves STOP_STAGE, so a waiting stop task can go on. Messages are sent in order: 101
     * with the camera, 124 just before starting, and 126 after success; failures send 103, 111 or
     * 112.
     */
    private void startRealPlayInternal(final RealPlayerManager mRealPlayMgr, final String cameraId,
                                       final String password) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // A manager already starting or playing is left alone, which drops duplicate start
                // requests; the check and the set below are two separate steps, not one atomic
                // change.
                if (mRealPlayMgr == null
                        || (mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE || mRealPlayMgr.getRealPlayStage() == PlayStage.PLAYING_STAGE)) {
                    return;
                }
                mRealPlayMgr.setRealPlayStage(PlayStage.PLAY_STAGE);

                LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread start!");
                // A stop requested before this task ran ends it here without touching the camera.
                if (mRealPlayMgr.getStopStatus() == true) {
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                    return;
                }

                // On a cache miss the camera detail is fetched from the server and the cache is
                // read again; if that read still finds nothing, the else branch at the end reports
                // 103 with 0.
                CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                if (cameraInfoEx == null) {
                    try {
                        CameraMgtCtrl.getCameraDetail(cameraId);
                        cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(mRealPlayMgr.getHandler(), 103, e.getErrorCode());
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                        return;
                    }

                    if (mRealPlayMgr.getStopStatus() == true) {
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                        return;
                    }
                }

                if (cameraInfoEx != null) {
                    mRealPlayMgr.setCameraInfo(cameraInfoEx);
                    sendMessage(mRealPlayMgr.getHandler(), 101, 0, cameraInfoEx);
                    DeviceInfoEx mDeviceInfo = mRealPlayMgr.getDeviceInfoEx();
                    if (mDeviceInfo == null) {
                        sendMessage(mRealPlayMgr.getHandler(), 103, 0);
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                        return;
                    }
                    
                    // Devices without V17 support have their password checked over PPV; a typed
                    // password is stored on the device info and saved only after it passes, while
                    // a failure reports 111 with the error code.
                    if (mDeviceInfo.isSupportV17() == false) {
                        if (password == null) {
                            try {
                                DeviceManager.getInstance().validatePwdByPPV(mDeviceInfo, mDeviceInfo.getPassword());
                            } catch (PPVClientException e) {
                                LogUtil.debugLog(TAG, "validatePwdByPPV=" + e.getErrorCode());
                                mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                                sendMessage(mRealPlayMgr.getHandler(), 111, e.getErrorCode(), 0);
                                LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                                return;
                            }
                        } else {
                            try {
                                DeviceManager.getInstance().validatePwdByPPV(mDeviceInfo, password);
                                mDeviceInfo.setPassword(password);
                                DevPwdUtil.savePwd(mDeviceInfo, password);
                            } catch (PPVClientException e) {
                                sendMessage(mRealPlayMgr.getHandler(), 111, e.getErrorCode(), 0);
                                mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                                LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                                return;
                            }
                        }
                    } else {
                        // For encrypted V17 devices the password, typed or stored, is accepted
                        // only when the MD5 of its MD5 equals getEncryptPwd(); null and empty
                        // passwords are rejected before hashing, and a rejection sends 112.
                        if (mDeviceInfo.getIsEncrypt() == 1) {
                            String mEncryptPassword = (null != password ? password : mDeviceInfo.getPassword());
                            if (mEncryptPassword == null
                                    || "".equals(mEncryptPassword)
                                    || !mDeviceInfo.getEncryptPwd().equals(
                                    MD5Util.getMD5String(MD5Util.getMD5String(mEncryptPassword)))) {
                                sendMessage(mRealPlayMgr.getHandler(), 112, 0, 0);
                                mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                                LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                                return;
                            } else {
                                mDeviceInfo.setPassword(mEncryptPassword);
                                DevPwdUtil.savePwd(mDeviceInfo, mEncryptPassword);
                            }
                        }
                    }
                    if (mRealPlayMgr.getStopStatus() == true) {
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                        return;
                    }

                    try {
                        // Polls every 50 ms until the surface exists; a stop request ends the
                        // wait, and the check after the loop turns it into STOP_STAGE.
                        while (mRealPlayMgr.getPlaySurface() == null) {
                            if (mRealPlayMgr.getStopStatus() == true) {
                                break;
                            }
                            LogUtil.warnLog(TAG, "waiting for surfaceview not create," + "status:"
                                    + mRealPlayMgr.getStopStatus());
                            SystemClock.sleep(50);

                        }
                        if (mRealPlayMgr.getStopStatus() == true) {
                            mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                            LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                            return;
                        }

                        // With an ad URL, the ad plays for up to 20 polls of 100 ms, about 2 s
                        // (count runs 20 down to 0, and the check at 0 breaks), cut short by a
                        // stop request; then 500 ms pass before the stream starts.
                        if (cameraInfoEx != null && !TextUtils.isEmpty(cameraInfoEx.getAdUrl())) {

                            mRealPlayMgr.startAdPlay();
                            int count = 20;
                            while (!mRealPlayMgr.getStopStatus()) {
                                if (count-- <= 0) {
                                    break;
                                }
                                LogUtil.warnLog(TAG, "waiting for ad play finish," + "status:"
                                        + mRealPlayMgr.getStopStatus());
                                SystemClock.sleep(100);
                            }
                            mRealPlayMgr.stopAdPlay();
                            SystemClock.sleep(500);
                        }
                        if (mRealPlayMgr.getStopStatus() == true) {
                            mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                            LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                            return;
                        }

                        LogUtil.infoLog(TAG, "startRealPlayTask: start real play");
                        sendMessage(mRealPlayMgr.getHandler(), 124, 0, 0);
                        // V17 devices start through the new-device path, others through startPlay.
                        if (mDeviceInfo.isSupportV17()) {
                            mRealPlayMgr.newDeviceStartPlay();
                        } else {
                            mRealPlayMgr.startPlay();
                        }

                    } catch (BaseException e) {
                        e.printStackTrace();
                        mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                        sendMessage(mRealPlayMgr.getHandler(), 103, e.getErrorCode(), 0);
                        LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                        return;
                    }
                    // PLAYING_STAGE is what lets a later stopRealPlayTask tear the play down
                    // rather than return early.
                    mRealPlayMgr.setRealPlayStage(PlayStage.PLAYING_STAGE);
                    sendMessage(mRealPlayMgr.getHandler(), 126, 0, 0);

                    LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                    return;
                } else {
                    sendMessage(mRealPlayMgr.getHandler(), 103, 0);
                    mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                    return;
                }
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }
    
    /**
     * Works in two halves. On the caller's thread it passes null to setHandler, sets the stop flag
     * and clears the surface. On the pool it polls every 500 ms until the start leaves PLAY_STAGE;
     * a manager in EXIT_STAGE or STOP_STAGE needs nothing, and any other stage, such as
     * PLAYING_STAGE, is moved to EXIT_STAGE, stopped, and set to STOP_STAGE.
     */
    public void stopRealPlayTask(final RealPlayerManager mRealPlayMgr) {
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setHandler(null);
            mRealPlayMgr.setStopStatus(true);
            mRealPlayMgr.setPlaySurface(null);
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (mRealPlayMgr == null){
                    return;
                }

                LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr + " Thread start!");
                while (mRealPlayMgr.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                };
                if (mRealPlayMgr.getRealPlayStage() == PlayStage.EXIT_STAGE
                        || mRealPlayMgr.getRealPlayStage() == PlayStage.STOP_STAGE) {
                    LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                    return;
                }

                mRealPlayMgr.setRealPlayStage(PlayStage.EXIT_STAGE);

                try {
                    // A failing stop is only printed, so the stage still reaches STOP_STAGE.
                    mRealPlayMgr.stopAllRealPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mRealPlayMgr.setRealPlayStage(PlayStage.STOP_STAGE);

                LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlayMgr + " Thread exist!");
                return;
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);

    }


    /**
     * Captures into saveFilePath and reports 109 with the file path, or 110 with the error code,
     * to the handler the manager returns at that moment.
     */
    public void capturePictureTask(final RealPlayerManager mRealPlayMgr) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread start!");

                try {
                    String filePath = mRealPlayMgr.capturePicture(saveFilePath, null, 0);
                    sendMessage(mRealPlayMgr.getHandler(), 109, 0, filePath);
                } catch (BaseException e) {
                    sendMessage(mRealPlayMgr.getHandler(), 110, e.getErrorCode());
                }

                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread exist!");
                return;
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);

    }

    /**
     * Same pattern as capture: 107 with the recording path, or 108 with the error code.
     */
    public void startRecordTask(final RealPlayerManager mRealPlayMgr, final Resources resources, final int resId) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread start!");
                try {
                    String filePath = mRealPlayMgr.startRecord(saveFilePath, resources, resId);
                    sendMessage(mRealPlayMgr.getHandler(), 107, 0, filePath);
                } catch (BaseException e) {
                    sendMessage(mRealPlayMgr.getHandler(), 108, e.getErrorCode());
                }

                LogUtil.infoLog(TAG, "startRecordTask: " + mRealPlayMgr + " Thread exist!");
                return;
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);

    }

    /**
     * Runs on the caller's thread, unlike the other record calls.
     */
    public void stopRecordTask(final RealPlayerManager mRealPlayMgr) {
        mRealPlayMgr.stopRecord();
    }

    /**
     * The server is called only when the mode differs from the cached video level, and the cache
     * is updated only after that call succeeds; an unchanged mode still reports 105. Replies go to
     * the given handler, not the manager's.
     */
    public void setVedioModeTask(final RealPlayerManager mRealPlayMgr, final Handler handler, final int mode) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "setVedioModeTask: " + mRealPlayMgr + " Thread start!");
                CameraInfoEx mSelCamInfo = mRealPlayMgr.getCameraInfoEx();
                try {

                    if (mode != mSelCamInfo.getVideoLevel()) {
                        mRealPlayMgr.setVedioMode(mSelCamInfo, mode);
                        mSelCamInfo.setVideoLevel(mode);
                    }

                    sendMessage(handler, 105, 0);
                } catch (BaseException e) {
                    sendMessage(handler, 106, e.getErrorCode());
                }
                LogUtil.infoLog(TAG, "setVedioModeTask: " + mRealPlayMgr + " Thread exist!");
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);

    }

    /**
     * Logs one video request in the background: err 0 is recorded as success flag 1 and any other
     * err as 0, so err 5 gives (requestType, 0, 5, sysErr). Failures are only printed.
     */
    public void sendRequestInfoTask(final RealPlayerManager mRealPlayMgr, final int requestType, final int err,
            final int sysErr) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtil.infoLog(TAG, "sendRequestInfoTask: " + mRealPlayMgr + " Thread start!");
                try {
                    mRealPlayMgr.addVideoRequestInfo(requestType, (err == 0 ? 1 : 0), err, sysErr);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                LogUtil.infoLog(TAG, "sendRequestInfoTask: " + mRealPlayMgr + " Thread exist!");
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Sets the light on the pool and reports 121, or 122 with the CAS error code, to the given
     * handler.
     */
    public void f1SetLight(final RealPlayerManager mRealPlayMgr, final int value, final Handler mHandler) {
        Runnable runnable = new Runnable() {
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
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Reports 119 with the light value read, or 120 with the error code.
     */
    public void f1GetLight(final RealPlayerManager mRealPlayMgr, final Handler mHandler) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread start!");
                try {
                    int value = mRealPlayMgr.f1GetLight();
                    sendMessage(mHandler, 119, value);
                } catch (CASClientSDKException e) {
                    sendMessage(mHandler, 120, e.getErrorCode());
                }
                LogUtil.infoLog(TAG, "f1GetLight: " + mRealPlayMgr + " Thread exist!");
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Mirrors the real-play start guard: a manager already starting or talking is skipped. Talk
     * needs a known camera on a V17 device; otherwise 114 with code 0 is sent. Before starting, it
     * waits in 500 ms steps while a stop for the same camera id is still running, then sends 113
     * on success or 114 with the error code.
     */
    public void startVoiceTalkTask(final VoiceTalkManager voiceTalkManager, final String cameraId,
            final int realPlayType) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (voiceTalkManager == null
                        || (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE || voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAYING_STAGE)) {
                    return;
                }
                voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);

                LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread start!");
                if (voiceTalkManager.getStopStatus() == true) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
                    return;
                }

                CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
                // The camera is set before the checks, even when null, since the device info
                // checked below is read from the manager.
                voiceTalkManager.setCameraInfo(cameraInfoEx, realPlayType);
                DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
                if (cameraInfoEx == null || deviceInfoEx == null || !deviceInfoEx.isSupportV17()) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    sendMessage(voiceTalkManager.getHandler(), 114, 0);
                    return;
                }

                // Wait while a talk on the same camera is still being stopped
                while (mCameraInfoEx != null && cameraInfoEx != null
                        && TextUtils.equals(mCameraInfoEx.getCameraID(), cameraInfoEx.getCameraID())) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    voiceTalkManager.startVoiceTalk();
                    voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
                    sendMessage(voiceTalkManager.getHandler(), 113, 0);
                } catch (BaseException e) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    sendMessage(voiceTalkManager.getHandler(), 114, e.getErrorCode());
                }

            }

        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);

    }

    /**
     * Sets the stop flag and clears the talk status at once, then on the pool waits in 500 ms
     * steps while the talk is in PLAY_STAGE. A talk already in EXIT_STAGE or STOP_STAGE is left
     * alone; otherwise its camera is published in mCameraInfoEx so a new talk on it waits, the
     * talk is stopped, STOP_STAGE and message 115 follow, and the camera is cleared.
     */
    public void stopVoiceTalkTask(final VoiceTalkManager voiceTalkManager) {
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

                LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread start!");
                while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                };
                if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE
                        || voiceTalkManager.getVoiceTalkStage() == PlayStage.STOP_STAGE) {
                    LogUtil.infoLog(TAG, "stopVoiceTalkTask: alreadly stop" + voiceTalkManager + " Thread exist!");
                    return;
                }

                voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
                mCameraInfoEx = voiceTalkManager.getCameraInfoEx();

                try {
                    voiceTalkManager.stopAllTalk();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                sendMessage(voiceTalkManager.getHandler(), 115, 0);
                // Compared by reference: a later stop may have replaced mCameraInfoEx, and only
                // the camera this stop published is cleared.
                if (voiceTalkManager.getCameraInfoEx() == mCameraInfoEx) {
                    mCameraInfoEx = null;
                }

                LogUtil.infoLog(TAG, "stopVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
                return;
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);

        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Demo live view from an RTSP URL. The sound flag comes from the server first; if that call
     * fails it stays 0 and is still sent as arg1 of message 124. Only RtspClientException is
     * caught around the start, leading to STOP_STAGE and 103.
     */
    public void startDemoRealPlayTask(final DemoRealPlayer mRealPlay, final String rtspUrl) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                if (mRealPlay == null
                        || (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE || mRealPlay.getRealPlayStage() == PlayStage.PLAYING_STAGE)) {
                    return;
                }
                mRealPlay.setRealPlayStage(PlayStage.PLAY_STAGE);

                LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread start!");
                if (mRealPlay.getStopStatus() == true) {
                    mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist!");
                    return;
                }

                int soundStatus = 0;
                try {
                    soundStatus = getPlayUrlSoundStatus(rtspUrl);
                    mRealPlay.setSoundStatus(soundStatus);
                } catch (BaseException e1) {
                    e1.printStackTrace();
                }

                try {
                    while (mRealPlay.getPlaySurface() == null) {
                        if (mRealPlay.getStopStatus() == true) {
                            break;
                        }
                        LogUtil.warnLog(TAG, "watting for surfaceview not create," + "status:"
                                + mRealPlay.getStopStatus());
                        SystemClock.sleep(50);
                    }
                    if (mRealPlay.getStopStatus() == true) {
                        mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                        LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist!");
                        return;
                    }
                    sendMessage(mRealPlay.getHandler(), 124, soundStatus, 0);
                    mRealPlay.startPlay(rtspUrl);
                } catch (RtspClientException e) {
                    e.printStackTrace();
                    mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);
                    sendMessage(mRealPlay.getHandler(), 103, e.getErrorCode(), 0);
                    LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist!");
                    return;
                }
                mRealPlay.setRealPlayStage(PlayStage.PLAYING_STAGE);
                sendMessage(mRealPlay.getHandler(), 126, 0, 0);

                LogUtil.infoLog(TAG, "startDemoRealPlayTask: " + mRealPlay + " Thread exist!");
                return;

            }
        };
        Future<?> ret = taskExecutor.submit(runnable);

        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);

    }

    /**
     * Same two halves as stopRealPlayTask, but the stage order is reversed: the teardown runs in
     * STOP_STAGE and ends in EXIT_STAGE, and only EXIT_STAGE counts as already stopped, so a
     * player left in STOP_STAGE by a failed start is stopped again.
     */
    public void stopDemoRealPlayTask(final DemoRealPlayer mRealPlay) {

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
                LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread start!");
                while (mRealPlay.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                };
                if (mRealPlay.getRealPlayStage() == PlayStage.EXIT_STAGE) {
                    LogUtil.infoLog(TAG, "stopDemoRealPlayTask: " + mRealPlay + " Thread exist!");
                    return;
                }
                mRealPlay.setRealPlayStage(PlayStage.STOP_STAGE);

                try {
                    mRealPlay.stopPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mRealPlay.setRealPlayStage(PlayStage.EXIT_STAGE);
                LogUtil.infoLog(TAG, "stopRealPlayTask: " + mRealPlay + " Thread exist!");
                return;
            }
        };
        Future<?> ret = taskExecutor.submit(runnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * A press (value true) sets the direction's flag and queues a task that sends START, polls
     * every 200 ms while the flag stays set, then sends STOP; a release (false) only clears the
     * flag. The task rechecks the flag first, so a press released before the task runs sends
     * nothing, as with a quick tap queued behind a held direction.
     */
    public void setPtzCommand(final RealPlayerManager mRealPlayMgr, final Handler handler, final int command,
            final boolean value) {
        if (mRealPlayMgr == null) {
            return;
        }
        if (value == false) {
            synchronized (ptzActive) { ptzActive[command] = value; }
            return;
        }
        synchronized (ptzActive) { ptzActive[command] = true; }
        Future<?> ret = ptzExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!isPtzActive(command)) {
                    return;
                }
                sendPtzCommand(mRealPlayMgr, handler, command, "START");
                while (isPtzActive(command)) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                sendPtzCommand(mRealPlayMgr, handler, command, "STOP");
            }
        });
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * A flip is command 4 with action CENTER, which sendPtzCommand routes to display control
     * instead of PTZ; no matching stop is sent.
     */
    public void setPtzFlip(final RealPlayerManager mRealPlayMgr, final Handler handler) {
        if (mRealPlayMgr == null) {
            return;
        }
        Future<?> ret = ptzExecutor.submit(new Runnable() {
            @Override
            public void run() {
                sendPtzCommand(mRealPlayMgr, handler, 4, "CENTER");
            }
        });
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Reads under the same lock setPtzCommand writes under, so the polling thread sees a release.
     */
    private boolean isPtzActive(int command) {
        synchronized (ptzActive) {
            return ptzActive[command];
        }
    }

    /**
     * Maps 0 to 3 to direction names; 4 and anything else give an empty name, which is never sent
     * for 4 since that command takes the display path.
     */
    private String getPtzCommandName(int command) {
        switch (command) {
            case 0:
                return "UP";
            case 1:
                return "DOWN";
            case 2:
                return "LEFT";
            case 3:
                return "RIGHT";
            default:
                return "";
        }
    }

    /**
     * Sends one PTZ or display action, retrying on failure. Each round fetches the device's
     * operation code and key (up to 3 tries) only when either is missing, then sends through the
     * CAS server, or straight to the device's local address and command port when it is in the
     * LAN. Error codes are 380000 plus the client's last error, so 42 gives 380042. Failures are
     * reported only as message 123 with that code; success sends nothing.
     */
    private void sendPtzCommand(RealPlayerManager mRealPlayMgr, Handler handler, int command, String szAction) {
        DeviceInfoEx deviceInfoEx = mRealPlayMgr.getDeviceInfoEx();
        CameraInfoEx cameraInfoEx = mRealPlayMgr.getCameraInfoEx();
        // A missing device, camera or client ends the call silently, with no message.
        if (deviceInfoEx == null || cameraInfoEx == null || mCASClient == null) {
            return;
        }

        String mSessionID = LocalInfo.getInstance().getAccessToken();
        int retryCount = 0;
        int errorCode = 0;
        while (true) {
            retryCount++;
            boolean ret = false;
            List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
            ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
            mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
            mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();

            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                for (int i = 0; i < 3; i++) {
                    ret = mCASClient.getDevOperationCodeEx(mSerVerInfo, mSessionID, mHardwareCode,
                            new String[] { deviceInfoEx.getDeviceID() }, 1, devInfoList);
                    errorCode = 380000 + mCASClient.getLastError();
                    if (ret == true && devInfoList.size() > 0) {
                        deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                        break;
                    }
                }

                // After three failed fetches the action is abandoned with 123 and the last fetch
                // error.
                if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                    sendMessage(handler, 123, errorCode);
                    return;
                }
            }

            ST_DEV_INFO mDevInfo = new ST_DEV_INFO();
            mDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
            mDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
            mDevInfo.szKey = deviceInfoEx.getEncryptKey();

            // The last argument of the control calls is true only outside the LAN.
            boolean isLan = deviceInfoEx.getInLan() == 1 ? true : false;
            if (isLan) {
                mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
            }

            // Command 4 goes to display control with an empty resource string; the directions go
            // to PTZ control at speed 3.
            if (command == 4) {
                ST_DISPLAY_INFO mDisplayInfo = new ST_DISPLAY_INFO();
                mDisplayInfo.szCommand = szAction;
                mDisplayInfo.iChannel = cameraInfoEx.getChannelNo();
                mDisplayInfo.szRes = "";
                ret = mCASClient.displayCtrl(mSessionID, mSerVerInfo, mDevInfo, mDisplayInfo, isLan ? false : true);
            } else {
                ST_PTZ_INFO mPtzInfo = new ST_PTZ_INFO();

                mPtzInfo.szCommand = getPtzCommandName(command);
                mPtzInfo.iChannel = cameraInfoEx.getChannelNo();
                mPtzInfo.szAction = szAction;
                mPtzInfo.iSpeed = 3;
                ret = mCASClient.ptzCtrl(mSessionID, mSerVerInfo, mDevInfo, mPtzInfo, isLan ? false : true);
            }

            errorCode = 380000 + mCASClient.getLastError();
            if (ret == true) {
                break;
            }
            // Drop the cached operation code and key so they are fetched again on retry
            if (errorCode == 380042 || errorCode == 380003) {
                deviceInfoEx.setOperationCode(null);
                deviceInfoEx.setEncryptKey(null);
            }

            // retryCount rises at the top of each round, so four attempts are allowed: after the
            // fourth failure it is 4 and the error is reported.
            if (retryCount > 3) {
                sendMessage(handler, 123, errorCode);
                return;
            }
        }
    }

    /**
     * taskExecutor is final and stays shut down, so later tasks submitted to it are rejected;
     * ptzExecutor is set to null, so the PTZ methods must not be called afterwards. The singleton
     * itself is kept.
     */
    public void shutDownExecutorService() {
        if (taskExecutor != null && !taskExecutor.isShutdown()) {
            taskExecutor.shutdown();
        }

        if (ptzExecutor != null) {
            if (!ptzExecutor.isShutdown())
                ptzExecutor.shutdown();
            ptzExecutor = null;
        }
    }

    public int getPlayUrlSoundStatus(final String _playUrl) throws BaseException {
        String URL = "/api/squareDemo/isOpenSound";
        return (Integer) OblatixAPI.getInstance().post(new BaseInfo() {
            @HttpParam(name = "playUrl")
            private String playUrl = _playUrl;
        }, URL, new ApiResponse() {

            @Override
            public Object paser(String response) throws BaseException, JSONException {
                if (paserCode(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    JSONObject data = result.getJSONObject("data");

                    return data.optInt("isOpenSound");
                } else {
                    return null;

                }
            }
        });
    }

    /**
     * A null handler, as after stopRealPlayTask passes null to setHandler, drops the message
     * silently.
     */
    public void sendMessage(Handler handler, int msg, int arg1) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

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
     * Calls such as sendMessage(h, 112, 0, 0) resolve here, not to the Object overload, because an
     * int argument needs no boxing; so no message built by these int calls carries an obj.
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
     * Only a showing dialog is dismissed, and exceptions from dismiss are ignored.
     */
    private void dismissDialog(AlertDialog popDialog) {
        if (popDialog != null && popDialog.isShowing()) {
            try {
                popDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
