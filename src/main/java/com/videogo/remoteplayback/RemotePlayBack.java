/*
 * Plays back recorded video from a remote device or from cloud storage: the received stream is fed
 * into a Player port, and progress and errors go to the UI through a Handler. Three transports
 * share the same player, each with its own start, stop, pause and resume methods: HCNetSDK
 * playback by time, CASClient sessions for device and cloud replay, and an RtspClient engine. Each
 * transport delivers packets through a callback on an SDK thread. A header packet closes and
 * reopens the player; other packets go into the player and, while recording is on, into a
 * StreamConvert job. When a segment ends, getNextPlayBackFile picks the next cloud or device
 * segment from the OSD time so cloud CAS playback and RTSP playback can go on, and per-second
 * timers restart a CAS or RTSP connection that stops delivering data while playing.
 */
package com.videogo.remoteplayback;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.CASClient.ST_CLOUDREPLAY_INFO;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.CASClient.ST_STREAM_INFO;
import com.dalsabex.RtspClient.ABS_TIME;
import com.dalsabex.RtspClient.RtspClient;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.streamconvert.StreamConvert;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.OblatixAPI;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * SDK callbacks arrive on SDK or timer threads, and each reports to the caller only through
 * sendMessage, which posts to the Handler given to setHandler.
 */
public class RemotePlayBack extends MediaPlayer implements CASClientCallback, RtspClientCallback, ProgressNotifyCallBack, PlaybackCallBack, PlayerCallBack.PlayerDisplayCB {
    private static final String TAG = "RemotePlayBack";

    /**
     * Counted in ticks of the 1-second reconnect timers. A connection is restarted on the tick
     * where the counter reaches 31, that is, after about 31 seconds in STAT_PLAY without any data
     * callback.
     */
    private static final int REMOTE_CONNECT_TIMEOUT = 30;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, passed to openStream as the player's stream buffer size.
     */
    private static final int PLAYBUF_SIZE = 1024 * 1024 * 2;

    /**
     * Values held in mPlayStat and returned by getPlayBackStatus; the reconnect timers count only
     * while the state is STAT_PLAY.
     */
    public static final int STAT_STOP = 0;
    public static final int STAT_PLAY = 1;
    public static final int STAT_PAUSE = 2;
    public static final int STAT_SLOW = 3;
    public static final int STAT_FAST = 4;

    private HCNetSDK mNetSDK = null;
    /**
     * -1 means no HCNetSDK playback is open; startPlay sets it, and stopPlayBack resets it after
     * stopping.
     */
    private int mNetSDKHandle = -1;

    protected Player mPlaySDK = null;
    /**
     * -1 means no player port is open; every method that feeds, pauses or queries the player
     * checks it first.
     */
    protected int mPlayPort = -1;
    /**
     * Key bytes last handed to the player; checkNextCloudFileKey compares against them to decide
     * whether the player must be reopened, and closePlayer clears them.
     */
    private byte[] mSecretKey = null;
    protected SurfaceHolder mPlaySurface = null;

    private int mPlayStat = STAT_STOP;

    private boolean mIsSoundOpen = true;

    /**
     * Reused by getCurrentPlayTime, so each call overwrites the object returned by the previous
     * one.
     */
    private final Player.MPSystemTime mPlayBackSystemTime = new Player.MPSystemTime();
    /**
     * Scratch calendar refilled by getOSDTime, which hands out clones so callers may change their
     * copy.
     */
    private final Calendar mOSDTime = new GregorianCalendar();

    private CASClient mCASClient = null;
    /**
     * Seconds since the last CAS data callback while playing; onDataCallBack resets it and the CAS
     * timer increments it.
     */
    private int mCASReconn = 0;
    private Timer mCASReconnTimer = null;
    private TimerTask mCASReconnTimerTask = null;

    private int mRtspReconn = 0;
    private Timer mRtspReconnTimer = null;
    private TimerTask mRtspReconnTimerTask = null;

    /**
     * Access token sent to CAS and RTSP; each start method reads it again, so a refreshed token is
     * used on the next start.
     */
    private String mSessionID = null;
    private ST_STREAM_INFO mStreamInfo = null;
    /**
     * CAS session handle, -1 when none; closeCasConn stops playback and destroys the session
     * before resetting it.
     */
    private int mSessionHandle = -1;

    protected RtspClient mRtspEngineHandle = null;
    /**
     * RTSP engine index, -1 when none; closeRtspConn and the final failure branch of
     * startPlayByRtsp release it.
     */
    protected int mRtspEngineIndex = -1;
    /**
     * Total bytes received across all three data callbacks, until resetStreamFlow zeroes it.
     */
    private long mStreamFlow = 0;

    /**
     * Device-side segments, searched by getNextPlayBackFile; null or empty means there are none to
     * move to.
     */
    private List<RemoteFileInfo> mFileList = null;
    /**
     * Cloud segments, searched by getNextPlayBackFile and indexed by RemotePlayBackFile.getIndex
     * in cloud playback.
     */
    private List<CloudFileEx> mCloudFileList = null;

    private DeviceInfoEx mDeviceInfoEx = null;
    private String mDeviceID = null;
    /**
     * Segment being played; its stop time is the end of the whole requested range and is carried
     * into every next segment.
     */
    private RemotePlayBackFile mRemotePlayBackFile = null;
    private DeviceInfoEx mSubordinateDeviceInfoEx = null;
    private int mChannelNo = -1;

    /**
     * Recording state: 1 means recording is requested or running, 0 means a stop is pending for
     * the next data callback, -1 means idle.
     */
    private int mIsRecord = -1;
    /**
     * StreamConvert handle, -1 when no recording job exists; startSave creates it and stopSave
     * releases it.
     */
    private int mTransHandle = -1;

    private StreamConvert mStreamConvert = null;
    private String mRecordFilePath = "";

    /**
     * Last stream header, kept so the player can be reopened with a new key and a recording can
     * start mid-stream.
     */
    private byte[] mHikHeader = null;
    private int mHeaderLen = 0;
    /**
     * False until the first frame after openPlayer is displayed; onDisplay uses it to post 205
     * once per opened stream.
     */
    private boolean mbDisplay = false;

    private String mHardwareCode = null;
    /**
     * Last height/width ratio reported by onDisplay; it starts at 0 and is only updated from the
     * second frame onward.
     */
    private float mRatio = 0f;
    /**
     * Set only by setAbort and never cleared here, so after an abort every callback, loop and
     * start method returns early for the rest of this object's life.
     */
    private boolean mAbort = false;
    /**
     * Selects key handling and next-segment logic. Type 5 reads the key checksum from the current
     * cloud file, and type 4 changes the stream info requested from CAS.
     */
    private int mPlayBackType = 0;

    private Handler mHandler = null;
    private AppManager mAppManager = null;

    public RemotePlayBack() {
        // Fetches the shared SDK instances from AppManager. A missing instance is only logged
        // here; the start methods throw when the one they need is null.
        mAppManager = AppManager.getInstance();

        // get hk player sdk instance
        mPlaySDK = mAppManager.getPlaySDKInstance();
        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "initialize() Player handle is null!");
        }

        // get rtsp engine instance
        mRtspEngineHandle = mAppManager.getRtspClientSDKInstance();
        if (mRtspEngineHandle == null) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
        }

        // get net sdk instance
        mNetSDK = mAppManager.getNetSDKInstance();
        if (mNetSDK == null) {
            LogUtil.errorLog(TAG, "initialize() NetSDK handle is null!");
        }

        // get cas sdk instance
        mCASClient = mAppManager.getCASClientSDKInstance();
        if (mCASClient == null) {
            LogUtil.errorLog(TAG, "initialize() CASClient handle is null!");
        }

        // stream convert
        mStreamConvert = StreamConvert.getInstance();

        // Hardware code and access token are sent to CAS when an operation code has to be fetched.
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
        mSessionID = LocalInfo.getInstance().getAccessToken();

    }

    public int getPlayBackType() {
        return mPlayBackType;
    }

    public void setPlayBackType(int playBackType) {
        this.mPlayBackType = playBackType;
    }

    /**
     * Makes callbacks, retry loops and the reconnect timers stop at their next check; it does not
     * close any connection itself.
     */
    public void setAbort() {
        mAbort = true;
    }

    /**
     * 播放数据回调函数
     * */
    @Override
    public void fPlayDataCallBack(int iPlayHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
        // HCNetSDK data callback. Type 1 is the stream header and reopens the player; any other
        // type is fed to the player, then recording and the byte count are updated.
        if (mAbort) {
            return;
        }
        if (1 == iDataType) {
            LogUtil.debugLog(TAG, "data head");
            // The player is closed first because openPlayer refuses to run while mPlayPort is set.
            closePlayer(); // 先关闭，再播放

            mHikHeader = pDataBuffer;
            // Only the first 40 bytes are kept as the saved header, while mHeaderLen keeps the
            // reported size and openPlayer receives the full buffer.
            if (mHikHeader.length > 40) {
                int headerOffset = 40;
                byte[] temp = new byte[headerOffset];
                for (int j = 0; j < temp.length; j++) {
                    temp[j] = mHikHeader[j];
                }
                mHikHeader = temp;
            }
            mHeaderLen = iDataSize;
            openPlayer(pDataBuffer, iDataSize);
        } else {
            // Data that arrives before a header has opened a port is dropped.
            if (-1 == mPlayPort) {
                LogUtil.errorLog(TAG, "mPlayPort == -1 error mPlayPort: " + mPlayPort);
                return;
            }
            if (mPlaySDK == null) {
                LogUtil.errorLog(TAG, "error mPlaySDK == null");
                return;
            }
            // The player may refuse input while its buffer is full, so the packet is retried up to
            // 2000 times, 10 ms apart. This can block the callback thread for about 20 seconds; an
            // abort ends the wait early.
            int inputTime = 2000;
            for (int i = 0; i < inputTime; i++) {
                if (mAbort) {
                    break;
                }
                boolean ret = mPlaySDK.inputData(mPlayPort, pDataBuffer, iDataSize);
                if (ret) {
                    break;
                }
                SystemClock.sleep(10);
            }
        }

        // The first packet after recording is requested creates the converter from the saved
        // header, and later packets are appended through startSave. When the state is 0, the job
        // is stopped once and the state returns to -1.
        if (mIsRecord == 1) {
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG, "startSave");
                if (!startSave(mHikHeader, mHeaderLen)) {
                    sendMessage(213, 0, 0);
                }
            } else {
                if (!startSave(pDataBuffer, iDataSize)) {
                    sendMessage(213, 0, 0);
                }
            }
        } else if (mIsRecord == 0) {
            LogUtil.debugLog(TAG, "stopSave");
            stopSave();
            mIsRecord = -1;
        }
        // Counted even when the packet was dropped or not accepted by the player.
        mStreamFlow += iDataSize;

    }

    /** newdevice 数据回调函数 */
    @Override
    public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
        // CAS data callback. Any callback proves the connection is alive, so the reconnect counter
        // starts over.
        if (mAbort) {
            return;
        }

        mCASReconn = 0;

        // Type 1 is the stream header; the full buffer is saved for later reopening and for
        // recordings.
        if (1 == datatype) {
            LogUtil.debugLog(TAG, "data head");
            closePlayer(); // 先关闭，再播放
            mHikHeader = data;
            mHeaderLen = len;
            openPlayer(data, len);
        } else if (2 == datatype) {
            // Type 2 is stream data; it needs an open port.
            if (-1 == mPlayPort) {
                LogUtil.errorLog(TAG, "NET_DVR_STREAMDATA error mPlayPort: " + mPlayPort);
                return;
            }
            if (mPlaySDK == null) {
                LogUtil.errorLog(TAG, "error mPlaySDK == null");
                return;
            }
            int inputTime = 2000;
            for (int i = 0; i < inputTime; i++) {
                if (mAbort) {
                    break;
                }
                boolean ret = mPlaySDK.inputData(mPlayPort, data, len);
                if (ret) {
                    break;
                }
                SystemClock.sleep(10);

            }

            // Reaching within 10 s of the range's stop time ends playback with 201 and data 1. For
            // example, with stop 12:00:00, an OSD time of 11:59:51 gives 12:00:01, which is past
            // the stop, so 201 is posted.
            Calendar osdTime = getOSDTime();
            if (osdTime != null && osdTime.getTimeInMillis() + 10000 > mRemotePlayBackFile.getStopTime().getTimeInMillis()) {
                // An OSD time a day or more away from the stop time is only logged, so a bogus
                // frame clock cannot end playback.
                if (Math.abs(osdTime.getTimeInMillis() - mRemotePlayBackFile.getStopTime().getTimeInMillis()) < (24 * 60 * 60 * 1000)) {
                    sendMessage(201, 0, 1);
                } else {
                    LogUtil.infoLog(TAG, "osdTime:" + osdTime);
                    LogUtil.infoLog(TAG, "stopTime:" + mRemotePlayBackFile.getStopTime());
                }

            } else {
                // In cloud playback, a new segment is checked while data still flows, so a key
                // change can be applied before the next segment's frames arrive.
                if (5 == mPlayBackType) {
                    RemotePlayBackFile nextRemotePlayBackFile = getNextPlayBackFile(osdTime, true);
                    if (nextRemotePlayBackFile != null && nextRemotePlayBackFile.getCloudFile() != null && nextRemotePlayBackFile.getIndex() != mRemotePlayBackFile.getIndex()) {
                        Calendar curStop = Utils.convert14Calender(mRemotePlayBackFile.getCloudFile().getStopTime());
                        // The switch happens only within 5 s of the current cloud file's stop
                        // time. osdTime here has already been moved 5 s later by
                        // getNextPlayBackFile.
                        if (osdTime == null || Math.abs(curStop.getTimeInMillis() - osdTime.getTimeInMillis()) < 5000) {
                            checkNextCloudFileKey(nextRemotePlayBackFile);
                        }
                    }
                }
            }
        } else if (datatype == 100) {
            // Type 100 ends playback; checkPlayBackFinish picks between 208 and 201 with code
            // 381100.
            checkPlayBackFinish(381000 + datatype);
        } else if (datatype == 200) {
            // Type 200: in cloud playback, move on to the segment after the current OSD time or,
            // failing that, to the next cloud file by index. Otherwise, and when nothing follows,
            // finish with 381200.
            if (5 == mPlayBackType) {
                RemotePlayBackFile nextFile = getNextPlayBackFile(getOSDTime(), true);
                if (nextFile == null) {
                    int index = mRemotePlayBackFile.getIndex();
                    // The current index being the last entry means no cloud file follows, so
                    // playback finishes.
                    if (mCloudFileList == null || mCloudFileList.size() == 0 || index >= mCloudFileList.size() - 1) {
                        checkPlayBackFinish(381000 + datatype);
                        return;
                    }
                    nextFile = new RemotePlayBackFile();
                    CloudFileEx cloudFile = mCloudFileList.get(index + 1);
                    nextFile.setCloudFile(cloudFile);
                    nextFile.setIndex(index + 1);
                    nextFile.setStartTime(Utils.convert14Calender(cloudFile.getStartTime()));
                    // The next file starts at its own start time but keeps the overall stop time
                    // of the range.
                    nextFile.setStopTime(mRemotePlayBackFile.getStopTime());
                } else {
                    if (nextFile.getCloudFile() == null) {
                        checkPlayBackFinish(381000 + datatype);
                        return;
                    }
                }
                checkNextCloudFileKey(nextFile);
            } else {
                checkPlayBackFinish(381000 + datatype);
            }

        }

        // 对接收到的流数据进行转封装
        if (mIsRecord == 1) {
            // Same recording steps as fPlayDataCallBack, applied to the CAS packet.
            if (-1 == mTransHandle) {
                if (!startSave(mHikHeader, mHeaderLen)) {
                    sendMessage(213, 0, 0);
                }
            } else {
                if (!startSave(data, len)) {
                    sendMessage(213, 0, 0);
                }
            }
        } else if (mIsRecord == 0) {
            stopSave();
            mIsRecord = -1;
        }
        // Every CAS callback type adds its length, including types 100 and 200.
        mStreamFlow += len;

    }

    /**
     * Decides how an ended stream is reported. An OSD time at least 10 s before the stop time
     * posts 208, taken as an early end; otherwise, or with no OSD time, it posts 201. With stop
     * 12:00:00, 11:59:40 gives 11:59:50 <= stop, so 208 is posted.
     */
    private void checkPlayBackFinish(int errorCode) {
        Calendar osdTime = getOSDTime();
        if (osdTime != null && osdTime.getTimeInMillis() + 10000 <= mRemotePlayBackFile.getStopTime().getTimeInMillis()) {
            sendMessage(208, errorCode, 0);
        } else {
            sendMessage(201, errorCode, 0);

        }

    }

    /**
     * Restarts the CAS session when no data has arrived for more than 30 ticks. The task runs
     * every second on the Timer's thread, starting at once, and ticks only in STAT_PLAY, so paused
     * time does not count.
     */
    private void startCASReconnTimer() {
        stopCASReconnTimer();
        mCASReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startCASReconnTimer mCASReconn:" + mCASReconn);
                if (mAbort) {
                    cancel();
                    stopCASReconnTimer();
                    return;
                }
                // Paused or stopped playback leaves the counter as it is.
                if (mPlayStat != STAT_PLAY) {
                    return;
                }
                mCASReconn++;
                // On the 31st silent tick, this timer is cancelled and the session closed, and
                // newDeviceStartPlay starts a new session and a new timer with the same file and
                // device.
                if (mCASReconn > REMOTE_CONNECT_TIMEOUT) {
                    stopCASReconnTimer();
                    closeCasConn();
                    try {
                        newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, mChannelNo, mSubordinateDeviceInfoEx);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(206, e.getErrorCode(), 0);
                    }

                }
            }
        };
        mCASReconnTimer = new Timer();
        // Delay 0 and period 1000 ms, so one tick is about one second.
        mCASReconnTimer.schedule(mCASReconnTimerTask, 0, 1000);
    }

    /**
     * Cancels both task and timer and zeroes the counter; it is a no-op when none is running.
     */
    private void stopCASReconnTimer() {
        LogUtil.debugLog(TAG, "stopCASReconnTimer");
        if (mCASReconnTimerTask != null) {
            mCASReconnTimerTask.cancel();
            mCASReconnTimerTask = null;
        }
        if (mCASReconnTimer != null) {
            mCASReconnTimer.cancel();
            mCASReconnTimer = null;
        }
        mCASReconn = 0;
    }

    /**
     * Same watchdog as startCASReconnTimer, for the RTSP engine; onDataCallBack of the RTSP path
     * resets mRtspReconn.
     */
    private void startRtspReconnTimer() {
        stopRtspReconnTimer();
        mRtspReconnTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "starRtspReconnTimer mRtspReconn:" + mRtspReconn);
                if (mAbort) {
                    cancel();
                    stopRtspReconnTimer();
                    return;
                }
                if (mPlayStat != STAT_PLAY) {
                    return;
                }
                mRtspReconn++;
                if (mRtspReconn > REMOTE_CONNECT_TIMEOUT) {
                    stopRtspReconnTimer();
                    // The engine is released before startPlayByRtsp creates a new one for the
                    // current mRemotePlayBackFile.
                    closeRtspConn();
                    try {
                        startPlayByRtsp();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        sendMessage(206, e.getErrorCode(), 0);
                    }

                }
            }
        };
        mRtspReconnTimer = new Timer();
        mRtspReconnTimer.schedule(mRtspReconnTimerTask, 0, 1000);
    }

    /**
     * Cancels the RTSP watchdog and zeroes its counter; safe to call when none runs.
     */
    private void stopRtspReconnTimer() {
        LogUtil.debugLog(TAG, "stopRtspReconnTimer");
        if (mRtspReconnTimerTask != null) {
            mRtspReconnTimerTask.cancel();
            mRtspReconnTimerTask = null;
        }
        if (mRtspReconnTimer != null) {
            mRtspReconnTimer.cancel();
            mRtspReconnTimer = null;
        }
        mRtspReconn = 0;
    }

    /**
     * Makes nextFile the current segment and, in cloud playback, makes sure the player's key
     * matches the new cloud file. The player is reopened with the saved header only when the key
     * must change, and 209 is posted when no known password matches the checksum.
     */
    private void checkNextCloudFileKey(RemotePlayBackFile nextFile) {
        if (nextFile == null) {
            return;
        }
        mRemotePlayBackFile = nextFile;
        // A next segment that starts after the range's stop time ends playback with 201 and data
        // 1.
        if (mRemotePlayBackFile.getStartTime().getTimeInMillis() > mRemotePlayBackFile.getStopTime().getTimeInMillis()) {
            sendMessage(201, 0, 1);
        } else {
            String keyCheckSum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
            if (!TextUtils.isEmpty(keyCheckSum)) {
                String safePasswd = mDeviceInfoEx.getPassword();
                // The checksum is compared with the MD5 of the MD5 of each password, ignoring
                // case; the device password is tried first, then the cloud password.
                String saftPasswd_md5 = MD5Util.getMD5String(MD5Util.getMD5String(safePasswd));
                String cloudSafePasswd = mDeviceInfoEx.getCloudSafeModePasswd();
                String cloudSafePasswd_md5 = MD5Util.getMD5String(MD5Util.getMD5String(cloudSafePasswd));
                if (!TextUtils.isEmpty(safePasswd) && saftPasswd_md5.equalsIgnoreCase(keyCheckSum)) {
                    // The loaded key is compared as text, so a matching key keeps the player
                    // running without a visible gap.
                    if (mSecretKey != null && safePasswd.equalsIgnoreCase(new String(mSecretKey))) {
                        // 秘钥一致， 不切换秘钥
                    } else {
                        // 秘钥不一致， 切换秘钥后重新打开
                        closePlayer();
                        openPlayer(mHikHeader, mHeaderLen);
                    }
                } else if (!TextUtils.isEmpty(cloudSafePasswd) && cloudSafePasswd_md5.equalsIgnoreCase(keyCheckSum)) {
                    // 使用备用秘钥
                    if (mSecretKey != null && cloudSafePasswd.equalsIgnoreCase(new String(mSecretKey))) {
                        // 秘钥一致， 不切换秘钥
                    } else {
                        // 秘钥不一致， 切换秘钥后重新打开
                        closePlayer();
                        openPlayer(mHikHeader, mHeaderLen);
                    }
                } else {
                    // 秘钥校验失败
                    sendMessage(209, 0, 0);
                }
            } else {
                // 没有校验码但仍有秘钥时，清空秘钥后重新打开
                if (TextUtils.isEmpty(keyCheckSum) && mSecretKey != null) {
                    // closePlayer drops the key; openPlayer then sets none because the checksum is
                    // empty.
                    closePlayer();
                    openPlayer(mHikHeader, mHeaderLen);
                }

            }
        }
    }

    /**
     * Finds the segment to play after curTime. First it looks for a segment that contains the
     * time, in the preferred source and then in the other; it then looks for the first segment
     * starting after it. Returns null for a null time or when nothing follows. curTime is changed
     * in place.
     */
    public RemotePlayBackFile getNextPlayBackFile(Calendar curTime, boolean isFirstCloud) {
        if (curTime == null) {
            return null;
        }
        // 时间加5s，避免出现时间相等为最后一段秒的重叠（如5点整，有一段是3-5再一段为5-7）
        curTime.add(Calendar.MILLISECOND, 5000);
        // Every returned file keeps the current range's stop time and records its index in the
        // list it came from.
        RemotePlayBackFile nextFile = new RemotePlayBackFile();
        CloudFileEx nextCloudFile = null;
        RemoteFileInfo remoteNextFile = null;
        Calendar endTime = mRemotePlayBackFile.getStopTime();
        // 云存储为主
        if (isFirstCloud) {
            // Bounds are strict on both sides. With cloud files 3:00–5:00 and 5:00–7:00 and a
            // current time of 5:00:00, the shifted 5:00:05 lies only in the second file, which is
            // returned with index 1 and start 5:00:05.
            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                for (int i = 0; i < mCloudFileList.size(); i++) {
                    nextCloudFile = mCloudFileList.get(i);
                    if (Utils.convert14Calender(nextCloudFile.getStartTime()).getTimeInMillis() < curTime.getTimeInMillis() && curTime.getTimeInMillis() < Utils.convert14Calender(nextCloudFile.getStopTime()).getTimeInMillis()) {
                        nextFile.setStartTime(curTime);
                        nextFile.setStopTime(endTime);
                        nextFile.setCloudFile(nextCloudFile);
                        nextFile.setIndex(i);
                        return nextFile;
                    }
                }
            }
            if (mFileList != null && mFileList.size() > 0) {
                for (int i = 0; i < mFileList.size(); i++) {
                    remoteNextFile = mFileList.get(i);
                    if (remoteNextFile.getStartTime().getTimeInMillis() < curTime.getTimeInMillis() && curTime.getTimeInMillis() < remoteNextFile.getStopTime().getTimeInMillis()) {
                        nextFile.setStartTime(curTime);
                        nextFile.setRemoteFileInfo(remoteNextFile);
                        nextFile.setStopTime(endTime);
                        nextFile.setIndex(i);
                        return nextFile;
                    }
                }
            }
        } else {
            // 前端录像为主
            if (mFileList != null && mFileList.size() > 0) {
                // Device-first order, used by the RTSP path: device files are searched before
                // cloud files.
                for (int i = 0; i < mFileList.size(); i++) {
                    remoteNextFile = mFileList.get(i);
                    if (remoteNextFile.getStartTime().getTimeInMillis() < curTime.getTimeInMillis() && curTime.getTimeInMillis() < remoteNextFile.getStopTime().getTimeInMillis()) {
                        nextFile.setStartTime(curTime);
                        nextFile.setRemoteFileInfo(remoteNextFile);
                        nextFile.setStopTime(endTime);
                        nextFile.setIndex(i);
                        return nextFile;
                    }
                }
            }
            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                for (int i = 0; i < mCloudFileList.size(); i++) {
                    nextCloudFile = mCloudFileList.get(i);
                    if (Utils.convert14Calender(nextCloudFile.getStartTime()).getTimeInMillis() < curTime.getTimeInMillis() && curTime.getTimeInMillis() < Utils.convert14Calender(nextCloudFile.getStopTime()).getTimeInMillis()) {
                        nextFile.setStartTime(curTime);
                        nextFile.setStopTime(endTime);
                        nextFile.setCloudFile(nextCloudFile);
                        nextFile.setIndex(i);
                        return nextFile;
                    }
                }
            }
        }
        // No segment contains the time, so it falls in a gap or outside the lists. The span checks
        // below use each list's first start and last stop, which covers the whole list only when
        // it is sorted by time.
        boolean isSeekCloud = false;
        boolean isSeekRemote = false;
        //后端开始时间
        Calendar cloudStartTime = null;
        //前端开始时间
        Calendar remoteStartTime = null;
        //后端结束时间
        Calendar cloudEndTime = null;
        //前端结束时间
        Calendar  remoteEndTime = null;
        // 判断播放方式
        if (isFirstCloud) {
            // 如果云为主
            // 如果后续云可以寻址到
            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                // Cloud start and stop times are converted from their stored form by
                // Utils.convert14Calender.
                cloudStartTime = Utils.convert14Calender(mCloudFileList.get(0).getStartTime());
                cloudEndTime = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size()-1).getStopTime());
                if (cloudStartTime.getTimeInMillis() < curTime.getTimeInMillis() && cloudEndTime.getTimeInMillis() > curTime.getTimeInMillis()) {
                    isSeekCloud = true;
                }
            }
            // 如果前端也可以寻址到
            if (mFileList != null && mFileList.size() > 0) {
                remoteStartTime = mFileList.get(0).getStartTime();
                remoteEndTime = mFileList.get(mFileList.size()-1).getStopTime();
                if (remoteStartTime.getTimeInMillis() < curTime.getTimeInMillis() && remoteEndTime.getTimeInMillis() > curTime.getTimeInMillis()) {
                    isSeekRemote = true;
                }
            }
        } else {
            // 前端为主
            // 优先判断前端的能否寻找
            if (mFileList != null && mFileList.size() > 0) {
                remoteStartTime = mFileList.get(0).getStartTime();
                remoteEndTime = mFileList.get(mFileList.size()-1).getStopTime();
                if (remoteStartTime.getTimeInMillis() < curTime.getTimeInMillis() && remoteEndTime.getTimeInMillis() > curTime.getTimeInMillis()) {
                    isSeekRemote = true;
                }
            }
            // 判断云存储能否找到
            if (mCloudFileList != null && mCloudFileList.size() > 0) {
                cloudStartTime = Utils.convert14Calender(mCloudFileList.get(0).getStartTime());
                cloudEndTime = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size()-1).getStopTime());
                if (cloudStartTime.getTimeInMillis() < curTime.getTimeInMillis() && cloudEndTime.getTimeInMillis() > curTime.getTimeInMillis()) {
                    isSeekCloud = true;
                }
            }
        }
        // Cloud is chosen ahead of device whenever both spans contain the time, whichever source
        // was preferred above. With cloud files 1:00–2:00 and 3:00–4:00 and time 2:00:05, the
        // first start after it is 3:00, so index 1 with start 3:00 is returned.
        if (isSeekCloud) {
            int size = mCloudFileList.size();
            for (int i = 0; i < size; i++) {
                nextCloudFile = mCloudFileList.get(i);
                Calendar startTime = Utils.convert14Calender(nextCloudFile.getStartTime());
                // The new segment starts at the file's own start time, not at curTime.
                if (curTime.getTimeInMillis() < startTime.getTimeInMillis()) {
                    nextFile.setStartTime(startTime);
                    nextFile.setCloudFile(nextCloudFile);
                    nextFile.setStopTime(endTime);
                    nextFile.setIndex(i);
                    return nextFile;
                }
            }
        } else if (isSeekRemote) {
            int size = mFileList.size();
            for (int i = 0; i < size; i++) {
                remoteNextFile = mFileList.get(i);
                if (curTime.getTimeInMillis() < remoteNextFile.getStartTime().getTimeInMillis()) {
                    nextFile.setStartTime(remoteNextFile.getStartTime());
                    nextFile.setRemoteFileInfo(remoteNextFile);
                    nextFile.setStopTime(endTime);
                    nextFile.setIndex(i);
                    return nextFile;
                }
            }
        } else {
            // A time outside both spans means playback has run past every known segment.
            return null;
        }
        return null;
    }

    /**
     * 播放消息回调函数
     * */
    @Override
    public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
        // CAS message callback. Only option 30 with parameter 101, 102 or 103 is handled, and only
        // while not stopped; it posts 208 with 381000 added to the parameter, for example 381102.
        if (mAbort) {
            return;
        }

        if (mPlayStat != STAT_STOP && opt == 30 && (param1 == 101 || param1 == 103 || param1 == 102)) {
            sendMessage(208, 381000 + param1, 0);
        }
    }

    /**
     * Reopens the player for a new RTSP header; returns openPlayer's result.
     */
    private boolean processStreamHeader(byte[] buffer, int bufferLen) {
        closePlayer(); // 先关闭，再播放
        boolean ret = openPlayer(buffer, bufferLen);
        if (!ret) {
            return false;
        }
        return ret;
    }
    
    /**
     * Feeds one RTSP packet to the player. Unlike the HCNetSDK and CAS paths it tries once; on
     * refusal it waits 10 ms and the packet is not resubmitted.
     */
    private void processStreamData(byte[] buffer, int bufferSize) {
        if (buffer == null || bufferSize == 0) {
            LogUtil.errorLog(TAG, "processStreamData() Stream data error");
            return;
        }
        if (mAbort) {
            return;
        }
        if (mPlaySDK != null) {
            if (-1 == mPlayPort) {
                LogUtil.errorLog(TAG, "mPlaySDK != null error mPlayPort: " + mPlayPort);
                return;
            }
            boolean ret = mPlaySDK.inputData(mPlayPort, buffer, bufferSize);
            if (!ret) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Starts HCNetSDK playback of the file's time range on deviceId and channelNo, then registers
     * this object for data and issues control command 1. Both steps are retried for a few error
     * codes, and the state becomes STAT_PLAY only when both succeed.
     */
    public void startPlay(RemotePlayBackFile remotePlayBackFile, int deviceId, int channelNo, DeviceInfoEx deviceInfo, DeviceInfoEx subordinateDeviceInfoEx) throws PlaySDKException, HCNetSDKException {
        LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK startPlay");
        mDeviceInfoEx = deviceInfo;
        mSubordinateDeviceInfoEx = subordinateDeviceInfoEx;
        mRemotePlayBackFile = remotePlayBackFile;

        if (mPlaySDK == null) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }
        if (mNetSDK == null) {
            throw new HCNetSDKException("net sdk eques null", 330003);
        }
        if (mAbort) {
            return;
        }

        // 215 is posted before any connection attempt, as in the other start methods.
        sendMessage(215, 0, 0);
        NET_DVR_TIME startTime = calendarToNetSDKTime(mRemotePlayBackFile.getStartTime());
        NET_DVR_TIME stopTime = calendarToNetSDKTime(mRemotePlayBackFile.getStopTime());
        // start net sdk process
        mNetSDKHandle = mNetSDK.NET_DVR_PlayBackByTime(deviceId, channelNo, startTime, stopTime);
        // NET_DVR_GetLastError is offset by 330000 to build the error code.
        if (-1 == mNetSDKHandle) {
            int netSdkErrorCode = 330000 + mNetSDK.NET_DVR_GetLastError();

            // Only these five codes are retried: up to 3 more calls, 1 s apart. For example, last
            // error 7 gives 330007, so the start may take about 3 s longer before it fails.
            if (netSdkErrorCode == 330007 || netSdkErrorCode == 330024
                    || netSdkErrorCode == 330008 || netSdkErrorCode == 330009
                    || netSdkErrorCode == 330010) {
                int retry = 0;
                while (-1 == mNetSDKHandle && !mAbort && retry < 3) {
                    retry++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        mNetSDKHandle = mNetSDK.NET_DVR_PlayBackByTime(deviceId, channelNo, startTime, stopTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (-1 == mNetSDKHandle) {
            // The code is read again, so it reflects the last retry.
            throw new HCNetSDKException("play back error", 330000 + mNetSDK.NET_DVR_GetLastError());
        }
        if (mAbort) {
            return;
        }
        // The data callback is registered before the control call so no early packet is lost.
        mNetSDK.NET_DVR_SetPlayDataCallBack(mNetSDKHandle, this);
        // Control command 1 must succeed before the state becomes STAT_PLAY; it is retried for the
        // same five codes.
        boolean ret = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 1, null, 0, null);
        if (!ret) {
            int netSdkErrorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
            if (netSdkErrorCode == 330007 || netSdkErrorCode == 330024
                    || netSdkErrorCode == 330008 || netSdkErrorCode == 330009
                    || netSdkErrorCode == 330010) {
                int retry = 0;
                while (!ret && !mAbort && retry < 3) {
                    retry++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        ret = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 1, null, 0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!ret) {
            // The opened playback handle is stopped and cleared before the exception, so stopPlay
            // finds nothing left to close.
            mNetSDK.NET_DVR_StopPlayBack(mNetSDKHandle);
            mNetSDKHandle = -1;
            throw new HCNetSDKException("play back error", 330000 + mNetSDK.NET_DVR_GetLastError());
        }
        
        mPlayStat = STAT_PLAY;
    }

    /**newdevice play*/
    public void newDeviceStartPlay(RemotePlayBackFile fileInfo, DeviceInfoEx deviceInfo, int channelNo, DeviceInfoEx subordinateDeviceInfo) throws CASClientSDKException, PlaySDKException {
        // Starts CAS playback of a device recording. It creates one session, then tries up to four
        // rounds of operation-code lookup and playbackStart; it succeeds with STAT_PLAY and a
        // running watchdog, or throws on the fourth failure.
        mDeviceInfoEx = deviceInfo;
        mChannelNo = channelNo;
        mSubordinateDeviceInfoEx = subordinateDeviceInfo;
        mRemotePlayBackFile = fileInfo;
        if (mCASClient == null) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        if (mPlaySDK == null) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }
        if (mAbort) {
            return;
        }
        sendMessage(215, 0, 0);
        // The token is read again so a refreshed token is used on every start, including restarts
        // from the watchdog.
        mSessionID = LocalInfo.getInstance().getAccessToken();
        // 创建会话
        mSessionHandle = mCASClient.createSession(this);
        // CAS errors are offset by 380000.
        if (-1 == mSessionHandle) {
            throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
        }
        if (mAbort) {
            return;
        }
        int retry = 0;
        // retry is incremented before use, so the rounds run with retry 1 to 4 and only the fourth
        // failure reaches the throw.
        while (retry <= 3) {
            retry++;
            if (mAbort) {
                return;
            }
            ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
            mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
            mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();
            // The operation code and key are cached on the device object and fetched from CAS only
            // when missing, with up to 3 calls per round.
            if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
                List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
                // 连接cas
                for (int i = 0; i < 3; i++) {
                    if (mAbort) {
                        return;
                    }
                    // cas获取操作码
                    boolean result = mCASClient.getDevOperationCodeEx(mSerVerInfo, mSessionID, mHardwareCode, new String[] { mDeviceInfoEx.getDeviceID() }, 1, devInfoList);
                    // Only the first returned device entry is used, since exactly one serial is
                    // requested.
                    if (result && devInfoList.size() > 0) {
                        mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                        break;
                    }
                }
                // Three failed lookups end the start at once, without further rounds.
                if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
                    // 没有结果，异常结束
                    throw new CASClientSDKException("devInfoList size 0", 380000 + mCASClient.getLastError());
                }
            }
    
            // 启动回放
            mStreamInfo = mDeviceInfoEx.getStreamInfo(channelNo, 1, mPlayBackType == 4);
            // For a device behind another device, the stream is requested with the subordinate's
            // serial.
            if (subordinateDeviceInfo != null) {
                mStreamInfo.szDevSerial = subordinateDeviceInfo.getDeviceID();
            }
            if (mAbort) {
                return;
            }
            
            // Start time for the statistics event recorded in the finally block.
            long time = System.currentTimeMillis();
            int errorCode = 0;
            try {
                boolean ret = mCASClient.playbackStart(mSessionHandle, mStreamInfo, converTime(mRemotePlayBackFile.getStartTime()), converTime(mRemotePlayBackFile.getStopTime()));
                if (!ret) {
                    errorCode = 380000 + mCASClient.getLastError();
                    // For 380042 and 380003 the cached code and key are cleared, so the next round
                    // fetches fresh ones; other codes just retry with the cached values.
                    if (errorCode == 380042 || errorCode == 380003) {
                        mDeviceInfoEx.setOperationCode(null);
                        mDeviceInfoEx.setEncryptKey(null);
                        if (retry > 3) {
                            throw new CASClientSDKException("remote_ play fail:", errorCode);
                        } else {
                            continue;
                        }
                    } else {
                        if (retry > 3) {
                            throw new CASClientSDKException("remote_ play fail:", errorCode);
                        } else {
                            continue;
                        }
                    }
                }
                // Reset so the statistics event records success.
                errorCode = 0;
                mPlayStat = STAT_PLAY;
                startCASReconnTimer();
                break;
            } finally {
                // Runs on success, on continue and on throw, so every attempt is reported with its
                // error code and time span.
                long time1 = System.currentTimeMillis();
                HikStat.onNetEvent(4820, errorCode, time, time1);
            }
        }
    }

    /**
     * Starts cloud replay of the file's range through CASClient. The server comes from the cloud
     * file's download path, which must be host:port; the lists are kept for moving to later
     * segments.
     */
    public void playCloudReplay(RemotePlayBackFile fileInfo, DeviceInfoEx deviceInfo, int channelNo,
            List<CloudFileEx> cloudFileList, List<RemoteFileInfo> fileList) throws CASClientSDKException, PlaySDKException,
            BaseException {
        this.mDeviceInfoEx = deviceInfo;
        this.mChannelNo = channelNo;
        this.mCloudFileList = cloudFileList;
        this.mFileList = fileList;
        mRemotePlayBackFile = fileInfo;
        if (mCASClient == null) {
            throw new CASClientSDKException("net sdk eques null", 389998);
        }
        if (mPlaySDK == null) {
            throw new PlaySDKException("player sdk eques null", 320100);
        }

        sendMessage(215, 0, 0);
        mSessionID = LocalInfo.getInstance().getAccessToken();
        // 判断ip 和端口
        if (mAbort) {
            return;
        }

        ST_SERVER_INFO mSerVerInfo = null;

        // A path with no colon, or with more than one, leaves the server unset and leads to
        // 389996.
        String downLoadPath = mRemotePlayBackFile.getCloudFile().getDownloadPath();
        if (downLoadPath != null && !downLoadPath.equals("")) {
            String[] subDownLoadPath = downLoadPath.split(":");
            if (subDownLoadPath.length == 2) {
                mSerVerInfo = new ST_SERVER_INFO();
                // A host name is resolved through AppManager.getInetAddress; an IP address is used
                // as written.
                if (!Utils.isIp(subDownLoadPath[0])) {
                    mSerVerInfo.szServerIP = AppManager.getInetAddress(subDownLoadPath[0]);
                } else {
                    mSerVerInfo.szServerIP = subDownLoadPath[0];
                }
                // A non-numeric port leaves nServerPort at its default, which fails the check
                // below unless that default is non-zero.
                if (Utils.isNumeric(subDownLoadPath[1])) {
                    mSerVerInfo.nServerPort = Integer.parseInt(subDownLoadPath[1]);
                }
            }
        }

        // Both a non-empty address and a non-zero port are required.
        if (mSerVerInfo != null && !TextUtils.isEmpty(mSerVerInfo.szServerIP) && mSerVerInfo.nServerPort != 0) {
            LogUtil.debugLog("cloudplay", mSerVerInfo.szServerIP + ":" + mSerVerInfo.nServerPort);
            // 启动云回放
            ST_CLOUDREPLAY_INFO cloudPlayInfo = new ST_CLOUDREPLAY_INFO();
            // Fixed request fields; begin and end come from the file's times in converTime's
            // format.
            cloudPlayInfo.iFileType = 1;
            cloudPlayInfo.iStreamType = 0;
            cloudPlayInfo.iPlayType = 1;
            cloudPlayInfo.szAuthorization = "";
            cloudPlayInfo.szFileID = "";
            cloudPlayInfo.szOffsetTime = "";
            cloudPlayInfo.iFrontType = 2;
            cloudPlayInfo.szBeginTime = converTime(mRemotePlayBackFile.getStartTime());
            cloudPlayInfo.szEndTime = converTime(mRemotePlayBackFile.getStopTime());
            cloudPlayInfo.szCamera = mDeviceInfoEx.getDeviceID() + "_" + channelNo;
            // The client session is a fixed prefix followed by the current access token.
            cloudPlayInfo.szClientSession = "hik$shipin7#1#USK#" + mSessionID;
            LogUtil.debugLog("cloudplay", cloudPlayInfo.szBeginTime + "  " + cloudPlayInfo.szEndTime + "  " + cloudPlayInfo.szCamera);
            // 创建会话
            if (mAbort) {
                return;
            }
            mSessionHandle = mCASClient.createSession(this);
            if (-1 == mSessionHandle) {
                throw new CASClientSDKException("create cas session fail:", 380000 + mCASClient.getLastError());
            }
            // Unlike newDeviceStartPlay, there is no retry, no state change to STAT_PLAY and no
            // watchdog here.
            boolean ret = mCASClient.cloudReplayStart(mSessionHandle, mSerVerInfo, cloudPlayInfo);
            if (!ret) {
                int errorCode = 380000 + mCASClient.getLastError();
                throw new CASClientSDKException("remote_ play fail:", errorCode);
            }
        } else {
            throw new CASClientSDKException("mStreamServerInfo null", 389996);
        }

    }

    /**
     * Formats a time as yyyyMMddTHHmmssZ using the formatter's default time zone. Letters T and Z
     * cannot appear unquoted in a SimpleDateFormat pattern as literals, so ',' and '.' are written
     * first and replaced.
     */
    private String converTime(Calendar calenderTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
        String now = sdf.format(calenderTime.getTime());
        String aString = now.replace(',', 'T');
        String bString = aString.replace('.', 'Z');
        return bString;
    }

    /**
     * Stores the device, file and segment lists, posts 215, and starts RTSP playback; the stored
     * values are reused when the watchdog or a segment end restarts playback.
     */
    public void startPlayByRtspClient(RemotePlayBackFile fileInfo, DeviceInfoEx deviceInfo, int channelNo, DeviceInfoEx subordinateDeviceInfo, List<RemoteFileInfo> fileList,
            List<CloudFileEx> cloudList, String deviceSerial) throws RtspClientException, BaseException, CASClientSDKException {
        mDeviceInfoEx = deviceInfo;
        mSubordinateDeviceInfoEx = subordinateDeviceInfo;
        mRemotePlayBackFile = fileInfo;
        this.mDeviceID = deviceSerial;
        this.mChannelNo = channelNo;
        this.mFileList = fileList;
        this.mCloudFileList = cloudList;
        sendMessage(215, 0, 0);
        startPlayByRtsp();
    }

    /**
     * Creates an RTSP engine and tries playbackByTime up to four rounds, rebuilding the URI each
     * round. On success it sets STAT_PLAY and starts the watchdog. mRemotePlayBackFile must carry
     * a RemoteFileInfo, because its times bound the request in both URI forms.
     */
    private void startPlayByRtsp() throws RtspClientException, BaseException, CASClientSDKException {
        // check rtsp lib
        if (null == mRtspEngineHandle) {
            LogUtil.errorLog(TAG, "initialize() RtspClient handle is null!");
            throw new RtspClientException("initialize() RtspClient handle is null!", 340002);
        }

        mSessionID = LocalInfo.getInstance().getAccessToken();
        // Called before every RTSP start.
        OblatixAPI.getInstance().checkFeatureCode();

        // One engine is created per start and reused by all retry rounds; this object receives its
        // data and messages.
        mRtspEngineIndex = mRtspEngineHandle.createRtspClientEngine(this, 0);
        LogUtil.debugLog(TAG, "mRtspEngineIndex  createRtspClientEngine" + mRtspEngineIndex);
        if (-1 == mRtspEngineIndex) {
            throw new RtspClientException("RtspClient createRtspClientEngine failed!", 340000 + mRtspEngineHandle.getLastError());
        }
        if (mAbort) {
            return;
        }
        RemoteFileInfo remoteFile = mRemotePlayBackFile.getRemoteFileInfo();
        // start rtsp process
        int retry = 0;
        // As in newDeviceStartPlay, rounds run with retry 1 to 4 and only the fourth failure
        // throws.
        while (retry <= 3) {
            retry++;
            if (mAbort) {
                return;
            }
            StringBuffer rtspUri = new StringBuffer();
            {
                // Devices supporting V17 get a Cfile URI built from CAS details, a token and the
                // time range. Other devices get an Efile URI naming the recorded file, its size
                // and its epoch-second bounds.
                if (mDeviceInfoEx.isSupportV17()) {
                    ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
                    mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
                    mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();
                    // Same cached operation-code lookup as in newDeviceStartPlay, up to 3 calls,
                    // ending the start at once if none succeeds.
                    if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
                        List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
                        // 连接cas
                        for (int i = 0; i < 3; i++) {
                            if (mAbort) {
                                return;
                            }
                            // cas获取操作码
                            boolean result = mCASClient.getDevOperationCodeEx(mSerVerInfo, mSessionID, mHardwareCode, new String[] { mDeviceInfoEx.getDeviceID() }, 1, devInfoList);
                            if (result && devInfoList.size() > 0) {
                                mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                                mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                                mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                                break;
                            }
                        }
                        if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
                            // 没有结果，异常结束
                            throw new CASClientSDKException("devInfoList size 0", 380000 + mCASClient.getLastError());
                        }
                    }
                    // A token failure starts the next round; only the fourth one is thrown.
                    String token = null;
                    try {
                        token = mDeviceInfoEx.getVtduToken(mChannelNo);
                    } catch (BaseException e) {
                        if (retry > 3) {
                            throw e;
                        } else {
                            continue;
                        }
                    }
                    String encryptPwd = mDeviceInfoEx.getEncryptPwd();
                    // An empty password is sent as the text null so the URI keeps its field count.
                    if (encryptPwd == null || encryptPwd.equals("")) {
                        encryptPwd = "null";
                    }
                    // ISP type from AppManager, with AppManager.ISP_TYPE_LIANTONG as the default.
                    int mISPType = mAppManager.getPlayISPType(AppManager.ISP_TYPE_LIANTONG);
                    rtspUri.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort())
                            .append("/Cfile://").append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo).append(":")
                            .append("0").append(":").append("0").append(":").append(converTime(mRemotePlayBackFile.getStartTime())).append(":")
                            .append(converTime(mRemotePlayBackFile.getStopTime())).append(":").append(mDeviceInfoEx.getCasIp())
                            .append(":").append(mDeviceInfoEx.getCasPort()).append(":").append(mDeviceID).append("?")
                            .append(mSessionID).append(":").append(token).append(":").append(encryptPwd)
                            .append(":").append(mISPType).append(":").append(2);
                } else {
                    // Efile times are whole seconds since the epoch, for example getTimeInMillis
                    // 1,500,000 gives 1500.
                    rtspUri.append("rtsp://").append(mDeviceInfoEx.getVtmIp()).append(":").append(mDeviceInfoEx.getVtmPort())
                            .append("/Efile://").append(mDeviceInfoEx.getPpvsAddr()).append(":").append(mDeviceInfoEx.getPpvsPort())
                            .append(":").append(mDeviceInfoEx.getDeviceID()).append(":").append(mChannelNo).append(":")
                            .append(remoteFile.getFileName()).append(":").append(remoteFile.getFileSize()).append(":0:")
                            .append(remoteFile.getStartTime().getTimeInMillis() / 1000).append(":")
                            .append(remoteFile.getStopTime().getTimeInMillis() / 1000);
                }
            }
            String rtspUriStr = rtspUri.toString();
            // the query part carries session, token and password
            int queryIndex = rtspUriStr.indexOf('?');
            // Only the part before '?' is logged.
            LogUtil.debugLog("debug_time", "playbackurl->" + (queryIndex >= 0 ? rtspUriStr.substring(0, queryIndex) : rtspUriStr));
            // 请求的开始时间取回放开始时间与文件开始时间中较晚者
            ABS_TIME startTime = null;
            // The request starts at the later of the range start and the file start, and stops at
            // the file's stop. For a range from 10:00 and a file 09:50–10:30, it runs 10:00–10:30.
            if (mRemotePlayBackFile.getStartTime().getTimeInMillis() > remoteFile.getStartTime().getTimeInMillis()) {
                startTime = calendarToABS(mRemotePlayBackFile.getStartTime());

            } else {
                startTime = calendarToABS(remoteFile.getStartTime());
            }
            ABS_TIME stopTime = calendarToABS(remoteFile.getStopTime());
            LogUtil.debugLog("debug_time", "rtsp->" + "start:" + startTime.getYear()
                    + "-" + startTime.getMonth() + "-" + startTime.getDay() + " " + startTime.getHour()
                    + ":" + startTime.getMinute() + ":" + startTime.getSecond() + " stop:" + stopTime.getYear() + "-" + stopTime.getMonth()
                    + "-" + stopTime.getDay() + " " + stopTime.getHour() + ":" + stopTime.getMinute() + ":" + stopTime.getSecond()
            );
            if (mAbort) {
                return;
            }
            // The device user name and password go with the request.
            boolean ret = mRtspEngineHandle.playbackByTime(mRtspEngineIndex, rtspUriStr, mDeviceInfoEx.getUserName(), mDeviceInfoEx.getPassword(), startTime, stopTime);
            if (ret) {
                mPlayStat = STAT_PLAY;
                startRtspReconnTimer();
                break;
            } else {
                // RTSP errors are offset by 340000.
                int errorCode = 340000 + mRtspEngineHandle.getLastError();
                // 340403 and 340026 clear the cached operation code and key so the next round
                // fetches fresh ones.
                if (errorCode == 340403 || errorCode == 340026) {
                    mDeviceInfoEx.setOperationCode(null);
                    mDeviceInfoEx.setEncryptKey(null);
                    if (retry > 3) {
                        throw new RtspClientException("RtspClient playbackByTime failed!", errorCode);
                    }
                } else if (errorCode == 340406 || errorCode == 340413) {
                    // 340406 and 340413 drop all cached tokens so the next round's getVtduToken
                    // fetches a new one.
                    OblatixAPI.getInstance().clearVtduTokens();
                    if (retry > 3) {
                        throw new RtspClientException("RtspClient playbackByTime failed!", errorCode);
                    }
                } else if (errorCode == 340410) {
                    // 340410 retries at once, like the other codes.
                    LogUtil.debugLog(TAG, "RtspClient playbackByTime :" + errorCode);
                    if (retry > 3) {
                        throw new RtspClientException("RtspClient playbackByTime failed!", errorCode);
                    }
                    continue;
                } else {
                    // Only this branch releases the engine before throwing; for the other codes
                    // the engine stays until closeRtspConn.
                    if (retry > 3) {
                        LogUtil.debugLog(TAG, "releaseRtspClientEngineer");
                        mRtspEngineHandle.releaseRtspClientEngineer(mRtspEngineIndex);
                        LogUtil.debugLog(TAG, "releaseRtspClientEngineer" + mRtspEngineIndex);
                        mRtspEngineIndex = -1;

                        throw new RtspClientException("RtspClient playbackByTime failed!", errorCode);
                    }
                }
                // Every failure below the fourth round goes to the next round with no delay.
                continue;
            }
        }
    }
    
    /**
     * Copies a Calendar into RtspClient's ABS_TIME, converting the 0-based Calendar month to 1–12.
     */
    private ABS_TIME calendarToABS(Calendar timeST) {
        ABS_TIME startTime;
        startTime = new ABS_TIME();
        startTime.setYear(timeST.get(Calendar.YEAR));
        startTime.setMonth(timeST.get(Calendar.MONTH) + 1);
        startTime.setDay(timeST.get(Calendar.DAY_OF_MONTH));
        startTime.setHour(timeST.get(Calendar.HOUR_OF_DAY));
        startTime.setMinute(timeST.get(Calendar.MINUTE));
        startTime.setSecond(timeST.get(Calendar.SECOND));
        return startTime;
    }

    /**
     * Stops HCNetSDK playback. Sound is stopped before the port is closed, since stopSound needs
     * the port.
     */
    public void stopPlay() {
        LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK stopPlay");
        stopSound();
        closePlayer();
        stopPlayBack();

        mPlayStat = STAT_STOP;
        // Reset so the next session starts with sound on.
        mIsSoundOpen = true;
    }

    /**
     * Stops CAS playback; the watchdog is cancelled first so it cannot restart the session being
     * closed.
     */
    public void newDeviceStopPlay() {
        LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>HCNetSDK newDeviceStopPlay");
        stopCASReconnTimer();
        stopSound();
        closePlayer();
        closeCasConn();
        mPlayStat = STAT_STOP;
        mIsSoundOpen = true;
    }

    /**
     * Stops the HCNetSDK playback handle. A failure is only logged, and the handle is cleared
     * either way.
     */
    private void stopPlayBack() {
        if (-1 == mNetSDKHandle || mNetSDK == null) {
            return;
        } else {
            boolean ret = mNetSDK.NET_DVR_StopPlayBack(mNetSDKHandle);
            if (!ret) {
                int netSdkErrorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
                LogUtil.errorLog(TAG, "NET_DVR_StopPlayBack fail:" + netSdkErrorCode);
            }
            LogUtil.debugLog(TAG, "NET_DVR_StopPlayBack OK");
            mNetSDKHandle = -1;
        }
    }

    /**
     * Stops CAS playback and destroys the session. Failures are only logged and the handle is
     * cleared either way, so a second call does nothing.
     */
    private void closeCasConn() {
        
        if (-1 == mSessionHandle || mCASClient == null) {
            return;
        } else {
            boolean stopPlaybackRet = mCASClient.playbackStop(mSessionHandle);
           
            if (!stopPlaybackRet) {
                int casErrorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient stop fail:" + casErrorCode);
            }
            stopPlaybackRet = mCASClient.destroySession(mSessionHandle);
            if (!stopPlaybackRet) {
                int casErrorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient destroySession fail:" + casErrorCode);
            }
            LogUtil.debugLog(TAG, "mCASClient stop OK");
            mSessionHandle = -1;
        }
    }

    /**
     * Stops RTSP playback, cancelling the watchdog before the engine is released.
     */
    public void stopPlayByRtspClient() {
        LogUtil.errorLog(TAG, ">>>>>>>>>>>>>>>>>>>>>>>stoplayByRtspClient");
        stopRtspReconnTimer();
        stopSound();
        closePlayer();
        closeRtspConn();

        mPlayStat = STAT_STOP;
        mIsSoundOpen = true;
    }
    
    /**
     * Stops and releases the engine only when an index is held, then clears it.
     */
    private void closeRtspConn() {
        if (null == mRtspEngineHandle) {
            return;
        } else {
            LogUtil.debugLog(TAG, "stoplayByRtspClient mRtspEngineIndex=" + mRtspEngineIndex);
            if (-1 != mRtspEngineIndex) {
                LogUtil.debugLog(TAG, "stopRtspProc");
                mRtspEngineHandle.stopRtspProc(mRtspEngineIndex);
                LogUtil.debugLog(TAG, "releaseRtspClientEngineer");
                mRtspEngineHandle.releaseRtspClientEngineer(mRtspEngineIndex);
                LogUtil.debugLog(TAG, "releaseRtspClientEngineer" + mRtspEngineIndex);
                mRtspEngineIndex = -1;
            }
        }
    }

    /**
     * Pauses the player and the HCNetSDK playback with control command 3. Both calls are made
     * before either failure is reported, and a missing port or handle counts as success.
     */
    public void pauseByPisa() throws PlaySDKException, HCNetSDKException {
        boolean playSDKRet = true;
        if ((mPlayPort != -1) && (mPlaySDK != null)) {
            playSDKRet = mPlaySDK.pause(mPlayPort, 1);
        }

        boolean netSDKRet = true;
        if (mNetSDK != null && mNetSDKHandle != -1) {
            netSDKRet = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 3, null, 0, null);
        }
        // A player failure is thrown even when the network pause has already taken effect.
        if (!playSDKRet) {
            LogUtil.errorLog(TAG, "play sdk pause fail");
            throw new PlaySDKException("play sdk pause fail", 320000 + mPlaySDK.getLastError(mPlayPort));
        }
        if (!netSDKRet) {
            LogUtil.errorLog(TAG, "net sdk PlayBackControl fail");
            throw new HCNetSDKException("net sdk PlayBackControl fail", 330000 + mNetSDK.NET_DVR_GetLastError());
        }
        
        mPlayStat = STAT_PAUSE;
    }

    /**
     * Pauses the player, then the RTSP engine; STAT_PAUSE is set only when the engine pauses.
     */
    public void pauseByRtspClient() throws RtspClientException, PlaySDKException {
        if (mPlayPort != -1 && mPlaySDK != null) {
            boolean playSDKRet = mPlaySDK.pause(mPlayPort, 1);
            if (!playSDKRet) {
                throw new PlaySDKException("play sdk pause fail", 320000 + mPlaySDK.getLastError(mPlayPort));
            }
        }
        if (mRtspEngineHandle == null || mRtspEngineIndex == -1) {
            throw new RtspClientException("mRtspEngineHandle == null or mRtspEngineIndex is invalidate", 340002);
        } else {
            boolean ret = mRtspEngineHandle.pause(mRtspEngineIndex);
            if (!ret) {
                int errorCode = 340000 + mRtspEngineHandle.getLastError();
                throw new RtspClientException("RtspClient startRtspProc failed!", errorCode);
            } else {
                mPlayStat = STAT_PAUSE;
            }
        }
    }
    
    /**
     * Resumes the player, then the HCNetSDK playback with control command 4; each step is skipped
     * when its port or handle is missing.
     */
    public void resume() throws PlaySDKException, HCNetSDKException {

        if ((mPlaySDK != null) && (-1 != mPlayPort)) {
            boolean ret = mPlaySDK.pause(mPlayPort, 0);
            if (!ret) {
                throw new PlaySDKException("player call pause method fail", 320000 + mPlaySDK.getLastError(mPlayPort));
            }
        }
        if ((mNetSDK != null) && (-1 != mNetSDKHandle)) {
            boolean ret = mNetSDK.NET_DVR_PlayBackControl_V40(mNetSDKHandle, 4, null, 0, null);
            if (!ret) {
                LogUtil.errorLog(TAG, "net sdk PlayBackControl fail");
                throw new HCNetSDKException("net sdk PlayBackControl fail", 330000 + mNetSDK.NET_DVR_GetLastError());
            }
        }
    }
    
    /**
     * Resumes the player, then the RTSP engine; without an engine it throws 340002 even after the
     * player has resumed.
     */
    public void resumeByRtspClient()throws PlaySDKException,RtspClientException{
        
            if ((mPlaySDK != null) && (-1 != mPlayPort)) {
                boolean ret = mPlaySDK.pause(mPlayPort, 0);
                if (!ret) {
                    throw new PlaySDKException("player call pause method fail", 320000 + mPlaySDK.getLastError(mPlayPort));
                }
            }
            if (mRtspEngineHandle == null || mRtspEngineIndex == -1) {
                throw new RtspClientException("mRtspEngineHandle == null or mRtspEngineIndex is invalidate", 340002);
            } else {
                // mPlayStat returns to play once the engine resumes.
                boolean ret = mRtspEngineHandle.resume(mRtspEngineIndex);
                if (!ret) {
                    throw new RtspClientException("mRtspEngineHandle startRtspProc fail. error:", 340000 + mRtspEngineHandle.getLastError());
                }
                mPlayStat = STAT_PLAY;
            }
        
   }

    /**
     * Resumes the player, then the CAS session; a CAS failure is only logged and leaves the state
     * unchanged.
     */
    public void resumeNewDevice() throws PlaySDKException, RtspClientException {
        if ((mPlaySDK != null) && (-1 != mPlayPort)) {
            boolean ret = mPlaySDK.pause(mPlayPort, 0);
            if (!ret) {
                throw new PlaySDKException("player call pause method fail", 320000 + mPlaySDK.getLastError(mPlayPort));
            }
        }
        // Without a session, only the player is resumed.
        if (mSessionHandle == -1 || mCASClient == null) {
            return;
        } else {
            // playBackResume
            boolean cas_ret = mCASClient.playbackResume(mSessionHandle);
            if (!cas_ret) {
                int casErrorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient resume fail:" + casErrorCode);
            } else {
                mPlayStat = STAT_PLAY;
                LogUtil.debugLog(TAG, "mCASClient resume OK");
            }
        }
    }

    /**
     * Pauses the player, then the CAS session; unlike resumeNewDevice, a CAS failure throws.
     */
    public void pauseNewDevice() throws PlaySDKException, CASClientSDKException {
        
        if ((mPlaySDK != null) && (-1 != mPlayPort)) {
            boolean ret = mPlaySDK.pause(mPlayPort, 1);
            if (!ret) {
                throw new PlaySDKException("player call pause method fail", 320000 + mPlaySDK.getLastError(mPlayPort));
            }
        }
        if (mSessionHandle == -1 || mCASClient == null) {
            return;
        } else {
            // playBackPause
            boolean cas_ret = mCASClient.playbackPause(mSessionHandle);
            if (!cas_ret) {
                int casErrorCode = 380000 + mCASClient.getLastError();
                LogUtil.errorLog(TAG, "mCASClient pause fail:" + casErrorCode);
                throw new CASClientSDKException("mCASClient pause failed!", casErrorCode);
            } else {
                mPlayStat = STAT_PAUSE;
                LogUtil.debugLog(TAG, "mCASClient pause OK");
            }
        }
    }

    /**
     * Returns one of the STAT_ values.
     */
    public int getPlayBackStatus() {
        return mPlayStat;
    }

    /**
     * Turns player sound on. When the flag is already set, the result of playSound is ignored and
     * true is returned; otherwise the flag takes the call's result. Returns false without an open
     * port.
     */
    public boolean openSound() {
        if (-1 == mPlayPort || mPlaySDK == null) {
            return false;
        }
        if (mIsSoundOpen) {
            mPlaySDK.playSound(mPlayPort);
        } else {
            mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
        }

        return mIsSoundOpen;
    }

    /**
     * Stops sound only while the flag is set; the flag is cleared only when the player reports
     * success.
     */
    public void stopSound() {
        if (-1 == mPlayPort || mPlaySDK == null) {
            return;
        }
        if (mIsSoundOpen) {
            boolean bStop = mPlaySDK.stopSound();
            if (bStop) {
                mIsSoundOpen = false;
            } else {
                LogUtil.debugLog("stopSound", "error" + (320000 + mPlaySDK.getLastError(mPlayPort)));
            }
        }
    }

    public boolean isSoundOpen() {
        LogUtil.debugLog(TAG, "isSoundOpen:" + mIsSoundOpen);
        return mIsSoundOpen;
    }

    /**
     * Opens a player port for a stream header. It acquires a port, sets the decryption key, sets
     * stream mode 1, opens the stream with a 2 MiB buffer, registers onDisplay and starts
     * rendering on mPlaySurface. Any failure frees the port and returns false with mPlayPort at
     * -1; the port must be free on entry.
     */
    private boolean openPlayer(byte[] mediaHeader, int size) {
        LogUtil.errorLog(TAG, "...............................openPlayer");
        if (mPlayPort != -1) {
            LogUtil.errorLog(TAG, "...............................mPlayPort is -1");
            return false;
        }
        if (mPlaySDK == null) {
            LogUtil.errorLog(TAG, "...............................mPlaySDK is null");
            return false;
        }

        // The port number is stored before setup so the failure branches can free it.
        mPlayPort = mPlaySDK.getPort();
        if (-1 == mPlayPort) {
        	LogUtil.errorLog(TAG, "............................... mPlaySDK.getPort() fail");
            return false;
        }
        LogUtil.infoLog(TAG, "openPlayer port:" + mPlayPort);
        //cloud play
        if (mPlayBackType == 5) {
            // Cloud playback takes the key from whichever password matches the file's checksum.
            // When none matches, 209 is posted and the stream still opens without a key.
            String keyCheckSum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
            if (!TextUtils.isEmpty(keyCheckSum)) {
                String safePasswd = mDeviceInfoEx.getPassword();
                String saftPasswd_md5 = MD5Util.getMD5String(MD5Util.getMD5String(safePasswd));
                String cloudSafePasswd = mDeviceInfoEx.getCloudSafeModePasswd();
                String cloudSafePasswd_md5 = MD5Util.getMD5String(MD5Util.getMD5String(cloudSafePasswd));
                if (!TextUtils.isEmpty(safePasswd) && saftPasswd_md5.equalsIgnoreCase(keyCheckSum)) {
                    mSecretKey = safePasswd.getBytes();
                    if (!mPlaySDK.setSecretKey(mPlayPort, 1, mSecretKey, mSecretKey.length * 8)) {
                        mPlaySDK.freePort(mPlayPort);
                        mPlayPort = -1;
                        return false;
                    }
                } else if (!TextUtils.isEmpty(cloudSafePasswd) && cloudSafePasswd_md5.equalsIgnoreCase(keyCheckSum)) {
                    mSecretKey = cloudSafePasswd.getBytes();
                    if (!mPlaySDK.setSecretKey(mPlayPort, 1, mSecretKey, mSecretKey.length * 8)) {
                        mPlaySDK.freePort(mPlayPort);
                        mPlayPort = -1;
                        return false;
                    }
                } else {
                    // 秘钥校验失败
                    sendMessage(209, 0, 0);
                }
            }
        } else {
            // Device playback uses the device password when the device is marked encrypted.
            if (mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
                mSecretKey = mDeviceInfoEx.getPassword().getBytes();
                if (!mPlaySDK.setSecretKey(mPlayPort, mDeviceInfoEx.getIsEncrypt(), mSecretKey, mSecretKey.length * 8)) {
                    mPlaySDK.freePort(mPlayPort);
                    mPlayPort = -1;
                    return false;
                }
            }
            
            // A subordinate device's password replaces the parent's key when both are encrypted,
            // since it is set last.
            if(mSubordinateDeviceInfoEx != null){
                if (mSubordinateDeviceInfoEx.getIsEncrypt() == 1 && mSubordinateDeviceInfoEx.getPassword() != null) {
                    // 次级device加密
                    mSecretKey = mSubordinateDeviceInfoEx.getPassword().getBytes();
                    if (!mPlaySDK.setSecretKey(mPlayPort, mSubordinateDeviceInfoEx.getIsEncrypt(), mSecretKey,
                            mSecretKey.length * 8)) {
                        mPlaySDK.freePort(mPlayPort);
                        mPlayPort = -1;
                        return false;
                    }
                }
            }
        }

        // From here on, failures after openStream also close the stream before freeing the port.
        if (!mPlaySDK.setStreamOpenMode(mPlayPort, 1)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        // mediaHeader and size describe the stream; PLAYBUF_SIZE sets the player buffer.
        if (!mPlaySDK.openStream(mPlayPort, mediaHeader, size, PLAYBUF_SIZE)) {
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        // onDisplay reports the first frame and later size changes.
        if (!mPlaySDK.setDisplayCB(mPlayPort, this)) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }
        if (!mPlaySDK.play(mPlayPort, mPlaySurface)) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
            mPlayPort = -1;
            return false;
        }

        return true;
    }

    /**
     * Closes the stream and frees the port if one is open, then resets all per-stream state.
     */
    private void closePlayer() {
        LogUtil.errorLog(TAG, "...............................closePlayer");
        if ((-1 != mPlayPort) && (mPlaySDK != null)) {
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mbDisplay = false;
        mPlayPort = -1;
        // Setting 0 rather than -1 makes the next data callback stop any running recording,
        // because a new header needs a new converter.
        mIsRecord = 0;
        mSecretKey = null;
    }

    /**
     * Copies a Calendar into NET_DVR_TIME, converting the 0-based month to 1–12.
     */
    private NET_DVR_TIME calendarToNetSDKTime(Calendar time) {
        NET_DVR_TIME netSdkTime = new NET_DVR_TIME();
        netSdkTime.dwYear = time.get(Calendar.YEAR);
        netSdkTime.dwMonth = time.get(Calendar.MONTH) + 1;
        netSdkTime.dwDay = time.get(Calendar.DAY_OF_MONTH);
        netSdkTime.dwHour = time.get(Calendar.HOUR_OF_DAY);
        netSdkTime.dwMinute = time.get(Calendar.MINUTE);
        netSdkTime.dwSecond = time.get(Calendar.SECOND);
        return netSdkTime;
    }

    /**
     * Returns the time stamped on the frame being shown, or null when no port is open or the
     * player cannot tell.
     */
    public Calendar getOSDTime() {
        if (mPlaySDK == null || mPlayPort < 0) {
            return null;
        }

        Player.MPSystemTime stSystemTime = new Player.MPSystemTime();
        boolean time = mPlaySDK.getSystemTime(mPlayPort, stSystemTime);
        if (!time) {
            return null;
        }
        // The player reports month 1–12, while Calendar months are 0-based. The shared
        // Calendar is refilled on every call and a copy of it is returned.
        mOSDTime.set(stSystemTime.year, stSystemTime.month - 1, stSystemTime.day, stSystemTime.hour, stSystemTime.min, stSystemTime.sec);
        return (Calendar) mOSDTime.clone();

    }

    /**
     * Returns the shared mPlayBackSystemTime after refreshing it; the result of getSystemTime is
     * not checked, and mPlaySDK must not be null.
     */
    public Player.MPSystemTime getCurrentPlayTime() {
        mPlaySDK.getSystemTime(mPlayPort, mPlayBackSystemTime);
        return mPlayBackSystemTime;
    }

    /**
     * Saves the current frame as a JPEG into file; returns false without a port or when the player
     * or the file write fails.
     */
    public boolean capturePictrue(File file) {
        if (-1 == mPlayPort) {
            return false;
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        mPlaySDK.getPictureSize(mPlayPort, width, height);
        Player.MPInteger JPEGSize = new Player.MPInteger();
        // The buffer is sized for a YUV 4:2:0 frame, width * height * 3 / 2; for 1280x720 that is
        // 1,382,400 bytes. Only JPEGSize.value bytes of it are written.
        int picsize = width.value * height.value * 3 / 2;
        byte[] tempBuf = new byte[picsize];

        boolean ret = mPlaySDK.getJPEG(mPlayPort, tempBuf, picsize, JPEGSize);
        if (!ret) {
            return false;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(tempBuf, 0, JPEGSize.value);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally{
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Moves rendering of an open port to the new surface at once; the stored surface is also used
     * by the next openPlayer.
     */
    public void setPlaySurface(SurfaceHolder surface) {
        if (mPlayPort != -1 && mPlaySDK != null) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, surface);
        }
        mPlaySurface = surface;
    }
    
    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    /**
     * Bytes received since construction or the last resetStreamFlow.
     */
    public long getStreamFlow() {
        return mStreamFlow;
    }

    public void resetStreamFlow() {
        mStreamFlow = 0;
    }

    /**
     * Takes a thumbnail first, so an error there throws before recording is requested. Then it
     * sets the recording state and target path; the next data callback creates the converter.
     */
    public void startRecord(String dirpath, String strThumbnailFilePath, Resources res, int resID) throws InnerException, HCNetSDKException, PlaySDKException {
        // No main picture path is given; only the thumbnail path is used.
        capturePictrue(null, strThumbnailFilePath, res, resID);
        mIsRecord = 1;
        mRecordFilePath = dirpath;

    }

    /**
     * Captures the current frame as a JPEG and hands it to Utils.saveCapturePictrue with its size
     * and dimensions. It throws InnerException without a port and PlaySDKException when the player
     * cannot report the size or encode.
     */
    public void capturePictrue(String strFilePath, String strThumbnailFilePath, Resources res, int resID) throws InnerException, PlaySDKException {
        if (-1 == mPlayPort) {
            throw new InnerException("play port == -1");
        }

        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        boolean ret = mPlaySDK.getPictureSize(mPlayPort, width, height);
        if (!ret) {
            throw new PlaySDKException("play sdk get pic size fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
        }

        Player.MPInteger JPEGSize = new Player.MPInteger();
        LogUtil.debugLog("picsize","width:" + width.value);
        LogUtil.debugLog("picsize","height" + height.value);
        // Same YUV 4:2:0 sizing as the other capture method.
        int bufSize = width.value * height.value * 3 / 2;
        byte[] JPEGBuf = null;
        // A large frame can exhaust the heap; the error is turned into an InnerException.
        try{
            JPEGBuf = new byte[bufSize];
        }catch(OutOfMemoryError e){
            throw new InnerException("OutOfMemoryError ");
        }
        

        ret = mPlaySDK.getJPEG(mPlayPort, JPEGBuf, bufSize, JPEGSize);
        LogUtil.debugLog("capturePictrue","bufSize="+bufSize);
        LogUtil.debugLog("capturePictrue","JPEGSize="+JPEGSize.value);
        if (!ret) {
            throw new PlaySDKException("play sdk get jpeg fail, error code:", 320000 + mPlaySDK.getLastError(mPlayPort));
        }


        Utils.saveCapturePictrue(strFilePath, strThumbnailFilePath, JPEGBuf, JPEGSize.value,width.value,height.value, res, resID);
    }

    /**
     * Only requests the stop; the converter is released by the next data callback, which also
     * moves the state to -1.
     */
    public void stopRecord() {
        LogUtil.debugLog(TAG,"play back stopRecord");
        mIsRecord = 0;
    }

    @Override
    public void onProgressNotifyCallBack(int arg0, int arg1, byte[] callbackBuf) {

    }
    /**
     * rtsp 数据回调函数
     * */
    @Override
    public void onDataCallBack(int handle, int dataType, byte[] buffer, int bufferSize, int timestamp, int packetNo, int useId) {
        // RTSP data callback. Any callback resets the watchdog counter; type 1 reopens the player
        // with the new header, and all other types are fed as data.
        if (mAbort) {
            return;
        }
        
        mRtspReconn = 0;

        // The header is saved before the player is reopened, so recordings and key switches use
        // the newest one.
        switch (dataType) {
            case 1:
                mHikHeader = buffer;
                mHeaderLen = bufferSize;
                boolean ret = processStreamHeader(buffer, bufferSize);
                if (!ret) {
                    LogUtil.errorLog(TAG, "error:" + (340000 + mRtspEngineHandle.getLastError()));
                } else {
                    LogUtil.debugLog(TAG, "MediaPlayer Header success!");
                }
                break;
            default:
                processStreamData(buffer, bufferSize);
                break;
        }
        
        // processStreamHeader or processStreamData may have taken time, so the abort flag is
        // checked again before recording.
        if(mAbort){
            return;
        }

        // Same recording steps as the other two data callbacks.
        if (mIsRecord == 1) {
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG,"startSave");
                if (!startSave(mHikHeader, mHeaderLen)) {
                    sendMessage(213, 0, 0);
                }
            } else {
                LogUtil.debugLog(TAG,"oldStartPlay startSave");
                if (!startSave(buffer, bufferSize)) {
                    sendMessage(213, 0, 0);
                }
            }
        } else if (mIsRecord == 0) {
            LogUtil.debugLog(TAG,"stopSave");
            stopSave();
            mIsRecord = -1;
        }
        mStreamFlow += bufferSize;

    }

    /**
     * Despite its name, this both creates and feeds the recording. With no job, the buffer is
     * taken as the stream header: a StreamConvert job is created with target type 5, keyed the
     * same way as openPlayer, and started writing to mRecordFilePath. With a job, the buffer is
     * appended as data. Returns false on any failure, after releasing a half-built job.
     */
    public boolean startSave(byte[] header, int headerSize) {
        if (-1 == mTransHandle) {
            // The job is built from the header, so the first data packet that triggers it is not
            // written itself.
            mTransHandle = mStreamConvert.Create(header, headerSize, 5);
            if (-1 == mTransHandle) {
                LogUtil.debugLog(TAG,"StreamConvert Create failed!");
                return false;
            }
            // 加密
            if (mPlayBackType == 5) {
                // Cloud key choice mirrors openPlayer: 209 on mismatch, with the job going on
                // without a key.
                String keyCheckSum = mRemotePlayBackFile.getCloudFile().getKeyChecksum();
                if (!TextUtils.isEmpty(keyCheckSum)) {
                    String safePasswd = mDeviceInfoEx.getPassword();
                    String saftPasswd_md5 = MD5Util.getMD5String(MD5Util.getMD5String(safePasswd));
                    String cloudSafePasswd = mDeviceInfoEx.getCloudSafeModePasswd();
                    String cloudSafePasswd_md5 = MD5Util.getMD5String(MD5Util.getMD5String(cloudSafePasswd));
                    if (!TextUtils.isEmpty(safePasswd) && saftPasswd_md5.equalsIgnoreCase(keyCheckSum)) {
                        byte[] secretKey = safePasswd.getBytes();
                        if (!mStreamConvert.SetSecretKey(mTransHandle, 1, secretKey, secretKey.length * 8)) {
                            if (!mStreamConvert.Release(mTransHandle)) {
                                LogUtil.debugLog(TAG,"StreamConvert Release fail");
                            }
                            mTransHandle = -1;
                            return false;
                        }
                    } else if (!TextUtils.isEmpty(cloudSafePasswd) && cloudSafePasswd_md5.equalsIgnoreCase(keyCheckSum)) {
                        byte[] secretKey = cloudSafePasswd.getBytes();
                        if (!mStreamConvert.SetSecretKey(mTransHandle, 1, secretKey, secretKey.length * 8)) {
                            if (!mStreamConvert.Release(mTransHandle)) {
                                LogUtil.debugLog(TAG,"StreamConvert Release fail");
                            }
                            mTransHandle = -1;
                            return false;
                        }
                    } else {
                        // 秘钥校验失败
                        sendMessage(209, 0, 0);
                    }
                }
            } else {
                if (mDeviceInfoEx.getIsEncrypt() == 1 && mDeviceInfoEx.getPassword() != null) {
                    byte[] secretKey = mDeviceInfoEx.getPassword().getBytes();
                    if (!mStreamConvert.SetSecretKey(mTransHandle, mDeviceInfoEx.getIsEncrypt(), secretKey, secretKey.length * 8)) {
                        if (!mStreamConvert.Release(mTransHandle)) {
                            LogUtil.debugLog(TAG,"StreamConvert Release fail");
                        }
                        mTransHandle = -1;
                        return false;
                    }
                }
                
                if (mSubordinateDeviceInfoEx != null) {
                    if (mSubordinateDeviceInfoEx.getIsEncrypt() == 1 && mSubordinateDeviceInfoEx.getPassword() != null) {
                        // 次级device加密
                        byte[] secretKey = mSubordinateDeviceInfoEx.getPassword().getBytes();
                        if (!mStreamConvert.SetSecretKey(mTransHandle, mSubordinateDeviceInfoEx.getIsEncrypt(), secretKey, secretKey.length * 8)) {
                            if (!mStreamConvert.Release(mTransHandle)) {
                                LogUtil.debugLog(TAG, "msubordinateDeviceInfoEx StreamConvert Release fail");
                            }
                            mTransHandle = -1;
                            return false;
                        }
                    }
                }
                
            }
            
            // With a null first argument, only the record path is given.
            if (!mStreamConvert.Start(mTransHandle, null, mRecordFilePath)) {
                if (!mStreamConvert.Release(mTransHandle)) {
                    LogUtil.debugLog(TAG,"StreamConvert Release fail");
                }
                mTransHandle = -1;
                LogUtil.debugLog(TAG,"StreamConvert start failed");
                return false;
            }

            return true;
        } else {
            // An existing job only takes input; no header handling is repeated.
            return inputData(header, headerSize);
        }
    }

    /**
     * Appends a packet to the recording; true when no job exists, so callers only see real write
     * failures.
     */
    private boolean inputData(byte[] dataBuf, int dataLen) {
        if (mTransHandle >= 0) {
            if (!mStreamConvert.InputData(mTransHandle, 0, dataBuf, dataLen)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops and releases the recording job if any, and always returns true.
     */
    private boolean stopSave() {
        if (mTransHandle >= 0) {
            if (!mStreamConvert.Stop(mTransHandle)) { // 停止转封装进程
                 LogUtil.debugLog(TAG,"StreamConvert Stop fail");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A failed Stop is retried once after 100 ms; the job is released whatever the
                // second result.
                mStreamConvert.Stop(mTransHandle);
            }
            if (!mStreamConvert.Release(mTransHandle)) { // 释放转封装库
                LogUtil.debugLog(TAG,"StreamConvert Release fail");
            }
            mTransHandle = -1;
        }

        return true;
    }

    /**
     * play sdk display
     */
    @Override
    public void onDisplay(int arg0, byte[] frameData, int arg2, int width, int height, int stamp, int arg6, int arg7) {
        // Player display callback. The first frame after openPlayer posts 205 with width and
        // height and copies the playback type to the device info. Later frames post 207 when the
        // height/width ratio changes by more than 1e-7.
        if (mbDisplay == false) {
            sendMessage(205, width, height);

            mbDisplay = true;
            if (mDeviceInfoEx != null) {
                mDeviceInfoEx.setPlayBackType(mPlayBackType);
            }
        } else {
            // For 1920x1080 the ratio is 1080/1920 = 0.5625. mRatio is still 0 on the second
            // frame, so 207 is always posted then.
            float ratio = (float) height / width;
            if (Math.abs(ratio - mRatio) > 0.0000001) {
                mRatio = ratio;
                sendMessage(207, width, height);

            }
        }
    }

    /**
     * rtsp 播放消息回调
     * */
    @Override
    public void onMessageCallBack(int handle, int type, int errCode, int arg3, int arg4) {
        // RTSP message callback, ignored after an abort or while stopped.
        LogUtil.debugLog(TAG, "onMessageCallBack->opt:" + type + "|param1:" + errCode + "|param2:" + arg3 + "|param3:" + arg4);
        if (mAbort) {
            return;
        }
        if (mPlayStat == STAT_STOP) {
            // 不是播放状态的时候不做处理
            return;
        }
        // Type 258 posts 208 with 340258, leaving the connection to the caller.
        if (type == 258) {
            sendMessage(208, 340000 + type, 0);
        } else if (type == 256) {
            // Type 256 is taken as the end of the current file: the engine is released and
            // playback moves on to the next device segment, or finishes.
            LogUtil.debugLog(TAG, "Rtsp->onMessageCallBack:" + type);
            // Sound state is read before the restart because closing and reopening the player can
            // turn sound off.
            boolean isSoundOpen = isSoundOpen();
            stopRtspReconnTimer();
            closeRtspConn();
            // Device segments are preferred here, unlike cloud playback.
            RemotePlayBackFile nextFile = getNextPlayBackFile(getOSDTime(), false);
            if (nextFile == null) {
                int index = mRemotePlayBackFile.getIndex();
                // With no later segment by time, the next entry by index is used; being on the
                // last index means playback is finished.
                if (mFileList == null || mFileList.size() == 0 || index >= mFileList.size() - 1) {
                    checkPlayBackFinish(340000 + type);
                    return;
                }
                nextFile = new RemotePlayBackFile();
                RemoteFileInfo file = mFileList.get(index + 1);
                nextFile.setRemoteFileInfo(file);
                nextFile.setStartTime(file.getStartTime());
                nextFile.setIndex(index + 1);
                nextFile.setStopTime(mRemotePlayBackFile.getStopTime());
            } else {
                // A cloud segment found by time cannot be played over RTSP, so playback finishes.
                if (nextFile.getRemoteFileInfo() == null) {
                    checkPlayBackFinish(340000 + type);
                    return;
                }
            }
            mRemotePlayBackFile = nextFile;
            // A segment starting after the range's stop posts 201 with data 0.
            if (mRemotePlayBackFile.getStartTime().getTimeInMillis() > mRemotePlayBackFile.getStopTime().getTimeInMillis()) {
                sendMessage(201, 0, 0);
            } else {
                try {
                    startPlayByRtsp();
                    // Sound is restored only if it was on before the switch.
                    if (isSoundOpen) {
                        openSound();
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    sendMessage(208, e.getErrorCode(), 0);
                }

            }
        }
    }

    /**
     * Must be set before starting, since messages sent without a Handler are dropped.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Posts msg as what, op as arg1 and data as arg2, so results from SDK and timer threads reach
     * the Handler's thread.
     */
    private void sendMessage(int msg, int op, int data) {
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = msg;
        message.arg1 = op;
        message.arg2 = data;
        mHandler.sendMessage(message);
    }
}
