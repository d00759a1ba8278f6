package com.videogo.remoteplayback;

import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZPlaybackDataConsumer;
import com.videogo.widget.CustomRect;

import org.MediaPlayer.PlayM4.Player;

import java.util.Arrays;

/**
 * The playback of one record, on the device or in the cloud: RemotePlayBack's playback, which
 * decodes the stream itself, with the capture, zoom and timing calls of the newer player.
 */
public class EZRemotePlayBack extends RemotePlayBack {

    private final PlayTimeInfo mPlayTimeInfo = new PlayTimeInfo();
    private final long[] mRtspTimes = new long[10];
    private EZPlaybackDataConsumer mBackDataConsumer;

    /** The newer players' consumer; this playback decodes the stream itself. */
    public void setBackDataConsumer(EZPlaybackDataConsumer backDataConsumer) {
        mBackDataConsumer = backDataConsumer;
    }

    /** A JPEG of the frame shown now. */
    public byte[] capturePictrue() throws PlaySDKException, InnerException {
        if (mPlayPort == -1) {
            throw new InnerException("play port == -1", 400002);
        }
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
            throw new PlaySDKException("getPictureSize fail", 320000 + mPlaySDK.getLastError(mPlayPort));
        }
        byte[] buf = new byte[Math.max(width.value * height.value * 3 / 2, 64 * 1024)];
        Player.MPInteger jpegSize = new Player.MPInteger();
        if (!mPlaySDK.getJPEG(mPlayPort, buf, buf.length, jpegSize)) {
            throw new PlaySDKException("getJPEG fail", 320000 + mPlaySDK.getLastError(mPlayPort));
        }
        return Arrays.copyOf(buf, jpegSize.value);
    }

    /** Digital zoom, as EZDataConsumer.setDisplayRegion does it. */
    public void setDisplayRegion(boolean enable, CustomRect originalRect, CustomRect currentRect)
            throws PlaySDKException, InnerException {
        if (mPlayPort == -1) {
            throw new InnerException("play port == -1", 400002);
        }
        Player.MPRect region = null;
        if (enable) {
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            if (!mPlaySDK.getPictureSize(mPlayPort, width, height)) {
                throw new PlaySDKException("getPictureSize fail", 320000 + mPlaySDK.getLastError(mPlayPort));
            }
            region = EZDataConsumer.getDisplayRegion(originalRect, currentRect, width.value, height.value);
        }
        if (!mPlaySDK.setDisplayRegion(mPlayPort, 0, region, mPlaySurface, enable ? 1 : 0)) {
            throw new PlaySDKException("setDisplayRegion fail", 320000 + mPlaySDK.getLastError(mPlayPort));
        }
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mPlayTimeInfo;
    }

    /** The RTSP engine's step times of this playback (ms). */
    public long[] getRtspTimes() {
        if (mRtspEngineHandle != null && mRtspEngineIndex != -1) {
            mRtspEngineHandle.getTimes(mRtspEngineIndex, mRtspTimes);
        }
        return mRtspTimes;
    }
}
