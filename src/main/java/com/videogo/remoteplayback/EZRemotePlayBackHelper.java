/*
 * Plays back recorded video, either a cloud file (CloudFileEx) or a file stored on the device
 * (RemoteFileInfo), through an EZRemotePlayBackManager. Each blocking step (start, stop, pause,
 * resume, record, stop-before-seek) runs on a fixed thread pool, and results are reported as
 * numbered Messages to the manager's Handler. Starting first checks the playback password; if that
 * fails, a password dialog opens and its OK button calls start again with the typed password. The
 * playback phase is kept as a PlayState on the manager and mirrored in stageController.
 * setMPParameters and setPBMgr must be called before any task method, because those methods use
 * the communicator and manager without null checks.
 */
package com.videogo.remoteplayback;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * <p>play back helper</p>
 */
public class EZRemotePlayBackHelper
{
    private static final String TAG = "EZRemotePlayBackHelper";

    /**
     * Only used for its file path, which is passed to startRecord as the recording location.
     */
    private LocalInfo localInfo = null;
    private RemoteFileSearch remoteFileSearch = null;

    private static EZRemotePlayBackHelper instance = null;

    /**
     * At most one password dialog exists at a time: showPasswordDialog dismisses the previous one
     * before building a new one, and every close path sets this back to null.
     */
    private AlertDialog passwordDialog = null; // 密码输入框

    /**
     * Every playback operation is submitted here, so the synchronized public methods return
     * quickly while the manager calls block on pool threads.
     */
    private final ExecutorService executorService;
    private EZRemotePlayBackManager playBackManager = null;
    /**
     * Caller-owned state holder, kept in step with the manager's PlayState: STATE_PLAY when a
     * cloud start is submitted, then STATE_PLAYING or STATE_STOP when it ends.
     */
    private EZMediaPlayer.MediaPlayStateController stageController = null;

    private EZMediaCommunicator mCommunicator = null;
    private EZMPParameter mMPParameters = null;

    /**
     * The file being played. Each start overload sets its own kind and nulls the other, so at most
     * one of cloudFile and remoteFileInfo is non-null; stop clears both. The dialog retry and
     * seekPlayback use whichever one is set.
     */
    private CloudFileEx cloudFile = null;
    private RemoteFileInfo remoteFileInfo = null;
    /**
     * Only stored and passed back unchanged when the dialog or a seek restarts playback.
     */
    private Calendar playTime = null;

    /**
     * Lifecycle kept on the manager. Start moves it to PLAY_STAGE, then to PLAYING_STAGE or
     * STOP_STAGE. Pause goes PLAYING to PAUSED, resume goes PAUSED to PLAYING, and stop goes to
     * EXIT_STAGE and then STOP_STAGE.
     */
    public static enum PlayState
    {
        PLAY_STAGE, // 视频播放任务阶段
        PLAYING_STAGE, // 视频播放中
        STOP_STAGE, // 视频播放结束
        PAUSED_STAGE, // 视频暂停结束
        EXIT_STAGE  // 准备退出阶段
    }

    private Application  application = null;

    /**
     * The Application is also the context for the password dialog, which is why that dialog gets a
     * system window type.
     */
    public EZRemotePlayBackHelper(Application application, EZMediaPlayer.MediaPlayStateController stageController) {

        this.application = application;
        // Pool size is the product of two constants. For example, if CPU_NUMS were 4 and POOL_SIZE
        // 2, the pool would have 4 * (2 + 1) = 12 threads. Tasks submitted together can therefore
        // run concurrently.
        executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * (Constant.POOL_SIZE + 1));

        localInfo = LocalInfo.getInstance();
        this.stageController = stageController;
    }

    /**
     * <p>设置播放所需参数</p>
     *
     * @param params 播放参数
     * @return 当前播放帮助类
     */
    public EZRemotePlayBackHelper setMPParameters(EZMPParameter params){
        // The communicator taken from the parameters provides the camera info, device info and
        // camera id that both start overloads read, so this must be set first.
        mMPParameters = params;
        mCommunicator = mMPParameters.mEZCommunicator;
        return this;
    }

    /**
     * <p>setPBMgr</p>
     *
     * @param mgr manager
     */
    public void setPBMgr(EZRemotePlayBackManager mgr){
        this.playBackManager = mgr;
    }

    /**
     * <p>开启云录像播放任务</p>
     *
     * @param cloudFileEx  文件信息
     * @param start_time   开始时间
     * @param password     验证码
     * @return 成功返回0
     */
    public synchronized int startRemotePlayBackTask(final CloudFileEx cloudFileEx, Calendar start_time, String password) {
        // The file, start time and password are kept so the dialog's OK button and seekPlayback
        // can restart the same file later.
        cloudFile = cloudFileEx;

        remoteFileInfo = null;
        playTime = start_time;


        // The runnable captures this local copy, so a later setPBMgr does not change which manager
        // an already submitted task drives.
        final EZRemotePlayBackManager playBackManager = this.playBackManager;

        playBackManager.setCameraInoEx(mCommunicator.getCameraInfoEx());
        // set remote playback file list
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        // Cloud start and stop times arrive as strings and are converted to Calendars for the
        // playback file descriptor.
        remotePlayBackFile.setStartTime(Utils.convert14Calender(cloudFileEx.getStartTime()));
        remotePlayBackFile.setStopTime(Utils.convert14Calender(cloudFileEx.getStopTime()));
        remotePlayBackFile.setRemoteFileInfo(null);
        remotePlayBackFile.setCloudFile(cloudFileEx);

        playBackManager.setRemotePlayBackFile(remotePlayBackFile);
        LogUtil.i(TAG, "startRemotePlayBackTask, CloudFileEx: "+cloudFileEx.toString()+" .this:"+this);

        // check again
        if (!checkPlaybackPassword(playBackManager,
                remotePlayBackFile,
                password,
                mCommunicator.getDeviceInfoEx())) {
            // Verification failed. checkPlaybackPassword has already sent message 209, and the
            // dialog takes over. Its OK button calls this method again with the typed text.
            showPasswordDialog(application,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    playBackManager,
                    mCommunicator.getCameraID(),
                    remotePlayBackFile.getStartTime(),
                    remotePlayBackFile.getStopTime(),
                    0,
                    0,
                    0);
            // Returns 0 here too, so the return value never shows whether the password passed; the
            // caller learns that only through message 209.
            return 0;
        }

        LogUtil.i(TAG, "startRemotePlayBackTask, password check pass, begin thread .this:"+this);
        // Set on the calling thread before submitting, so the controller reports STATE_PLAY even
        // while the task waits in the pool queue.
        stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAY);

        Runnable mStartPlayThread = new Runnable() {
            @Override
            public void run() {

                // Re-checked on the worker thread, so a second start submitted while one is
                // starting or playing returns without touching the manager.
                if(playBackManager.getCurrentState() == PlayState.PLAY_STAGE
                        || playBackManager.getCurrentState() == PlayState.PLAYING_STAGE){
                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, return for wrong stage .this:"+EZRemotePlayBackHelper.this);
                    return;
                }

                playBackManager.setCurrentState(PlayState.PLAY_STAGE);

                // Abort is set by stopRemotePlayBackTask. If stop ran first, the state goes to
                // STOP_STAGE so a later start is not blocked by the check above.
                if(playBackManager.isAbort()){
                    playBackManager.setCurrentState(PlayState.STOP_STAGE);
                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, return for abort .this:"+EZRemotePlayBackHelper.this);
                    return;
                }

                sendMessage(playBackManager.getHandler(), 214, 0);

                // wait for surfaceview created
                while ((playBackManager.getPlaySurface() == null) && !playBackManager.isAbort()) {
                    LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + playBackManager.isAbort()+" .this:"+EZRemotePlayBackHelper.this);
                    // Polls every 50 ms until a surface is attached. The loop also ends once abort
                    // is set, which stop does while also clearing the surface.
                    SystemClock.sleep(50);
                }

                LogUtil.i(TAG, "startRemotePlayBackTask, in thread, got play surface .this:"+EZRemotePlayBackHelper.this);
                sendMessage(playBackManager.getHandler(), 217, 0);
                // Marks the start of stream fetching. recordPlayTimes in the finally block then
                // fills in the later timings on the same PlayTimeInfo.
                playBackManager.getPlayBack().getPlayTimeInfo().setPlayStartTime();

                // 先尝试playRsv接口
                boolean usePlayRsv = true;
                try {
                    if(usePlayRsv){
                        LogUtil.i(TAG, "startRemotePlayBackTask, in thread, newStartPlay .this:"+EZRemotePlayBackHelper.this);
                        playBackManager.newStartPlay(null, null);
                    } else{
                        LogUtil.i(TAG, "startRemotePlayBackTask, in thread, startPlay .this:"+EZRemotePlayBackHelper.this);
                        playBackManager.startPlay(remoteFileSearch.getFileList(), remoteFileSearch.getCloudFileList());
                    }

                    LogUtil.i(TAG, "startRemotePlayBackTask, in thread, play succeed .this:"+EZRemotePlayBackHelper.this);
                    // Both the manager's PlayState and the external controller move to playing
                    // before message 219 is sent.
                    playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
                    stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
                    sendMessage(playBackManager.getHandler(), 219, 0);
                } catch (BaseException e) {
                    e.printStackTrace();
                    // On failure the state goes to STOP_STAGE so a retry is not rejected by the
                    // stage check. The manager's error code travels as arg1 of message 206.
                    playBackManager.setCurrentState(PlayState.STOP_STAGE);
                    stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                    sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
                    return;
                } finally {
                    // Runs on success and after the return in the catch block, so timings are
                    // recorded for every attempt that reached the play call.
                    recordPlayTimes(playBackManager); // 记录取流时间
                }

            }
        };
        Future<?> ret = executorService.submit(mStartPlayThread);
        LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:"+ret+" .this:"+this);
        return 0;

    }


    /**
     * <p>开始重新播放任务</p>
     *
     * @param remoteFileInfo  文件信息
     * @param start_time 开始时间
     * @param password 密码
     * @return 0成功，其它失败
     */
    public synchronized int startRemotePlayBackTask(final RemoteFileInfo remoteFileInfo, Calendar start_time, String password) {
        // The device-file variant. It mirrors the cloud overload, except that times are already
        // Calendars and stageController is not set to STATE_PLAY before submitting.
        this.remoteFileInfo = remoteFileInfo;
        cloudFile = null;
        playTime = start_time;

        final EZRemotePlayBackManager playBackManager = this.playBackManager;
        playBackManager.setCameraInoEx(mCommunicator.getCameraInfoEx());


        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        // The descriptor carries the RemoteFileInfo itself. That non-null field is what sends
        // checkPlaybackPassword into its device-password branch.
        remotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
        remotePlayBackFile.setStopTime(remoteFileInfo.getStopTime());
        remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
        remotePlayBackFile.setCloudFile(null);
        playBackManager.setRemotePlayBackFile(remotePlayBackFile);

        // check again
        if (!checkPlaybackPassword(playBackManager,
                remotePlayBackFile,
                password,
                mCommunicator.getDeviceInfoEx())) {
            // Same retry path as the cloud overload. The method returns 0 either way, and the
            // failure is reported through message 209.
            showPasswordDialog(application,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    playBackManager,
                    mCommunicator.getCameraID(),
                    remotePlayBackFile.getStartTime(),
                    remotePlayBackFile.getStopTime(),
                    0,
                    0,
                    0);
            return 0;
        }

        Runnable mStartPlayThread = new Runnable() {
            @Override
            public void run() {

                // As in the cloud task, returns early if a start is already in progress or
                // playing.
                if(playBackManager.getCurrentState() == PlayState.PLAY_STAGE
                        || playBackManager.getCurrentState() == PlayState.PLAYING_STAGE){
                    return;
                }

                playBackManager.setCurrentState(PlayState.PLAY_STAGE);

                if(playBackManager.isAbort()){
                    playBackManager.setCurrentState(PlayState.STOP_STAGE);
                    return;
                }

                sendMessage(playBackManager.getHandler(), 214, 0);

                // wait for surfaceview created
                while ((playBackManager.getPlaySurface() == null) && !playBackManager.isAbort()) {
                    LogUtil.warnLog(TAG, "watting for surfaceview not create,isAbort:" + playBackManager.isAbort());
                    SystemClock.sleep(50);
                }

                sendMessage(playBackManager.getHandler(), 217, 0);
                playBackManager.getPlayBack().getPlayTimeInfo().setPlayStartTime();

                // 先尝试playRsv接口
                boolean usePlayRsv = true;
                try {
                    if(usePlayRsv){
                        LogUtil.debugLog(TAG, "newStartPlay");
                        playBackManager.newStartPlay(null, null);
                    } else{
                        LogUtil.debugLog(TAG, "startPlay");
                        playBackManager.startPlay(remoteFileSearch.getFileList(), remoteFileSearch.getCloudFileList());
                    }

                    LogUtil.debugLog(TAG, "play succeed");
                    playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
                    stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_PLAYING);
                    sendMessage(playBackManager.getHandler(), 219, 0);
                } catch (BaseException e) {
                    e.printStackTrace();
                    playBackManager.setCurrentState(PlayState.STOP_STAGE);
                    stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);
                    sendMessage(playBackManager.getHandler(), 206, e.getErrorCode());
                    return;
                } finally {
                    recordPlayTimes(playBackManager); // 记录取流时间
                }

            }
        };
        // Returns 0 once the task is queued, whether or not playback later succeeds.
        Future<?> ret = executorService.submit(mStartPlayThread);
        LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:"+ret);
        return 0;
    }

    /**
     * <p>检测设备回放密码</p>
     *
     * @param playBackManager  视频资源类
     * @param remotePlayBackFile  回放文件
     * @param password  密码
     * @param deviceInfo  设备信息
     * @return 正确返回true，错误false
     */
    private boolean checkPlaybackPassword(EZRemotePlayBackManager playBackManager, RemotePlayBackFile remotePlayBackFile, String password, DeviceInfoEx deviceInfo) {
        // Returns false only after sending message 209. Every other path returns true, including
        // device files from unencrypted devices and cloud files without a key checksum.
        boolean checkStatus = false;
        // The device branch applies only when a RemoteFileInfo is set and the device reports
        // encryption flag 1.
        if (remotePlayBackFile.getRemoteFileInfo() != null && deviceInfo.getIsEncrypt() == 1
            ) {
            // A null argument means "use the stored device password"; this is how seekPlayback's
            // restarts, which pass null, verify again without asking the user.
            String encryptPassword = (password != null)? password:deviceInfo.getPassword();
            // The candidate is hashed twice with MD5Util.getMD5String and compared
            // case-sensitively with the device's stored encrypted password. An empty candidate
            // fails before hashing.
            if (TextUtils.isEmpty(encryptPassword)
                    || !deviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(encryptPassword)))) {
                sendObjectMessage(playBackManager.getHandler(), 209, null);
                return false;
            } else {
                // A password that verifies is saved on the device info and through DevPwdUtil, so
                // later null-password starts find it.
                deviceInfo.setPassword(encryptPassword);
                DevPwdUtil.savePwd(deviceInfo, encryptPassword);
            }
        } else if (remotePlayBackFile.getCloudFile() != null) {
            // A cloud file with an empty key checksum needs no password.
            if (!TextUtils.isEmpty(remotePlayBackFile.getCloudFile().getKeyChecksum())) {
                // Two candidates are tried against the checksum, each hashed twice and compared
                // ignoring case: first the given or stored device password, then the stored cloud
                // safe-mode password.
                String safePasswd = (password != null)? password:deviceInfo.getPassword();
                String safePasswdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(safePasswd));
                String cloudSafeModePasswd = deviceInfo.getCloudSafeModePasswd();
                String cloudSafeModePasswdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(cloudSafeModePasswd));
                String keyChecksum = remotePlayBackFile.getCloudFile().getKeyChecksum();
                // A match on the first candidate is accepted before the safe-mode password is
                // consulted.
                if (!TextUtils.isEmpty(safePasswd) && safePasswdMd5.equalsIgnoreCase(keyChecksum)) {
                    checkStatus = true;

                    // If the matching password also verifies as the device password and differs
                    // from the stored one, it replaces the device password.
                    if (deviceInfo.getEncryptPwd() != null && !safePasswd.equalsIgnoreCase(deviceInfo.getPassword())
                            && deviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(safePasswd)))) {
                        deviceInfo.setPassword(safePasswd);
                        DevPwdUtil.savePwd(deviceInfo, safePasswd);
                    } else if (password != null) {
                        deviceInfo.setCloudSafeModePasswd(safePasswd);
                    }
                } else if (!TextUtils.isEmpty(cloudSafeModePasswd) && cloudSafeModePasswdMd5.equalsIgnoreCase(keyChecksum)) {
                    // The stored safe-mode password matched the checksum; it is promoted to device
                    // password only if it also verifies against the encrypted device password.
                    checkStatus = true;

                    // 当前设备在安全码图片设备安全码图片上设置过的安全码和密码都相同，可以认为安全码可用来做密码，防止密码错误校验不过的出现
                    if (deviceInfo.getEncryptPwd() != null) {
                        if (deviceInfo.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(cloudSafeModePasswd)))) {
                            deviceInfo.setPassword(cloudSafeModePasswd);
                            DevPwdUtil.savePwd(deviceInfo, cloudSafeModePasswd);
                        }
                    }
                }

                // Neither candidate matched, so message 209 is sent and the caller opens the
                // password dialog.
                if (!checkStatus) {
                    sendObjectMessage(playBackManager.getHandler(), 209, null);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * <p>显示修改密码</p>
     *
     * @param context  上下文
     * @param type  类型
     * @param playBackManager  视频资源类
     * @param cameraId  摄像机id
     * @param startTime 开始时间
     * @param stopTime 结束时间
     * @param title_resid  标题
     * @param msg1_resid  信息1
     * @param msg2_resid  信息2
     */
    private void showPasswordDialog(Context context,
                                    int type, final EZRemotePlayBackManager playBackManager,
                                    final String cameraId,
                                    final Calendar startTime,
                                    final Calendar stopTime,
                                    int title_resid,
                                    int msg1_resid,
                                    int msg2_resid) {
        // Replaces any earlier dialog, so two password prompts never stay open at once.
        dismissDialog(passwordDialog);
        passwordDialog = null;

        // layout
        LinearLayout passwordErrorLayout = new LinearLayout(context);
        // Views are built in code with fixed ids; the layout is the first message, the masked
        // password field, then the second message.
        passwordErrorLayout.setId(1);
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordErrorLayout.setOrientation(LinearLayout.VERTICAL);
        passwordErrorLayout.setLayoutParams(layoutLp);

        // message1 TextView
        TextView message1 = new TextView(context);
        message1.setId(2);
        LinearLayout.LayoutParams message1Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        message1Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message1Lp.leftMargin = Utils.dip2px(context, 10);
        message1Lp.rightMargin = Utils.dip2px(context, 10);
        message1.setGravity(Gravity.CENTER);
        message1.setTextColor(Color.rgb(255, 255, 255));
        message1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message1, message1Lp);

        // password
        final EditText newPassword = new EditText(context);
        // Input is capped at 16 characters.
        newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16)});
        LinearLayout.LayoutParams newPasswordLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newPasswordLp.leftMargin = Utils.dip2px(context, 10);
        newPasswordLp.rightMargin = Utils.dip2px(context, 10);
        newPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        newPassword.setSingleLine(true);
        // Text class with password variation, so the typed characters are masked.
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordErrorLayout.addView(newPassword, newPasswordLp);


        // message2 TextView
        TextView message2 = new TextView(context);
        message2.setId(4);
        LinearLayout.LayoutParams message2Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        message2Lp.gravity = Gravity.CENTER_HORIZONTAL;
        message2Lp.leftMargin = Utils.dip2px(context, 10);
        message2Lp.rightMargin = Utils.dip2px(context, 10);
        message2.setGravity(Gravity.CENTER);
        message2.setTextColor(Color.rgb(255, 255, 255));
        message2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        passwordErrorLayout.addView(message2, message2Lp);
        // dialog window
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title_resid != 0) {
            builder.setTitle(title_resid);
        }
        message1.setText("");
        message2.setText("您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，如果没有验证码，请输入ABCDEF（密码区分大小写）");
        // Set after the title_resid check, so this fixed title always replaces any title from
        // title_resid.
        builder.setTitle("请输入设备密码");
        builder.setView(passwordErrorLayout);

        // cancel button
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button labelled cancel, like the back-key cancel below, goes through
                // retryWithCamera, which ends by sending message 206.
                retryWithCamera(playBackManager, cameraId);
            }
        });
        // cancel
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing with back or an outside touch is handled like the cancel button.
                retryWithCamera(playBackManager, cameraId);
            }
        });
        // ok button: replay with the entered password
        builder.setNegativeButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before restarting, because a failed check inside the restart
                        // opens a new dialog and assigns passwordDialog again.
                        dismissDialog(passwordDialog);
                        passwordDialog = null;

                        String password = newPassword.getText().toString();
                        if (!TextUtils.isEmpty(password)) {

                            // Restarts whichever file kind is current with the typed password. If
                            // stop has cleared both fields in the meantime, nothing restarts.
                            if(cloudFile != null){
                                startRemotePlayBackTask(cloudFile, playTime, password);
                            }else if(remoteFileInfo != null){
                                startRemotePlayBackTask(remoteFileInfo, playTime, password);
                            }

                        } else {
                            // An empty entry is not retried; it ends with message 206 and arg1
                            // 400011, the same as a cancel that finds the camera.
                            sendMessage(playBackManager.getHandler(),
                                    206,
                                    400011);
                        }

                    }
                });
        passwordDialog = builder.create();
        // Keeps the keyboard hidden at first and resizes the window when it does appear.
        passwordDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Callers pass TYPE_SYSTEM_ALERT because the context is the Application, which has no
        // activity window token; type 0 keeps the default window type.
        if (type != 0)
            passwordDialog.getWindow().setType(type);
        passwordDialog.show();

    }

    /**
     * <p>关闭云录像播放任务</p>
     *
     * 停止视频播放任务
     */
    public synchronized void stopRemotePlayBackTask() {
        // The handler is detached and abort set synchronously, and only the stop calls run on the
        // pool, so no UI messages arrive after this returns.
        LogUtil.i(TAG, "Enter stopRemotePlayBackTask, "+" this:"+this);

        final EZRemotePlayBackManager playBackManager = this.playBackManager;
        // Clearing the current file keeps a pending dialog OK and a posted seek restart from
        // starting playback again.
        cloudFile = null;
        remoteFileInfo = null;

        if(playBackManager != null){
            // sendMessage ignores a null handler, so tasks still running, such as a start that is
            // finishing, report nothing afterwards.
            playBackManager.setHandler(null);

            // Abort ends the start task's surface wait and makes queued pause, resume and start
            // tasks return early.
            playBackManager.setAbort();
            playBackManager.setPlaySurface(null);
        }

        Runnable mStopPlayThread = new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop play this:"+ EZRemotePlayBackHelper.this);
                // Waits in 500 ms steps while a start is inside its PLAY_STAGE window, so
                // stopAllPlay does not run while newStartPlay is still in progress.
                while(playBackManager.getCurrentState() == PlayState.PLAY_STAGE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:"+ EZRemotePlayBackHelper.this);

                // A start that failed or was aborted has already set STOP_STAGE, and a second stop
                // finds EXIT or STOP, so stopAllPlay runs at most once per playback.
                if(playBackManager.getCurrentState() == PlayState.EXIT_STAGE
                        || playBackManager.getCurrentState() == PlayState.STOP_STAGE) {
                    LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, already stop, return this:"+EZRemotePlayBackHelper.this);
                    return;
                }
                // EXIT_STAGE marks the teardown as in progress. STOP_STAGE is set only after
                // stopAllPlay returns, so a start submitted meanwhile does not see STOP_STAGE
                // before teardown finishes.
                playBackManager.setCurrentState(PlayState.EXIT_STAGE);
                playBackManager.stopAllPlay();
                stageController.setState(EZMediaPlayer.MediaPlayStateController.STATE_STOP);

                LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:"+EZRemotePlayBackHelper.this);
                playBackManager.setCurrentState(PlayState.STOP_STAGE);
                return;
            }
        };
        // Stop shares the pool with the start task, so a fixed pool larger than one lets the two
        // run side by side while this task waits for the start to finish.
        Future<?> ret = executorService.submit(mStopPlayThread);
        LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:"+ret);
    }

    /**
     * <p>暂停云录像播放任务</p>
     *
     * 暂停播放远程录像文件
     */
    public synchronized void pauseRemotePlayBackTask() {

        final EZRemotePlayBackManager playBackManager = this.playBackManager;

        // 关闭声音
        playBackManager.closeSound();

        // Sound is closed on the calling thread right away; the pause itself runs later on the
        // pool. Resume does not reopen sound, so openSound must be called separately.
        Runnable pauseTask = new Runnable() {
            @Override
            public void run() {

                // Only a playing, non-aborted playback is paused. In any other state the task does
                // nothing and sends no message.
                if(playBackManager.getCurrentState() != PlayState.PLAYING_STAGE) {
                    return;
                }

                if (playBackManager.isAbort()) {
                    return;
                }

                try {
                    playBackManager.pausePlay();
                    playBackManager.setCurrentState(PlayState.PAUSED_STAGE);
                } catch (BaseException e) {
                    // On failure the state stays PLAYING_STAGE and the error code goes out as arg1
                    // of message 206.
                    sendMessage(playBackManager.getHandler(),
                            206,
                            e.getErrorCode());
                }
            }
        };
        Future<?> ret = executorService.submit(pauseTask);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:"+ret);
    }

    /**
     * <p>恢复远程录像回放任务</p>
     *
     * 开始播放远程录像文件
     */
    public synchronized void resumeRemotePlayBackTask() {

        final EZRemotePlayBackManager playBackManager = this.playBackManager;
        Runnable resumeTask = new Runnable() {
            @Override
            public void run() {
                // Only a paused playback resumes; success sends message 205 after the state
                // returns to PLAYING_STAGE.
                if(playBackManager.getCurrentState() != PlayState.PAUSED_STAGE) {
                    return;
                }

                if (playBackManager.isAbort()) {
                    return;
                }

                try {
                    playBackManager.resumePlay();
                    playBackManager.setCurrentState(PlayState.PLAYING_STAGE);
                    sendMessage(playBackManager.getHandler(),
                            205,
                            0);
                } catch (BaseException e) {
                    sendMessage(playBackManager.getHandler(),
                            206,
                            e.getErrorCode());
                }
            }
        };
        Future<?> ret = executorService.submit(resumeTask);
        LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:"+ret);

    }

    /**
     * <p>开始本地录像任务</p>
     *
     * @param resources 资源
     * @param resId Logo资源id
     */
    public synchronized void startRecordTask(final Resources resources, final int resId) {
        final EZRemotePlayBackManager playBackManager = this.playBackManager;
        Runnable startRecordTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Recording is written under LocalInfo's file path; the manager returns the
                    // file's path, which message 212 carries in obj.
                    String filePath = playBackManager.startRecord(localInfo.getFilePath(), resources, resId);
                    sendObjectMessage(playBackManager.getHandler(), 212, filePath);
                } catch (BaseException e) {
                    // Start-record failures use message 213 with the error code, separate from
                    // playback failures on 206.
                    sendMessage(playBackManager.getHandler(), 213, e.getErrorCode());
                }
            }
        };
        Future<?> ret = executorService.submit(startRecordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:"+ret);
    }

    /**
     * <p>停止本地录像任务</p>
     */
    public synchronized void stopRecordTask() {
        final EZRemotePlayBackManager playBackManager = this.playBackManager;
        // Runs on the calling thread, unlike startRecordTask, and dereferences the manager without
        // a null check.
        playBackManager.stopRecord();
    }

    /**
     * <p>打开声音</p>
     */
    public synchronized void openSound() {
        EZRemotePlayBackManager thisPlayBackMgr = playBackManager;
        // Sound, OSD and zoom calls are skipped silently when no manager is set.
        if (thisPlayBackMgr != null) {
            thisPlayBackMgr.openSound();
        }
    }

    /**
     * <p>关闭声音</p>
     */
    public synchronized void closeSound() {
        EZRemotePlayBackManager thisPlayBackMgr = playBackManager;
        if (thisPlayBackMgr != null) {
            thisPlayBackMgr.closeSound();
        }
    }

    /**
     * <p>截图处理</p>
     *
     * @return 截图后的数据
     */
    public synchronized byte[] capturePictureData() {

        EZRemotePlayBackManager thisPlayBackMgr = playBackManager;
        // Either capture failure is logged and turned into a null return, so callers must treat
        // null as "no picture".
        try {
            return thisPlayBackMgr.capturePicture();
        } catch (InnerException e) {
            e.printStackTrace();
        } catch (PlaySDKException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 获取视频OSD时间
     * @return OSD日历
     */
    public synchronized Calendar getOSDTime(){
        EZRemotePlayBackManager manager = playBackManager;
        if(manager != null) {
            return manager.getOSDTime();
        }
        return null;
    }

    /**
     * 设置播放窗口
     * @param bZoom 是否放大
     * @param oStart 开始坐标
     * @param oEnd 结束坐标
     */
    public synchronized void setDisplayRegion(boolean bZoom, CustomRect oStart, CustomRect oEnd)
            throws PlaySDKException, InnerException {
        EZRemotePlayBackManager manager = playBackManager;
        // Unlike the other manager calls, PlaySDKException and InnerException from here reach the
        // caller.
        if(manager != null) {
            manager.setDisplayRegion(bZoom, oStart, oEnd);
        }
    }

    /**
     * seekPlayback
     *
     * @param offsetTime 跳转到的时间
     * @return true or false
     */
    public synchronized boolean seekPlayback(Calendar offsetTime) {
        Calendar startTime;
        Calendar endTime;

        // The bounds come from whichever file kind is current; with none set, the seek is
        // rejected.
        if(cloudFile != null){
            startTime = Utils.convert14Calender(cloudFile.getStartTime());
            endTime = Utils.convert14Calender(cloudFile.getStopTime());
        } else if(remoteFileInfo != null){
            startTime = remoteFileInfo.getStartTime();
            endTime = remoteFileInfo.getStopTime();
        } else {
            LogUtil.i(TAG, "seekPlayback, no play files, return:");
            return false;
        }

        // The target must lie strictly inside the file. For a file from 10:00:00 to 10:30:00,
        // seeking to 10:00:00 or 10:30:00 returns false, and seeking to 10:15:00 goes on.
        if(offsetTime.compareTo(startTime) <= 0
                || offsetTime.compareTo(endTime) >= 0 ){
            LogUtil.i(TAG, "seekPlayback, wrong seek pos: start:"+startTime.getTime()
                    +" end:"+endTime.getTime()+" seek:"+offsetTime.getTime()+" .this:"+this);
            return false;
        }
        LogUtil.i(TAG, "seekPlayback. : seekTime:" + offsetTime);
        final EZRemotePlayBackManager playBackManager = this.playBackManager;

        // A seek is carried out by a full stop followed by a restart at the new time, and only
        // while the controller is STATE_PLAYING.
        if (stageController.getState() == EZMediaPlayer.MediaPlayStateController.STATE_PLAYING) {
            LogUtil.i(TAG, "seekPlayback, now is playing, stop it first .this:"+this);
            Runnable mStopPlayThread = new Runnable() {
                @Override
                public void run() {
                    // Locks the manager object during teardown. Unlike stopRemotePlayBackTask,
                    // this stop neither waits for PLAY_STAGE nor checks whether playback is
                    // already stopped.
                    synchronized (playBackManager){
                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:"+ EZRemotePlayBackHelper.this);

                        playBackManager.setCurrentState(PlayState.EXIT_STAGE);
                        playBackManager.stopAllPlay();

                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:"+ EZRemotePlayBackHelper.this);
                        playBackManager.setCurrentState(PlayState.STOP_STAGE);

                    }
                    // The restart is posted to the main looper. There it takes the helper's lock,
                    // which matches the synchronized start methods, and the password dialog a
                    // failed check may show is created on that thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The file fields are re-read under the lock, so a stop that ran in
                            // the meantime and cleared them prevents the restart.
                            synchronized (EZRemotePlayBackHelper.this) {
                                if(cloudFile != null){
                                    LogUtil.i(TAG, "seekPlayback, after stop, start cloud play .this:" + this);

                                    // The seek target is written back as the cloud file's start
                                    // time in the same 14-digit year-to-second text form the start
                                    // overload converts with Utils.convert14Calender, so the
                                    // restarted stream begins there.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                                    String seekTime = df.format(offsetTime.getTime());
                                    cloudFile.setStartTime(seekTime);

                                    startRemotePlayBackTask(cloudFile, playTime, null);
                                } else if(remoteFileInfo != null){
                                    LogUtil.i(TAG, "seekPlayback, after stop, start device play .this:" + this);
                                    // Changes the start time on the same RemoteFileInfo object the
                                    // caller passed to start, so later seeks check their bounds
                                    // against the new start.
                                    remoteFileInfo.setStartTime(offsetTime);
                                    startRemotePlayBackTask(remoteFileInfo, playTime, null);
                                }
                            }
                        }
                    });
                }
            };
            Future<?> ret = executorService.submit(mStopPlayThread);
            LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:"+ret);
        } else{
            // When the controller is not playing, nothing is stopped or restarted, yet the method
            // still returns true.
            LogUtil.i(TAG, "seekPlayback. wrong state:" + stageController.getStateString());
        }
        // True means the seek was accepted, not that playback has moved; the restart finishes
        // later, off the calling thread.
        return true;
    }

    /**
     * <p>关闭密码框并上报播放失败原因</p>
     *
     * @param playBackManager  对象
     * @param cameraID 摄像机id
     */
    private void retryWithCamera(EZRemotePlayBackManager playBackManager, String cameraID) {

        // Each dialog reports at most once: after this clears passwordDialog, a second cancel
        // callback returns here.
        if (passwordDialog == null)
            return;
        dismissDialog(passwordDialog);
        passwordDialog = null;

        // Each lookup that fails (camera id, added camera, device info) ends with message 206 and
        // arg1 400002.
        String cameraId = Utils.getCameraId(cameraID);
        if (TextUtils.isEmpty(cameraId)) {
            sendMessage(playBackManager.getHandler(),
                    206,
                    400002);
            return;
        }
        // 判断摄像机
        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
        if (cameraInfoEx == null) {
            sendMessage(playBackManager.getHandler(),
                    206,
                    400002);
            return;
        }
        // The camera found for the id replaces the manager's camera info before the device is
        // looked up.
        playBackManager.setCameraInoEx(cameraInfoEx);

        // for check device password
        DeviceInfoEx deviceInfoEx = null;
        try {
            // An InnerException is only logged; the device info stays null and is reported like a
            // missing device.
            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
        } catch (InnerException e) {
            e.printStackTrace();
        }
        if (deviceInfoEx == null) {
            sendMessage(playBackManager.getHandler(),
                    206,
                    400002);
            return;
        }

        // Even when camera and device are found, the cancelled prompt ends as message 206, here
        // with arg1 400011.
        sendMessage(playBackManager.getHandler(),
                206,
                400011);
    }

    /**
     * <p>记录取流时间</p>
     *
     * @param playBackManager  视频资源类
     */
    private void recordPlayTimes(EZRemotePlayBackManager playBackManager) {
        EZRemotePlayBack remotePlayBack = playBackManager.getPlayBack();
        PlayTimeInfo playTimeInfo = remotePlayBack.getPlayTimeInfo();
        // Only playback type 3 has its phase timings read from getRtspTimes; types 1, 2, 4, 5 and
        // 6 record only the request time, and any other type records nothing.
        switch (remotePlayBack.getPlayBackType()) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                playTimeInfo.setRequestTime();
                break;
            case 3:
                // RTSP play: record the describe, setup and play times
                long[] times = remotePlayBack.getRtspTimes();
                // Reads elements 2, 3 and 5 of the times array, so it must hold at least six
                // entries.
                playTimeInfo.setDescribeTime(times[2]);
                playTimeInfo.setSetupTime(times[3]);
                playTimeInfo.setPlayTime(times[5]);
                break;
            default:
                break;
        }
    }

    /**
     * Silently drops the message when the handler is null, which happens after
     * stopRemotePlayBackTask clears it; Message.obtain takes a message from the shared pool.
     */
    private void sendMessage(Handler handler, int msg, int arg1) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

    /**
     * Same null-handler rule as sendMessage, but carries a payload in obj (a record file path or
     * null) instead of arg1.
     */
    private void sendObjectMessage(Handler handler, int msg, Object obj) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * Dismisses only a dialog that is still showing, and swallows any exception dismiss throws, so
     * callers can call it on stale or null dialogs.
     */
    private void dismissDialog(AlertDialog popDialog) {
        if (null != popDialog) {
            if (popDialog.isShowing()) {
                try {
                    popDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }
}
