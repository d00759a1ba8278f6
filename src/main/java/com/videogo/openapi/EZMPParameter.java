/*
 * Bundles what a play request needs: a play type that starts as EZMP_INVALID_PLAY, camera ID, RTSP
 * address and a communicator created with each new instance.
 */
package com.videogo.openapi;

public class EZMPParameter {
	public static final int EZMP_INVALID_PLAY = -1;
	public static final int EZMP_REAL_PLAY = 0;
	public static final int EZMP_PLAY_BACK = 1;
	public static final int EZMP_DEMO_PLAY = 2;
	public int mPlayType = EZMP_INVALID_PLAY;
	public String mCameraId;
	public String mRtspUrl;
	public EZMediaCommunicator mEZCommunicator = new EZMediaCommunicatorImpl();
}
