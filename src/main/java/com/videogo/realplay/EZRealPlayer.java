/*
 * Wraps one EZPlayDataConsumer and forwards nearly every call to it; only the network-SDK and PPV
 * starts and stops are driven here, through SDK instances obtained from AppManager. The open SDK
 * handle and the PPV device and stream ids live in fields that hold -1 when nothing is open, so
 * each stop releases only what a start opened and then tells the consumer to stop. The camera info
 * and handler may be set before or after the consumer, since each setter forwards its value once
 * both sides exist. Capture and recording both read the shown frame back from the consumer as JPEG
 * bytes.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dalsabex.ppvclient.PPVClient;
import com.dalsabex.ppvclient.ST_ACCESS_SERVER_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

/**
 * The live view of one camera: it starts the stream on the transport the manager chose (CAS,
 * the network SDK, PPV or RTSP) into its data consumer, which decodes and shows it.
 */
public class EZRealPlayer {

    /**
     * Must be set through setDataConsumer before any delegating method runs; those methods
     * dereference it without a null check.
     */
    private EZPlayDataConsumer mConsumer;
    private CameraInfoEx mCameraInfo;
    private Handler mHandler;
    /**
     * Handle from the SDK's real-play call, or -1 when no network-SDK view is open.
     */
    private int mNetSDKHandle = -1;
    /**
     * PPV connection id; -1 means not connected, and the stop path checks it before disconnecting.
     */
    private int mPPVDeviceId = -1;
    /**
     * PPV stream id, -1 when no stream runs; the stream is always stopped before its device is
     * disconnected.
     */
    private int mPPVStreamId = -1;

    /** The context of the app's screen; the player needs nothing of it. */
    public EZRealPlayer(Context context) {
    }

    /** The consumer gets the camera and handler set before it. */
    public void setDataConsumer(EZDataConsumer consumer) {
        // The cast throws ClassCastException for any consumer that is not an EZPlayDataConsumer.
        mConsumer = (EZPlayDataConsumer) consumer;
        // Replays the camera and handler set earlier, so the setters can be called in any order
        // relative to this one.
        if (mCameraInfo != null) {
            mConsumer.setCameraInfo(mCameraInfo);
        }
        if (mHandler != null) {
            mConsumer.setHandler(mHandler);
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
        if (mConsumer != null) {
            mConsumer.setHandler(handler);
        }
    }

    public void setCameraInfo(CameraInfoEx cameraInfo) {
        mCameraInfo = cameraInfo;
        if (mConsumer != null) {
            mConsumer.setCameraInfo(cameraInfo);
        }
    }

    public int getRealPlayType() {
        return mConsumer.getRealPlayType();
    }

    public void setRealPlayType(int realPlayType) {
        mConsumer.setRealPlayType(realPlayType);
    }

    public void setStopStatus(boolean stopStatus) {
        mConsumer.setStopStatus(stopStatus);
    }

    public int getStatus() {
        return mConsumer.getStatus();
    }

    /** The network SDK's live view of the channel, on a device logged in as {@code loginId}. */
    public void startPlay(int loginId, int channelNo, int streamType, DeviceInfoEx deviceInfo) throws HCNetSDKException {
        HCNetSDK netSDK = AppManager.getInstance().getNetSDKInstance();
        NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
        clientInfo.lChannel = channelNo;
        // A streamType of 0 keeps link mode 0; any other value sets only the top bit, 0x80000000.
        clientInfo.lLinkMode = streamType == 0 ? 0 : 0x80000000;
        // The consumer is handed to the SDK here to receive the stream.
        mNetSDKHandle = netSDK.NET_DVR_RealPlay_V30(loginId, clientInfo, mConsumer, true);
        if (mNetSDKHandle == -1) {
            // The SDK's last error is offset by 330000, so last error 7 surfaces as code 330007.
            throw new HCNetSDKException("NET_DVR_RealPlay_V30 fail", 330000 + netSDK.NET_DVR_GetLastError());
        }
        // Status 3 is set only after a valid handle came back.
        mConsumer.setStatus(3);
    }

    /** The live view through the device's PPV access server. */
    public void startPlayByPPVClient(int channelNo, int streamType, DeviceInfoEx deviceInfo) throws PPVClientException {
        PPVClient ppvClient = AppManager.getInstance().getPPVClientSDKInstance();
        ST_ACCESS_SERVER_INFO server = new ST_ACCESS_SERVER_INFO();
        server.szAcessServerIP = deviceInfo.getPpvsAddr();
        server.nAcessServerPort = deviceInfo.getPpvsPort();
        server.szUserName = deviceInfo.getUserName();
        server.szUserPwd = deviceInfo.getPassword();
        // The device is reached through its access server, using the device's own user name and
        // password.
        mPPVDeviceId = ppvClient.PPVConnectDeviceByACS(deviceInfo.getDeviceID(), server, mConsumer, 10, 0);
        if (mPPVDeviceId == -1) {
            throw new PPVClientException("PPVConnectDeviceByACS fail", 350003);
        }
        mPPVStreamId = ppvClient.PPVRealPlayStart(mPPVDeviceId, channelNo, streamType, mConsumer, 0, mConsumer, 0);
        // If the stream fails after the device connected, the connection is released through the
        // stop path before throwing, so no device id stays open.
        if (mPPVStreamId == -1) {
            stopPlayByPPVClient();
            throw new PPVClientException("PPVRealPlayStart fail", 350004);
        }
        mConsumer.setStatus(3);
    }

    public void startPlayByRtspClient(DeviceInfoEx deviceInfo, int channelNo, int streamType)
            throws RtspClientException, InnerException, CASClientSDKException, BaseException {
        mConsumer.startPlayByRtspClient(deviceInfo, channelNo, streamType);
    }

    public void newDeviceStartPlay(int channelNo, int streamType, DeviceInfoEx deviceInfo)
            throws CASClientSDKException, PlaySDKException {
        mConsumer.newDeviceStartPlay(channelNo, streamType, deviceInfo);
    }

    public void newDeviceStopPlay() {
        mConsumer.newDeviceStopPlay();
    }

    /** Stops the network SDK's live view. */
    public void stopPlay() {
        // Resetting the handle to -1 makes a repeated stop skip the SDK, though the consumer is
        // still told to stop.
        if (mNetSDKHandle != -1) {
            AppManager.getInstance().getNetSDKInstance().NET_DVR_StopRealPlay(mNetSDKHandle);
            mNetSDKHandle = -1;
        }
        mConsumer.stopPlay();
    }

    public void stopPlayByPPVClient() {
        PPVClient ppvClient = AppManager.getInstance().getPPVClientSDKInstance();
        // The stream is stopped before its device is disconnected, and each id is reset so a
        // second call makes no PPV client call.
        if (mPPVStreamId != -1) {
            ppvClient.PPVRealPlayStop(mPPVStreamId);
            mPPVStreamId = -1;
        }
        if (mPPVDeviceId != -1) {
            ppvClient.PPVDisConnectDevice(mPPVDeviceId);
            mPPVDeviceId = -1;
        }
        mConsumer.stopPlayByPPVClient();
    }

    public void stopPlayByRtspClient() {
        mConsumer.stopPlayByRtspClient();
    }

    /** Saves the frame shown now as a JPEG at {@code filePath} (when given) and its thumbnail. */
    public void capturePictrue(String filePath, String thumbnailPath, Resources resources, int resId)
            throws PlaySDKException, InnerException {
        // getPictrue throws rather than returning null, so picture always has a length here.
        byte[] picture = getPictrue();
        Utils.saveCapturePictrue(filePath, thumbnailPath, picture, picture.length, 0, 0, resources, resId);
    }

    /** A JPEG of the frame shown now. */
    public byte[] getPictrue() throws PlaySDKException, InnerException {
        byte[] picture = mConsumer.capturePictureData();
        if (picture == null) {
            // The code is 320000 + 2, that is 320002, when the consumer yields no frame.
            throw new PlaySDKException("play sdk get jpeg fail", 320000 + 2);
        }
        return picture;
    }

    /** Records the stream to {@code filePath}; the frame shown now becomes its thumbnail. */
    public void startRecord(String filePath, String thumbnailPath, Resources resources, int resId)
            throws PlaySDKException, InnerException {
        // The picture path is null here, so of the captured frame only the thumbnail path is
        // given; the consumer then records with a null thumbnail path.
        capturePictrue(null, thumbnailPath, resources, resId);
        mConsumer.startRecord(filePath, null, resources, resId);
    }

    public void stopRecord() {
        mConsumer.stopRecord();
    }

    public boolean isSoundOpen() {
        return mConsumer.isSoundOpen();
    }

    public boolean openSound() {
        return mConsumer.openSound();
    }

    public void stopSound() {
        mConsumer.closeSound();
    }

    public void f1SetLight(int channelNo, int value) throws CASClientSDKException {
        mConsumer.f1SetLight(channelNo, value);
    }

    public int f1GetLight() throws CASClientSDKException {
        return mConsumer.f1GetLight();
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mConsumer.getPlayTimeInfo();
    }

    public long[] getRtspTimes() {
        return mConsumer.getRtspTimes();
    }

    public Calendar getOSDTime() {
        return mConsumer.getOSDTime();
    }

    public void setPlaySurface(SurfaceHolder surface) {
        mConsumer.setPlaySurface(surface);
    }

    public SurfaceHolder getPlaySurface() {
        return mConsumer.getPlaySurface();
    }

    public boolean startAdPlay() {
        return mConsumer.startAdPlay();
    }

    public void stopAdPlay() {
        mConsumer.stopAdPlay();
    }

    public long getStreamFlow() {
        return mConsumer.getStreamFlow();
    }

    public void resetStreamFlow() {
        mConsumer.resetStreamFlow();
    }

    public void setDisplayRegion(boolean enable, CustomRect originalRect, CustomRect currentRect)
            throws PlaySDKException, InnerException {
        mConsumer.setDisplayRegion(enable, originalRect, currentRect);
    }
}
