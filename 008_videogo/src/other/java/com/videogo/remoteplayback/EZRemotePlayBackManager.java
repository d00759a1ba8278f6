/*
 * Drives remote playback of a recorded file for one camera by picking a stream transport (LAN CAS,
 * UPnP, RTSP or cloud) and handing start, pause, resume, stop, capture, sound, record and
 * zoom-region calls to one EZRemotePlayBack object. Callers must set the camera info and the
 * playback file before newStartPlay, because it dereferences both. newStartPlay resolves and
 * stores the device info, and pausePlay and resumePlay do nothing until that is set. The transport
 * chosen at start is stored in the playback object, and pause, resume, getFetchType and
 * getFetchName read it back from there. Picture capture writes a picture and a thumbnail under a
 * per-day folder, and setStreamFlow adds the session byte count to totals kept in LocalInfo.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dalsabex.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.realplay.EZPlayerConfiguration;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the per-session state (camera, device, file, handler, abort flag, play state) and passes
 * the real work to mPlayBack; the FETCH_TYPE_* values are the codes stored as the playback type.
 */
public class EZRemotePlayBackManager
{
    private static final String TAG = "EZRemotePlayBackManager";

    /**
     * raw stream through HCNetSDK
     */
    public static final int FETCH_TYPE_NETSDK = 6;

    /**
     * raw stream through CAS
     */
    public static final int FETCH_TYPE_CAS = 1;

    /**
     * PISA
     */
    public static final int FETCH_TYPE_PISA = 2;

    /**
     * raw stream through RTSP
     */
    public static final int FETCH_TYPE_RTSP = 3;

    /**
     * UPNP
     */
    public static final int FETCH_TYPE_UPNP = 4;

    /**
     * cloud
     */
    public static final int FETCH_TYPE_CLOUD = 5;

    /**
     * remote play back
     */
    private EZRemotePlayBack mPlayBack = null;

    /**
     * get file list from device
     */
    private RemoteFileSearch mRemoteFileSearch = null;

    /**
     * camera info
     */
    private CameraInfoEx mCameraInfoEx = null;

    /**
     * device info
     */
    private DeviceInfoEx mDeviceInfoEx = null;

    /**
     * Context
     */
    private Context mContext = null;

    /**
     * Is abort or not
     */
    protected boolean mAbort = false;

    /**
     * Play state
     */
    protected EZRemotePlayBackHelper.PlayState mCurrentState = EZRemotePlayBackHelper.PlayState.STOP_STAGE;

    /**
     * hMsg
     */
    private Handler mHandler = null;

    /**
     * remote play back file
     */
    private RemotePlayBackFile mRemotePlayBackFile = null;

    /**
     * start fetch anth 试图开始预览时间戳
     */
    private long mStartFetchStamp;

    /**
     * constructor
     *
     * @param context context
     */
    public EZRemotePlayBackManager(Context context, EZPlayerConfiguration configuration, EZLimitStreamController.LimitStreamOps limitStreamOps) {
        // mPlayBack is assigned only here, so every later call goes to this one instance;
        // configuration and limitStreamOps are passed straight to it.
        mContext = context;
        mPlayBack = new EZRemotePlayBack(context, configuration, limitStreamOps);
    }

    /**
     * set camera info
     *
     * @param info camera info
     */
    public void setCameraInoEx(CameraInfoEx info) {
        // The camera info supplies the device ID and channel for newStartPlay, the routing rules
        // in fetchType and the name parts of capture paths, so it must be set before any of those
        // run.
        this.mCameraInfoEx = info;
    }

    /**
     * @return
     */
    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    /**
     * set remote play back file info
     *
     * @param file info
     */
    public void setRemotePlayBackFile(RemotePlayBackFile file) {
        // A null file is accepted and only skips the logging, but newStartPlay dereferences this
        // field without a check.
        if (file != null) {
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + file.getStartTime());
            LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + file.getStopTime());
        }
        mRemotePlayBackFile = file;
    }

    /**
     * @return
     */
    public RemotePlayBackFile getRemotePlayBackFile() {
        return mRemotePlayBackFile;
    }

    /**
     * @param remoteFile
     */
    public void setRemoteFileSearch(RemoteFileSearch remoteFile) {
        mRemoteFileSearch = remoteFile;
    }

    /**
     * get file list info from {@link RemoteFileSearch}
     *
     * @return
     */
    public List<RemoteFileInfo> getRemoteFileInfoList() {
        // Returns null, not an empty list, when no search object has been set.
        if (mRemoteFileSearch != null) {
            return mRemoteFileSearch.getFileList();
        }
        return null;
    }

    /**
     * get Playback back
     *
     * @return playback back
     */
    public EZRemotePlayBack getPlayBack() {
        return mPlayBack;
    }

    /**
     * set handler {@link Handler}
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        // The same handler is given to the playback object so that its messages reach the caller's
        // handler.
        mHandler = handler;
        mPlayBack.setHandler(handler);
    }

    /**
     * get handler
     *
     * @return
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * get play state
     *
     * @return
     */
    public EZRemotePlayBackHelper.PlayState getCurrentState() {
        return mCurrentState;
    }

    /**
     * set play state
     *
     * @param state
     */
    public void setCurrentState(EZRemotePlayBackHelper.PlayState state) {
        mCurrentState = state;
    }

    /**
     * is abort
     *
     * @return
     */
    public boolean isAbort() {
        return mAbort;
    }

    /**
     * set abort
     */
    public void setAbort() {
        // Sets the local flag first and then passes the abort on to the file search, if one is
        // set, and to the playback object.
        mAbort = true;
        if (mRemoteFileSearch != null) {
            mRemoteFileSearch.setAbort();
        }
        mPlayBack.setAbort();
    }

    /**
     * 开始回放
     *
     * @param fileList          文件列表
     * @param cloudFileInfoList 云存储文件列表
     * @throws HCNetSDKException 七代CAS异常
     * @throws InnerException    内部异常
     * @throws RtspClientException rtsp异常
     */
    public void newStartPlay(List<RemoteFileInfo> fileList, List<CloudFileEx> cloudFileInfoList) throws HCNetSDKException, InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
        // Starts playback of mRemotePlayBackFile: it resolves the device, may reroute through a
        // parent device, asks fetchType for a transport and calls the matching start method;
        // exceptions from the playback object pass to the caller.
        if (mPlayBack == null) {
            throw new InnerException("play back obj equals null .this:" + this);
        }

        // Throws NullPointerException if setCameraInoEx was never called.
        String deviceID = mCameraInfoEx.getDeviceID();
        int cameraNo = mCameraInfoEx.getChannelNo();
        // Taken before any connection work, so getStartFetchStamp reports when the start attempt
        // began, not when video arrived.
        mStartFetchStamp = System.currentTimeMillis();

        // Stored in the field because fetchType, pausePlay and resumePlay read it later.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
        // Captured before the possible swap below, so the RTSP path still gets the camera's own
        // device ID when playback goes through a parent device.
        String mDeviceID = mDeviceInfoEx.getDeviceID();//for Rtsp Callback use
        DeviceInfoEx N1orR1 = null;
        // 设备回放文件，且设备从属于其他设备
        if (mRemotePlayBackFile.getRemoteFileInfo() != null) {
            // Rerouting applies only when belong state is 1 and a non-blank parent serial exists.
            if (mDeviceInfoEx.getBelongState() == 1 && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
                N1orR1 = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
                // 所属设备在线时通过所属设备回放，原设备作为从属设备
                if (N1orR1 != null && N1orR1.isOnline()) {
                    LogUtil.debugLog(TAG, "newStartPlay is N1orR1 .this:" + this);
                    DeviceInfoEx tempInfoEx = mDeviceInfoEx;
                    mDeviceInfoEx = N1orR1;
                    N1orR1 = tempInfoEx;
                    cameraNo = tempInfoEx.getBelongNo();
                } else {
                    // A missing or offline parent is cleared, so playback goes through the
                    // original device with its own channel.
                    N1orR1 = null;
                }
            }
        }

        // The presence of a cloud file alone selects cloud playback; otherwise fetchType applies
        // its device rules.
        int playBackType = fetchType(mRemotePlayBackFile.getCloudFile() != null);
        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + playBackType:" + playBackType);
        // A type that matches no case, such as FETCH_TYPE_NETSDK or FETCH_TYPE_PISA, starts
        // nothing and returns without error.
        switch (playBackType) {
            case FETCH_TYPE_CAS: {
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS .this:" + this);
                mPlayBack.setPlayBackType(FETCH_TYPE_CAS);
                mPlayBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, N1orR1);
                break;
            }
            case FETCH_TYPE_CLOUD: {
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD .this:" + this);
                mPlayBack.setPlayBackType(FETCH_TYPE_CLOUD);
                mPlayBack.playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, cloudFileInfoList, fileList);
                break;
            }
            case FETCH_TYPE_UPNP:
                // UPnP is tried first; on a CASClientSDKException the session is stopped and the
                // same file is started again over RTSP, so the caller sees the fallback only
                // through the stored playback type.
                try {
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP .this:" + this);
                    mPlayBack.setPlayBackType(FETCH_TYPE_UPNP);
                    mPlayBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, N1orR1);
                } catch (CASClientSDKException e) {
                    //清除remoteplaybackhelper和playcontrol的关联性，防止播放失败后仍然关联播放电子放大
                    mPlayBack.newDeviceStopPlay();
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                    mPlayBack.setPlayBackType(FETCH_TYPE_RTSP);
                    mPlayBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, N1orR1,
                            fileList, cloudFileInfoList, mDeviceID);
                }
                break;
            // The RTSP path also receives both file lists and the pre-swap device ID.
            case FETCH_TYPE_RTSP:
                LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
                mPlayBack.setPlayBackType(FETCH_TYPE_RTSP);
                mPlayBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, N1orR1,
                        fileList, cloudFileInfoList, mDeviceID);
                break;
        }
    }

    /**
     * ret: 1-CAS, 2-PISA, 3-RTSP, 4-UPNP 6-NETSDK 5-cloud
     *
     * @param isCloudMode
     * @return
     */
    private int fetchType(boolean isCloudMode) {
        // Picks the transport code for newStartPlay; cloud mode always wins, and otherwise the
        // type left on the playback object from an earlier session is reused.
        if (isCloudMode) {
            return FETCH_TYPE_CLOUD;
        }
        int ret = mPlayBack.getPlayBackType();
        // Only a stored 0 or cloud type triggers fresh selection; e.g. a stored RTSP type is
        // returned as is, even if the device is now in the LAN.
        if (ret == 0 || ret == FETCH_TYPE_CLOUD) {
            //如果上次结束没来得及赋值
            if (mCameraInfoEx.isSharedCamera()) {
                ret = FETCH_TYPE_RTSP;
            } else {
                // Forced stream type 1004 on a connection type other than 3 also selects RTSP,
                // ahead of the LAN and UPnP checks; mDeviceInfoEx must already be set by
                // newStartPlay.
                if (mCameraInfoEx.getForceStreamType() == 1004 && ConnectionDetector.getConnectionType(mContext) != 3) {
                    ret = FETCH_TYPE_RTSP;
                } else if (mDeviceInfoEx.getInLan() == 1) {
                    ret = FETCH_TYPE_CAS;
                } else if (mDeviceInfoEx.getInUpnp() == 1) {
                    ret = FETCH_TYPE_UPNP;
                } else {
                    ret = FETCH_TYPE_RTSP;
                }
            }
        }
        return ret;
    }

    /**
     * stop all play
     */
    public void stopAllPlay() {
        // Both stop paths are called whatever transport is in use, so this works even when the
        // playback type is unknown.
        LogUtil.i(TAG, "enter stopAllPlay");
        if (mPlayBack != null) {
            LogUtil.i(TAG, "stopAllPlay, call mPlayBack.stopPlay newDeviceStopPlay stopPlayByRtspClient");
            mPlayBack.newDeviceStopPlay();
            mPlayBack.stopPlayByRtspClient();
        }
    }

    /**
     * 暂停回放
     *
     * @throws RtspClientException rtsp连接异常
     * @throws InnerException      内部异常
     * @throws HCNetSDKException   CAS异常
     */
    public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException, CASClientSDKException {
        // Returns silently before newStartPlay has resolved a device, so calling it early is a
        // no-op.
        if (mPlayBack == null || mDeviceInfoEx == null) {
            return;
        }
        int playBackType = mPlayBack.getPlayBackType();
        // CAS, UPnP and cloud share the same pause call; RTSP has its own, and any other type does
        // nothing.
        if (playBackType == FETCH_TYPE_CAS || playBackType == FETCH_TYPE_UPNP || playBackType == FETCH_TYPE_CLOUD) {
            mPlayBack.pauseNewDevice();
        } else if (playBackType == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "pauseByRtspClient");
            mPlayBack.pauseByRtspClient();
        }

    }

    /**
     * 继续回放
     *
     * @throws RtspClientException rtsp连接异常
     * @throws InnerException      内部异常
     * @throws HCNetSDKException   CAS异常
     */
    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException {
        if (mPlayBack == null || mDeviceInfoEx == null) {
            return;
        }
        int playBackType = mPlayBack.getPlayBackType();
        // Uses the same grouping of types as pausePlay, so both stay in step for each transport.
        if (playBackType == FETCH_TYPE_CAS || playBackType == FETCH_TYPE_UPNP || playBackType == FETCH_TYPE_CLOUD) {
            mPlayBack.resumeNewDevice();
        } else if (playBackType == FETCH_TYPE_RTSP) {
            mPlayBack.resumeByRtspClient();
        }
    }

    /**
     * 抓图
     *
     * @param rootPath abs rootPath
     * @param res      resource
     * @param resId    resource id
     * @return return current play picture path
     * @throws InnerException
     * @throws PlaySDKException
     */
    public String capturePicture(String rootPath, Resources res, int resId)
            throws InnerException, PlaySDKException {
        // Writes the current frame to a new JPEG plus thumbnail under rootPath and returns the
        // picture path; a null argument, missing playback or missing camera throws with code
        // 400001, an empty root with 400002.
        if (rootPath == null || mPlayBack == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }
        if (rootPath.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }
        String filePath = null;
        try {
            // Uses the camera ID as the camera-name part of the generated file name.
            filePath = generateFilePath(rootPath, mCameraInfoEx.getCameraID());
        } catch (IOException e1) {
            throw new InnerException("IOException generate file path fail" + e1.getLocalizedMessage());
        }
        if (filePath == null) {
            throw new InnerException("generate file path == null", 400001);
        }
        // The thumbnail path is derived from the base path before the extension is added, then
        // both get ".jpg".
        String thumnailPath = GenerateFilePath.generateThumbnailPath(filePath);
        if (thumnailPath == null) {
            throw new InnerException("generate thumbnail file path == null", 400001);
        }
        filePath += ".jpg";
        thumnailPath += ".jpg";

        // 生成文件
        boolean result = true;
        // A file that already exists counts as success, since result stays true when creation is
        // skipped.
        File f = new File(filePath);
        if (!f.exists()) {
            try {
                result = f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }

        }
        File thumbnailFile = new File(thumnailPath);
        if (!thumbnailFile.exists()) {
            try {
                // createNewFile runs before the && check, so the thumbnail is still created even
                // when the picture file failed; result stays false in that case.
                result = thumbnailFile.createNewFile() && result;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        // 生成文件失败
        if (!result) {
            // When either file could not be created, both are removed before the exception is
            // thrown.
            deletFile(f);
            if (!thumbnailFile.delete()) LogUtil.errorLog(TAG, "thumbnailFile delete failed");
            throw new InnerException("IOException creat file fail");
        } else {
            try {
                // On a capture error both files are deleted so no empty JPEGs are left, and the
                // original exception is rethrown.
                mPlayBack.capturePictrue(filePath, thumnailPath, res, resId);
            } catch (PlaySDKException e1) {
                // 清除空文件
                deletFile(f);
                deletFile(thumbnailFile);
                throw e1;
            } catch (InnerException e2) {
                // 清除空文件
                deletFile(f);
                deletFile(thumbnailFile);
                throw e2;
            }

            // 更新gallery
            MediaScanner mMediaScanner = new MediaScanner(mContext);
            mMediaScanner.scanFile(filePath, "jpg");

        }

        return filePath;
    }

    /**
     * 抓图 premium
     *
     * @return current play picture data
     * @throws InnerException
     * @throws PlaySDKException
     */
    public byte[] capturePicture() throws InnerException, PlaySDKException {
        // Returns the current frame as bytes and writes no files; the catch blocks pass both
        // exception types through unchanged.
        if (mPlayBack == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }

        byte[] data = null;
        try {
            data = mPlayBack.capturePictrue();
        } catch (PlaySDKException e1) {
            throw e1;
        } catch (InnerException e2) {
            throw e2;
        }

        return data;
    }

    /**
     * A failed delete is only logged, so cleanup never hides the exception the caller is about to
     * receive.
     */
    private void deletFile(File f) {
        if (!f.delete()) LogUtil.errorLog(TAG, "pictureFile delete failed");
    }

    /**
     * 返回正在播放的那帧图像的时间，以osd时钟为基准
     *
     * @return 返回当前OSD时间，返回null为没回放。
     */
    public Calendar getOSDTime() {
        if (mPlayBack != null) {
            return mPlayBack.getOSDTime();
        }
        return null;
    }

    /**
     * 产生抓图文件绝对路径
     *
     * @param rootPath   文件放置目录
     * @param cameraName 摄像机名称, 这个字段应该和自己SD卡管理的序号一致
     * @return abs file path, null is error
     * @throws IOException
     */
    private String generateFilePath(String rootPath, String cameraName)
            throws IOException {
        // Returns null for a null root or name; capturePicture turns that into an InnerException.
        if (rootPath == null || cameraName == null) {
            return null;
        }

        File root = new File(rootPath);
        if (!root.exists()) {
            // mkdir creates only one level, so the parent of rootPath must already exist; failure
            // is logged and not thrown, and later file creation then fails.
            if (!root.mkdir()) LogUtil.errorLog(TAG, "mkdir failed");
        }

        // get root path
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 for the folder name.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Gives a day folder of the form rootPath/YYYYMMDD, zero-padded to fixed width.
        rootPath = String.format("%s/%04d%02d%02d", rootPath, year, month, day);

        File day2Path = new File(rootPath);
        if (!day2Path.exists()) {
            if (!day2Path.mkdir()) LogUtil.errorLog(TAG, "mkdir failed");
        }

        // get file path
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        int millis = cal.get(Calendar.MILLISECOND);
        // Name format YYYYMMDDhhmmssSSS_camera_device; milliseconds keep names apart for captures
        // in the same second.
        rootPath = rootPath + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s",
                year, month, day, hour, min, sec, millis,
                cameraName, mCameraInfoEx.getDeviceID());
        return rootPath;
    }

    /**
     * 设置新的播放窗口
     *
     * @param holder
     */
    public void setPlaySurface(SurfaceHolder holder) {
        if (mPlayBack != null) mPlayBack.setPlaySurface(holder);
    }

    public SurfaceHolder getPlaySurface() {
        // Returns null when there is no playback object.
        if (mPlayBack != null) return mPlayBack.getPlaySurface();
        return null;
    }

    /**
     * open sound
     */
    public void openSound() {
        if (mPlayBack != null) {
            mPlayBack.openSound();
        }
    }

    /**
     * close sound
     */
    public void closeSound() {
        if (mPlayBack != null) {
            mPlayBack.stopSound();
        }
    }

    /**
     * is sound open or not
     *
     * @return
     */
    public boolean isSoundOpen() {
        if (mPlayBack != null) {
            // Reports false when there is no playback object.
            return mPlayBack.isSoundOpen();
        }
        return false;
    }

    /**
     * get stream flow
     *
     * @return
     */
    public long getStreamFlow() {
        if (mPlayBack != null) {
            // Returns 0 when there is no playback object, so setStreamFlow then adds nothing.
            return mPlayBack.getStreamFlow();
        }
        return 0;
    }

    /**
     * reset stream flow
     */
    public void resetStreamFlow() {
        // Unlike the nearby getters this has no null check on mPlayBack.
        mPlayBack.resetStreamFlow();
    }

    /**
     * set stream flow
     */
    public void setStreamFlow() {
        // Adds this session's byte count to the total, monthly and daily counters in LocalInfo,
        // then clears the session counter so a second call does not add the same bytes twice.
        LocalInfo localInfo = LocalInfo.getInstance();
        // update current flow
        long streamFlow = getStreamFlow();

        String date = localInfo.getDate();
        Calendar cal = Calendar.getInstance();
        String today = String.format("%04d%02d%02d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        // update total stream flow
        long totleFlow = localInfo.getTotleFlow();
        totleFlow += streamFlow;
        localInfo.setTotleFlow(totleFlow);
        localInfo.setCurFlow(streamFlow);

        // The stored date must be at least six characters, or substring throws
        // StringIndexOutOfBoundsException; the first six characters compare year and month.
        String lMonth = date.substring(0, 6);
        String cMonth = today.substring(0, 6);

        // update monthly flow
        if (lMonth.equalsIgnoreCase(cMonth)) {
            long monthFlow = localInfo.getMonthFlow();
            monthFlow += streamFlow;
            localInfo.setMonthFlow(monthFlow);
        } else {
            localInfo.setMonthFlow(streamFlow);
        }

        // update today flow
        if (date.equalsIgnoreCase(today)) {
            long todayFlow = localInfo.getTodayFlow();
            todayFlow += streamFlow;
            localInfo.setTodayFlow(todayFlow);
        } else {
            localInfo.setTodayFlow(streamFlow);
        }

        localInfo.setDate(today);

        resetStreamFlow();
    }


    /**
     * start record
     *
     * @param streamConvertCallback record output data callback
     * @throws InnerException
     */
    public void startRecord(StreamConvertCB.OutputDataCB streamConvertCallback) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        // Records through a stream-convert callback; startRecord(String) writes to a file path
        // instead, and stopRecord ends either.
        mPlayBack.startRecord(streamConvertCallback);
    }

    /**
     * start record
     *
     * @param path record file path, absolute path
     * @throws InnerException
     */
    public void startRecord(String path) throws InnerException {
        LogUtil.debugLog(TAG, "startRecord");
        mPlayBack.startRecord(path);
    }

    /**
     * stop record
     */
    public void stopRecord() {
        LogUtil.debugLog(TAG, "stopRecord");
        mPlayBack.stopRecord();
    }

    /**
     * get fetch type
     *
     * @return
     */
    public int getFetchType() {
        // Reads the type stored on the playback object, which newStartPlay set on its last start.
        return mPlayBack.getPlayBackType();
    }

    /**
     * get display name of fetch type
     *
     * @return
     */
    public String getFetchName() {
        // CAS and UPnP give the same direct-connection label; PISA and unknown codes give null.
        int fetchType = mPlayBack.getPlayBackType();
        switch (fetchType) {
            case FETCH_TYPE_CAS:
                return "直连";
            case FETCH_TYPE_CLOUD:
                return "云";
            case FETCH_TYPE_UPNP:
                return "直连";
            case FETCH_TYPE_PISA:
                return null;
            case FETCH_TYPE_RTSP:
                return "RTSP";
            case FETCH_TYPE_NETSDK:
                return "HCNETSDK";
            default:
                return null;
        }
    }

    /**
     * Wall-clock milliseconds of the last newStartPlay call; 0 if it has never run.
     */
    public long getStartFetchStamp() {
        return mStartFetchStamp;
    }

    /**
     * 回放流数据回调
     *
     * @param consumer
     */
    public void setBackDataConsumer(EZPlaybackDataConsumer consumer) {
        // Passes the consumer straight to the playback object.
        mPlayBack.setBackDataConsumer(consumer);
    }

    /**
     * 设置显示区域，用于电子放大
     *
     * @param display
     * @param originalDisplayRegion 原始显示区域
     * @param displayRegion 新的显示区域
     * @throws PlaySDKException
     * @throws InnerException
     */
    public void setDisplayRegion(boolean display, CustomRect originalDisplayRegion, CustomRect displayRegion) throws PlaySDKException, InnerException {
        // Used for digital zoom; both regions go unchanged to the playback object, whose
        // exceptions reach the caller.
        mPlayBack.setDisplayRegion(display, originalDisplayRegion, displayRegion);
    }

}
