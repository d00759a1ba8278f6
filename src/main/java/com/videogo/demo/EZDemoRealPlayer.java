package com.videogo.demo;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.RtspClientException;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.EZRealPlayerHelper;

/**
 * The player of a URL (a square video or a demo stream): it plays the URL through its RTSP data
 * consumer and keeps the stage the helper drives it through.
 */
public class EZDemoRealPlayer {

    private EZDemoRealPlayDataConsumer mConsumer;
    private Handler mHandler;
    private EZRealPlayerHelper.PlayStage mRealPlayStage = EZRealPlayerHelper.PlayStage.STOP_STAGE;

    /** The context of the app's screen; the player needs nothing of it. */
    public EZDemoRealPlayer(Context context) {
    }

    public void setDataConsumer(EZDataConsumer consumer) {
        mConsumer = (EZDemoRealPlayDataConsumer) consumer;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
        mConsumer.setHandler(handler);
    }

    public EZRealPlayerHelper.PlayStage getRealPlayStage() {
        return mRealPlayStage;
    }

    public void setRealPlayStage(EZRealPlayerHelper.PlayStage stage) {
        mRealPlayStage = stage;
    }

    public boolean getStopStatus() {
        return mConsumer.getStopStatus();
    }

    public void setStopStatus(boolean stopStatus) {
        mConsumer.setStopStatus(stopStatus);
    }

    public void setSoundStatus(int soundStatus) {
        mConsumer.setSoundStatus(soundStatus);
    }

    public PlayTimeInfo getPlayTimeInfo() {
        return mConsumer.getPlayTimeInfo();
    }

    public long[] getRtspTimes() {
        return mConsumer.getRtspTimes();
    }

    public void setPlaySurface(SurfaceHolder surface) {
        mConsumer.setPlaySurface(surface);
    }

    public void startPlay(String url) throws RtspClientException {
        mConsumer.startPlay(url);
    }

    public void stopPlay() {
        mConsumer.stopPlay();
    }
}
