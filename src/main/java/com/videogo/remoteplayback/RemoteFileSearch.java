/*
 * Searches one camera channel's recordings on the device through CASClient, and its cloud
 * recordings through CameraMgtCtrl, keeping each result list in this object and then choosing the
 * file where playback should begin. searchFileNew pages through the device search, fetching device
 * credentials when they are missing, and converts the rows into RemoteFileInfo entries clipped to
 * the requested start. searchCloudFiles appends cloud entries. getFirstRemotePlaybackFile and
 * getRemotePlayBackFile read both lists, treat index 0 as the earliest entry and the last as the
 * latest, and clamp to the window stored by searchFileNew. setAbort stops a running search at its
 * next check, and no method clears it again.
 */
package com.videogo.remoteplayback;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.ST_DEV_INFO;
import com.dalsabex.CASClient.ST_FINDFILE_V17;
import com.dalsabex.CASClient.ST_SEARCH_RECORD_INFO;
import com.dalsabex.CASClient.ST_SERVER_INFO;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Description  远程回放文件检索
 */
public class RemoteFileSearch {
    private static final String TAG = "RemoteFileSearch";
    
    /**
     * Device search results; convertCalendarFiles clears and refills it, and setFileList may
     * replace it outright.
     */
    private List<RemoteFileInfo> mFileList = new LinkedList<RemoteFileInfo>(); // 回放文件搜索的结果
    /**
     * Cloud search results; searchCloudFiles appends without clearing, so repeated calls
     * accumulate entries.
     */
    private List<CloudFileEx> mCloudFileList = new ArrayList<CloudFileEx>();
    /**
     * Requested window from the last searchFileNew call; null until then, and while null the
     * playback pickers skip clamping to it.
     */
    private Calendar mStartCalendar = null;
    private Calendar mStopCalendar = null;
    private Calendar mCurrentDayStart = null;
    private Calendar mCurrentDayEnd = null;
    
    /**
     * One-way flag read by both search loops; once set, later searches on this instance return
     * without querying anything.
     */
    private boolean mAbort = false;
    private boolean mSearchDone = false;
    
    private String mCameraID = null;
    

    public String getCameraID() {
        return mCameraID;
    }

    public void setCameraID(String cameraID) {
        mCameraID = cameraID;
    }

    public Calendar getStartCalendar() {
        return mStartCalendar;
    }
    
    public List<CloudFileEx> getCloudFileList() {
        return mCloudFileList;
    }
    
    /**
     * A null argument is ignored and keeps the current list; otherwise the given list is stored as
     * is, and later cloud searches append to it.
     */
    public void setCloudFiles(List<CloudFileEx> fileList) {
        if(fileList == null) {
            return;
        }
        mCloudFileList = fileList;
    }
    
    public Calendar getStopCalendar() {
        return mStopCalendar;
    }

    /**
     * Only sets the flag; a search already inside a client call finishes that call and stops at
     * its next check.
     */
    public void setAbort() {
        this.mAbort = true;
    }

    public void setSearchDone(boolean searchIsDone) {
        this.mSearchDone = searchIsDone;
    }

    public boolean getSearchDone() {
        return mSearchDone;
    }
    
    public RemoteFileSearch() {
        initStartEndTime();
    }
    
    /**
     * 设置 检索时间
     * @param calendar
     */
    public void setCurrentDate(Calendar calendar) {
        // Only the year, month and day of the argument are used; a null argument leaves both
        // bounds unchanged.
        if(calendar != null) {
            mCurrentDayStart.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
                    calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mCurrentDayEnd.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
                    calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        }
        
    }

    /**
     * Description 远程回放-搜索设备录像文件
     */
    public void searchFileNew(DeviceInfoEx deviceInfo, int ch, Calendar begin, Calendar end,String mDeviceID) throws InnerException, HCNetSDKException, CASClientSDKException {
        // The window is stored before any query because convertCalendarFiles and both playback
        // pickers read it.
        LogUtil.debugLog(TAG, "searchFileNew ");
        mStartCalendar = begin;
        mStopCalendar = end;
        // startTimeNew is the first query's start; later queries replace it with the last
        // collected row's stop time.
        String startTimeNew = converTime(begin);
        String endTimeNew = converTime(end);
        LogUtil.debugLog(TAG, "startTimeNew->" + startTimeNew);
        LogUtil.debugLog(TAG, "stopTimeNew->" + endTimeNew);

        // 搜索每个摄像机的回放录像文件。
        CASClient mCASClient = AppManager.getInstance().getCASClientSDKInstance();

        String mSessionID = LocalInfo.getInstance().getAccessToken();

        ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();
        // A device reported as in the LAN is addressed at its local IP and command port, otherwise
        // at its CAS address; !isLan is also passed as the last argument of the search call.
        boolean isLan = deviceInfo.getInLan() == 1;
        if (isLan) {
            mSerVerInfo.szServerIP = deviceInfo.getLocalDeviceIp();
            mSerVerInfo.nServerPort = deviceInfo.getLocalCmdPort();
        } else {
            mSerVerInfo.szServerIP = deviceInfo.getCasIp();
            mSerVerInfo.nServerPort = deviceInfo.getCasPort();
        }

        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        // The serial here comes from deviceInfo, while the search record below takes the separate
        // mDeviceID argument.
        stDevInfo.szDevSerial = deviceInfo.getDeviceID();

        ST_SEARCH_RECORD_INFO stSearchInfo = new ST_SEARCH_RECORD_INFO();
        stSearchInfo.iChannelNo = ch;
        stSearchInfo.szDevSerial = mDeviceID;
        stSearchInfo.iRecordType = 255;
        stSearchInfo.szRes = "";
        stSearchInfo.iSearchType = 1;
        // Collects raw rows across all pages; it is converted only once the loop decides to stop.
        List<ST_FINDFILE_V17> mNewFiles = new LinkedList<ST_FINDFILE_V17>(); // search result from cas
        boolean bResult;
        int iReturn = -1;
        int retryTimes = 0;
        // Each pass queries one page; the loop ends by break, by return on abort, or by an
        // exception.
        while (!mAbort) {
            // Credentials are fetched only when missing and are written back into the caller's
            // deviceInfo, so later searches with the same object reuse them.
            if (deviceInfo.getOperationCode() == null || deviceInfo.getEncryptKey() == null) {
                List<ST_DEV_INFO> stDevInfoList = new ArrayList<ST_DEV_INFO>();
                int i = 0;
                // Up to three attempts; the first successful, non-empty reply supplies the
                // operation code, key and encryption type from its first entry.
                for (; i < 3; i++) {
                    if (mAbort) {
                        return;
                    }
                    bResult = mCASClient.getDevOperationCodeEx(mSerVerInfo, mSessionID, LocalInfo.getInstance().getHardwareCode(), new String[]{deviceInfo.getDeviceID()}, 1, stDevInfoList);
                    if (bResult && stDevInfoList.size() > 0) {
                        deviceInfo.setOperationCode(stDevInfoList.get(0).szOperationCode);
                        deviceInfo.setEncryptKey(stDevInfoList.get(0).szKey);
                        deviceInfo.setEncryptType(stDevInfoList.get(0).enEncryptType);
                        break;
                    }
                }

                // After three failed attempts the search fails with the client's last error offset
                // by 380000, the same scheme used for search errors below.
                if (deviceInfo.getOperationCode() == null || deviceInfo.getEncryptKey() == null) {
                    throw new CASClientSDKException("devInfoList size 0", 380000 + mCASClient.getLastError());
                }
            }
            stDevInfo.szOperationCode = deviceInfo.getOperationCode();
            stDevInfo.szKey = deviceInfo.getEncryptKey();
            stDevInfo.enEncryptType = deviceInfo.getEncryptType();

            // A fresh list per page, so only this page's rows are appended below.
            List<ST_FINDFILE_V17> stdFindFileV17s = new ArrayList<ST_FINDFILE_V17>();
            // Paging: after the first page, the next query starts at the stop time of the last row
            // already collected, continuing where the previous page ended.
            if (mNewFiles.size() != 0) {
                startTimeNew = mNewFiles.get(mNewFiles.size() - 1).szStopTime;
            }
            stSearchInfo.szStartTime = startTimeNew;
            stSearchInfo.szStopTime = endTimeNew;

            int errorCode = 0;
            // The branches below treat -1 as failure, 1 as the final page, and any other value as
            // more pages remaining.
            iReturn = mCASClient.serchRecordFileEx(mSerVerInfo, mSessionID, stDevInfo, stSearchInfo, 100, stdFindFileV17s, !isLan);
            if (iReturn == -1) {
                retryTimes++;
                errorCode = 380000 + mCASClient.getLastError();
                LogUtil.debugLog(TAG, "retryCount:" + retryTimes + "  errorCode: " + errorCode);
                // Failures are counted until a successful page resets the counter; the third
                // consecutive failure throws whatever its code.
                if (retryTimes >= 3) {
                    throw new CASClientSDKException("second serchRecordFileEx fail:", errorCode);
                } else {
                    // These two codes drop the stored credentials and retry, so the next pass
                    // fetches fresh ones; any other code throws on its first occurrence. Example:
                    // three failures with code 380042 give two refreshes, then the third throws.
                    if (errorCode == 380042 || errorCode == 380003) {
                        deviceInfo.setOperationCode(null);
                        deviceInfo.setEncryptKey(null);
                        continue;
                    }
                    throw new CASClientSDKException("serchRecordFileEx fail:", errorCode);
                }
            }

            // 重置重置次数
            retryTimes = 0;

            // Once more than 2000 rows are collected, this page is added and the search stops even
            // if more pages remain; the check runs before adding, so the list can pass 2000 by up
            // to one page.
            if (mNewFiles.size() > 2000) {
                mNewFiles.addAll(stdFindFileV17s);
                convertCalendarFiles(mNewFiles);
                break;
            }
            if (iReturn != 1) {
                // 继续搜索
                mNewFiles.addAll(stdFindFileV17s);
                continue;
            }
            // 结束搜索
            mNewFiles.addAll(stdFindFileV17s);
            // An empty final result clears the previous list directly, since convertCalendarFiles
            // is not called in that case.
            if (mNewFiles.size() != 0) {
                convertCalendarFiles(mNewFiles);
            } else {
                mFileList.clear();
            }
            LogUtil.debugLog(TAG, "mNewFiles size-> " + mNewFiles.size());
            break;
        }
    }

    /**
     * Rebuilds mFileList from raw rows and needs mStartCalendar to be set. Rows ending before the
     * window start are dropped, and a row that spans it gets a new start 3 s past the window
     * start. Example: with a window start of 10:00:00, a row 09:58:00–10:05:00 becomes
     * 10:00:03–10:05:00, while a row 09:59:00–10:00:02 is dropped because 10:00:03 is not before
     * its end. End times are not clipped to mStopCalendar here.
     */
    private void convertCalendarFiles(List<ST_FINDFILE_V17> files) {
        mFileList.clear();
        for (int i = 0; i < files.size(); i++) {
            ST_FINDFILE_V17 temp = files.get(i);

            Calendar startTime = Utils.convert16Calender(temp.szStartTime);
            Calendar end = Utils.convert16Calender(temp.szStopTime);

            // 一个文件结束时间大于起始时间
            if (end.getTimeInMillis() >= mStartCalendar.getTimeInMillis()) {
                // A row that ends exactly at the window start passes the outer test but not this
                // one, so it keeps its original start.
                if (startTime.getTimeInMillis() < mStartCalendar.getTimeInMillis() && end.getTimeInMillis() > mStartCalendar.getTimeInMillis()) { // 文件起始时间 小于
                    startTime = Calendar.getInstance();
                    startTime.setTimeInMillis(mStartCalendar.getTimeInMillis() + 3 * 1000);
                    if (startTime.getTimeInMillis() >= end.getTimeInMillis()) {
                        continue;
                    }

                }
            } else {
                continue;
            }

            RemoteFileInfo fileInfo = new RemoteFileInfo();
            fileInfo.setFileSize(temp.iFileSize);
            fileInfo.setFileType(temp.iFileType);
            fileInfo.setFileName(temp.szFileName);
            fileInfo.setStartTime(startTime);
            fileInfo.setStopTime(end);

            mFileList.add(fileInfo);
        }
    }

    /**
     * [函数功能] 转化成cas检索需要的时间格式
     *
     * @return String 　　
     */
    public String converTime(Calendar calenderTime) {
        // ',' and '.' stand in for the literal T and Z and are swapped in afterwards; a time of
        // 08:30:05 yields a string ending in T083005Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd,HHmmss.");
        String now = sdf.format(calenderTime.getTime());
        String aString = now.replace(',', 'T');
        String bString = aString.replace('.', 'Z');
        return bString;
    }




    public List<RemoteFileInfo> getFileList() {
        return mFileList;
    }

    public void setFileList(List<RemoteFileInfo> remoteFiles) {
        if (remoteFiles == null) {
            return;
        }
        mFileList = remoteFiles;
    }

    /**
     * Description 搜索云存储文件
     */
    public void searchCloudFiles(Calendar startCalendar, Calendar endCalendar, String cameraId) {
        // A single page of up to 10000 entries from position 0 is requested, so one call lists at
        // most that many cloud files.
        GetCloudFileList request = new GetCloudFileList();
        request.setStartTime(calendar2String(startCalendar));
        request.setEndTime(calendar2String(endCalendar));
        request.setPageSize(10000);
        request.setPageStart(0);
        request.setCameraId(cameraId);
        int retry = 0;
        // Up to three attempts; each BaseException is printed and retried, and after the third
        // failure, or on abort, the method returns with the list unchanged.
        while (retry < 3 && !mAbort) {
            try {
                List<CloudFileEx> list = CameraMgtCtrl.getCloudFileExList(request);
                mCloudFileList.addAll(list);
                LogUtil.debugLog(TAG, "mCloudFiles size-> " + mCloudFileList.size());
                break;
            } catch (BaseException e) {
                e.printStackTrace();
                retry++;
            }
        }
    }
    private String calendar2String(Calendar calendar) {
        // Cloud requests use this pattern in the default time zone, unlike the T/Z form used for
        // the device search.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(calendar.getTime());
        return dateStr;
    }


    /**
     * True when either list has an entry; both playback pickers need this, because with both lists
     * empty they dereference a file that is not there.
     */
    public boolean hasRecordFile() {
        boolean hasCloudFile = hasCloudFile();
        boolean hasRemoteFile = hasRemoteFile();
        return hasCloudFile || hasRemoteFile;
    }

    public boolean hasCloudFile() {
        return mCloudFileList.size() > 0;
    }

    public boolean hasRemoteFile() {
        return mFileList.size() > 0;
    }

    /**
     * Starts with the earlier of the first cloud file and the first device file, with ties going
     * to the device file, and runs to the later of the two lists' final stop times; both ends are
     * then clamped into the searched window. Example: device files from 09:00 and cloud files from
     * 09:30 give the device file, starting at 09:00. Index stays 0.
     */
    protected RemotePlayBackFile getFirstRemotePlaybackFile() {
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        CloudFileEx cloudFile = null;
        RemoteFileInfo remoteFile = null;
        Calendar cloudStartTime = null;
        Calendar cloudStopTime = null;
        Calendar remoteStopTime = null;
        Calendar stopTime = null;
        if (hasCloudFile()) {
            cloudFile = mCloudFileList.get(0);
            cloudStartTime = Utils.convert14Calender(cloudFile.getStartTime());
            CloudFileEx tmpCloudFile = mCloudFileList.get(mCloudFileList.size() - 1);
            cloudStopTime = Utils.convert14Calender(tmpCloudFile.getStopTime());
        }
        if (hasRemoteFile()) {
            remoteFile = mFileList.get(0);
            RemoteFileInfo tmpRemoteFile = mFileList.get(mFileList.size() - 1);
            remoteStopTime = tmpRemoteFile.getStopTime();
        }
        if (cloudStopTime != null && remoteStopTime != null) {
            stopTime = (cloudStopTime.getTimeInMillis() >= remoteStopTime.getTimeInMillis()) ? cloudStopTime : remoteStopTime;
        }
        else if (cloudStopTime != null) {
            stopTime = cloudStopTime;
        }
        else if (remoteStopTime != null) {
            stopTime = remoteStopTime;
        }
        if (cloudFile == null) {
            remotePlayBackFile.setStartTime(remoteFile.getStartTime());
            remotePlayBackFile.setRemoteFileInfo(remoteFile);
            remotePlayBackFile.setStopTime(stopTime);
        } else if (remoteFile == null) {
            remotePlayBackFile.setStartTime(cloudStartTime);
            remotePlayBackFile.setCloudFile(cloudFile);
            remotePlayBackFile.setStopTime(stopTime);
        } else {
            if (remoteFile.getStartTime().getTimeInMillis() <= cloudStartTime.getTimeInMillis()) {
                remotePlayBackFile.setStartTime(remoteFile.getStartTime());
                remotePlayBackFile.setRemoteFileInfo(remoteFile);
                remotePlayBackFile.setStopTime(stopTime);

            } else {
                remotePlayBackFile.setStartTime(cloudStartTime);
                remotePlayBackFile.setCloudFile(cloudFile);
                remotePlayBackFile.setStopTime(stopTime);
            }
        }

        // Clamping stores mStartCalendar itself rather than a copy, so the returned object shares
        // that Calendar with this search, and the same holds for mStopCalendar.
        if (mStartCalendar != null) {
            if (remotePlayBackFile.getStartTime().getTimeInMillis() <= mStartCalendar.getTimeInMillis()) {
                remotePlayBackFile.setStartTime(mStartCalendar);
            }
        }

        if (mStopCalendar != null) {
            if (remotePlayBackFile.getStopTime().getTimeInMillis() >= mStopCalendar.getTimeInMillis()) {
                remotePlayBackFile.setStopTime(mStopCalendar);
            }
        }

        return remotePlayBackFile;
    }

    /**
     * Sets today's 00:00:00 and 23:59:59 bounds; HOUR_OF_DAY is set after AM_PM, so it decides the
     * hour.
     */
    private void initStartEndTime() {
        mCurrentDayStart = Calendar.getInstance();
        mCurrentDayStart.set(Calendar.AM_PM, 0);
        
        mCurrentDayStart.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentDayStart.set(Calendar.MINUTE, 0);
        mCurrentDayStart.set(Calendar.SECOND, 0);
        
        mCurrentDayEnd = Calendar.getInstance();
        mCurrentDayEnd.set(Calendar.AM_PM, 0);
        
        mCurrentDayEnd.set(Calendar.HOUR_OF_DAY, 23);
        mCurrentDayEnd.set(Calendar.MINUTE, 59);
        mCurrentDayEnd.set(Calendar.SECOND, 59);
    }

    // seek to start time
    public RemotePlayBackFile getRemotePlayBackFile(Calendar startTime) {
        // The stop time is the later of the two lists' last stop times, each first capped at
        // mStopCalendar; the file is then chosen in four stages below, and the index refers to the
        // list that supplied the file.
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        CloudFileEx cloudFile = null;
        RemoteFileInfo remoteFile = null;
        Calendar cloudStopTime = null;
        Calendar remoteStopTime = null;
        Calendar stopTime = null;
        if (hasCloudFile()) {
            CloudFileEx tmpCloudFile = mCloudFileList.get(mCloudFileList.size() - 1);
            cloudStopTime = Utils.convert14Calender(tmpCloudFile.getStopTime());
            if (mStopCalendar != null) {
                if (cloudStopTime.getTimeInMillis() >= mStopCalendar.getTimeInMillis()) {
                    cloudStopTime = mStopCalendar;
                }
            }
        }

        if (hasRemoteFile()) {
            RemoteFileInfo tmpRemoteFile = mFileList.get(mFileList.size() - 1);
            remoteStopTime = tmpRemoteFile.getStopTime();
            if (mStopCalendar != null) {
                if (remoteStopTime.getTimeInMillis() >= mStopCalendar.getTimeInMillis()) {
                    remoteStopTime = mStopCalendar;
                }
            }
        }

        if (cloudStopTime != null && remoteStopTime != null) {
            stopTime = (cloudStopTime.getTimeInMillis() >= remoteStopTime.getTimeInMillis()) ? cloudStopTime : remoteStopTime;
        }
        else if (cloudStopTime != null) {
            stopTime = cloudStopTime;
        }
        else if (remoteStopTime != null) {
            stopTime = remoteStopTime;
        }

        // Stage one: a cloud file whose range contains startTime, with inclusive bounds, wins over
        // any device file, and playback starts exactly at startTime.
        if (hasCloudFile()) {
            for (int i = 0; i < mCloudFileList.size(); i++) {
                cloudFile = mCloudFileList.get(i);
                Calendar cloudFileStartTime = Utils.convert14Calender(cloudFile.getStartTime());
                Calendar cloudFileStopTime = Utils.convert14Calender(cloudFile.getStopTime());
                if (cloudFileStartTime.getTimeInMillis() <= startTime.getTimeInMillis()
                        && startTime.getTimeInMillis() <= cloudFileStopTime.getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(startTime);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setCloudFile(cloudFile);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }

        // Stage two: the same containment test against device files.
        if (hasRemoteFile()) {
            for (int i = 0; i < mFileList.size(); i++) {
                remoteFile = mFileList.get(i);
                Calendar fileStartTime = remoteFile.getStartTime();
                Calendar fileStopTime = remoteFile.getStopTime();
                if (fileStartTime.getTimeInMillis() <= startTime.getTimeInMillis() && startTime.getTimeInMillis() <= fileStopTime.getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(startTime);
                    remotePlayBackFile.setRemoteFileInfo(remoteFile);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }

        Calendar firstCloudFileStartTime = null;
        Calendar fristRemoteFileStartTime = null;
        Calendar lastCloudFileStopTime = null;
        Calendar lastRemoteFileStopTime = null;

        boolean hasCloudStartTime = false;
        boolean hasRemoteStartTime = false;

        // Stage three: startTime falls in a gap. If it lies between the first cloud start and the
        // last cloud stop, the first cloud file starting at or after it is used from its own
        // start; otherwise the same is done for device files. Example: with cloud files
        // 10:00–10:10 and 10:20–10:30, seeking 10:15 gives the second file, starting at 10:20,
        // index 1.
        if (hasCloudFile()) {
            CloudFileEx firstCloudFile = mCloudFileList.get(0);
            firstCloudFileStartTime = Utils.convert14Calender(firstCloudFile.getStartTime());
            CloudFileEx lastCloudFile = mCloudFileList.get(mCloudFileList.size() - 1);
            lastCloudFileStopTime = Utils.convert14Calender(lastCloudFile.getStopTime());
            if (firstCloudFileStartTime.getTimeInMillis() <= startTime.getTimeInMillis()
                    && lastCloudFileStopTime.getTimeInMillis() >= startTime.getTimeInMillis()) {
                hasCloudStartTime = true;
            }
        }
        if (hasRemoteFile()) {
            fristRemoteFileStartTime = mFileList.get(0).getStartTime();
            lastRemoteFileStopTime = mFileList.get(mFileList.size() - 1).getStopTime();
            if (fristRemoteFileStartTime.getTimeInMillis() <= startTime.getTimeInMillis()
                    && lastRemoteFileStopTime.getTimeInMillis() >= startTime.getTimeInMillis()) {
                hasRemoteStartTime = true;
            }
        }
        if (hasCloudStartTime) {
            for (int i = 0; i < mCloudFileList.size(); i++) {
                cloudFile = mCloudFileList.get(i);
                Calendar fileStartTime = Utils.convert14Calender(cloudFile.getStartTime());
                if (startTime.getTimeInMillis() <= fileStartTime.getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(fileStartTime);
                    remotePlayBackFile.setCloudFile(cloudFile);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }
        else if (hasRemoteStartTime) {
            for (int i = 0; i < mFileList.size(); i++) {
                remoteFile = mFileList.get(i);
                Calendar fileStartTime = remoteFile.getStartTime();
                if (startTime.getTimeInMillis() <= fileStartTime.getTimeInMillis()) {
                    remotePlayBackFile.setStartTime(fileStartTime);
                    remotePlayBackFile.setRemoteFileInfo(remoteFile);
                    remotePlayBackFile.setStopTime(stopTime);
                    remotePlayBackFile.setIndex(i);
                    return remotePlayBackFile;
                }
            }
        }


        // Stage four: outside both spans, playback falls back to the first cloud file, or else to
        // the first device file; with both lists empty, mFileList.get(0) throws.
        if (hasCloudFile()) {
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

    /**
     * Returns the live Calendar, so a caller that changes it changes this object's day bound; the
     * same holds for getCurrentDayEnd.
     */
    public Calendar getCurrentDayStart() {
        return mCurrentDayStart;
    }

    public Calendar getCurrentDayEnd() {
        return mCurrentDayEnd;
    }
}
