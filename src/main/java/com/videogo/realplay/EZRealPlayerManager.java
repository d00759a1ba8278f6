/*
 * Manages one live-view session for a single camera by wrapping an EZRealPlayer and the camera and
 * device info it plays. Callers set the context, handler, data consumer and camera (and optionally
 * device) info, then start with startPlay or newDeviceStartPlay. Those methods choose a streaming
 * path (PSIA inside or outside, P2P or RTSP) and fall back to RTSP when a P2P or CAS start throws.
 * The shared stop flag is checked between steps so a pending start can bail out early. Stopping,
 * recording, capture, sound, display region and traffic accounting are delegated to the same
 * player instance.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.exception.PlaySDKException;
import com.videogo.exception.RtspClientException;
import com.videogo.main.AppManager;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.OblatixAPI;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class EZRealPlayerManager {
    /**
     * Video quality levels, numbered from the most fluent (0) to HD (2).
     */
    public static final int VIDEO_LEVEL_FLUNET = 0;
    public static final int VIDEO_LEVEL_BALANCED = 1;
    public static final int VIDEO_LEVEL_HD = 2;
    /**
     * Talk modes, with half duplex as 3 and full duplex as 1.
     */
    public static final int TALK_HALF_DUPLEX = 3;
    public static final int TALK_FULL_DUPLEX = 1;
    private static final String TAG = "EZRealPlayerManager";
    /**
     * Transport codes stored in the player's real play type. The start and stop methods,
     * selectRealPlayType and getType all branch on these values, so any new code must be handled
     * in each of them.
     */
    public static final int VIDEO_PLAY_TYPE_PISA_INSIDE = 1;
    public static final int VIDEO_PLAY_TYPE_P2P = 2;
    public static final int VIDEO_PLAY_TYPE_RTSP = 3;
    public static final int VIDEO_PLAY_TYPE_PISA_OUTSIDE = 4;
    public static final int VIDEO_PLAY_TYPE_STREAM = 5;
    /**
     * Pre-stream state codes, which this class defines but never reads.
     */
    public static final int REAL_PLAY_PRE_STREAM_TYPE_UNINIT = 0;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_NORMAL = 1;
    public static final int REAL_PLAY_PRE_STREAM_TYPE_CHANGE = 2;
    private CameraInfoEx mCameraInfoEx = null;
    private EZRealPlayer realPlayer = null;
    private AppManager mAppManager = null;
    private DeviceInfoEx mDeviceInfoEx = null;
    private Context mContext = null;
    /**
     * Set to 0 when startPlay chooses the transport itself and to 1 when the device names it. It
     * is written only by startPlay and never read here.
     */
    private int playMode = 0;
    /**
     * Cancellation flag mirrored into the player. Start methods check it before and between their
     * slow steps and return false once it is true.
     */
    private boolean mStopStatus = false;
    private EZDataConsumer realPlayDataConsumer;
    private Handler mHandler = null;
    /**
     * Only stored and returned here. Callers use it to track where the session is and this class
     * never changes it on its own.
     */
    private EZRealPlayerHelper.PlayStage realPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;
    /**
     * Only stored here and not read by any method in this class.
     */
    private int gsmSignalStrength = 0;

    /**
     * The player is created once here and kept for the manager's lifetime, so every later setter
     * and start call acts on this same instance.
     */
    public EZRealPlayerManager(Context context) {
        mContext = context;
        mAppManager = AppManager.getInstance();
        realPlayer = new EZRealPlayer(context);
    }

    /**
     * Stores the consumer and forwards it to the player, returning this so setters can be chained.
     */
    public EZRealPlayerManager setRealPlayDataConsumer(
            EZDataConsumer realPlayDataConsumer) {
        this.realPlayDataConsumer = realPlayDataConsumer;
        this.realPlayer.setDataConsumer(realPlayDataConsumer);
        return this;
    }

    /**
     * The handler is kept here and also passed to the player, which is what actually posts
     * playback messages to it.
     */
    public EZRealPlayerManager setHandler(Handler handler) {
        mHandler = handler;
        realPlayer.setHandler(handler);
        return this;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Also looks up device info by the camera's device ID. A failed lookup prints the trace and
     * clears the device info, while a null camera keeps the previous device info in place.
     */
    public EZRealPlayerManager setCameraInfo(CameraInfoEx cameraInfo) {
        mCameraInfoEx = cameraInfo;

        if (mCameraInfoEx != null) {
            try {
                mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
                        mCameraInfoEx.getDeviceID());
            } catch (InnerException e) {
                e.printStackTrace();
                mDeviceInfoEx = null;
            }
        }
        // The player receives the camera even when it is null or when the device lookup above
        // failed.
        realPlayer.setCameraInfo(cameraInfo);
        return this;
    }

    /**
     * Replaces whatever setCameraInfo looked up. Call it after setCameraInfo, because a later
     * setCameraInfo with a non-null camera overwrites it.
     */
    public EZRealPlayerManager setDeviceInfoEx(DeviceInfoEx deviceInfo) {
        mDeviceInfoEx = deviceInfo;
        return this;
    }

    public DeviceInfoEx getDeviceInfoEx() {
        return mDeviceInfoEx;
    }

    public CameraInfoEx getCameraInfoEx() {
        return mCameraInfoEx;
    }

    /**
     * Read from the player rather than the device, so after a fallback it reports the transport
     * actually in use, such as RTSP after a failed P2P start.
     */
    public int getRealPlayType() {
        return realPlayer.getRealPlayType();
    }

    /**
     * This and the following device capability getters return 0 when no device info is set, and
     * otherwise pass the device's own value through.
     */
    public int getSupportTalk() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportTalk();
        }
        return 0;
    }

    public int getSupportPtzPrivacy() {
        return 0;
    }

    public int getSupportPtzTopBottomMirror() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzTopBottomMirror();
        }
        return 0;
    }

    public int getSupportPtzLeftRightMirror() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzLeftRightMirror();
        }
        return 0;
    }

    public int getSupportPtzCenterMirror() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzCenterMirror();
        }
        return 0;
    }

    public int getSupportPtzFigureCruise() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzFigureCruise();
        }
        return 0;
    }

    public int getSupportPtzCommonCruise() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzCommonCruise();
        }
        return 0;
    }

    public int getSupportPtzZoom() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzZoom();
        }
        return 0;
    }

    public int getSupportPtz45Degree() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtz45Degree();
        }
        return 0;
    }

    public int getSupportPtzLeftRight() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzLeftRight();
        }
        return 0;
    }

    public int getSupportPtzTopBottom() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSupportPtzTopBottom();
        }
        return 0;
    }

    public int getSupportSsl() {
        return 0;
    }

    public int getPrivacyStatus() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getPrivacyStatus();
        }
        return 0;
    }

    /**
     * Changes only the cached device object and does nothing when no device info is set.
     */
    public void setPrivacyStatus(int privacyStatus) {
        if (mDeviceInfoEx != null) {
            mDeviceInfoEx.setPrivacyStatus(privacyStatus);
        }
    }

    public int getSoundLocalizationStatus() {
        if (mDeviceInfoEx != null) {
            return mDeviceInfoEx.getSoundLocalizationStatus();
        }
        return 0;
    }

    public void setSoundLocalizationStatus(int soundLocalizationStatus) {
        if (mDeviceInfoEx != null) {
            mDeviceInfoEx.setSoundLocalizationStatus(soundLocalizationStatus);
        }
    }

    /**
     * Camera-backed getters like this one return 0 when no camera is set, and getCapability
     * returns an empty string instead.
     */
    public int getVideoLevel() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getVideoLevel();
        }
        return 0;
    }

    public String getCapability() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getCapability();
        }
        return "";
    }

    public int getRealPlayPermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getRealPlayPermission();
        }
        return 0;
    }

    public int getRemotePlayPermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getRemotePlayPermission();
        }
        return 0;
    }

    public int getMessagePermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getMessagePermission();
        }
        return 0;
    }

    public int getTalkPermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getTalkPermission();
        }
        return 0;
    }

    public int getQualityPermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getQualityPermission();
        }
        return 0;
    }

    /**
     * Unlike most permission getters, capture and record default to 1 when no camera is set.
     */
    public int getCapturePermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getCapturePermission();
        }
        return 1;
    }

    public int getRecordPermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getRecordPermission();
        }
        return 1;
    }

    public int getSharePermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getSharePermission();
        }
        return 0;
    }

    public int getPtzPermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getPtzPermission();
        }
        return 0;
    }

    public int getSpeechPermission() {
        if (mCameraInfoEx != null) {
            return mCameraInfoEx.getSpeechPermission();
        }
        return 0;
    }

    public int getPrivacyPermission() {
        return 0;
    }

    public int getSslPermission() {
        return 0;
    }

    /**
     * Returns the live player itself, so calls made on it skip the bookkeeping this manager keeps,
     * such as the stop flag.
     */
    public EZRealPlayer getRealPlayer() {
        return realPlayer;
    }

    /**
     * Both copies must stay equal: the manager's copy gates the start methods and the player's
     * copy governs the player's own work.
     */
    public void setStopStatus(boolean stopStatus) {
        mStopStatus = stopStatus;
        realPlayer.setStopStatus(stopStatus);
    }

    public boolean getStopStatus() {
        return mStopStatus;
    }

    public EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return realPlayStage;
    }

    public void setRealPlayStage(EZRealPlayerHelper.PlayStage realPlayStage) {
        this.realPlayStage = realPlayStage;
    }

    public void setGsmSignalStrength(int strength) {
        gsmSignalStrength = strength;
    }

    /**
     * Writes the chosen transport into the player instead of returning it, so callers read it back
     * with getRealPlayType. With no device info it goes straight to RTSP.
     */
    private void selectRealPlayType() {
        if (mDeviceInfoEx == null) {
            realPlayer.setRealPlayType(3);
            return;
        }

        // Device and client network types are read only for the same-network test below and for
        // the debug log.
        int netType = mDeviceInfoEx.getNetType();
        int mNetType = mAppManager.getNetType();
        LogUtil.debugLog(TAG, "netType(设备) = " + netType);
        LogUtil.debugLog(TAG, "mNetType(网段) = " + mNetType);

        // The flag string picks the branch. "0" and any value other than "1" select RTSP, and "1"
        // picks between RTSP and P2P.
        String isEnableP2PFromServer = "0";

        if (isEnableP2PFromServer.equals("0")) {
            realPlayer.setRealPlayType(3);

        } else if (isEnableP2PFromServer.equals("1")) {
            // When the device and the client report the same type and it is 4, 6, 7 or 8, RTSP is
            // used. Any other pair, for example device 4 and client 6, goes to P2P.
            if (netType == 4 && mNetType == 4 || netType == 6 && mNetType == 6
                    || netType == 7 && mNetType == 7
                    || netType == 8 && mNetType == 8) {
                realPlayer.setRealPlayType(3);
            } else {
                realPlayer.setRealPlayType(2);
            }
        } else {
            realPlayer.setRealPlayType(3);
        }
    }

    /**
     * Starts playback on the older start path, first deciding the transport from the device's real
     * play type and the camera's forced stream type. Returns false if the stop flag is set at any
     * checkpoint, and true once a start attempt has been made. The SDK exceptions from the chosen
     * start propagate to the caller.
     */
    public boolean startPlay() throws HCNetSDKException, PlaySDKException,
            RtspClientException, InnerException, BaseException,
            CASClientSDKException {

        if (mStopStatus) {
            return false;
        }

        // Both infos are required because the channel, stream type, login and transport choice all
        // come from them.
        if (mCameraInfoEx == null || mDeviceInfoEx == null) {
            throw new InnerException("input param eques null", 400002);
        }

        // The camera's stream type is passed through unchanged here, unlike newDeviceStartPlay,
        // which maps it to 1 or 2.
        final int streamType = mCameraInfoEx.getStreamType();
        int realPlayType = mDeviceInfoEx.getRealPlayType();

        // A forced stream type of 3 always forces RTSP. 1005 or 1004 forces RTSP only when the
        // connection type is not 3, and otherwise the device's type stands.
        if (mCameraInfoEx.getForceStreamType() == 3) {
            realPlayType = 3;
        } else {
            if (mCameraInfoEx.getForceStreamType() == 1005
                    || mCameraInfoEx.getForceStreamType() == 1004) {
                if (ConnectionDetector.getConnectionType(mContext) != 3) {
                    realPlayType = 3;
                }
            }
        }

        // Checked again because the connection lookup above may have taken time while a stop was
        // requested.
        if (mStopStatus) {
            return false;
        }

        // A real play type of 0 means the device leaves the choice to the client, so the code
        // tries a device login before picking a network path.
        if (realPlayType == 0) {
            playMode = 0;
            int upnp = mDeviceInfoEx.getInUpnp();
            if (mStopStatus) {
                return false;
            }

            // -1 marks a failed login. An HCNetSDKException from the login is printed and
            // swallowed so the code can fall through to P2P or RTSP.
            long loginID = -1;
            try {
                loginID = mDeviceInfoEx.getLoginID(true);
            } catch (HCNetSDKException e) {
                e.printStackTrace();
            }
            // With UPnP and a valid login it streams over PSIA using the login ID, truncated to
            // int.
            if ((upnp == 1) && (loginID != -1)) {
                LogUtil.debugLog(TAG, "By PSIA get stream...");
                realPlayer.setRealPlayType(1);
                realPlayer.startPlay((int) loginID,
                        mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
            } else {
                if (mStopStatus) {
                    return false;
                }

                // A valid login without UPnP takes the same PSIA start as the branch above, so in
                // this branch UPnP only decides whether the stop flag is checked again.
                if (loginID != -1) {
                    LogUtil.debugLog(TAG, "By PSIA get stream...");
                    realPlayer.setRealPlayType(1);
                    realPlayer.startPlay((int) loginID,
                            mCameraInfoEx.getChannelNo(), streamType,
                            mDeviceInfoEx);
                } else {
                    // Only when login failed does transport selection run. The switch reads the
                    // result back from the player.
                    selectRealPlayType();
                    switch (realPlayer.getRealPlayType()) {
                        case VIDEO_PLAY_TYPE_P2P:
                            try {
                                LogUtil.debugLog(TAG, "By P2P get stream...");
                                // If the P2P start throws, the partial P2P session is stopped
                                // before the RTSP attempt, so the two clients do not both hold a
                                // stream. Exceptions from the RTSP start are not caught.
                                realPlayer.startPlayByPPVClient(
                                        mCameraInfoEx.getChannelNo(),
                                        streamType, mDeviceInfoEx);
                            } catch (PPVClientException e) {
                                LogUtil.debugLog(TAG, "By RTSP get stream...");
                                realPlayer.stopPlayByPPVClient();
                                realPlayer.setRealPlayType(3);
                                realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                        mCameraInfoEx.getChannelNo(), streamType);
                            }
                            break;
                        default:
                            LogUtil.debugLog(TAG, "By RTSP get stream...");
                            realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                    mCameraInfoEx.getChannelNo(), streamType);
                            break;
                    }
                }
            }
        } else {
            // A non-zero device type is used directly and stored in the player before the switch,
            // so getRealPlayType reflects it even for types that start nothing.
            playMode = 1;
            realPlayer.setRealPlayType(realPlayType);

            switch (realPlayType) {
                case VIDEO_PLAY_TYPE_PISA_INSIDE:
                    // Unlike the automatic branch, a login failure here is not caught and
                    // propagates to the caller.
                    long loginID = mDeviceInfoEx.getLoginID(true);
                    LogUtil.debugLog(TAG, "By PSIA get stream...");
                    realPlayer.startPlay((int) loginID,
                            mCameraInfoEx.getChannelNo(), streamType, mDeviceInfoEx);
                    break;
                case VIDEO_PLAY_TYPE_P2P:
                    try {
                        LogUtil.debugLog(TAG, "By P2P get stream...");
                        realPlayer.setRealPlayType(2);
                        realPlayer.startPlayByPPVClient(
                                mCameraInfoEx.getChannelNo(), streamType,
                                mDeviceInfoEx);
                    } catch (PPVClientException e) {
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.stopPlayByPPVClient();
                        realPlayer.setRealPlayType(3);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                mCameraInfoEx.getChannelNo(), streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_RTSP:
                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                            mCameraInfoEx.getChannelNo(), streamType);
                    break;
                // The stream and PSIA-outside types start nothing on this path, yet the method
                // still returns true.
                case VIDEO_PLAY_TYPE_STREAM:

                    break;
                case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
                    break;
            }
        }
        // True means a start attempt finished without throwing, not that video frames have
        // arrived.
        return true;
    }

    /**
     * Starts playback on the newer CAS-based start path, with the same stop checkpoints and null
     * check as startPlay. In the automatic case it prefers PSIA inside on the LAN, then PSIA
     * outside with UPnP, then the selected P2P or RTSP. Every CAS failure stops the CAS session
     * and retries over RTSP.
     */
    public boolean newDeviceStartPlay() throws HCNetSDKException,
            PlaySDKException, RtspClientException, InnerException,
            CASClientSDKException, BaseException {
        LogUtil.i(TAG, "Enter newDeviceStartPlay,  .this:" + this);

        if (mStopStatus) {
            return false;
        }

        if (mCameraInfoEx == null || mDeviceInfoEx == null) {
            throw new InnerException("input param eques null", 400002);
        }

        // Maps the camera's stream type for the player. 0 becomes 1 and any other value, such as 1
        // or 2, becomes 2.
        int streamType = 2;
        if (mCameraInfoEx.getStreamType() == 0) {
            streamType = 1;
        }

        int realPlayType = 3;
        // A shared camera starts as RTSP. The forced-type check below can only set RTSP again, so
        // shared cameras always play over RTSP.
        if (mCameraInfoEx.isSharedCamera()) {
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        } else {
            realPlayType = mDeviceInfoEx.getRealPlayType();
        }
        // Same forced-type override as startPlay, using the named constant for RTSP.
        if (mCameraInfoEx.getForceStreamType() == 3) {
            realPlayType = VIDEO_PLAY_TYPE_RTSP;
        } else {
            if (mCameraInfoEx.getForceStreamType() == 1005
                    || mCameraInfoEx.getForceStreamType() == 1004) {
                if (ConnectionDetector.getConnectionType(mContext) != 3) {
                    realPlayType = VIDEO_PLAY_TYPE_RTSP;
                }
            }
        }

        if (mStopStatus) {
            return false;
        }

        // The automatic path, chosen only when the device reports 0 and the camera is neither
        // shared nor forced to RTSP.
        if (realPlayType == 0) {
            LogUtil.infoLog(TAG,
                    "newDeviceStartPlay: " + this + " getInLan " + mDeviceInfoEx.getDeviceID());
            LogUtil.i(TAG,"newDeviceStartPlay, realPlayType is 0.  .this:" + this);
            // An in-LAN value of 1 means the device is on the client's local network, so the PSIA
            // inside path is tried first.
            boolean bInSubNet = mDeviceInfoEx.getInLan() == 1 ? true : false;
            if (mStopStatus) {
                return false;
            }

            if (bInSubNet) {
                try {
                    LogUtil.i(TAG,"newDeviceStartPlay, By PSIA get stream... .this:" + this);
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_INSIDE);
                    realPlayer.newDeviceStartPlay(
                            mCameraInfoEx.getChannelNo(), streamType,
                            mDeviceInfoEx);
                } catch (CASClientSDKException e) {
                    // The CAS session is stopped before switching the type to RTSP, so the stop
                    // call still acts on the failed attempt.
                    realPlayer.newDeviceStopPlay();
                    LogUtil.debugLog(TAG, "By RTSP get stream...");
                    realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                            mCameraInfoEx.getChannelNo(), streamType);
                }
            } else {
                LogUtil.infoLog(TAG,
                        "newDeviceStartPlay: " + this + " getInUpnp " + mDeviceInfoEx.getDeviceID());
                // Outside the LAN, a UPnP value of 1 selects the PSIA outside path over CAS.
                int upnp = mDeviceInfoEx.getInUpnp();
                if (mStopStatus) {
                    return false;
                }

                if (upnp == 1) {
                    try {
                        LogUtil.i(TAG,"newDeviceStartPlay, upnp By PSIA get stream... .this:" + this);
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_PISA_OUTSIDE);
                        realPlayer.newDeviceStartPlay(
                                mCameraInfoEx.getChannelNo(), streamType,
                                mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        realPlayer.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                mCameraInfoEx.getChannelNo(), streamType);
                    }
                } else {
                    // With neither LAN nor UPnP, transport selection decides. The P2P case starts
                    // through the same CAS call, with the player's type left at P2P.
                    selectRealPlayType();
                    switch (realPlayer.getRealPlayType()) {
                        case VIDEO_PLAY_TYPE_P2P:
                            try {
                                LogUtil.debugLog(TAG, "By P2P get stream...");
                                realPlayer.newDeviceStartPlay(
                                        mCameraInfoEx.getChannelNo(),
                                        streamType, mDeviceInfoEx);
                            } catch (CASClientSDKException e) {
                                realPlayer.newDeviceStopPlay();
                                LogUtil.debugLog(TAG, "By RTSP get stream...");
                                realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                                realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                        mCameraInfoEx.getChannelNo(), streamType);
                            }

                            break;
                        default:
                            LogUtil.debugLog(TAG, "By RTSP get stream...");
                            realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                    mCameraInfoEx.getChannelNo(), streamType);
                            break;
                    }
                }
            }
        } else {
            // An explicit device type is written to the player first, and the cases below may
            // overwrite it on fallback.
            LogUtil.i(TAG,"newDeviceStartPlay, realPlayType is " + realPlayType + " .this:" + this);
            realPlayer.setRealPlayType(realPlayType);

            switch (realPlayType) {
                // There is no break after this case, so the inside type falls through and is
                // handled exactly like the outside type.
                case VIDEO_PLAY_TYPE_PISA_INSIDE:

                case VIDEO_PLAY_TYPE_PISA_OUTSIDE:
                    LogUtil.i(TAG,"newDeviceStartPlay,  PISA_INSIDE&PISA_OUTSIDE" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By PSIA get stream...");
                        realPlayer.setRealPlayType(realPlayType);
                        realPlayer.newDeviceStartPlay(
                                mCameraInfoEx.getChannelNo(), streamType,
                                mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        realPlayer.newDeviceStopPlay();
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                mCameraInfoEx.getChannelNo(), streamType);

                    }
                    break;
                // A CAS failure on P2P is logged before the stop call, but the cleanup and RTSP
                // retry match the other branches.
                case VIDEO_PLAY_TYPE_P2P:
                    LogUtil.i(TAG,"newDeviceStartPlay,  VIDEO_PLAY_TYPE_P2P" + realPlayType + " .this:" + this);
                    try {
                        LogUtil.debugLog(TAG, "By P2P get stream...");
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_P2P);
                        realPlayer.newDeviceStartPlay(
                                mCameraInfoEx.getChannelNo(), streamType,
                                mDeviceInfoEx);
                    } catch (CASClientSDKException e) {
                        LogUtil.debugLog(TAG, "By RTSP get stream...");
                        realPlayer.newDeviceStopPlay();
                        realPlayer.setRealPlayType(VIDEO_PLAY_TYPE_RTSP);
                        realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                                mCameraInfoEx.getChannelNo(), streamType);
                    }
                    break;
                case VIDEO_PLAY_TYPE_RTSP:
                    LogUtil.i(TAG,"newDeviceStartPlay,  By RTSP get stream ..." + realPlayType + " .this:" + this);
                    realPlayer.startPlayByRtspClient(mDeviceInfoEx,
                            mCameraInfoEx.getChannelNo(), streamType);
                    break;
                // The stream type, and any value not listed here, starts nothing yet still returns
                // true.
                case VIDEO_PLAY_TYPE_STREAM:

                    break;
            }
        }
        return true;
    }

    /**
     * Stops only the client matching the player's current transport: PSIA for inside, PPV for P2P,
     * RTSP for RTSP. The parameter is not read. The device logout runs whatever the transport.
     */
    public void stopPlay(CameraInfo cameraInfo) {
        LogUtil.i(TAG, "Enter stopPlay,  .this:" + this);
        int realPlayType = realPlayer.getRealPlayType();
        if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
            LogUtil.debugLog(TAG, "stopPlay->stop PSIA");
            realPlayer.stopPlay();
        } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
            LogUtil.debugLog(TAG, "stopPlay->stop p2p");
            realPlayer.stopPlayByPPVClient();

        } else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
            LogUtil.debugLog(TAG, "stopPlay->stop rtsp");
            realPlayer.stopPlayByRtspClient();
        }

        if (mDeviceInfoEx != null) {
            mDeviceInfoEx.logout();
        }
    }

    /**
     * Records the live stream to a new mp4 under rootPath and returns the path of its jpeg
     * thumbnail. Both files are created up front and deleted again if creation or the player's
     * start fails, so a failed call leaves no empty files behind.
     */
    public String startRecord(String rootPath, Resources r, int id)
            throws HCNetSDKException, InnerException, PlaySDKException,
            RtspClientException {

        // Error codes follow the capture method: 400001 for a missing object and 400002 for a bad
        // root path.
        if (rootPath == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }

        // An empty root path is rejected separately, because a null check alone would let it
        // through to path generation.
        if (rootPath.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }

        String filePath = null;
        try {
            // The generated path has no extension yet, and the thumbnail path is derived from it
            // before the suffixes are added.
            filePath = GenerateFilePath.generateFilePath(rootPath,
                    mCameraInfoEx.getCameraID(), mCameraInfoEx.getDeviceID());
        } catch (IOException e1) {
            throw new InnerException(e1.getLocalizedMessage());
        }

        if (filePath == null) {
            throw new InnerException("file path == null", 400001);
        }

        String thumbnailPath = GenerateFilePath
                .generateThumbnailPath(filePath);

        if (thumbnailPath == null) {
            throw new InnerException("thumbnail path == null", 400001);
        }

        // For example, a generated base path P becomes P.mp4, and its thumbnail base T becomes
        // T.jpeg.
        filePath += ".mp4";
        thumbnailPath += ".jpeg";

        File pictureFile = null;
        File thumbnailFile = null;
        boolean bErr = false;

        // Files that already exist are reused and not truncated, and only a failed creation sets
        // the error flag.
        pictureFile = new File(filePath);
        if (!pictureFile.exists()) {
            try {
                pictureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bErr = true;
            }
        }

        thumbnailFile = new File(thumbnailPath);
        if (!thumbnailFile.exists()) {
            try {
                thumbnailFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bErr = true;
            }
        }

        // Cleanup deletes both files even if only one creation failed. Delete failures are only
        // logged, and the generic exception is still thrown.
        if (bErr) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw new InnerException("IO Exception");
        }

        // If the player cannot start recording, the empty files made above are removed and the
        // original exception is rethrown unchanged.
        try {
            realPlayer.startRecord(filePath, thumbnailPath, r, id);
        } catch (PlaySDKException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        } catch (InnerException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        }

        // Scanning registers the new mp4 with the media store so gallery apps can list it.
        MediaScanner mMediaScanner = new MediaScanner(mContext);
        mMediaScanner.scanFile(filePath, "mp4");
        // Returns the thumbnail path, not the video path. Callers derive nothing else from this
        // method.
        return thumbnailPath;
    }

    public void stopRecord() {
        realPlayer.stopRecord();
    }

    public boolean isSoundOpen() {
        return realPlayer.isSoundOpen();
    }

    public boolean openSound() {
        return realPlayer.openSound();
    }

    public void closeSound() {
        realPlayer.stopSound();
    }

    /**
     * Stops the advert and every transport client without checking which one is active, then logs
     * the device out. It covers the CAS path that stopPlay has no branch for.
     */
    public void stopAllRealPlay() {
        stopAdPlay();
        realPlayer.stopPlay();
        realPlayer.stopPlayByPPVClient();
        realPlayer.newDeviceStopPlay();
        realPlayer.stopPlayByRtspClient();
        if (mDeviceInfoEx != null) {
            mDeviceInfoEx.logout();
        }
    }

    /**
     * Builds a diagnostic line from the client and device network types, the transport name and
     * the player's total start time. Returns an empty string when no device info is set.
     */
    public String getType() {
        String type = "";

        if (mDeviceInfoEx == null) {
            return type;
        }

        int realPlayType = realPlayer.getRealPlayType();

        // Devices supporting V17 report the PSIA paths under CAS names and also name the stream
        // type. Older devices leave the type empty for the stream path.
        if (mDeviceInfoEx.isSupportV17()) {
            if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
                type = "CAS->INSIDE";
            } else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                type = "CAS->OUTSIDE";
            } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
                type = "P2P";
            } else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
                type = "RTSP";
            } else if (realPlayType == VIDEO_PLAY_TYPE_STREAM) {
                type = "STREAM";
            }
        } else {
            if (realPlayType == VIDEO_PLAY_TYPE_PISA_INSIDE) {
                type = "PSIA_INSIDE";
            } else if (realPlayType == VIDEO_PLAY_TYPE_PISA_OUTSIDE) {
                type = "PISA_OUTSIDE";
            } else if (realPlayType == VIDEO_PLAY_TYPE_P2P) {
                type = "P2P";
            } else if (realPlayType == VIDEO_PLAY_TYPE_RTSP) {
                type = "RTSP";
            }
        }

        // The label text reads network types as client|device, then the transport name, then the
        // time the start calls took.
        return "客户端和设备网络类型：" + mAppManager.getNetType() + "|" +
                mDeviceInfoEx.getNetType() + " 取流方式：" + type + " 调用接口耗时：" +
                realPlayer.getPlayTimeInfo().getTotalTime();
    }

    /**
     * Reads the channel from the stored camera, so calling it before setCameraInfo throws a
     * NullPointerException.
     */
    public void f1SetLight(int lightOn) throws CASClientSDKException {
        realPlayer.f1SetLight(mCameraInfoEx.getChannelNo(), lightOn);
    }

    public int f1GetLight() throws CASClientSDKException {
        return realPlayer.f1GetLight();
    }

    /**
     * Saves a snapshot and its thumbnail, both as jpg, and returns the full picture path. It
     * checks inputs, creates the files and cleans up on failure just as startRecord does.
     */
    public String capturePicture(String rootPath, Resources r, int id)
            throws InnerException, PlaySDKException {
        String capturePictureFilePath = null;

        if (rootPath == null || mCameraInfoEx == null) {
            throw new InnerException("obj == null", 400001);
        }

        if (rootPath.equalsIgnoreCase("")) {
            throw new InnerException("root path error", 400002);
        }

        String filePath = null;
        try {
            filePath = GenerateFilePath.generateFilePath(rootPath,
                    mCameraInfoEx.getCameraID(), mCameraInfoEx.getDeviceID());
        } catch (IOException e1) {
            throw new InnerException("IOException generate file path fail" +
                    e1.getLocalizedMessage());
        }

        if (filePath == null) {
            throw new InnerException("generate file path == null", 400001);
        }

        String thumbnailPath = GenerateFilePath
                .generateThumbnailPath(filePath);

        if (thumbnailPath == null) {
            throw new InnerException("generate thumbnail file path == null", 400001);
        }

        // The picture and the thumbnail both get a .jpg suffix, whereas startRecord uses .mp4 and
        // .jpeg.
        filePath += ".jpg";
        thumbnailPath += ".jpg";

        boolean bErr = false;

        File pictureFile = new File(filePath);
        if (!pictureFile.exists()) {
            try {
                bErr = false;
                pictureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bErr = true;
            }
        }

        File thumbnailFile = new File(thumbnailPath);
        if (!thumbnailFile.exists()) {
            try {
                thumbnailFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                bErr = true;
            }
        }

        if (bErr) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw new InnerException("IOException creat file fail");

        }

        try {
            // The return value is set before the capture call, but on failure the method throws,
            // so the path is returned only after a successful capture.
            capturePictureFilePath = filePath;
            realPlayer.capturePictrue(filePath, thumbnailPath, r, id);
        } catch (PlaySDKException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        } catch (InnerException e) {
            if (!pictureFile.delete()) {
                LogUtil.errorLog(TAG, "pictureFile.delete fail");
            }
            if (!thumbnailFile.delete()) {
                LogUtil.errorLog(TAG, "thumbnailFile.delete fail");
            }
            throw e;
        }
        // 使用media scanner，图片会自动阐述显示在相册中
        MediaScanner mMediaScanner = new MediaScanner(mContext);
        mMediaScanner.scanFile(filePath, "jpg");

        // Unlike startRecord, this returns the main image path, not the thumbnail.
        return capturePictureFilePath;

    }

    public byte[] getPictrue() throws PlaySDKException, InnerException {
        return realPlayer.getPictrue();
    }

    public Calendar getOSDTime() {
        return realPlayer.getOSDTime();
    }

    /**
     * Acts on the camera passed in, not on the stored one, and sends the new level to the server
     * through OblatixAPI. Errors surface as BaseException.
     */
    public void setVedioMode(CameraInfoEx cameraInfo, int iMode)
            throws BaseException {
        OblatixAPI.getInstance().setDeviceVideoLevel(
                cameraInfo.getCameraID(), cameraInfo.getDeviceID(),
                cameraInfo.getChannelNo(), iMode);
    }

    public int getStatus() {
        return realPlayer.getStatus();
    }

    public void setPlaySurface(SurfaceHolder surfaceHolder) {
        realPlayer.setPlaySurface(surfaceHolder);
    }

    public SurfaceHolder getPlaySurface() {
        return realPlayer.getPlaySurface();
    }

    public boolean startAdPlay() {
        return realPlayer.startAdPlay();
    }

    public void stopAdPlay() {
        realPlayer.stopAdPlay();
    }

    public long getStreamFlow() {
        return realPlayer.getStreamFlow();
    }

    /**
     * Adds the player's byte count since the last reset to the stored running totals, then resets
     * the counter. For example, with a total of 100, a month figure of 50 and 20 new bytes in the
     * same month, the total becomes 120 and the month 70. In a new month the month figure restarts
     * at 20.
     */
    public void setStreamFlow() {
        LocalInfo localInfo = LocalInfo.getInstance();
        long traffic = getStreamFlow();
        long totleFlow = 0;
        long curFlow = 0;
        long monthFlow = 0;
        long todayFlow = 0;
        String lmon = localInfo.getDate();
        String cDate = null;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Builds an eight-character key from the zero-padded year, Calendar month field and day,
        // so its first six characters identify the month.
        String cmon = String.format("%04d%02d%02d", cal.get(java.util.Calendar.YEAR),
                cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH));
        cDate = cmon;
        totleFlow = localInfo.getTotleFlow();
        localInfo.setTotleFlow(totleFlow + traffic);
        curFlow = traffic;
        localInfo.setCurFlow(curFlow);

        // Comparing the first six characters tells a new month from the same one. The stored date
        // must be at least six characters long or substring throws.
        String lMonth = lmon.substring(0, 6);
        String cMonth = cmon.substring(0, 6);
        if (lMonth.equalsIgnoreCase(cMonth)) {
            monthFlow = localInfo.getMonthFlow();
            localInfo.setMonthFlow(monthFlow + traffic);
        } else {
            localInfo.setMonthFlow(traffic);
        }
        // The full key is compared for the day total, so a change of day resets the daily figure
        // to the new traffic alone.
        if (lmon.equalsIgnoreCase(cDate)) {
            todayFlow = localInfo.getTodayFlow();
            localInfo.setTodayFlow(todayFlow + traffic);
        } else {
            localInfo.setTodayFlow(traffic);
        }
        // The current key is stored so the next call compares against today.
        localInfo.setDate(cDate);

        // Resetting is required: without it, the next call would count the same bytes again in
        // every total.
        resetStreamFlow();
    }

    public void resetStreamFlow() {
        realPlayer.resetStreamFlow();
    }

    /**
     * Forwards straight to the player. Whether the whole frame or a region is shown depends on the
     * flag and the two rectangles.
     */
    public void setDisplayRegion(final boolean bWholeScreen,
                                 final CustomRect OldRect,
                                 final CustomRect RealRect)
            throws PlaySDKException, InnerException {
        realPlayer.setDisplayRegion(bWholeScreen, OldRect, RealRect);
    }


}
