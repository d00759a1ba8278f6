/*
 * STAND-IN: the PPV client SDK's Java wrapper (the real one is native). A connection reaches a
 * stub.device.Devices device by serial, with its password; a real play carries its stream to the callback.
 */
package com.dalsabex.ppvclient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stub.device.Devices;
import stub.device.StreamPump;

public class PPVClient {

    private static String sLoadLibraryAbsPath;

    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final Map<Integer, Devices.Device> mConnections = new ConcurrentHashMap<Integer, Devices.Device>();
    private final Map<Integer, StreamPump> mStreams = new ConcurrentHashMap<Integer, StreamPump>();

    public static void setLoadLibraryAbsPath(String path) {
        sLoadLibraryAbsPath = path;
    }

    /** A connection id, or -1 when the device is unknown or refuses. */
    public int PPVConnectDeviceByACS(String serial, ST_ACCESS_SERVER_INFO server, ProgressNotifyCallBack progress,
            int timeout, int flag) {
        Devices.Device device = Devices.get(serial);
        if (device == null || device.refuseWith != 0
                || (device.password != null && (server == null || !device.password.equals(server.szUserPwd)))) {
            return -1;
        }
        int id = mNextId.getAndIncrement();
        mConnections.put(id, device);
        return id;
    }

    /**
     * The channel, stream type, user and progress arguments are ignored here: each play carries
     * the device's one stream, whereas the real client plays the channel and stream asked for.
     */
    public int PPVRealPlayStart(int deviceId, int channel, int streamType, final AVDataCallBack callback, int user,
            ProgressNotifyCallBack progress, int flag) {
        Devices.Device device = mConnections.get(deviceId);
        if (device == null || callback == null) {
            return -1;
        }
        final int id = mNextId.getAndIncrement();
        mStreams.put(id, new StreamPump(device, new StreamPump.Sink() {
            @Override
            public void header(byte[] data) {
                callback.onAVDataCallBack(id, 0, data, data.length, 0, null, 0, null, 0);
            }

            @Override
            public void data(byte[] data) {
                callback.onAVDataCallBack(id, 1, data, data.length, 0, null, 0, null, 0);
            }

            @Override
            public void end() {
            }
        }));
        return id;
    }

    public void PPVGetStepInfo(List<ST_STEP_INFO> steps) {
        steps.add(new ST_STEP_INFO());
    }

    public void PPVRealPlayStop(int streamId) {
        StreamPump pump = mStreams.remove(streamId);
        if (pump != null) {
            pump.stop();
        }
    }

    /** The connected device's one disk. */
    public boolean PPVGetDiskStatus(int deviceId, ST_DISKSTATUS status) {
        Devices.Device device = mConnections.get(deviceId);
        if (device == null) {
            return false;
        }
        // This stub always reports one disk, whatever the device, whereas the real client counts
        // the device's own disks.
        status.iDiskNum = 1;
        status.sDiskStatus = device.diskStatus;
        status.iFormatRate = device.formatRate;
        return true;
    }

    public void PPVDisConnectDevice(int deviceId) {
        mConnections.remove(deviceId);
    }
}
