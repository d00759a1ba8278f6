/*
 * Starts, controls and stops remote playback of recorded video for one camera, using one
 * RemotePlayBack player created in the constructor. Callers set the camera info and playback file
 * first. A start then looks up the device in DeviceManager, reroutes through an online N1/R1
 * parent when the device belongs to one, picks a fetch type and hands the stream to the player.
 * The chosen type is stored on the player, and stop, pause, resume and getFetchName later branch
 * on it. Capture and recording build a dated path under a root folder, create the media and
 * thumbnail files first, and delete both if creation or the player call fails.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class RemotePlayBackManager {
    /**
     * Fetch types are stored on the player through setPlayBackType. A stored value of 0 means no
     * type has been chosen yet, both in startPlay and in selectPlayBackType. getFetchName gives a
     * display name for every value here except FETCH_TYPE_PISA.
     */
    public static final int FETCH_TYPE_CAS               = 1;
    public static final int FETCH_TYPE_PISA              = 2;
    public static final int FETCH_TYPE_RTSP              = 3;
    public static final int FETCH_TYPE_UPNP              = 4;
    public static final int FETCH_TYPE_CLOUD              = 5;
    public static final int FETCH_TYPE_NETSDK              = 6;
    
    private static final String TAG = "RemotePlayBackManager";
    
    /**
     * Assigned only in the constructor and never reassigned in this class, so every delegating
     * method works on the same player. Its stored play back type is the shared state that the
     * stop, pause and resume methods dispatch on.
     */
    private RemotePlayBack playBack = null;
    private RemoteFileSearch fileSearch = null;
    private CameraInfoEx mCameraInfoEx = null;
    /**
     * Looked up from DeviceManager at each start and replaced by the N1/R1 parent when the stream
     * is rerouted. After a start it may therefore be the parent rather than the camera's own
     * device. stopPlay and stopAllPlay log it out.
     */
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;
    /**
     * Set by setAbort and read through isAbort; nothing in this class clears it again.
     */
    protected boolean mAbort = false;
    
    /**
     * Only stored and returned for callers through getCurrentState and setCurrentState; no other
     * method here reads or changes it.
     */
    protected RemotePlayBackHelper.PlayState mCurrentState = RemotePlayBackHelper.PlayState.STOP_STAGE;
    private Handler mHandler = null;
    private RemotePlayBackFile mRemotePlayBackFile = null;
    /**
     * Wall-clock milliseconds taken at the start of startPlay. newStartPlay does not set it, so it
     * stays 0 until startPlay runs.
     */
    private long startFetchStamp;
    /**
     * 构造函数
     */
    public RemotePlayBackManager(Context context)
    {
    	// A null context leaves mContext null, and that null is what later goes to
    	// ConnectionDetector when the force stream type is checked.
    	if(context != null)
    	{
    		this.mContext = context;
    	}
        playBack = new RemotePlayBack();
    }
    
    /**
     * 设置摄像机信息对象
     */
      public void setCameraInoEx(CameraInfoEx cameraInfoEx)
      {
          this.mCameraInfoEx = cameraInfoEx;
      }
      
      /**
       * 获取摄像机信息对象
       */
        public CameraInfoEx getCameraInfoEx()
        {
            return mCameraInfoEx;
        }

        /**
         * 设置回放文件对象
         */
        public void setRemotePlayBackFile(RemotePlayBackFile RemotePlayBackFile)
        {
        	if(RemotePlayBackFile != null)
        	{
        		LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = "+RemotePlayBackFile.getStartTime());
        		LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime"+RemotePlayBackFile.getStopTime());
        	}
            mRemotePlayBackFile = RemotePlayBackFile;
        }
        
        /**
         * 获取回放文件对象
         */
          public RemotePlayBackFile getRemotePlayBackFile()
          {
              return mRemotePlayBackFile;
          }
    
    /**
     * 设置远程查询对象
     */
    public void setRemoteFileSearch(RemoteFileSearch remoteFileSearch)
    {
        this.fileSearch = remoteFileSearch;
    }
    
    /**
     * 获取远程文件列表
     */
    public List<RemoteFileInfo> getRemoteFileInfoList()
    {
        if(fileSearch != null)
        {
            return fileSearch.getFileList();
        }
        else
        {
            return null;
        }
        
    }
    
    /**
     * 获取播放对象
     */
    public RemotePlayBack getPlayBack()
    {
        return playBack;
    }
    
    /**
     * 设置Handler对象
     */
    public void setHandler(Handler handler)
    {
        this.mHandler = handler;
        // The same handler reference is also given to the player, so setting a new handler here
        // replaces it in both places.
        playBack.setHandler(handler);
    }
    
    /**
     * 获取Handler对象
     */
    public Handler getHandler()
    {
        return this.mHandler;
    }
    
    /**
     * 获取状态
     */
    public RemotePlayBackHelper.PlayState getCurrentState() {
        return this.mCurrentState;
    }
    
    /**
     * 设置状态
     */
    public void setCurrentState(RemotePlayBackHelper.PlayState state) {
        this.mCurrentState = state;
    }
    
    /**
     * 获取终止状态
     */
    public boolean isAbort() {
        return this.mAbort;
    }
    
    /**
     * 终止
     */
    public void setAbort()
    {
        // The abort is passed down: the flag is set here, then the file search is told to abort if
        // one was set, and then the player.
        this.mAbort = true;
        
        if(fileSearch != null)
        {
            fileSearch.setAbort();
        }
        
        playBack.setAbort();
    }
    
    /**
     * 启动播放
     */
    public void startPlay(List<RemoteFileInfo> remoteFileInfos,List<CloudFileEx> mCloudFiles) throws HCNetSDKException, InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
    	// Requires setCameraInoEx and setRemotePlayBackFile to have been called, because both
    	// objects are dereferenced below without null checks. A camera ID unknown to DeviceManager
    	// ends the start with an InnerException before any stream opens.
    	startFetchStamp = System.currentTimeMillis();

        if (playBack == null) {
                throw new InnerException("play back obj equals null");
        }

        String deviceId = mCameraInfoEx.getDeviceID();
        int cameraNo = mCameraInfoEx.getChannelNo();
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        if (mDeviceInfoEx == null) {
                throw new InnerException("mDeviceInfoEx equals null");
        }
        
        boolean isN1orR1 = false;
        // serial keeps the camera's own device ID from before any reroute, so the RTSP path still
        // gets the original serial even after mDeviceInfoEx becomes the parent.
        String serial = mDeviceInfoEx.getDeviceID();
        DeviceInfoEx mSubordinateDeviceInfoEx = null;
        //N1/R1下属设备通过N1/R1取流
        if(mRemotePlayBackFile.getRemoteFileInfo() != null && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial()))
        {
            // Rerouting happens only when the playback file carries a RemoteFileInfo, the device
            // has a non-blank belong serial, and that parent is known and online. The original
            // device then becomes the subordinate, the channel becomes its belong number, and
            // later calls in this method use the parent.
            DeviceInfoEx N1orR1 = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            if(N1orR1 != null && N1orR1.isOnline())
            {
                isN1orR1 = true;
                mSubordinateDeviceInfoEx = mDeviceInfoEx;
                cameraNo = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = N1orR1;
            }
        }
        int type;
        // When isShared is 2 the type is always RTSP; otherwise the type already stored on the
        // player is reused. Force stream type 1004 on a connection type other than 3 then
        // overrides either choice to RTSP.
        if (mCameraInfoEx.getIsShared() == 2) {
            type = FETCH_TYPE_RTSP;
        }
        else {
            type = playBack.getPlayBackType();
        } 
        if(mCameraInfoEx.getForceStreamType() == 1004 && ConnectionDetector.getConnectionType(mContext) != 3)
    	{
        	type = FETCH_TYPE_RTSP;
    	}
        // No type has been stored yet, so a login is tried first. A login ID other than -1 selects
        // the NETSDK path; otherwise RTSP is used. An HCNetSDKException from the login is printed
        // and treated as -1. The chosen type is then stored, so the next start skips this probe.
        if (type == 0) {
            long lID = -1L;
            try {
                lID = mDeviceInfoEx.getLoginID(true);
            } catch (HCNetSDKException e) {
                e.printStackTrace();
            }
            int state = mDeviceInfoEx.getUpnp();

            if(state == 1 && lID != -1L) {
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_NETSDK");

                // Through an N1/R1 parent the channel passed is the belong number plus 32, so
                // belong number 2 becomes channel 34. A direct device passes its own channel
                // number unchanged. The login ID is narrowed to int.
                playBack.startPlay(mRemotePlayBackFile, (int) lID, isN1orR1 ? cameraNo + 32 : cameraNo, mDeviceInfoEx,mSubordinateDeviceInfoEx);
                playBack.setPlayBackType(FETCH_TYPE_NETSDK);
            } else if(lID != -1L){
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_NETSDK");

                playBack.startPlay(mRemotePlayBackFile, (int) lID, isN1orR1 ? cameraNo + 32 : cameraNo, mDeviceInfoEx,mSubordinateDeviceInfoEx);
                playBack.setPlayBackType(FETCH_TYPE_NETSDK);
            } else {
                LogUtil.debugLog(TAG, "By RTSP get stream...fff");
                LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_RTSP");
                
                playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo,mSubordinateDeviceInfoEx,remoteFileInfos,mCloudFiles,serial);
                playBack.setPlayBackType(FETCH_TYPE_RTSP);
            }
            LogUtil.infoLog(TAG, "startplay: setPlayBackReget: false");
        } else if (type == FETCH_TYPE_NETSDK) {
            long lID = mDeviceInfoEx.getLoginID(true);
            LogUtil.debugLog(TAG, "By PSIA get stream...");
            LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_NETSDK");
            playBack.startPlay(mRemotePlayBackFile, (int) lID, isN1orR1 ? cameraNo + 32 : cameraNo, mDeviceInfoEx,mSubordinateDeviceInfoEx);
            playBack.setPlayBackType(FETCH_TYPE_NETSDK);
        } else if (type == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "By RTSP get stream..ccc.");
            LogUtil.debugLog(TAG, "oldStartPlay FETCH_TYPE_RTSP");
            playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo,mSubordinateDeviceInfoEx,remoteFileInfos,mCloudFiles,serial);
            playBack.setPlayBackType(FETCH_TYPE_RTSP);
        } 
    }
    
    /**
     * Has the same preconditions and the same N1/R1 rerouting as startPlay. Here the type comes
     * from selectPlayBackType, and the belong number is passed without the 32 offset, with the
     * subordinate device alongside it.
     */
    public void newStartPlay(List<RemoteFileInfo> remoteFileInfos,List<CloudFileEx> mCloudFiles) throws HCNetSDKException,
            InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {

        if (playBack == null) {
                throw new InnerException("play back obj equals null");
        }

        String deviceId = mCameraInfoEx.getDeviceID();
        int cameraNo = mCameraInfoEx.getChannelNo();
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
        if (mDeviceInfoEx == null) {
                throw new InnerException("mDeviceInfoEx equals null");
        }
        
        String serial = mDeviceInfoEx.getDeviceID();
        DeviceInfoEx mSubordinateDeviceInfoEx = null;
        //N1/R1下属设备通过N1/R1取流
        if(mRemotePlayBackFile.getRemoteFileInfo() != null && !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial()))
        {
            DeviceInfoEx N1orR1 = DeviceManager.getInstance().getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
            if(N1orR1 != null && N1orR1.isOnline())
            {
                mSubordinateDeviceInfoEx = mDeviceInfoEx;
                cameraNo = mDeviceInfoEx.getBelongNo();
                mDeviceInfoEx = N1orR1;
                LogUtil.debugLog(TAG, "newStartPlay is N1orR1");
            }
        }
        
        // Cloud mode depends only on whether the playback file carries a cloud file, and it
        // outranks every other rule in selectPlayBackType.
        boolean isCloudMode = mRemotePlayBackFile.getCloudFile() != null;
        int type = selectPlayBackType(isCloudMode);
        LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + playBackType:"+type);

            switch (type) {
                case FETCH_TYPE_CAS: 
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS");
                    // The type is stored before the start call, so a start that throws still
                    // leaves it set, and later stop and pause calls dispatch to this path.
                    playBack.setPlayBackType(FETCH_TYPE_CAS);
                    playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo,mSubordinateDeviceInfoEx);
                    break;
                case FETCH_TYPE_RTSP:
                    LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP");
                    playBack.setPlayBackType(FETCH_TYPE_RTSP);
                    playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo,mSubordinateDeviceInfoEx,remoteFileInfos,mCloudFiles,serial);
                    break;
                case FETCH_TYPE_UPNP: {
                    // Only a CASClientSDKException from the direct attempt is caught. The
                    // half-started direct session is stopped, and the stored type is switched to
                    // RTSP before retrying through the RTSP client, so later stop and pause calls
                    // follow the fallback. Other exception types from the direct start still reach
                    // the caller.
                    try {
                        LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP");
                        playBack.setPlayBackType(FETCH_TYPE_UPNP);
                        playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo,mSubordinateDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        // 直连失败，改用RTSP取流
                        playBack.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP");
                        playBack.setPlayBackType(FETCH_TYPE_RTSP);
                        playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo,mSubordinateDeviceInfoEx,remoteFileInfos,mCloudFiles,serial);
                    }
                }
                    break;
                case FETCH_TYPE_CLOUD:
                	LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD");
                	playBack.setPlayBackType(FETCH_TYPE_CLOUD);
                	playBack.playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, mCloudFiles,remoteFileInfos);
                    break;
                // Any other type value starts no stream and raises no exception.
                default:
                    break;
            }
    }

    /**
     * The first matching rule wins: a cloud file gives CLOUD; a stored type other than 0 and CLOUD
     * is reused; isShared 2 gives RTSP; force stream 1004 off connection type 3 gives RTSP; inLan
     * 1 gives CAS; upnp 1 gives UPNP; anything else gives RTSP. For example, a first non-cloud
     * start with inLan 0 and upnp 1 returns 4. The LAN and UPNP checks read mDeviceInfoEx, so they
     * see the parent device after a reroute.
     */
    private int selectPlayBackType(boolean isCloudMode) {
        if(isCloudMode) {
            return FETCH_TYPE_CLOUD;
        }
        // CLOUD is left out of the reuse rule, so a device file played after a cloud file gets its
        // type chosen again instead of staying on cloud.
        int type = playBack.getPlayBackType();
        // 已确定的取流方式沿用
        if (type != 0 && type != FETCH_TYPE_CLOUD) {
            return type;
        }
        if (mCameraInfoEx.getIsShared() == 2) {
            return FETCH_TYPE_RTSP;
        }
        if(mCameraInfoEx.getForceStreamType() == 1004 && ConnectionDetector.getConnectionType(mContext) != 3) {
            return FETCH_TYPE_RTSP;
        }
        int state = mDeviceInfoEx.getUpnp();
        boolean mInLan = (mDeviceInfoEx.getInLan() == 1);
        if(mInLan){
            return FETCH_TYPE_CAS;
        }
        if(state == 1) {
            return FETCH_TYPE_UPNP;
        }
        return FETCH_TYPE_RTSP;
    }
    
    /**
     * 增加请求信息
     */
    public boolean addVideoRequestInfo(int flags, DeviceInfoEx deviceinfo) throws BaseException
    {
        return true;
    }
    
    /**
     * 停止播放
     */
    public void stopPlay()
    {
        // Returns silently until a start has resolved a device. CAS, CLOUD and UPNP use the
        // new-device stop only when the device supports V17; NETSDK and RTSP use their own stops.
        // The logout runs whenever the guard passes.
        if (playBack == null || mDeviceInfoEx == null) {
            return;
        }

        int state = playBack.getPlayBackType();

        if(mDeviceInfoEx.isSupportV17() && (state==FETCH_TYPE_CAS||state==FETCH_TYPE_CLOUD||state==FETCH_TYPE_UPNP)) {
            playBack.newDeviceStopPlay();
        } else if(state == FETCH_TYPE_NETSDK) {
            playBack.stopPlay();
        } else if (state == FETCH_TYPE_RTSP) {
            playBack.stopPlayByRtspClient();
        }
        mDeviceInfoEx.logout();

    }
    
    /**
     * 停止所有播放
     */
    public void stopAllPlay()
    {
        // Calls all three stops whatever type is stored, so it also covers an unknown type or a
        // start that failed midway. The logout runs only when a device was resolved.
        if(playBack != null)
        {
        	playBack.stopPlay();
        	playBack.newDeviceStopPlay();
        	playBack.stopPlayByRtspClient();
        }
        if(mDeviceInfoEx != null) {
            mDeviceInfoEx.logout();
        }
    }
    
    /**
     * 暂停播放
     */
    public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException, CASClientSDKException
    {
        if(playBack == null || mDeviceInfoEx == null)
        {
            return;
        }
        // Dispatches the same way as stopPlay; a type matching no branch, including 0, pauses
        // nothing.
        int state = playBack.getPlayBackType();
        
        if(mDeviceInfoEx.isSupportV17() && (state==FETCH_TYPE_CAS||state==FETCH_TYPE_UPNP||state==FETCH_TYPE_CLOUD)) {
            playBack.pauseNewDevice();
            return;
        } else if(state == FETCH_TYPE_NETSDK) {
            playBack.pauseByPisa();
        } else if (state == FETCH_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "pauseByRtspClient");
            playBack.pauseByRtspClient();
        }
    }
    
    /**
     * 恢复播放
     */
    public void resumePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException
    {
        if (playBack == null || mDeviceInfoEx == null) {
            return;
        }

        // The final branch hands every type not matched above, including 0, to the RTSP client
        // resume.
        int state = playBack.getPlayBackType();

        if(mDeviceInfoEx.isSupportV17() && (state==FETCH_TYPE_CAS||state==FETCH_TYPE_UPNP||state==FETCH_TYPE_CLOUD)) {
            playBack.resumeNewDevice();
            return;
        } else if(state == FETCH_TYPE_NETSDK) {
            playBack.resume();
        } else {
            playBack.resumeByRtspClient();
        }
    }
    
    /**
     * 抓拍图片
     */
    public String capturePicture(String filePath, Resources res, int resId) throws InnerException, PlaySDKException
    {
        // Needs a non-null root path and camera info. An empty root throws code 400002, and a null
        // argument throws code 400001. On success it returns the full .jpg picture path, not the
        // thumbnail path.
        if (filePath != null && playBack != null && mCameraInfoEx != null)
        {
            if (filePath.equalsIgnoreCase(""))
            {
                throw new InnerException("root path error", 400002);
            }
            
            String fileName1 = null;
            try
            {
                // The picture path has the form root/yyyyMMdd/timestamp_cameraId_deviceId.
                // GenerateFilePath derives the thumbnail path from it before either extension is
                // added.
                fileName1 = generateFilePath(filePath, mCameraInfoEx.getCameraID());
            }
            catch (IOException e1)
            {
                throw new InnerException("IOException generate file path fail" + e1.getLocalizedMessage());
            }

            if (fileName1 == null)
            {
                throw new InnerException("generate file path == null", 400001);
            }

            String thumbFile1 = GenerateFilePath.generateThumbnailPath(fileName1);
            if (thumbFile1 == null)
            {
                throw new InnerException("generate thumbnail file path == null", 400001);
            }
            
            fileName1 += ".jpg";
            thumbFile1 += ".jpg";

            // ret combines both file creations. A file that already exists counts as success, and
            // a false result or an IOException on either file clears ret. The thumbnail result is
            // ANDed with the earlier one, so an earlier failure is not overwritten.
            boolean ret = true;
            File pictureFile = new File(fileName1);
            // 如果文件不存在,则创建文件
            if (!pictureFile.exists())
            {
                try
                {
                    ret = pictureFile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    ret = false;
                }
            }

            File thumbnailFile = new File(thumbFile1);
            // 如果文件不存在,则创建文件
            if (!thumbnailFile.exists())
            {
                try
                {
                    ret = thumbnailFile.createNewFile() && ret;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    
                    ret = false;
                }
            }
            
            // Both files are removed before throwing, so no empty files stay behind. A failed
            // picture deletion is logged by deletePictureFile, and a failed thumbnail deletion is
            // logged here.
            if(!ret)
            {
                deletePictureFile(pictureFile);
                if (!thumbnailFile.delete())
                {
                    LogUtil.errorLog(TAG, "thumbnailFile delete failed");
                }
                throw new InnerException("IOException creat file fail");
            }
            
            try
            {
                // The player writes into the paths created above. A PlaySDKException or
                // InnerException removes both files and is rethrown unchanged.
                playBack.capturePictrue(fileName1, thumbFile1, res, resId);
            }
            catch (PlaySDKException e)
            {
                deletePictureFile(pictureFile);
                deletePictureFile(thumbnailFile);
                throw e;
            }
            catch (InnerException e)
            {
                deletePictureFile(pictureFile);
                deletePictureFile(thumbnailFile);
                throw e;
            }

            return fileName1;
        }
        else
        {
                throw new InnerException("obj == null", 400001);
        }
    }
    
    /**
     * 删除文件
     */
    private void deletePictureFile(File pictureFile) 
    {
        // File.delete reports failure by returning false rather than throwing, so a file that is
        // missing or cannot be removed only leaves a log entry.
        if (!pictureFile.delete())
        {
            LogUtil.errorLog(TAG, "pictureFile delete failed");
        }
    }
    
    /**
     * 获取Calendar时间
     */
    public Calendar getOSDTime()
    {
        if (playBack != null)
        {
            return playBack.getOSDTime();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 生成文件路径
     */
    private String generateFilePath(String filePath, String cameraName) throws IOException
    {
    	// Returns null when either argument is null, and both callers turn that into an
    	// InnerException. The root and day folders are made with mkdir, which creates one level
    	// only; a failure is logged and not raised.
    	if (filePath != null && cameraName != null)
        {
            File file = new File(filePath);
            if (!file.exists()) {
                if (!file.mkdir()) {
                    LogUtil.errorLog(TAG, "mkdir failed");
                }
            }
            
            // One Calendar instance supplies every field, so the folder date and the file
            // timestamp always agree. The month gets one added because Calendar months start at 0.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            filePath = String.format("%s/%04d%02d%02d", filePath, year, month, day);
            
            file = new File(filePath);
            if (!file.exists()) {
                if (!file.mkdir()) {
                    LogUtil.errorLog(TAG, "mkdir failed");
                }
            }
            
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int mills = calendar.get(Calendar.MILLISECOND);
            // The time part is zero-padded. For example, hour 9, minute 5, second 7 and 42 ms
            // append 090507042 after the date digits, followed by the camera ID and the device ID.
            filePath += String.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s",
                                        year,
                                        month, 
                                        day, 
                                        hour,
                                        minute,
                                        second,
                                        mills,
                                        cameraName,
                                        mCameraInfoEx.getDeviceID());

            return filePath;
        }
        else
        {
            return null;
        }
        
    }
    
    /**
     * 设置播放窗口
     */
    public void setPlaySurface(SurfaceHolder surface)
    {
        if(playBack != null)
        {
            playBack.setPlaySurface(surface);
        }
    }
    
    /**
     * 获取播放窗口
     */
    public SurfaceHolder getPlaySurface()
    {
        if(playBack != null)
        {
            return playBack.getPlaySurface();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * 声音打开
     */
    public void openSound()
    {
        if(playBack != null)
        {
            playBack.openSound();
        }
    }
    
    /**
     * 声音关闭
     */
    public void closeSound()
    {
        if(playBack != null)
        {
            playBack.stopSound();
        }
    }
    
    /**
     * 声音打开判断
     */
    public boolean isSoundOpen()
    {
        if(playBack != null)
        {
            return playBack.isSoundOpen();
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 获取流数据
     */
    public long getStreamFlow()
    {
        if(playBack != null)
        {
            return playBack.getStreamFlow();
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * 重置流数据
     */
    public void resetStreamFlow()
    {
        playBack.resetStreamFlow();
    }
    
    /**
     * 设置流数据
     */
    public void setStreamFlow()
    {
        // Adds the player's byte count since its last reset to the stored total, monthly and daily
        // counters, then resets the player's count at the end, so each chunk of traffic is counted
        // once.
        LocalInfo localInfo = LocalInfo.getInstance();
        long stramFlow = getStreamFlow();
        String lDate = localInfo.getDate();
        String cDate = "";
        Calendar cal = Calendar.getInstance();
        
        cDate = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), 
                                                cal.get(Calendar.MONTH), 
                                                cal.get(Calendar.DAY_OF_MONTH));
        
        long totle = localInfo.getTotleFlow();
        totle += stramFlow;
        localInfo.setTotleFlow(totle);
        localInfo.setCurFlow(stramFlow);
        
        // Dates are compared as strings. The first six characters decide whether the monthly
        // counter adds to its value or restarts, so the stored date must have at least six
        // characters.
        String lMonth = lDate.substring(0, 6);
        String cMonth = cDate.substring(0, 6);
        if (lMonth.equalsIgnoreCase(cMonth))
        {
            long monthFlow = localInfo.getMonthFlow();
            monthFlow += stramFlow;
            localInfo.setMonthFlow(monthFlow);
        }
        else
        {
            localInfo.setMonthFlow(stramFlow);
        }
        
        // The full date string decides the daily counter. For example, a stored daily 500 with a
        // flow of 200 becomes 700 on the same date but 200 on a new date. The stored date is then
        // replaced by the current one.
        if (lDate.equalsIgnoreCase(cDate))
        {
            long todayFlow = localInfo.getTodayFlow();
            todayFlow += stramFlow;
            localInfo.setTodayFlow(todayFlow);
        }
        else
        {
            localInfo.setTodayFlow(stramFlow);
        }

        localInfo.setDate(cDate);
        resetStreamFlow();
    }
    
    /**
     * 录像启动
     */
    public String startRecord(String filePath, Resources res, int resId) throws HCNetSDKException, InnerException, PlaySDKException, RtspClientException
    {
        LogUtil.debugLog(TAG, "startRecord");
        // Uses the same path rules and error codes as capturePicture. The media file gets .mp4 and
        // the thumbnail .jpeg, and the thumbnail path is what gets returned.
        if (filePath != null && playBack != null && mCameraInfoEx != null)
        {
            if (filePath.equalsIgnoreCase(""))
            {
                throw new InnerException("root path error", 400002);
            }
            
            String fileName1 = null;
            try
            {
                fileName1 = generateFilePath(filePath, mCameraInfoEx.getCameraID()); 
            }
            catch (IOException e1)
            {
                throw new InnerException(e1.getLocalizedMessage());
            }

            if (fileName1 == null)
            {
                    throw new InnerException("file path == null", 400001);
            }

            String thumbFile1 = GenerateFilePath.generateThumbnailPath(fileName1);
            if (thumbFile1 == null)
            {
                    throw new InnerException("thumbnail path == null", 400001);
            }
            
            fileName1 += ".mp4";
            thumbFile1 += ".jpeg";

            // Success is combined as in capturePicture: existing files count as created, and a
            // failure on either file leads to both being deleted.
            boolean ret = true;
            File recordFile = new File(fileName1);
            // 如果文件不存在,则创建文件
            if (!recordFile.exists())
            {
                try
                {
                    ret = recordFile.createNewFile();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    
                    ret = false;
                }
            }

            File thumbnailFile = new File(thumbFile1);
            // 如果文件不存在,则创建文件
            if (!thumbnailFile.exists())
            {
                try
                {
                    ret = thumbnailFile.createNewFile() && ret;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    
                    ret = false;
                }
            }
            
            if(!ret)
            {
                deletePictureFile(recordFile);
                deletePictureFile(thumbnailFile);
                throw new InnerException("IO Exception");
            }

            //开始录像
            LogUtil.debugLog(TAG, "try");
            try
            {
            	// An HCNetSDKException, PlaySDKException or InnerException from the player removes
            	// both files and is rethrown. Any other exception type reaches the caller without
            	// this cleanup.
            	playBack.startRecord(fileName1,thumbFile1, res, resId);
            }
            catch (HCNetSDKException e)
            {
                deletePictureFile(recordFile);
                deletePictureFile(thumbnailFile);
                throw e;
            }
            catch (PlaySDKException e)
            {
                deletePictureFile(recordFile);
                deletePictureFile(thumbnailFile);      
                throw e;
            }
            catch (InnerException e)
            {
                deletePictureFile(recordFile);
                deletePictureFile(thumbnailFile);
                throw e;
            }
            return thumbFile1;
                
        }
        else
        {
                throw new InnerException("obj == null",400001);
        }
    }
    
    /**
     * 停止录像
     */
    public void stopRecord()
    {
        LogUtil.debugLog(TAG, "stopRecord");
        playBack.stopRecord();
    }

    /**
     * 获取取流类型
     */
    public int getFetchType() {
        return playBack.getPlayBackType();
    }

    /**
     * 获取取流名称
     */
    public String getFetchName() {
        // UPNP and CAS both report "直连". A stored 0, FETCH_TYPE_PISA or any other unlisted value
        // returns null.
        int state = playBack.getPlayBackType();
        String name = null;
        switch (state) {
            case FETCH_TYPE_RTSP:
                name = "RTSP";
                break;
            case FETCH_TYPE_NETSDK:
                name = "HCNETSDK";
                break;
            case FETCH_TYPE_UPNP:
            case FETCH_TYPE_CAS:
                name = "直连";
                break;
            case FETCH_TYPE_CLOUD:
            	name = "云";
            	break;
            default:
                break;
        }
        return name;
    }
    
    /**
     * Returns 0 until startPlay has run; newStartPlay does not update it.
     */
    public long getStartFetchStamp() {
        return startFetchStamp;
    }
}
