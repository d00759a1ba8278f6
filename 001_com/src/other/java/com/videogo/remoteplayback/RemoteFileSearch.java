/*
 * Searches a camera or recorder for playback recordings in a time range, then picks which
 * recording playback should start from. Three search paths fill the shared device list: searchFile
 * through NetSDK with a login handle, searchFileNew through the CAS client in pages, and
 * searchFileByPPVClient through PPVClient. searchCloudFiles fills a separate cloud list from the
 * network API. Each device search stores its requested range in startCalendar and stopCalendar,
 * which getFirstRemotePlaybackFile and getRemotePlayBackFile later use to clamp the start and stop
 * they return. The search loops poll an abort flag set by setAbort, so a running search can be
 * stopped early.
 */
package com.videogo.remoteplayback;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_FINDFILE_V17;
import com.dalsabex.CASClient.ST_SEARCH_RECORD_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.dalsabex.ppvclient.ABS_TIME;
import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.dalsabex.ppvclient.ST_FINDFILE;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 远程搜索回放录像类<br>
 */
public class RemoteFileSearch implements ProgressNotifyCallBack {
    private static final String TAG = "RemoteFileSearch";
    /**
     * Results of the last device search. The playback pickers treat its first entry's start and
     * last entry's stop as the recorded span, so the list is expected in time order.
     */
    private List<RemoteFileInfo> mFileList = new LinkedList<RemoteFileInfo>();
    /**
     * Cloud recordings. searchCloudFiles only appends to this list, so results of repeated calls
     * build up unless setCloudFiles replaces it.
     */
    private List<CloudFileEx> mCloudFileList = new ArrayList<CloudFileEx>();

    /**
     * Range of the most recent device search. Both stay null until a search method runs, and the
     * playback pickers skip clamping while they are null.
     */
    private Calendar startCalendar = null;
    private Calendar stopCalendar = null;
    /**
     * Midnight and 23:59:59 of a selected day. The constructor builds them and setCurrentDate
     * moves them; this class only exposes them through getters.
     */
    private Calendar currentDayStart = null;
    private Calendar currentDayEnd = null;

    /**
     * 查询文件是否停止
     **/
    private boolean mAbort = false;
    /**
     * Only stored and returned here; this class does not read it itself.
     */
    private boolean searchDone = false;

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public List<CloudFileEx> getCloudFileList() {
        return mCloudFileList;
    }

    /**
     * A null argument is ignored, so the field never becomes null. Otherwise the caller's own list
     * is kept, and later appends by searchCloudFiles go into that same list.
     */
    public void setCloudFiles(List<CloudFileEx> cloudFiles) {
        if (cloudFiles == null) {
            return;
        }
        mCloudFileList = cloudFiles;
    }

    public Calendar getStopCalendar() {
        return stopCalendar;
    }

    /**
     * Only sets the flag, and this class never clears it. After one abort, every later search on
     * this instance stops at its first abort check.
     */
    public void setAbort() {
        mAbort = true;
    }

    public void setSearchDone(boolean bDone) {
        this.searchDone = bDone;
    }

    public boolean getSearchDone() {
        return searchDone;
    }

    /**
     * 构造函数 <br>
     */
    public RemoteFileSearch() {
        // Creates the day bounds up front, because setCurrentDate updates them in place and needs
        // them non-null.
        initDayBounds();
    }

    /**
     * Rewrites the fields of the existing Calendar objects; a null date leaves the bounds
     * unchanged. Calendar.set with six fields leaves milliseconds as they were.
     */
    public void setCurrentDate(Calendar date) {
        if (date != null) {
            currentDayStart.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            currentDayEnd.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        }
    }

    /**
     * 通过NetSDK搜索录像. <br>
     * 搜索录像文件
     *
     * @param userID    HCNetSDK用户ID
     * @param channel   通道号
     * @param startTime 录像查询的起始时间
     * @param stopTime  录像查询的结束时间
     */
    public void searchFile(int userID, int channel, Calendar startTime, Calendar stopTime)
            throws InnerException, HCNetSDKException {
        LogUtil.debugLog(TAG, "searchFile netsdk");
        LogUtil.infoLog(TAG, "searchFile by net sdk");
        LogUtil.infoLog(TAG, "searchFile channel->" + channel);
        // The range is stored before any failure can occur, so the pickers still see it if the
        // search throws.
        startCalendar = startTime;
        stopCalendar = stopTime;

        // Old results are cleared first, so a search that throws leaves the list empty.
        mFileList.clear();

        HCNetSDK ssdkInstance = AppManager.getInstance().getNetSDKInstance();
        if (null == ssdkInstance) {
            throw new HCNetSDKException("net sdk eques null", 330003);
        }

        NET_DVR_FILECOND lpSearchInfo = new NET_DVR_FILECOND();
        lpSearchInfo.lChannel = channel;
        lpSearchInfo.dwFileType = 0xff;
        lpSearchInfo.dwIsLocked = 0xff;
        lpSearchInfo.dwUseCardNo = 0;
        lpSearchInfo.struStartTime.dwYear = startTime.get(Calendar.YEAR);
        // Calendar months count from 0, while the SDK time uses 1 to 12, hence the +1 here.
        // convertNetTime reverses it.
        lpSearchInfo.struStartTime.dwMonth = startTime.get(Calendar.MONTH) + 1;
        lpSearchInfo.struStartTime.dwDay = startTime.get(Calendar.DAY_OF_MONTH);
        lpSearchInfo.struStartTime.dwHour = startTime.get(Calendar.HOUR_OF_DAY);
        lpSearchInfo.struStartTime.dwMinute = startTime.get(Calendar.MINUTE);
        lpSearchInfo.struStartTime.dwSecond = startTime.get(Calendar.SECOND);
        lpSearchInfo.struStopTime.dwYear = stopTime.get(Calendar.YEAR);
        lpSearchInfo.struStopTime.dwMonth = stopTime.get(Calendar.MONTH) + 1;
        lpSearchInfo.struStopTime.dwDay = stopTime.get(Calendar.DAY_OF_MONTH);
        lpSearchInfo.struStopTime.dwHour = stopTime.get(Calendar.HOUR_OF_DAY);
        lpSearchInfo.struStopTime.dwMinute = stopTime.get(Calendar.MINUTE);
        lpSearchInfo.struStopTime.dwSecond = stopTime.get(Calendar.SECOND);

        long mStartSearchStamp = System.currentTimeMillis();

        // The SDK returns -1 on failure. Only the error codes listed below are retried; any other
        // code goes straight to the exception.
        int mFindFileHandler = ssdkInstance.NET_DVR_FindFile_V30(userID, lpSearchInfo);
        if (-1 == mFindFileHandler)//重连机制 3次
        {
            // The SDK error number is offset by 330000 to form this class's error code, so the
            // comparisons below use offset values.
            int err = 330000 + ssdkInstance.NET_DVR_GetLastError();

            if (err == 330007 ||
                    err == 330024 ||
                    err == 330008 ||
                    err == 330009 ||
                    err == 330010) {
                int i = 0;
                // Makes at most three more attempts, one second apart, and stops early on abort.
                // An exception from an attempt is printed and leaves the handle at -1, so it
                // counts as a failure.
                while (-1 == mFindFileHandler && !mAbort && i < 3) {
                    i++;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        mFindFileHandler = ssdkInstance.NET_DVR_FindFile_V30(userID, lpSearchInfo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        if (-1 == mFindFileHandler) {
            // Reads the SDK's last error again at this point, so the code reflects the final
            // failed attempt.
            throw new HCNetSDKException("net sdk find file fail", 330000 + ssdkInstance.NET_DVR_GetLastError());
        }

        NET_DVR_FINDDATA_V30 findData = new NET_DVR_FINDDATA_V30();
        // Each call fills findData with one record. Result 1000 adds an entry, 1002 polls again,
        // and any other value ends the loop. An abort also ends the loop, keeping what was found
        // so far.
        while (!mAbort) {
            int result = ssdkInstance.NET_DVR_FindNextFile_V30(mFindFileHandler, findData);
            if (1000 == result) {
                // Fresh Calendars are built for each record, because findData is reused across
                // every call.
                Calendar startFileTime = convertNetTime(findData.struStartTime);
                Calendar stopFileTime = convertNetTime(findData.struStopTime);

                RemoteFileInfo remoteFile = new RemoteFileInfo();
                remoteFile.setFileType(findData.byFileType);
                remoteFile.setStartTime(startFileTime);
                remoteFile.setStopTime(stopFileTime);

                mFileList.add(remoteFile);
            } else if (1002 != result) {
                // anything other than "still finding" ends the loop
                break;
            }
        }

        // The find handle is closed after the loop, whether it ended on abort, on the end of data,
        // or on an error result.
        LogUtil.debugLog(TAG, "mFilelist size->" + mFileList.size());

        // close file find
        ssdkInstance.NET_DVR_FindClose_V30(mFindFileHandler);
        mFindFileHandler = -1;

        LogUtil.debugLog("PlayBack", "NetSDK 搜索文件耗时->" + (System.currentTimeMillis() - mStartSearchStamp));
    }

    /**
     * Pages through device records via the CAS server, fetching device auth data when it is
     * missing. Each pass asks for records from startTimeNew to stopTimeNew. A return of 1 means
     * the search is finished and -1 means failure; any other value means more pages, and the next
     * pass starts at the stop time of the last record collected. Unlike the other searches it does
     * not clear mFileList first: the list is replaced only when the finishing pass ends with at
     * least one record.
     */
    public void searchFileNew(DeviceInfoEx mDeviceInfoEx, int channelNo,
                              Calendar mStartTime, Calendar mEndTime, String serialNum)
            throws InnerException, HCNetSDKException, CASClientSDKException {
        LogUtil.debugLog(TAG, "searchFileNew ");

        startCalendar = mStartTime;
        stopCalendar = mEndTime;

        // Range strings use the layout built by converTime.
        String startTimeNew = converTime(mStartTime);
        String stopTimeNew = converTime(mEndTime);
        LogUtil.debugLog(TAG, "startTimeNew->" + startTimeNew);
        LogUtil.debugLog(TAG, "stopTimeNew->" + stopTimeNew);

        CASClient mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        // The stored access token is passed as the session ID for both the auth call and the
        // search call.
        String sessionID = LocalInfo.getInstance().getAccessToken();

        ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
        mSerVerInfo.szServerIP = mDeviceInfoEx.getCasIp();
        mSerVerInfo.nServerPort = mDeviceInfoEx.getCasPort();//service port

        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = mDeviceInfoEx.getDeviceID();

        ST_SEARCH_RECORD_INFO stSearchInfo = new ST_SEARCH_RECORD_INFO();
        stSearchInfo.iChannelNo = channelNo;
        stSearchInfo.szDevSerial = serialNum;
        stSearchInfo.iRecordType = 0xff;
        stSearchInfo.szRes = "";
        stSearchInfo.iSearchType = 0x01;


        List<ST_FINDFILE_V17> mNewFiles = new LinkedList<ST_FINDFILE_V17>();

        boolean rett = false;
        int retryTimes = 0;
        int checkCode;

        // When aborted, the loop exits and the method returns with mFileList unchanged.
        while (!mAbort) {
            //1. make sure auth code is valid
            if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
                // The operation code and key are fetched only when either is missing. They are
                // cached on the device object, so later searches with the same object reuse them.
                List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();

                //retry 3 times
                for (int i = 0; i < 3; i++) {
                    // An abort returns quietly, without an exception.
                    if (mAbort) {
                        return;
                    }
                    rett = mCASClient.getDevOperationCodeEx(mSerVerInfo, sessionID,
                            LocalInfo.getInstance().getHardwareCode(),
                            new String[]{mDeviceInfoEx.getDeviceID()}, 1, devInfoList);
                    if (rett && devInfoList.size() > 0) {
                        mDeviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        mDeviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        mDeviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                        break;
                    }
                }
                if (mDeviceInfoEx.getOperationCode() == null || mDeviceInfoEx.getEncryptKey() == null) {
                    // Thrown once three fetch attempts leave the auth data missing. The CAS error
                    // is offset by 380000.
                    throw new CASClientSDKException("devInfoList size 0", 380000 + mCASClient.getLastError());
                }
            }

            // Copied on every pass, because a failed search below may clear the cached values and
            // force a fresh fetch.
            stDevInfo.szOperationCode = mDeviceInfoEx.getOperationCode();
            stDevInfo.szKey = mDeviceInfoEx.getEncryptKey();
            stDevInfo.enEncryptType = mDeviceInfoEx.getEncryptType();

            //2. search
            List<ST_FINDFILE_V17> mNewFilesTemp = new ArrayList<ST_FINDFILE_V17>();

            // The resume point is the raw szStopTime string of the last collected record, so it
            // must already be in the server's time format.
            if (mNewFiles.size() != 0) {
                // continue from the stop time of the last file found
                startTimeNew = mNewFiles.get(mNewFiles.size() - 1).szStopTime;
            }

            stSearchInfo.szStartTime = startTimeNew;
            stSearchInfo.szStopTime = stopTimeNew;

            int errorCode = 0;
            long startTime = System.currentTimeMillis();

            checkCode = mCASClient.serchRecordFileEx(mSerVerInfo, sessionID, stDevInfo,
                    stSearchInfo, 100, mNewFilesTemp, true);
            long endTime = System.currentTimeMillis();

            try {
                // Failures count in retryTimes, which resets on any success. For the two listed
                // codes, the auth data is cleared and the loop repeats, which refetches it. Other
                // codes throw at once, and a third consecutive failure throws whatever the code.
                // Example: 380042, then 380003, then any error means the third failure throws.
                if (-1 == checkCode) {
                    retryTimes++;
                    errorCode = 380000 + mCASClient.getLastError();
                    LogUtil.debugLog(TAG, "retryTimes:" + retryTimes + "  errorCode: " + errorCode);
                    if (retryTimes < 3) {
                        if (errorCode == 380042
                                || errorCode == 380003) {
                            mDeviceInfoEx.setOperationCode(null);
                            mDeviceInfoEx.setEncryptKey(null);
                            continue;
                        } else {
                            throw new CASClientSDKException("serchRecordFileEx fail:", errorCode);
                        }
                    } else {
                        throw new CASClientSDKException("second serchRecordFileEx fail:", errorCode);
                    }
                } else {
                    retryTimes = 0;

                    // Checked before this page is added. Once more than 2000 records are held, the
                    // method returns without filling mFileList.
                    if (mNewFiles.size() > 2000) {
                        return;
                    }

                    // On finish, the last page is added and the whole collection is converted into
                    // mFileList.
                    if (checkCode == 1)// search finished
                    {
                        mNewFiles.addAll(mNewFilesTemp);
                        if (mNewFiles.size() != 0) {
                            fillFileListFromNewFiles(mNewFiles);
                        }
                        LogUtil.debugLog(TAG, "mNewFiles size-> " + mNewFiles.size());
                        return;
                    }

                    // An intermediate page is kept, and the next pass resumes from its last
                    // record.
                    mNewFiles.addAll(mNewFilesTemp);
                }
            } finally {
                // Runs on every pass, including the continue and throw paths. It reports errorCode
                // (0 on success) with the call's start and end times.
                HikStat.onNetEvent(4826, errorCode, startTime, endTime);
            }
        } // end of while()
    }

    /**
     * Rebuilds mFileList from CAS records, clipped against startCalendar, which must be set.
     * Records ending before the start are dropped. A record straddling the start is moved to begin
     * 3 seconds after it, and is dropped if that leaves nothing. Example: with start 10:00:00,
     * record 09:59:00–10:20:00 becomes 10:00:03–10:20:00, while 09:59:00–10:00:02 is skipped. Stop
     * times are not clamped to stopCalendar.
     */
    private void fillFileListFromNewFiles(List<ST_FINDFILE_V17> mNewFiles) {
        mFileList.clear();
        for (int i = 0; i < mNewFiles.size(); i++) {
            Calendar mStartTime = null;
            Calendar mStopTime = null;

            ST_FINDFILE_V17 temp = mNewFiles.get(i);
            mStartTime = Utils.convert16Calender(temp.szStartTime);
            mStopTime = Utils.convert16Calender(temp.szStopTime);

            if (mStopTime.getTimeInMillis() < startCalendar.getTimeInMillis()) {
                continue;
            }

            if (mStartTime.getTimeInMillis() < startCalendar.getTimeInMillis()
                    && mStopTime.getTimeInMillis() > startCalendar.getTimeInMillis()) {
                // start 3 seconds after the search start time
                mStartTime = Calendar.getInstance();
                mStartTime.setTimeInMillis(startCalendar.getTimeInMillis() + 3000);
                if (mStartTime.getTimeInMillis() >= mStopTime.getTimeInMillis()) {
                    continue;
                }
            }

            RemoteFileInfo mTmpFileInfo = new RemoteFileInfo();
            mTmpFileInfo.setFileSize(temp.iFileSize);
            mTmpFileInfo.setFileType(temp.iFileType);
            mTmpFileInfo.setFileName(temp.szFileName);
            mTmpFileInfo.setStartTime(mStartTime);
            mTmpFileInfo.setStopTime(mStopTime);

            mFileList.add(mTmpFileInfo);
        }
    }

    /**
     * Formats with a pattern that uses a comma and a dot as placeholders, then swaps them for T
     * and Z. A time of 09:05:07 thus ends as T090507Z after the eight-digit date. The default time
     * zone is used.
     */
    public String converTime(Calendar calenderTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
        String now = sdf.format(calenderTime.getTime());
        String aString = now.replace(',', 'T');
        String bString = aString.replace('.', 'Z');
        return bString;
    }

    /**
     * 通过PPVClient搜索录像.<br>
     *
     * @param channelIndex 通道号
     * @param startTime    录像查询的起始时间
     * @param stopTime     录像查询的结束时间
     * @throws PPVClientException
     */
    public boolean searchFileByPPVClient(int channelIndex, Calendar startTime,
                                         Calendar stopTime, DeviceInfoEx mDeviceInfoEx)
            throws PPVClientException {
        LogUtil.debugLog(TAG, "searchFileByPPVClient");
        startCalendar = startTime;
        stopCalendar = stopTime;

        // The list is cleared up front, so any exception below leaves it empty.
        mFileList.clear();

        PPVClient mPPVClientSDK = AppManager.getInstance().getPPVClientSDKInstance();
        if (mPPVClientSDK == null) {
            LogUtil.errorLog(TAG, "initialize() PPVClient handle is null!");
            throw new PPVClientException("initialize() PPVClient handle is null!", 350001);
        }

        ABS_TIME startTimeST = new ABS_TIME();
        startTimeST.dwYear = startTime.get(Calendar.YEAR);
        startTimeST.dwMonth = startTime.get(Calendar.MONTH) + 1;
        startTimeST.dwDay = startTime.get(Calendar.DAY_OF_MONTH);
        startTimeST.dwHour = startTime.get(Calendar.HOUR_OF_DAY);
        startTimeST.dwMinute = startTime.get(Calendar.MINUTE);
        startTimeST.dwSecond = startTime.get(Calendar.SECOND);

        ABS_TIME stopTimeST = new ABS_TIME();
        stopTimeST.dwYear = stopTime.get(Calendar.YEAR);
        stopTimeST.dwMonth = stopTime.get(Calendar.MONTH) + 1;
        stopTimeST.dwDay = stopTime.get(Calendar.DAY_OF_MONTH);
        stopTimeST.dwHour = stopTime.get(Calendar.HOUR_OF_DAY);
        stopTimeST.dwMinute = stopTime.get(Calendar.MINUTE);
        stopTimeST.dwSecond = stopTime.get(Calendar.SECOND);

        ST_ACCESS_SERVER_INFO serverInfo = new ST_ACCESS_SERVER_INFO();
        serverInfo.szAcessServerIP = mDeviceInfoEx.getPpvsAddr();
        serverInfo.nAcessServerPort = mDeviceInfoEx.getPpvsPort();
        serverInfo.szUserName = mDeviceInfoEx.getUserName();
        serverInfo.szUserPwd = mDeviceInfoEx.getPassword();

        // Passes this object as the progress callback, whose handler is empty. A return of -1
        // means the connection failed.
        int mDeviceID = mPPVClientSDK.PPVConnectDeviceByACS(mDeviceInfoEx.getDeviceID(), serverInfo, this, 10, 0);
        if (-1 == mDeviceID) {
            throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!", 350003);
        }

        List<ST_FINDFILE> stFileList = new ArrayList<ST_FINDFILE>();
        LogUtil.debugLog(TAG, "before");
        long mStartSearchStamp = System.currentTimeMillis();

        boolean ret = mPPVClientSDK.PPVFindFile(mDeviceID, channelIndex,
                255, startTimeST, stopTimeST, stFileList);
        // Makes up to three more attempts, one second apart, skipped once aborted. A thrown
        // exception leaves ret false.
        if (!ret) {
            int i = 0;
            while (!ret && !mAbort && i < 3) {
                i++;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    ret = mPPVClientSDK.PPVFindFile(mDeviceID, channelIndex,
                            255, startTimeST, stopTimeST, stFileList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Disconnects before ret is checked, so the device connection is released on both success
        // and failure.
        mPPVClientSDK.PPVDisConnectDevice(mDeviceID);
        mDeviceID = -1;

        LogUtil.debugLog("PlayBack", "PPV 搜索文件耗时->" + (System.currentTimeMillis() - mStartSearchStamp));
        if (!ret) {
            throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!",
                    350005);
        }
        LogUtil.debugLog(TAG, "middle");
        RemoteFileInfo mFileInfo = null;
        for (int i = 0; i < stFileList.size(); i++) {
            // These locals shadow the fields of the same name, so the stored search range is not
            // changed here.
            Calendar startCalendar = convertAbsTime(stFileList.get(i).struStartTime);
            Calendar stopCalendar = convertAbsTime(stFileList.get(i).struStopTime);

            // Records that isRecordInRange rejects are skipped, so mFileList holds only records
            // judged to belong to the requested range.
            boolean bNeed = isRecordInRange(startTimeST, stopTimeST, startCalendar, stopCalendar);
            if (!bNeed) {
                continue;
            }

            mFileInfo = new RemoteFileInfo();
            mFileInfo.setFileType(stFileList.get(i).iFileType);
            mFileInfo.setStartTime(startCalendar);
            mFileInfo.setStopTime(stopCalendar);
            mFileInfo.setFileSize(stFileList.get(i).iFileSize);
            mFileInfo.setFileName(stFileList.get(i).sFileName);

            mFileList.add(mFileInfo);
        }
        // An empty result after filtering is reported as an exception with code 350004, not a
        // false return. The method only ever returns true.
        if (mFileList.size() == 0) {
            LogUtil.debugLog(TAG, "after");
            throw new PPVClientException("PPVClient PPVConnectDeviceByACS failed!",
                    350004);
        }
        LogUtil.debugLog(TAG, "mFileList size->" + mFileList.size());

        return true;
    }

    /**
     * Returns false on any null argument. Keeps records strictly inside the range, or touching one
     * end while inside the other. A record crossing the start is kept when more of its length lies
     * after the start; one crossing the end is kept when more lies before the end. Example for
     * range 10:00–12:00: 09:50–10:30 is kept, since 10:00 is 10 minutes from its start and 30 from
     * its end; 09:00–10:10 is dropped, at 60 against 10.
     */
    private boolean isRecordInRange(ABS_TIME startTimeST, ABS_TIME stopTimeST, Calendar recordStart, Calendar recordEnd) {
        if (startTimeST == null || stopTimeST == null || recordStart == null || recordEnd == null) {
            return false;
        }

        long distance1 = 0;
        long distance2 = 0;

        long recordStartL = recordStart.getTimeInMillis();
        long recordEndL = recordEnd.getTimeInMillis();
        // The SDK range is converted back to milliseconds on every call, in the default time zone,
        // matching how the record times were converted.
        long realStart = convertAbsTime(startTimeST).getTimeInMillis();
        long realEnd = convertAbsTime(stopTimeST).getTimeInMillis();

        //record inside startTimeST and stopTimeST
        if (recordStartL > realStart && recordEndL < realEnd) {
            return true;
        }

        //record start at startTimeST
        if (recordStartL == realStart && recordEndL < realEnd) {
            return true;
        }

        //record end at stopTimeST
        if (recordStartL > realStart && recordEndL == realEnd) {
            return true;
        }

        //record starts before startTimeST but startTimeST is nearer its start than its end
        distance1 = Math.abs(recordStartL - realStart);
        distance2 = Math.abs(recordEndL - realStart);
        if (recordStartL < realStart && recordEndL > realStart && distance1 < distance2) {
            return true;
        }

        //record ends after stopTimeST but stopTimeST is nearer its end than its start
        distance1 = Math.abs(recordStartL - realEnd);
        distance2 = Math.abs(recordEndL - realEnd);
        if (recordStartL < realEnd && recordEndL > realEnd && distance1 > distance2) {
            return true;
        }

        return false;
    }

    /**
     * 获取远程回放文件列表<br>
     *
     * @return 远程回放文件列表
     */
    public List<RemoteFileInfo> getFileList() {
        // Returns the live list, so changes by the caller affect later picks.
        return mFileList;
    }

    /**
     * 修改远程回放文件列表<br>
     */
    public void setFileList(List<RemoteFileInfo> Files) {
        // A null argument is ignored; otherwise the given list itself becomes the device list.
        if (Files == null) {
            return;
        }
        mFileList = Files;
    }

    /**
     * 转换SDK传入时间<br>
     *
     * @param sdkTime SDK时间
     * @return Calendar时间
     */
    private Calendar convertNetTime(NET_DVR_TIME sdkTime) {
        // Builds the Calendar in the default time zone with zero milliseconds. The month is
        // reduced by 1 because Calendar months count from 0.
        GregorianCalendar calendar = new GregorianCalendar(sdkTime.dwYear, sdkTime.dwMonth - 1,
                sdkTime.dwDay, sdkTime.dwHour, sdkTime.dwMinute, sdkTime.dwSecond);

        return calendar;
    }

    private Calendar convertAbsTime(ABS_TIME sdkTime) {
        // Same conversion as convertNetTime, for the PPVClient time type.
        GregorianCalendar calendar = new GregorianCalendar(sdkTime.dwYear, sdkTime.dwMonth - 1,
                sdkTime.dwDay, sdkTime.dwHour, sdkTime.dwMinute, sdkTime.dwSecond);

        return calendar;
    }

    /**
     * Empty. It exists because this object is handed to PPVConnectDeviceByACS as the progress
     * callback.
     */
    @Override
    public void onProgressNotifyCallBack(int arg0, int arg1, byte[] arg2) {
    }

    /**
     * Requests the camera's cloud recordings as one page of up to 10000, starting at 0. Makes up
     * to three attempts with no delay, retrying only on BaseException. Results are appended to
     * mCloudFileList, which is not cleared here; if every attempt fails, the list is unchanged.
     */
    public void searchCloudFiles(Calendar mStartTime, Calendar mEndTime, String cameraID) {
        GetCloudFileList getCloudFiles = new GetCloudFileList();
        getCloudFiles.setStartTime(calendar2String(mStartTime));
        getCloudFiles.setEndTime(calendar2String(mEndTime));
        getCloudFiles.setPageSize(10000);
        getCloudFiles.setPageStart(0);
        getCloudFiles.setCameraId(cameraID);

        int i = 0;
        while (i < 3 && !mAbort) {
            try {
                List<CloudFileEx> netCloudFiles =
                        CameraMgtCtrl.getCloudFileExList(getCloudFiles);
                mCloudFileList.addAll(netCloudFiles);
                LogUtil.debugLog(TAG, "mCloudFiles size-> " + mCloudFileList.size());
                break;
            } catch (BaseException e) {
                e.printStackTrace();
                i++;
            }
        }
    }

    private String calendar2String(Calendar calendar) {
        // Produces text like 2020-01-01 08:00:00 in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(calendar.getTime());
        return dateStr;
    }

    /**
     * True when either list has entries. Both playback pickers below need this to be true before
     * they are called.
     */
    public boolean hasRecordFile() {
        if (!hasCloudFile() && !hasRemoteFile()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasCloudFile() {
        if (mCloudFileList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasRemoteFile() {
        if (mFileList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the earliest recording across both lists as the playback start, and requires
     * hasRecordFile() to be true, since with both lists empty there is no entry to start from. The
     * start comes from the first cloud entry or the first device entry, whichever starts earlier;
     * the device entry wins ties. The stop is the later of the two lists' last stop times.
     * Example: cloud first at 10:05 and device first at 10:00 gives the device entry.
     */
    protected RemotePlayBackFile getFirstRemotePlaybackFile() {
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        CloudFileEx cloudFile = null;
        RemoteFileInfo remoteFileInfo = null;
        Calendar cloudStartTime = null;
        Calendar cloudStopTime = null;

        Calendar remoteStopTime = null;

        Calendar stopTime = null;

        if (hasCloudFile()) {
            cloudFile = mCloudFileList.get(0);
            // Cloud times are stored as strings and parsed on each use with
            // Utils.convert14Calender.
            cloudStartTime = Utils.convert14Calender(cloudFile.getStartTime());
            cloudStopTime = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
        }

        if (hasRemoteFile()) {
            remoteFileInfo = mFileList.get(0);
            remoteStopTime = mFileList.get(mFileList.size() - 1).getStopTime();
        }

        if (cloudStopTime != null && remoteStopTime != null) {
            stopTime = cloudStopTime.getTimeInMillis() >= remoteStopTime.getTimeInMillis() ?
                    cloudStopTime : remoteStopTime;
        } else if (cloudStopTime != null) {
            stopTime = cloudStopTime;
        } else if (remoteStopTime != null) {
            stopTime = remoteStopTime;
        }

        if (cloudFile == null) {
            remotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
            remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
            remotePlayBackFile.setStopTime(stopTime);
        } else if (remoteFileInfo == null) {
            remotePlayBackFile.setStartTime(cloudStartTime);
            remotePlayBackFile.setCloudFile(cloudFile);
            remotePlayBackFile.setStopTime(stopTime);
        } else if (remoteFileInfo.getStartTime().getTimeInMillis() <= cloudStartTime.getTimeInMillis()) {
            remotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
            remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
            remotePlayBackFile.setStopTime(stopTime);
        } else {
            remotePlayBackFile.setStartTime(cloudStartTime);
            remotePlayBackFile.setCloudFile(cloudFile);
            remotePlayBackFile.setStopTime(stopTime);
        }

        // make sure startTime is between start and stop
        if (startCalendar != null && remotePlayBackFile.getStartTime().getTimeInMillis() <= startCalendar.getTimeInMillis()) {
            // If the chosen start is at or before the search start, playback begins at the search
            // start instead. A stop at or after the search stop is clamped the same way.
            remotePlayBackFile.setStartTime(startCalendar);
        }

        if (stopCalendar != null && remotePlayBackFile.getStopTime().getTimeInMillis() >= stopCalendar.getTimeInMillis()) {
            remotePlayBackFile.setStopTime(stopCalendar);
        }

        return remotePlayBackFile;
    }

    /**
     * Both bounds use today's date in the default time zone. HOUR_OF_DAY is set after AM_PM, so it
     * decides the hour. Milliseconds keep their value from creation.
     */
    private void initDayBounds() {
        currentDayStart = Calendar.getInstance();
        currentDayStart.set(Calendar.AM_PM, Calendar.AM);
        currentDayStart.set(Calendar.HOUR_OF_DAY, 0);
        currentDayStart.set(Calendar.MINUTE, 0);
        currentDayStart.set(Calendar.SECOND, 0);

        currentDayEnd = Calendar.getInstance();
        currentDayEnd.set(Calendar.AM_PM, Calendar.AM);
        currentDayEnd.set(Calendar.HOUR_OF_DAY, 23);
        currentDayEnd.set(Calendar.MINUTE, 59);
        currentDayEnd.set(Calendar.SECOND, 59);
    }

    /**
     * 根据当前时间戳替换取文件
     */
    public RemotePlayBackFile getRemotePlayBackFile(Calendar startTime) {
        // Picks the recording for a seek to startTime, in four steps. First a cloud file
        // containing the time, else a device file containing it. Next, if the time lies inside a
        // list's overall span, the first file of that list starting at or after it, cloud checked
        // first. Else the first cloud file, or the first device file when there is no cloud file.
        // The index points into the chosen file's list. Requires hasRecordFile() to be true.
        // Example: with cloud 10:00–10:10 and 10:20–10:30, no device files and a seek to 10:15,
        // index 1 starting 10:20 is chosen.
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        CloudFileEx cloudFile = null;
        RemoteFileInfo fileInfo = null;
        Calendar cloudStopTime = null;

        Calendar remoteStopTime = null;

        Calendar stopTime = null;

        // The stop is the later of the two lists' last stops, each first clamped to stopCalendar.
        // Unlike getFirstRemotePlaybackFile, the start is not clamped to startCalendar.
        if (hasCloudFile()) {
            cloudStopTime = Utils.convert14Calender(
                    mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
            if (stopCalendar != null && cloudStopTime.getTimeInMillis() >= stopCalendar.getTimeInMillis()) {
                cloudStopTime = stopCalendar;
            }
        }

        if (hasRemoteFile()) {
            remoteStopTime = mFileList.get(mFileList.size() - 1).getStopTime();
            if (stopCalendar != null && remoteStopTime.getTimeInMillis() >= stopCalendar.getTimeInMillis()) {
                remoteStopTime = stopCalendar;
            }
        }

        if (cloudStopTime != null && remoteStopTime != null) {
            stopTime = cloudStopTime.getTimeInMillis() >= remoteStopTime.getTimeInMillis() ?
                    cloudStopTime : remoteStopTime;
        } else if (cloudStopTime != null) {
            stopTime = cloudStopTime;
        } else if (remoteStopTime != null) {
            stopTime = remoteStopTime;
        }

        // 有可能在这个时间点上云
        if (hasCloudFile()) {
            // Cloud files are checked before device files, so when both contain the time the cloud
            // file wins. The start stays at the requested time.
            for (int i = 0; i < mCloudFileList.size(); i++) {
                cloudFile = mCloudFileList.get(i);
                if (Utils.convert14Calender(cloudFile.getStartTime()).getTimeInMillis() <= startTime.getTimeInMillis()
                        && startTime.getTimeInMillis() <= Utils.convert14Calender(cloudFile.getStopTime()).getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(startTime);
                    remotePlayBackFile.setStopTime(stopTime);
                    // 设定初始云文件
                    remotePlayBackFile.setCloudFile(cloudFile);
                    // 云文件item
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }

        if (hasRemoteFile()) {
            for (int i = 0; i < mFileList.size(); i++) {
                fileInfo = mFileList.get(i);
                // 有可能是本地录像
                if (fileInfo.getStartTime().getTimeInMillis() <= startTime.getTimeInMillis()
                        && startTime.getTimeInMillis() <= fileInfo.getStopTime().getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(startTime);
                    // 设定初始本地文件
                    remotePlayBackFile.setRemoteFileInfo(fileInfo);
                    remotePlayBackFile.setStopTime(stopTime);
                    // 本地文件item
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }

        // 在文件范围内
        Calendar cloudFirstStart = null;
        Calendar remoteFirstStart = null;

        Calendar cloudLastStart = null;
        Calendar remoteLastStart = null;

        boolean seekInCloud = false;
        boolean seekInRemote = false;

        if (hasCloudFile()) {
            cloudFirstStart = Utils.convert14Calender(mCloudFileList.get(0).getStartTime());
            // Despite its name, cloudLastStart holds the last file's stop time, so the span test
            // runs from the first start to the last stop; the device list does the same below.
            cloudLastStart = Utils.convert14Calender(mCloudFileList.get(mCloudFileList.size() - 1).getStopTime());
            if (cloudFirstStart.getTimeInMillis() <= startTime.getTimeInMillis()
                    && cloudLastStart.getTimeInMillis() >= startTime.getTimeInMillis()) {
                seekInCloud = true;
            }
        }

        if (hasRemoteFile()) {
            remoteFirstStart = mFileList.get(0).getStartTime();
            remoteLastStart = mFileList.get(mFileList.size() - 1).getStopTime();

            if (remoteFirstStart.getTimeInMillis() <= startTime.getTimeInMillis()
                    && remoteLastStart.getTimeInMillis() >= startTime.getTimeInMillis()) {
                seekInRemote = true;
            }
        }

        // When seekInCloud is true, device files are not searched even if seekInRemote is also
        // true. If no file qualifies, control falls through to the fallback below.
        if (seekInCloud) {
            for (int i = 0; i < mCloudFileList.size(); i++) {
                cloudFile = mCloudFileList.get(i);
                Calendar cloudStartTime = Utils.convert14Calender(cloudFile.getStartTime());
                if (startTime.getTimeInMillis() <= cloudStartTime.getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(cloudStartTime);
                    remotePlayBackFile.setCloudFile(cloudFile);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);

                    return remotePlayBackFile;
                }
            }
        } else if (seekInRemote) {
            for (int i = 0; i < mFileList.size(); i++) {
                fileInfo = mFileList.get(i);
                if (startTime.getTimeInMillis() <= fileInfo.getStartTime().getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(fileInfo.getStartTime());
                    remotePlayBackFile.setRemoteFileInfo(fileInfo);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);

                    return remotePlayBackFile;
                }
            }
        }

        // 在范围以外
        if (hasCloudFile()) {
            // Fallback when the time lies outside both spans. The start is the chosen file's own
            // start, not the requested time.
            remotePlayBackFile.setStartTime(Utils.convert14Calender(mCloudFileList.get(0).getStartTime()));
            remotePlayBackFile.setCloudFile(mCloudFileList.get(0));
            remotePlayBackFile.setStopTime(stopTime);
            remotePlayBackFile.setIndex(0);
            return remotePlayBackFile;
        } else {
            remotePlayBackFile.setStartTime(mFileList.get(0).getStartTime());
            remotePlayBackFile.setRemoteFileInfo(mFileList.get(0));
            remotePlayBackFile.setStopTime(stopTime);
            remotePlayBackFile.setIndex(0);
            return remotePlayBackFile;
        }
    }


    public Calendar getCurrentDayStart() {
        return currentDayStart;
    }

    public Calendar getCurrentDayEnd() {
        return currentDayEnd;
    }
}
