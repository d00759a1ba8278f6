package com.videogo.openapi;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.dalsabex.CASClient.CASClientCallback;
import com.dalsabex.RtspClient.RtspClientCallback;
import com.dalsabex.ppvclient.AVDataCallBack;
import com.dalsabex.ppvclient.ProgressNotifyCallBack;
import com.dalsabex.streamconvert.StreamConvertCB;
import com.hikvision.netsdk.RealPlayCallBack;
import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The decoding half of a player: the stream callbacks of every client land in a subclass, which
 * feeds the decoder port this class opens and closes; it answers the app's sound, capture, OSD,
 * zoom and record calls and sends the player's messages to the app's handler.
 */
public abstract class EZDataConsumer implements CASClientCallback, RtspClientCallback, AVDataCallBack,
        ProgressNotifyCallBack, RealPlayCallBack, PlayerCallBack.PlayerDisplayCB {

    private static final String TAG = "EZDataConsumer";
    protected static final int PLAYBUF_SIZE = 2 * 1024 * 1024;

    protected final AppManager mAppManager = AppManager.getInstance();
    protected final Player mPlaySDK = mAppManager.getPlaySDKInstance();
    protected int mPlayPort = -1;
    protected SurfaceHolder mPlaySurface;
    protected int mRealPlayType;
    /** 2 stopped, 3 playing. */
    protected int mStatus = 2;
    /** Whether the first frame of this stream was shown. */
    protected boolean mDisplay;
    protected PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    protected EZMediaCommunicator mCommunicator;
    /** The sound the app wants: it stays on across restarts until closeSound. */
    protected boolean mIsSoundOpen = true;
    /** 1 while recording. */
    protected int mIsRecord;
    protected String mRecordFilePath;
    /** Where the recorded stream goes besides the file, when the app asked for it. */
    protected StreamConvertCB.OutputDataCB mRecordDataCB;
    private Handler mHandler;
    private final Calendar mOSDTime = Calendar.getInstance();

    public void setMPParameters(EZMPParameter parameter) {
        mCommunicator = parameter.mEZCommunicator;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setPlaySurface(SurfaceHolder playSurface) {
        if (mPlayPort != -1) {
            mPlaySDK.setVideoWindow(mPlayPort, 0, playSurface);
        }
        mPlaySurface = playSurface;
    }

    public SurfaceHolder getPlaySurface() {
        return mPlaySurface;
    }

    public void setRealPlayType(int realPlayType) {
        mRealPlayType = realPlayType;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    protected void sendMessage(int what, int arg1, int arg2) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, arg1, arg2);
        handler.sendMessage(msg);
    }

    /** Opens a decoder port on the stream header and starts decoding onto the surface. */
    protected boolean openPlayer(byte[] header, int len) {
        if (mPlayPort != -1 || header == null) {
            return false;
        }
        mPlayPort = mPlaySDK.getPort();
        if (mPlayPort == -1) {
            return false;
        }
        if (mCommunicator != null && mCommunicator.getDeviceInfoEx() != null && mCommunicator.getIsEncrypt() == 1
                && mCommunicator.getPassword() != null) {
            byte[] secretKey = mCommunicator.getPassword().getBytes();
            if (!mPlaySDK.setSecretKey(mPlayPort, 1, secretKey, secretKey.length * 8)) {
                return failOpen("setSecretKey");
            }
        }
        if (!mPlaySDK.setStreamOpenMode(mPlayPort, 1)
                || !mPlaySDK.openStream(mPlayPort, header, len, PLAYBUF_SIZE)) {
            return failOpen("openStream");
        }
        if (!mPlaySDK.setDisplayCB(mPlayPort, this) || !mPlaySDK.play(mPlayPort, mPlaySurface)) {
            mPlaySDK.closeStream(mPlayPort);
            return failOpen("play");
        }
        return true;
    }

    private boolean failOpen(String step) {
        LogUtil.errorLog(TAG, step + " fail: " + (320000 + mPlaySDK.getLastError(mPlayPort)));
        mPlaySDK.freePort(mPlayPort);
        mPlayPort = -1;
        return false;
    }

    protected void closePlayer() {
        if (mPlayPort != -1) {
            mPlaySDK.stop(mPlayPort);
            mPlaySDK.closeStream(mPlayPort);
            mPlaySDK.freePort(mPlayPort);
        }
        mDisplay = false;
        mPlayPort = -1;
    }

    public boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    public boolean openSound() {
        if (mPlayPort == -1) {
            return false;
        }
        mIsSoundOpen = mPlaySDK.playSound(mPlayPort);
        return mIsSoundOpen;
    }

    public void closeSound() {
        if (mPlayPort == -1 || mPlaySDK.stopSound()) {
            mIsSoundOpen = false;
        }
    }

    /** A JPEG of the frame shown now; null before the first frame. */
    public byte[] capturePictureData() {
        if (mPlayPort == -1) {
            return null;
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
            return null;
        }
        byte[] buf = new byte[Math.max(width.value * height.value * 3 / 2, 64 * 1024)];
        Player.MPInteger jpegSize = new Player.MPInteger();
        if (!mPlaySDK.getJPEG(mPlayPort, buf, buf.length, jpegSize)) {
            return null;
        }
        return Arrays.copyOf(buf, jpegSize.value);
    }

    /** The device's time of the frame shown now; null before the first frame. */
    public Calendar getOSDTime() {
        if (mPlayPort == -1) {
            return null;
        }
        Player.MPSystemTime time = new Player.MPSystemTime();
        if (!mPlaySDK.getSystemTime(mPlayPort, time)) {
            return null;
        }
        mOSDTime.set(time.year, time.month - 1, time.day, time.hour, time.min, time.sec);
        return mOSDTime;
    }

    /**
     * Digital zoom: shows the part of the picture that the view's own area {@code originalRect}
     * covers while the zoomed picture fills {@code currentRect}; off shows the whole picture.
     */
    public void setDisplayRegion(boolean enable, CustomRect originalRect, CustomRect currentRect)
            throws PlaySDKException, InnerException {
        if (mPlayPort == -1) {
            throw new InnerException("play port == -1", 400002);
        }
        if (!enable) {
            if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, null, mPlaySurface, 0)) {
                throw new PlaySDKException("setDisplayRegion fail", 320000 + mPlaySDK.getLastError(mPlayPort));
            }
            return;
        }
        if (originalRect == null || currentRect == null || currentRect.getWidth() <= 0 || currentRect.getHeight() <= 0) {
            throw new InnerException("display region error", 400002);
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
            throw new PlaySDKException("getPictureSize fail", 320000 + mPlaySDK.getLastError(mPlayPort));
        }
        Player.MPRect region = getDisplayRegion(originalRect, currentRect, width.value, height.value);
        if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, region, mPlaySurface, 1)) {
            throw new PlaySDKException("setDisplayRegion fail", 320000 + mPlaySDK.getLastError(mPlayPort));
        }
    }

    /**
     * The part of a {@code width} x {@code height} picture that the view's own area
     * {@code originalRect} shows while the zoomed picture fills {@code currentRect}.
     */
    public static Player.MPRect getDisplayRegion(CustomRect originalRect, CustomRect currentRect, int width, int height) {
        float scaleX = width / currentRect.getWidth();
        float scaleY = height / currentRect.getHeight();
        Player.MPRect region = new Player.MPRect();
        region.left = Math.max(0, Math.round((originalRect.getLeft() - currentRect.getLeft()) * scaleX));
        region.top = Math.max(0, Math.round((originalRect.getTop() - currentRect.getTop()) * scaleY));
        region.right = Math.min(width, Math.round(region.left + originalRect.getWidth() * scaleX));
        region.bottom = Math.min(height, Math.round(region.top + originalRect.getHeight() * scaleY));
        return region;
    }

    /** Records the stream to {@code recordName} from the next packet on; false where the consumer can't record. */
    public boolean startRecord(String recordName) {
        return false;
    }

    /** Records the stream to {@code recordName}, also handing it to {@code outputDataCB}. */
    public boolean startRecord(String recordName, StreamConvertCB.OutputDataCB outputDataCB) {
        mRecordDataCB = outputDataCB;
        return startRecord(recordName);
    }

    public abstract boolean stopRecord();
}
