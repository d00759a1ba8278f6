/*
 * STAND-IN: the CAS client SDK's Java wrapper (the real one is native). It talks to the devices
 * of stub.device.Devices: sessions carry a device's stream to the session's callback, record
 * search returns the device's files inside the asked window, and each control call changes or
 * records the device's state. Errors come back through getLastError, as the native SDK's do.
 */
package com.dalsabex.CASClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.device.Devices;
import stub.device.StreamPump;

public class CASClient {

    /** Error codes (the callers add 380000). */
    public static final int ERROR_PARAMS = 2;
    public static final int ERROR_NO_SESSION = 49;
    /** A control call whose operation code is not the device's current one. */
    public static final int ERROR_OPERATION_CODE = 42;
    /** Data types of onDataCallBack: header, data, end of a playback, end of a download. */
    public static final int DATA_HEADER = 1;
    public static final int DATA_STREAM = 2;
    public static final int DATA_PLAYBACK_OVER = 100;
    public static final int DATA_DOWNLOAD_OVER = 200;

    private static String sLoadLibraryAbsPath;

    private final AtomicInteger mNextHandle = new AtomicInteger(1);
    private final Map<Integer, CASClientCallback> mSessions = new ConcurrentHashMap<Integer, CASClientCallback>();
    private final Map<Integer, StreamPump> mPumps = new ConcurrentHashMap<Integer, StreamPump>();
    private final Map<Integer, Devices.Device> mTalkDevices = new ConcurrentHashMap<Integer, Devices.Device>();
    private volatile int mLastError;

    public static void setLoadLibraryAbsPath(String path) {
        sLoadLibraryAbsPath = path;
    }

    public int getLastError() {
        return mLastError;
    }

    private boolean fail(int error) {
        mLastError = error;
        return false;
    }

    /** The device a call is for, or null with the error set: unknown, or refusing. */
    /** A cloud camera is named "serial_channel"; the device is the serial. */
    private Devices.Device device(String serial) {
        Devices.Device device = Devices.get(serial);
        if (device == null && serial != null && serial.indexOf('_') > 0) {
            device = Devices.get(serial.substring(0, serial.lastIndexOf('_')));
        }
        if (device == null) {
            fail(ERROR_PARAMS);
        } else if (device.refuseWith != 0) {
            fail(device.refuseWith);
            return null;
        }
        return device;
    }

    /** The device of a control call; refused with ERROR_OPERATION_CODE when its operation code is stale. */
    private Devices.Device device(ST_DEV_INFO devInfo) {
        Devices.Device device = device(devInfo.szDevSerial);
        if (device != null && !device.operationCode().equals(devInfo.szOperationCode)) {
            fail(ERROR_OPERATION_CODE);
            return null;
        }
        return device;
    }

    public int createSession(CASClientCallback callback) {
        if (callback == null) {
            fail(ERROR_PARAMS);
            return -1;
        }
        int handle = mNextHandle.getAndIncrement();
        mSessions.put(handle, callback);
        return handle;
    }

    /** How many sessions are created and not yet destroyed. */
    public int getSessionCount() {
        return mSessions.size();
    }

    public boolean destroySession(int handle) {
        stopPump(handle);
        return mSessions.remove(handle) != null || fail(ERROR_NO_SESSION);
    }

    /** Adds the operation code and key of each known serial; false at the first one it can't. */
    public boolean getDevOperationCodeEx(ST_SERVER_INFO server, String session, String hardwareCode,
            String[] serials, int count, List<ST_DEV_INFO> out) {
        for (int i = 0; i < count && i < serials.length; i++) {
            if (device(serials[i]) == null) {
                return false;
            }
            ST_DEV_INFO info = new ST_DEV_INFO();
            info.szDevSerial = serials[i];
            info.szOperationCode = Devices.get(serials[i]).operationCode();
            info.szKey = "key-" + serials[i];
            info.enEncryptType = 0;
            out.add(info);
        }
        return true;
    }

    private void stopPump(int handle) {
        StreamPump pump = mPumps.remove(handle);
        if (pump != null) {
            pump.stop();
        }
    }

    private boolean pump(final int handle, ST_STREAM_INFO info, int packets, long startMillis, final int endType) {
        final CASClientCallback callback = mSessions.get(handle);
        if (callback == null) {
            return fail(ERROR_NO_SESSION);
        }
        Devices.Device device = info == null ? null : device(info.szDevSerial);
        if (device == null) {
            return false;
        }
        stopPump(handle);
        mPumps.put(handle, new StreamPump(device, packets, startMillis, new StreamPump.Sink() {
            @Override
            public void header(byte[] data) {
                callback.onDataCallBack(handle, 0, DATA_HEADER, data, data.length);
            }

            @Override
            public void data(byte[] data) {
                callback.onDataCallBack(handle, 0, DATA_STREAM, data, data.length);
            }

            @Override
            public void end() {
                callback.onDataCallBack(handle, 0, endType, null, 0);
            }
        }));
        return true;
    }

    public boolean start(int handle, ST_STREAM_INFO info, int streamMethod) {
        return pump(handle, info, -1, -1, DATA_PLAYBACK_OVER);
    }

    public boolean stop(int handle) {
        stopPump(handle);
        return true;
    }

    private static long parse(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** Plays the window: a packet a second of it, then the end. */
    public boolean playbackStart(int handle, ST_STREAM_INFO info, String startTime, String stopTime) {
        long start = parse(startTime);
        long stop = parse(stopTime);
        if (start < 0 || stop <= start) {
            return fail(ERROR_PARAMS);
        }
        return pump(handle, info, (int) Math.min(100, (stop - start) / 1000), start, DATA_PLAYBACK_OVER);
    }

    public boolean playbackStop(int handle) {
        return stop(handle);
    }

    public boolean playbackPause(int handle) {
        StreamPump pump = mPumps.get(handle);
        if (pump == null) {
            return fail(ERROR_NO_SESSION);
        }
        pump.setPaused(true);
        return true;
    }

    public boolean playbackResume(int handle) {
        StreamPump pump = mPumps.get(handle);
        if (pump == null) {
            return fail(ERROR_NO_SESSION);
        }
        pump.setPaused(false);
        return true;
    }

    public boolean cloudReplayStart(int handle, ST_SERVER_INFO server, ST_CLOUDREPLAY_INFO info) {
        ST_STREAM_INFO stream = new ST_STREAM_INFO();
        Devices.Device device = device(info.szCamera);
        if (device == null) {
            return false;
        }
        stream.szDevSerial = device.serial;
        return playbackStart(handle, stream, info.szBeginTime, info.szEndTime);
    }

    /** Sends the cloud file named by szFileID in chunks, then the end. */
    public boolean cloudDownloadStart(final int handle, ST_SERVER_INFO server, ST_CLOUDREPLAY_INFO info) {
        final CASClientCallback callback = mSessions.get(handle);
        Devices.Device device = device(info.szCamera);
        if (callback == null) {
            return fail(ERROR_NO_SESSION);
        }
        if (device == null) {
            return false;
        }
        final byte[] file = info.szFileID == null ? null : device.cloudFiles.get(info.szFileID);
        if (file == null) {
            return fail(ERROR_PARAMS);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int off = 0; off < file.length; off += 1024) {
                    byte[] chunk = java.util.Arrays.copyOfRange(file, off, Math.min(file.length, off + 1024));
                    callback.onDataCallBack(handle, 0, DATA_STREAM, chunk, chunk.length);
                }
                callback.onDataCallBack(handle, 0, DATA_DOWNLOAD_OVER, null, 0);
            }
        }, "cloud-download").start();
        return true;
    }

    /** The device's files that lie inside the window, oldest first; 1 when that was all. */
    public int serchRecordFileEx(ST_SERVER_INFO server, String session, ST_DEV_INFO devInfo,
            ST_SEARCH_RECORD_INFO search, int max, List<ST_FINDFILE_V17> out, boolean queryIp) {
        Devices.Device device = device(search.szDevSerial);
        long start = parse(search.szStartTime);
        long stop = parse(search.szStopTime);
        if (device == null || start < 0 || stop < start) {
            if (device != null) {
                fail(ERROR_PARAMS);
            }
            return -1;
        }
        List<String[]> inside = new ArrayList<String[]>();
        synchronized (device.records) {
            for (String[] record : device.records) {
                if (parse(record[0]) >= start && parse(record[1]) <= stop) {
                    inside.add(record);
                }
            }
        }
        inside.sort((a, b) -> Long.compare(parse(a[0]), parse(b[0])));
        for (int i = 0; i < inside.size() && i < max; i++) {
            ST_FINDFILE_V17 file = new ST_FINDFILE_V17();
            file.szDevSerial = device.serial;
            file.nChannelIndex = search.iChannelNo;
            file.szStartTime = inside.get(i)[0];
            file.szStopTime = inside.get(i)[1];
            file.szFileName = device.serial + "_" + inside.get(i)[0];
            file.iFileSize = (int) ((parse(inside.get(i)[1]) - parse(inside.get(i)[0])) / 1000);
            out.add(file);
        }
        return inside.size() <= max ? 1 : 0;
    }

    private boolean command(ST_DEV_INFO devInfo, String command) {
        Devices.Device device = devInfo == null ? null : device(devInfo);
        if (device == null) {
            return false;
        }
        device.commands.add(command);
        return true;
    }

    public boolean ptzCtrl(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, ST_PTZ_INFO ptz, boolean queryIp) {
        return command(devInfo, "ptz " + ptz.szCommand + " " + ptz.szAction + " " + ptz.iSpeed);
    }

    public boolean displayCtrl(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, ST_DISPLAY_INFO display,
            boolean queryIp) {
        return command(devInfo, "display " + display.szCommand);
    }

    public boolean setSwitchEnable(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, int channel,
            int enable, int type, boolean queryIp) {
        return command(devInfo, "switch " + type + " " + enable);
    }

    public boolean queryGlintLight(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            List<ST_CHAN_GLINTLIGHT_INFO> out, boolean queryIp) {
        Devices.Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        for (Map.Entry<Integer, Integer> light : device.lights.entrySet()) {
            ST_CHAN_GLINTLIGHT_INFO info = new ST_CHAN_GLINTLIGHT_INFO();
            info.iChannelIndex = light.getKey();
            info.iLightValue = light.getValue();
            out.add(info);
        }
        return true;
    }

    public boolean setGlintLight(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_CHAN_GLINTLIGHT_INFO[] lights, int count, boolean queryIp) {
        Devices.Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            device.lights.put(lights[i].iChannelIndex, lights[i].iLightValue);
        }
        return true;
    }

    public boolean formatDisk(ST_SERVER_INFO server, String session, ST_DEV_INFO devInfo, int diskIndex, boolean queryIp) {
        Devices.Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        device.diskStatus = "3";
        device.formatRate = 0;
        device.commands.add("formatDisk " + diskIndex);
        return true;
    }

    /** One disk; while formatting, each query finds it half as far again from done. */
    public boolean getDevStorageStatus(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            List<ST_STORAGE_STATUS> out, boolean queryIp) {
        Devices.Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        if ("3".equals(device.diskStatus)) {
            device.formatRate = Math.min(100, device.formatRate + 50);
        }
        ST_STORAGE_STATUS status = new ST_STORAGE_STATUS();
        status.szStorageIndex = "0";
        status.szStatus = device.diskStatus;
        status.szStorageType = "0";
        status.nCapacity = device.capacity;
        status.nFormatingRate = device.formatRate;
        out.add(status);
        if (device.formatRate >= 100) {
            device.diskStatus = "0";
        }
        return true;
    }

    public boolean devUpgrade(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, boolean queryIp) {
        return command(devInfo, "upgrade");
    }

    public boolean bindBossMAC(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_AUTODEFENCEBIND_INTO bind, boolean queryIp) {
        Devices.Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        device.boundMac = bind.iStatus == 1 ? bind.szMac : null;
        return true;
    }

    /** 1 when the MAC is the bound one, 0 when not, -1 on failure. */
    public int queryBindBossMAC(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_AUTODEFENCEBIND_INTO bind, boolean queryIp) {
        Devices.Device device = device(devInfo);
        if (device == null) {
            return -1;
        }
        return bind.szMac != null && bind.szMac.equals(device.boundMac) ? 1 : 0;
    }

    public boolean setAlarmSound(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_DEV_ALARM_SOUND_INFO sound, boolean queryIp) {
        Devices.Device device = device(devInfo);
        if (device == null) {
            return false;
        }
        device.alarmSound = sound.iEnable == 0 ? -1 : sound.iSoundType;
        return true;
    }

    /** Opens talk with the device; the result is the audio encode type it speaks. */
    public int voiceTalkStartEx(int handle, ST_STREAM_INFO info, int streamMethod, int flag) {
        if (!mSessions.containsKey(handle)) {
            fail(ERROR_NO_SESSION);
            return -1;
        }
        Devices.Device device = info == null ? null : device(info.szDevSerial);
        if (device == null) {
            return -1;
        }
        mTalkDevices.put(handle, device);
        return device.talkEncodeType;
    }

    /** The device hears the audio and answers with it, as a camera's speaker and microphone would echo. */
    public boolean voiceTalkInputDataEx(int handle, byte[] data, int len, int useCmd) {
        Devices.Device device = mTalkDevices.get(handle);
        CASClientCallback callback = mSessions.get(handle);
        if (device == null || callback == null) {
            return fail(ERROR_NO_SESSION);
        }
        synchronized (device.talkReceived) {
            device.talkReceived.write(data, 0, len);
        }
        callback.onDataCallBack(handle, 0, DATA_STREAM, java.util.Arrays.copyOf(data, len), len);
        return true;
    }

    public boolean voiceTalkStop(int handle) {
        return mTalkDevices.remove(handle) != null || fail(ERROR_NO_SESSION);
    }
}
