/*
 * Runs remote playback of recorded video for one camera. It picks a stream-fetch path (direct CAS,
 * UPNP, RTSP, cloud or the network SDK) and hands start, pause, resume, stop, capture, recording
 * and sound to one EZRemotePlayBack instance. Callers must set the camera info and playback file
 * before starting, because both start methods dereference mCameraInfoEx and mRemotePlayBackFile
 * directly. The chosen fetch type is stored on the playback object, and pause, resume,
 * getFetchType and getFetchName read it back to route their work. Capture and recording build a
 * dated file path, pre-create the file and a thumbnail, delete both if the delegate fails, and
 * register the file with the media scanner.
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
import com.videogo.openapi.EZPlaybackDataConsumer;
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

public class EZRemotePlayBackManager {
	private static final String TAG = "EZRemotePlayBackManager";
	/** 获取码流的方式。CAS */
	public static final int FETCH_TYPE_CAS = 1;
	/** 获取码流的方式。PSIA */
	public static final int FETCH_TYPE_PISA = 2;
	/** 获取码流的方式。RTSP */
	public static final int FETCH_TYPE_RTSP = 3;
	/** 获取码流的方式。UPNP */
	public static final int FETCH_TYPE_UPNP = 4;
	/** 获取码流的方式。Cloud */
	public static final int FETCH_TYPE_CLOUD = 5;
	/** 获取码流的方式。NET_SDK */
	public static final int FETCH_TYPE_NETSDK = 6;

	/**
	 * 操作类
	 */
	private EZRemotePlayBack playBack = null;
	/**
	 * Optional; when null, getRemoteFileInfoList returns null and setAbort skips it.
	 */
	private RemoteFileSearch remoteFileSearch = null;
	private CameraInfoEx mCameraInfoEx = null;
	/**
	 * Looked up again from DeviceManager on every start and possibly swapped for the device it
	 * belongs to, so pause, resume and logout act on whichever device actually serves the stream.
	 */
	private DeviceInfoEx mDeviceInfoEx = null;
	private Context mContext = null;
	/**
	 * Set only by setAbort and never cleared in this class, so an aborted manager stays aborted.
	 */
	protected boolean mAbort = false;
	/**
	 * Only stored and returned here; no logic in this class branches on it.
	 */
	protected EZRemotePlayBackHelper.PlayState mCurrentState = EZRemotePlayBackHelper.PlayState.STOP_STAGE;
	private Handler mHandler = null;
	/**
	 * Must be non-null before startPlay or newStartPlay, which call getRemoteFileInfo and
	 * getCloudFile on it unguarded.
	 */
	private RemotePlayBackFile mRemotePlayBackFile = null;
	
	/**
	 * Written only at the top of startPlay; newStartPlay leaves it unchanged.
	 */
	private long startFetchStamp;


	/**
	 * The playback delegate is created here and no method in this class reassigns it.
	 */
	public EZRemotePlayBackManager(Context context) {
		this.mContext = context;
		this.playBack = new EZRemotePlayBack();
	}

	public void setCameraInoEx(CameraInfoEx cameraInfoEx) {
		this.mCameraInfoEx = cameraInfoEx;
	}

	public CameraInfoEx getCameraInfoEx() {
		return this.mCameraInfoEx;
	}

	public void setRemotePlayBackFile(RemotePlayBackFile remotePlayBackFile) {
		if (remotePlayBackFile != null) {
			LogUtil.debugLog(TAG, "setRemotePlayBackFile: startTime = " + remotePlayBackFile.getStartTime());
			LogUtil.debugLog(TAG, "setRemotePlayBackFile: stopTime" + remotePlayBackFile.getStopTime());
		}
			
		this.mRemotePlayBackFile = remotePlayBackFile;
	}

	public RemotePlayBackFile getRemotePlayBackFile() {
		return mRemotePlayBackFile;
	}

	public void setRemoteFileSearch(RemoteFileSearch remoteFileSearch) {
		this.remoteFileSearch = remoteFileSearch;
	}

	public List<RemoteFileInfo> getRemoteFileInfoList() {
		if (remoteFileSearch != null) {
			return remoteFileSearch.getFileList();
		}
		return null;
	}

	public EZRemotePlayBack getPlayBack() {
		return this.playBack;
	}

	/**
	 * The same handler goes to the delegate, so its messages arrive where this manager's caller
	 * listens.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
		this.playBack.setHandler(handler);
	}

	public Handler getHandler() {
		return this.mHandler;
	}

	public EZRemotePlayBackHelper.PlayState getCurrentState() {
		return mCurrentState;
	}

	public void setCurrentState(EZRemotePlayBackHelper.PlayState state) {
		this.mCurrentState = state;
	}

	public boolean isAbort() {
		return mAbort;
	}

	/**
	 * Propagates the abort to the file search, if any, and to the playback delegate.
	 */
	public void setAbort() {
		this.mAbort = true;
		if (remoteFileSearch != null) {
			remoteFileSearch.setAbort();
		}
		
		playBack.setAbort();
	}

	/**
	 * 开始回放，根据取流方式选择 HCNetSDK 或 RTSP
	 * @param fileList
	 * @param cloudFileList
	 * @throws HCNetSDKException
	 * @throws InnerException
	 * @throws RtspClientException
	 * @throws CASClientSDKException
	 * @throws PlaySDKException
	 * @throws BaseException 
	 */
	public void startPlay(List<RemoteFileInfo> fileList, List<CloudFileEx> cloudFileList)
	throws HCNetSDKException, InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
		// Taken before any validation, so a start that throws still updates the stamp.
		startFetchStamp = System.currentTimeMillis();
		if (this.playBack == null) {
			throw new InnerException("play back obj equals null");
		}
		String deviceId = mCameraInfoEx.getDeviceID();
		int cameraNo    = mCameraInfoEx.getChannelNo();
		
		mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
		if (mDeviceInfoEx == null) {
			throw new InnerException("mDeviceInfoEx equals null");
		}

		// When the file is a device record, the device's belong state is 1 and it names a belong
		// serial, and that parent device is online, the stream is fetched through the parent. The
		// original device is kept as oldDeviceInfoEx and the channel becomes its belong number.
		// oldId still holds the original device ID for the RTSP path.
		boolean isN1orR1 = false;
		String oldId = mDeviceInfoEx.getDeviceID();
		DeviceInfoEx oldDeviceInfoEx = null;
		if (mRemotePlayBackFile.getRemoteFileInfo() != null 
				&& mDeviceInfoEx.getBelongState() == 1 
				&& !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
			DeviceInfoEx n1DeviceInfoEx = DeviceManager.getInstance().
					getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
			if (n1DeviceInfoEx != null && n1DeviceInfoEx.isOnline()) {
				oldDeviceInfoEx = mDeviceInfoEx;
				isN1orR1 = true;
				mDeviceInfoEx = n1DeviceInfoEx;
				cameraNo = oldDeviceInfoEx.getBelongNo();
			}
		}
		
		// A shared camera forces RTSP; otherwise the type the delegate last used is reused. A
		// forced stream type of 1004 also switches to RTSP unless the connection type is 3.
		int getStreamType = FETCH_TYPE_CAS;
		if (mCameraInfoEx.isSharedCamera()) {
			getStreamType = FETCH_TYPE_RTSP;
		} else {
			getStreamType = this.playBack.getPlayBackType();
		}
		if (mCameraInfoEx.getForceStreamType() == 1004) {
			if (ConnectionDetector.getConnectionType(mContext) != 3) {
				getStreamType = FETCH_TYPE_RTSP;
			}
		}
		// Only network SDK, 0 and RTSP are matched here; any other value reaches default and
		// starts no stream.
		switch (getStreamType) {
		case FETCH_TYPE_NETSDK:
			// Unlike case 0, a login failure here propagates as HCNetSDKException. When routed
			// through the parent device the channel is offset by 32, so channel 2 is sent as 34.
			int userid = (int) mDeviceInfoEx.getLoginID(true);
			LogUtil.debugLog(TAG, "By PSIA get stream...");
			LogUtil.debugLog(TAG, "oldStartPlay " + "FETCH_TYPE_NETSDK");
			this.playBack.startPlay(mRemotePlayBackFile, userid, isN1orR1 ? cameraNo + 32 : cameraNo, mDeviceInfoEx,
					oldDeviceInfoEx);
			this.playBack.setPlayBackType(FETCH_TYPE_NETSDK);
			break;
		// A failed login is caught and leaves loginID at -1, which selects RTSP. The first two
		// branches make the same call, so any successful login ends on the network SDK whatever
		// getInUpnp returns.
		case 0:
			// 自动选择：能登录则走 HCNetSDK，否则走 RTSP
			long loginID = -1;
			try {
				loginID = mDeviceInfoEx.getLoginID(true);
			} catch (HCNetSDKException e) {
				e.printStackTrace();
			}
			int canUseN1Device = mDeviceInfoEx.getInUpnp();
			
			if (canUseN1Device == 1 && loginID != -1) {
				LogUtil.debugLog(TAG, "By PSIA get stream...");
				LogUtil.debugLog(TAG, "oldStartPlay " + "FETCH_TYPE_NETSDK");
				this.playBack.startPlay(mRemotePlayBackFile, (int) loginID, isN1orR1 ? cameraNo + 32 : cameraNo, mDeviceInfoEx,
						oldDeviceInfoEx);
				this.playBack.setPlayBackType(FETCH_TYPE_NETSDK);
			} else if (loginID != -1){
				LogUtil.debugLog(TAG, "By PSIA get stream...");
				LogUtil.debugLog(TAG, "oldStartPlay " + "FETCH_TYPE_NETSDK");
				this.playBack.startPlay(mRemotePlayBackFile, (int) loginID, isN1orR1 ? cameraNo + 32 : cameraNo, mDeviceInfoEx,
						oldDeviceInfoEx);
				this.playBack.setPlayBackType(FETCH_TYPE_NETSDK);
			} else {
				LogUtil.debugLog(TAG, "By RTSP get stream...fff");
				LogUtil.debugLog(TAG, "oldStartPlay " + "FETCH_TYPE_RTSP");
				this.playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx,
						cameraNo, oldDeviceInfoEx, fileList, cloudFileList, oldId);
				this.playBack.setPlayBackType(FETCH_TYPE_RTSP);
			}
			LogUtil.infoLog(TAG, "startplay: setPlayBackReget: false");
			break;
		case FETCH_TYPE_RTSP:
			LogUtil.debugLog(TAG, "By RTSP get stream..ccc.");
			LogUtil.debugLog(TAG, "oldStartPlay " + "FETCH_TYPE_RTSP");
			this.playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx,
					cameraNo, oldDeviceInfoEx, fileList, cloudFileList, oldId);
			this.playBack.setPlayBackType(FETCH_TYPE_RTSP);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开始回放，根据取流方式选择 CAS、UPNP、RTSP 或云存储
	 * UPNP 取流失败时切换为 RTSP
	 * @param fileList
	 * @param cloudFileList
	 * @throws HCNetSDKException
	 * @throws InnerException
	 * @throws RtspClientException
	 * @throws CASClientSDKException
	 * @throws PlaySDKException
	 * @throws BaseException 
	 */
	public void newStartPlay(List<RemoteFileInfo> fileList, List<CloudFileEx> cloudFileList)
	throws HCNetSDKException, InnerException, RtspClientException, CASClientSDKException, PlaySDKException, BaseException {
		// Performs the same device lookup and parent substitution as startPlay, but without the
		// +32 channel offset and without updating startFetchStamp.
		if (this.playBack == null) {
			throw new InnerException("play back obj equals null .this:" + this);
		}
		String deviceId = mCameraInfoEx.getDeviceID();
		int    cameraNo = mCameraInfoEx.getChannelNo();
		
		mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
		if(mDeviceInfoEx == null) {
			throw new InnerException("mDeviceInfoEx equals null .this:" + this);
		}

		String oldId = mDeviceInfoEx.getDeviceID();
		DeviceInfoEx oldDeviceInfoEx = null;
		if(mRemotePlayBackFile.getRemoteFileInfo() != null 
				&& mDeviceInfoEx.getBelongState() == 1 
				&& !Utils.isBlankExt(mDeviceInfoEx.getBelongSerial())) {
			DeviceInfoEx n1DeviceInfoEx = DeviceManager.getInstance().
					getDeviceInfoExById(mDeviceInfoEx.getBelongSerial());
			if(n1DeviceInfoEx != null && n1DeviceInfoEx.isOnline()) {
				oldDeviceInfoEx = mDeviceInfoEx;
				mDeviceInfoEx = n1DeviceInfoEx;
				cameraNo = oldDeviceInfoEx.getBelongNo();
				LogUtil.debugLog(TAG, "newStartPlay is N1orR1 .this:" + this);
			}
		}

		// A playback file with a cloud file always takes the cloud path, whatever type was used
		// before.
		boolean isEnableCloud = mRemotePlayBackFile.getCloudFile() != null;
		int playBackType = resolveFetchType(isEnableCloud);
		int getStreamType = playBackType;

		LogUtil.infoLog(TAG, "newStartPlay: setPlayBackReget: false: + playBackType:" + playBackType);
		// There is no default: a stored type that resolveFetchType returns unchanged but that
		// matches none of these four cases, such as FETCH_TYPE_NETSDK, starts nothing.
		switch (getStreamType) {
		case FETCH_TYPE_CLOUD:
			LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CLOUD .this:" + this);
			this.playBack.setPlayBackType(FETCH_TYPE_CLOUD);
			this.playBack.playCloudReplay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo,
					cloudFileList, fileList);
			break;
		case FETCH_TYPE_UPNP:
			// Only CASClientSDKException triggers the RTSP fallback; other exceptions from the
			// UPNP start leave this method unchanged.
			try {
				LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_UPNP .this:" + this);
				this.playBack.setPlayBackType(FETCH_TYPE_UPNP);
				this.playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo , oldDeviceInfoEx);
				
			} catch (CASClientSDKException e) {
				// 切换 RTSP 前必须先停止 UPNP 取流
				this.playBack.newDeviceStopPlay();

				LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
				this.playBack.setPlayBackType(FETCH_TYPE_RTSP);
				this.playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, oldDeviceInfoEx, fileList, cloudFileList, oldId);
			}
			break;
		case FETCH_TYPE_CAS:
			LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_CAS .this:" + this);
			this.playBack.setPlayBackType(FETCH_TYPE_CAS);
			this.playBack.newDeviceStartPlay(mRemotePlayBackFile, mDeviceInfoEx, cameraNo , oldDeviceInfoEx);
			break;
		case FETCH_TYPE_RTSP:
			LogUtil.debugLog(TAG, "newStartPlay FETCH_TYPE_RTSP .this:" + this);
			this.playBack.setPlayBackType(FETCH_TYPE_RTSP);
			this.playBack.startPlayByRtspClient(mRemotePlayBackFile, mDeviceInfoEx, cameraNo, oldDeviceInfoEx, fileList, cloudFileList, oldId);
			break;
		}
	}
	
	/**
	 * Resolves in fixed priority: cloud file, then a non-zero non-cloud type already on the
	 * delegate, then shared camera, then the 1004 override, then LAN, then UPNP, and RTSP last.
	 * For example, stored type 0, not shared, inLan 0 and inUpnp 1 gives FETCH_TYPE_UPNP. A stored
	 * cloud type is not reused, so a later non-cloud file is resolved afresh.
	 */
	private int resolveFetchType(boolean isEnableCloud) {
		int result = FETCH_TYPE_CAS;

		if (isEnableCloud) {
			return FETCH_TYPE_CLOUD;
		}
		int playBackType = playBack.getPlayBackType();
		if (playBackType != 0 && playBackType != FETCH_TYPE_CLOUD) {
			result = playBackType;
			return result;
		}

		if (mCameraInfoEx.isSharedCamera()) {
			return FETCH_TYPE_RTSP;
		}
		
		if (mCameraInfoEx.getForceStreamType() == 1004){
			if (ConnectionDetector.getConnectionType(mContext) != 3){
				return FETCH_TYPE_RTSP;
			}
		}
		
		// Reads mDeviceInfoEx, so newStartPlay must have resolved the device before calling this.
		boolean canUseN3Device = mDeviceInfoEx.getInLan() == 1; 
		if (canUseN3Device) {
			result = FETCH_TYPE_CAS;
			return result;
		}
		
		int canUseN1Device = mDeviceInfoEx.getInUpnp();
		if (canUseN1Device == 1) { 
			result = FETCH_TYPE_UPNP;
			return result;
		}
		
		// 本地和P2P都不在线,尝试使用RTSP
		result = FETCH_TYPE_RTSP;
		return result;
	}

	/**
	 * Calls all three stop paths regardless of the active fetch type, then logs the device out, so
	 * it works as a full teardown after any start method.
	 */
	public void stopAllPlay() {
		LogUtil.i(TAG, "enter stopAllPlay");
		if (this.playBack != null) {
			LogUtil.i(TAG, "stopAllPlay, call mPlayBack.stopPlay newDeviceStopPlay stopPlayByRtspClient");
			this.playBack.stopPlay();
			this.playBack.newDeviceStopPlay();
			this.playBack.stopPlayByRtspClient();
		}
		
		if (mDeviceInfoEx != null) {
			mDeviceInfoEx.logout();
		}
	}

	/**
	 * Returns quietly if nothing has been started, because mDeviceInfoEx is only set by the start
	 * methods. V17-capable devices on UPNP, CAS or cloud use the new-device pause; otherwise only
	 * the network SDK and RTSP types pause, and any other type does nothing.
	 */
	public void pausePlay() throws InnerException, HCNetSDKException, PlaySDKException, RtspClientException, 
		CASClientSDKException {

		if (this.playBack == null)
			return;
		
		if(mDeviceInfoEx == null) {
			return;
		}
		
		int type = playBack.getPlayBackType();

		boolean support17 = mDeviceInfoEx.isSupportV17();
		
		if (support17 && (type == FETCH_TYPE_UPNP || type == FETCH_TYPE_CAS || type == FETCH_TYPE_CLOUD)) {
			this.playBack.pauseNewDevice();
		} else {
			switch (type) {
				case FETCH_TYPE_NETSDK:
					this.playBack.pauseByPisa();
					break;
				case FETCH_TYPE_RTSP:
					LogUtil.debugLog(TAG, "pauseByRtspClient");
					this.playBack.pauseByRtspClient();
					break;	
			}
		}															
	}		

	/**
	 * Same guards and V17 branch as pausePlay, but any type not matched earlier, including CAS or
	 * UPNP on a device without V17 support, is resumed through the RTSP client.
	 */
	public void resumePlay() throws InnerException, HCNetSDKException,
			PlaySDKException, RtspClientException {
		
		if (this.playBack == null)
			return;
		
		if(mDeviceInfoEx == null) {
			return;
		}
		
		int type = playBack.getPlayBackType();
		
		boolean support17 = mDeviceInfoEx.isSupportV17();
		if (support17 && (type == FETCH_TYPE_UPNP || type == FETCH_TYPE_CAS || type == FETCH_TYPE_CLOUD)) {
			this.playBack.resumeNewDevice();
		}  else if (type == FETCH_TYPE_NETSDK) {
			this.playBack.resume();
		} else {
			this.playBack.resumeByRtspClient();
		}
	}

	/**
	 * A null argument or missing camera info gives error 400001 and an empty root path gives
	 * 400002. The base path has no extension. The thumbnail path is derived from it, and both then
	 * get ".jpg".
	 */
	public String capturePicture(String filePath, Resources resources, int id)
			throws InnerException, PlaySDKException {
		if (filePath == null || this.playBack == null || mCameraInfoEx == null)
			throw new InnerException("obj == null", 400001);

		if (filePath.equalsIgnoreCase(""))
			throw new InnerException("root path error", 400002);

		String filename = null;
		String pictureName = null;
		boolean isFileCreated = true;
		try {
			filename = buildRecordFilePath(filePath, mCameraInfoEx.getCameraID());
		} catch (IOException e1) {
			throw new InnerException("IOException generate file path fail" + e1.getLocalizedMessage());
		}
		if (filename == null) {
			throw new InnerException("generate file path == null", 400001);
		}
		// Derived before the extension is appended, so GenerateFilePath sees the bare timestamped
		// path.
		pictureName = GenerateFilePath.generateThumbnailPath(filename);
		if (pictureName == null) {
			throw new InnerException("generate thumbnail file path == null", 400001);
		}
		filename += ".jpg";
		pictureName += ".jpg";

		File pictureFile = new File(filename);
		// A file that already exists is reused and leaves isFileCreated true.
		if (!pictureFile.exists()) {
			try {
				isFileCreated = pictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isFileCreated = false;
			}
		}

		File thumbnailFile = new File(pictureName);
		if (!thumbnailFile.exists()) {
			try {
				// createNewFile runs first, so the thumbnail is still attempted after the main
				// file failed, and the flag ends false if either creation failed.
				isFileCreated = thumbnailFile.createNewFile() && isFileCreated;
			} catch (IOException e) {
				e.printStackTrace();
				isFileCreated = false;
			}
		}

		// Both files are deleted on any creation failure, so no empty placeholder is left behind.
		if (!isFileCreated) {
			deletePictureFile(pictureFile);
			if (!thumbnailFile.delete()){
				LogUtil.errorLog(TAG, "thumbnailFile delete failed");
			}
			throw new InnerException("IOException creat file fail");
		}

		// If the delegate fails, both pre-created files are removed and the same exception is
		// rethrown to the caller.
		try {
			this.playBack.capturePictrue(filename, pictureName, resources, id);
		} catch (PlaySDKException e) {
			deletePictureFile(pictureFile);
			deletePictureFile(thumbnailFile);
			throw e;
		} catch (InnerException e) {
			deletePictureFile(pictureFile);
			deletePictureFile(thumbnailFile);
			throw e;
		}

		// Only the full picture is scanned into the media store; the thumbnail is not.
		MediaScanner mMediaScanner = new MediaScanner(mContext);
		mMediaScanner.scanFile(filename, "jpg");

		return filename;
	}

	/**
	 * Returns whatever the delegate produces; both exception types are rethrown unchanged.
	 */
	public byte[] capturePicture() throws InnerException, PlaySDKException {
		if (this.playBack == null || mCameraInfoEx == null)
			throw new InnerException("obj == null", 400001);

		byte[] data = null;
		try {
			data = this.playBack.capturePictrue();
		} catch (PlaySDKException e) {
			throw e;
		} catch (InnerException e) {
			throw e;
		}

		return data;
	}

	private void deletePictureFile(File pictureFile) {
		if (!pictureFile.delete()){
			LogUtil.errorLog(TAG, "pictureFile delete failed");
		}
	}

	/**
	 * 获取OSD时间
	 * 
	 * @return
	 */
	public java.util.Calendar getOSDTime() {
		if (this.playBack != null) {
			return this.playBack.getOSDTime();
		}
		return null;
	}

	/**
	 * Returns null when either argument is null, which callers turn into error 400001. It uses
	 * mkdir rather than mkdirs, so only the last directory level is created, and a failed mkdir is
	 * only logged. The result has the form root/yyyyMMdd/yyyyMMddHHmmssSSS_cameraName_deviceId,
	 * with the month shifted from Calendar's zero-based 0–11 to 1–12. One Calendar instance feeds
	 * both parts, so the folder and the file stamp always agree.
	 */
	private String buildRecordFilePath(String filePath, String cameraName)
			throws IOException {
		if (filePath == null || cameraName == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists() && !file.mkdir()) {
			LogUtil.errorLog(TAG, "mkdir failed");
		}

		java.util.Calendar calendar = java.util.Calendar.getInstance();
		int year = calendar.get(java.util.Calendar.YEAR);
		int month = calendar.get(java.util.Calendar.MONTH) + 1;
		int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
		filePath += String.format("/%04d%02d%02d", year, month, day);

		file = new File(filePath);
		if (!file.exists() && !file.mkdir()) {
			LogUtil.errorLog(TAG, "mkdir failed");
		}

		int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
		int minute = calendar.get(java.util.Calendar.MINUTE);
		int second = calendar.get(java.util.Calendar.SECOND);
		int millisecond = calendar.get(java.util.Calendar.MILLISECOND);

		// Reads mCameraInfoEx, which both callers have already checked for null.
		filePath += String
				.format("/%04d%02d%02d%02d%02d%02d%03d_%s_%s", year, month,
						day, hour, minute, second, millisecond, cameraName,
						mCameraInfoEx.getDeviceID());

		return filePath;
	}

	/**
	 * 配置界面的surface属性。
	 * 
	 * @param surfaceHolder
	 */
	public void setPlaySurface(SurfaceHolder surfaceHolder) {
		if (this.playBack != null) {
			this.playBack.setPlaySurface(surfaceHolder);
		}
	}

	public SurfaceHolder getPlaySurface(){
		if (this.playBack != null) {
			return this.playBack.getPlaySurface();
		}
		return null;
	}
	
	/**
	 * 打开声音
	 */
	public void openSound() {
		if (this.playBack != null) {
			this.playBack.openSound();
		}
	}

	/**
	 * 关闭声音
	 */
	public void closeSound() {
		if (this.playBack != null) {
			this.playBack.stopSound();
		}
	}

	public boolean isSoundOpen() {
		if (this.playBack != null) {
			return this.playBack.isSoundOpen();
		}
		return false;
	}

	/**
	 * 获取流量信息
	 * 
	 * @return
	 */
	public long getStreamFlow() {
		if (this.playBack != null) {
			return this.playBack.getStreamFlow();
		}
		return 0;
	}

	/**
	 * Clearing the counter here means the next setStreamFlow adds only bytes received since this
	 * call.
	 */
	public void resetStreamFlow() {
		this.playBack.resetStreamFlow();
	}

	/**
	 * Adds the delegate's byte count to the total, monthly and daily counters in LocalInfo, then
	 * saves the current date and clears the counter. Here the month is Calendar's zero-based value
	 * with no +1. The monthly and daily counters restart at curFlow when the stored yyyyMM or full
	 * date differs. For example, a stored daily 500 plus 200 on the same date gives 700, but 200
	 * on a new date. LocalInfo.getDate must return at least six characters for the substring to
	 * succeed.
	 */
	public void setStreamFlow() {
		LocalInfo localInfo = LocalInfo.getInstance();
		long curFlow = getStreamFlow();

		String lastDate = localInfo.getDate();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		int year = calendar.get(java.util.Calendar.YEAR);
		int month = calendar.get(java.util.Calendar.MONTH);
		int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
		String curDate = String.format("%04d%02d%02d", year, month, day);

		long totleFlow = localInfo.getTotleFlow();
		localInfo.setTotleFlow(totleFlow + curFlow);

		localInfo.setCurFlow(curFlow);

		String lastMonth = lastDate.substring(0, 6);
		String curMonth = curDate.substring(0, 6);
		if (lastMonth.equalsIgnoreCase(curMonth)) {
			long monthFlow = localInfo.getMonthFlow();
			localInfo.setMonthFlow(monthFlow + curFlow);
		} else {
			localInfo.setMonthFlow(curFlow);
		}

		if (lastDate.equalsIgnoreCase(curDate)) {
			long todayFlow = localInfo.getTodayFlow();
			localInfo.setTodayFlow(todayFlow + curFlow);
		} else {
			localInfo.setTodayFlow(curFlow);
		}

		localInfo.setDate(curDate);

		resetStreamFlow();
	}

	/**
	 * Follows the same path and cleanup as the file-based capture, but with ".mp4" for the
	 * recording and ".jpeg" for the thumbnail. It returns the thumbnail path, not the recording
	 * path.
	 */
	public String startRecord(String filePath, Resources resources, int id)
			throws HCNetSDKException, InnerException, PlaySDKException, RtspClientException {
		LogUtil.debugLog(TAG, "startRecord");
		if (filePath == null || this.playBack == null || mCameraInfoEx == null)
			throw new InnerException("obj == null", 400001);

		if (filePath.equalsIgnoreCase(""))
			throw new InnerException("root path error", 400002);

		String filename = null;
		String thumnailName = null;
		boolean isFileCreated = true;
		try {
			filename = buildRecordFilePath(filePath, mCameraInfoEx.getCameraID());
		} catch (IOException e1) {
			throw new InnerException(e1.getLocalizedMessage());
		}
		if (filename == null) {
			throw new InnerException("file path == null", 400001);
		}
		thumnailName = GenerateFilePath.generateThumbnailPath(filename);
		if (thumnailName == null) {
			throw new InnerException("thumbnail path == null", 400001);
		}

		filename += ".mp4";
		thumnailName += ".jpeg";

		File recordFile = new File(filename);
		if (!recordFile.exists()) {
			try {
				isFileCreated = recordFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isFileCreated = false;
			}
		}

		File thumbnailFile = new File(thumnailName);
		if (!thumbnailFile.exists()) {
			try {
				isFileCreated = thumbnailFile.createNewFile() && isFileCreated;
			} catch (IOException e) {
				e.printStackTrace();
				isFileCreated = false;
			}
		}

		// Both files are removed on creation failure before throwing, matching the cleanup after a
		// failed delegate call.
		if (!isFileCreated) {
			deletePictureFile(recordFile);
			deletePictureFile(thumbnailFile);
			throw new InnerException("IO Exception");
		}
		LogUtil.debugLog(TAG, "try");
		try {
			this.playBack.startRecord(filename, thumnailName, resources, id);
		} catch (HCNetSDKException e) {
			deletePictureFile(recordFile);
			deletePictureFile(thumbnailFile);
			throw e;
		} catch (PlaySDKException e) {
			deletePictureFile(recordFile);
			deletePictureFile(thumbnailFile);
			throw e;
		} catch (InnerException e) {
			deletePictureFile(recordFile);
			deletePictureFile(thumbnailFile);
			throw e;
		}
		// The recording is scanned as soon as the delegate starts it.
		MediaScanner mMediaScanner = new MediaScanner(mContext);
		mMediaScanner.scanFile(filename, "mp4");

		return thumnailName;
	}

	/**
	 * Only stops the delegate; no media scan is made here.
	 */
	public void stopRecord() {
		LogUtil.debugLog(TAG, "stopRecord");
		this.playBack.stopRecord();
	}

	/**
	 * 获取码流的方式
	 * 
	 * @return 1 CAS直连 3 RTSP 4 UPNP 5 云 6 HCNetSDK
	 */
	public int getFetchType() {
		// Reflects the type last stored on the delegate by a start method, including the RTSP
		// fallback after a UPNP failure.
		int getStreamFlag = playBack.getPlayBackType();
		return getStreamFlag;
	}

	/**
	 * CAS and UPNP share the same label, and any unmatched type returns null.
	 */
	public String getFetchName() {
		int getStreamFlag = this.playBack.getPlayBackType();
		String streamName = null;

		switch (getStreamFlag) {
			case FETCH_TYPE_CLOUD:
				streamName = "云";
				break;
			case FETCH_TYPE_CAS:
				streamName = "直连";
				break;
			case FETCH_TYPE_RTSP:
				streamName = "RTSP";
				break;
			case FETCH_TYPE_UPNP:
				streamName = "直连";
				break;
			case FETCH_TYPE_NETSDK:
				streamName = "HCNETSDK";
				break;
		}

		return streamName;
	}
	
	public long getStartFetchStamp() {
		return startFetchStamp;
	}
	
	/**
	 * Passed straight to the delegate; this manager keeps no reference to the consumer.
	 */
	public void setBackDataConsumer(EZPlaybackDataConsumer dataConsumer){
		playBack.setBackDataConsumer(dataConsumer);
	}
	/**
	 * Exceptions from the delegate propagate unchanged.
	 */
	public void setDisplayRegion(boolean isMirror, CustomRect oRect, CustomRect curRect)
			throws PlaySDKException, InnerException {
	    playBack.setDisplayRegion(isMirror, oRect, curRect);
	}
}
