/*
 * Keeps one process-wide map of cameras keyed by camera id, filled by addAddedCamera.
 * getCameraSnapshot looks a camera up there and then finds its device through DeviceManager. It
 * fetches the device's operation code, opens a CAS session that feeds the player, waits for the
 * first decoded frame and writes it out as a JPEG. The player port and CAS session are released
 * whether the snapshot succeeds or fails.
 */
package com.videogo.camera;

import com.dalsabex.CASClient.CASClient;
import com.dalsabex.CASClient.CASClientCallback;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;

import org.MediaPlayer.PlayM4.Player;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cameras of the account that the SDK has met, by camera id, and their snapshots.
 */
public class CameraManager {

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static CameraManager mInstance;

    /**
     * A concurrent map, so adds, lookups and clears from different threads need no extra lock.
     */
    private final Map<String, CameraInfoEx> mCameras = new ConcurrentHashMap<String, CameraInfoEx>();

    public static synchronized CameraManager getInstance() {
        if (mInstance == null) {
            mInstance = new CameraManager();
        }
        return mInstance;
    }

    public CameraInfoEx getAddedCameraById(String cameraId) {
        // The null check matters because ConcurrentHashMap throws on a null key.
        return cameraId == null ? null : mCameras.get(cameraId);
    }

    /** Adds the camera; one with its id already there stays unless {@code replace}. */
    public void addAddedCamera(CameraInfoEx cameraInfo, boolean replace) {
        if (cameraInfo == null || cameraInfo.getCameraID() == null) {
            return;
        }
        if (replace) {
            mCameras.put(cameraInfo.getCameraID(), cameraInfo);
        } else {
            // putIfAbsent is atomic, so of two racing adds without replace the first one stays.
            mCameras.putIfAbsent(cameraInfo.getCameraID(), cameraInfo);
        }
    }

    public void clearCamera() {
        mCameras.clear();
    }

    /**
     * Takes a picture of the camera now: the first frame of its CAS stream, decoded and saved as
     * a JPEG under the snapshot folder. Returns the file's path.
     */
    public String getCameraSnapshot(String cameraId) throws BaseException {
        CameraInfoEx cameraInfo = getAddedCameraById(cameraId);
        if (cameraInfo == null) {
            throw new InnerException("camera is null", ErrorCode.ERROR_INNER_CAMERA_IS_NULL);
        }
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceID());
        // Called for its side effect: it fills the device's operation code and key, which
        // getStreamInfo copies into the stream request below. It throws if the CAS server refuses.
        deviceInfo.getDevOperationCode();
        final Player player = AppManager.getInstance().getPlaySDKInstance();
        final int port = player.getPort();
        // Counted down by the CAS callback thread when the player first accepts stream data; later
        // count-downs have no effect.
        final CountDownLatch frame = new CountDownLatch(1);
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        int session = casClient.createSession(new CASClientCallback() {
            @Override
            public void onMessageCallBack(int handle, int type, int p1, int p2, int p3, int p4) {
            }

            @Override
            public void onDataCallBack(int handle, int userId, int dataType, byte[] data, int len) {
                // Type 1 data opens the player stream with a 2 MB buffer. Type 2 data is then fed
                // to it, and the first input the player accepts releases the waiting thread.
                if (dataType == 1) {
                    player.openStream(port, data, len, 2 * 1024 * 1024);
                } else if (dataType == 2 && player.inputData(port, data, len)) {
                    frame.countDown();
                }
            }
        });
        try {
            if (session < 0 || !casClient.start(session,
                    deviceInfo.getStreamInfo(cameraInfo.getChannelNo(), cameraInfo.getStreamType(), false), 1)) {
                // The error code is the CAS client's last error offset by 380000; a negative
                // session and a failed start both end here.
                throw new BaseException("snapshot stream fail", 380000 + casClient.getLastError());
            }
            // Waits at most 10 seconds for the first frame, then gives up with an error.
            if (!frame.await(10, TimeUnit.SECONDS)) {
                throw new InnerException("no frame for the snapshot", ErrorCode.ERROR_INNER_FILE_READ_ERROR);
            }
            // A 4 MB buffer receives the JPEG. size.value tells how many of its bytes are the
            // picture, and only those are written.
            byte[] jpeg = new byte[4 * 1024 * 1024];
            Player.MPInteger size = new Player.MPInteger();
            if (!player.getJPEG(port, jpeg, jpeg.length, size)) {
                throw new BaseException("snapshot decode fail", 320000 + player.getLastError(port));
            }
            File file = new File(LocalInfo.getInstance().getFilePath() + "/CameraSnapshot/" + cameraId);
            // Creates the CameraSnapshot folder if needed. Each camera id has one file, so a new
            // snapshot overwrites the last.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg, 0, size.value);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into an SDK error.
            Thread.currentThread().interrupt();
            throw new InnerException("snapshot interrupted", ErrorCode.ERROR_INNER_FILE_READ_ERROR);
        } catch (IOException e) {
            throw new InnerException("snapshot not saved: " + e.getMessage(), ErrorCode.ERROR_INNER_CREATE_FILE_ERROR);
        } finally {
            // Stop, destroy, close and free run in this order on every exit path, so the player
            // port and CAS session are not left open.
            casClient.stop(session);
            casClient.destroySession(session);
            player.closeStream(port);
            player.freePort(port);
        }
    }
}
