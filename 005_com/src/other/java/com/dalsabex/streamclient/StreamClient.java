/*
 * Java binding to a native streaming client library, exposed as a single instance whose private
 * constructor loads the native libraries before any native method can run. By default both
 * libraries are found by system name; if setLoadLibraryAbsPath was called first, they are loaded
 * from files under that prefix instead. Load failures are only printed, so a failed load shows up
 * later as UnsatisfiedLinkError from a native call. Clients are addressed by int handles from
 * creatStreamClient, with 0 meaning an invalid handle, and streams by a second handle from
 * startRealStream.
 */
package com.dalsabex.streamclient;

import android.text.TextUtils;

public class StreamClient {
	
    public static final int CLIENT_STREAM_SVR_ADDR_LEN = 127;	 /**< 流媒体服务器地址长度*/
    
    public static final int CLIENT_STREAM_SVR_INFO_LEN = 36;     /**< 流媒体服务器信息块长度*/
	
	public static final int STREAM_DEV_SERIAL_LEN = 32;          /**< 设备序列号长度 */
	
	public static final int STREAM_TOKEN_LEN = 128;              /**< TOKEN长度 */
	
	public static final int STREAM_IPADDR_LEN = 16;              /**< IP地址长度 */
	
	public static final int STREAM_KEY_LEN = 32;                 /**< KEY长度 */
	
	public static final int STREAM_HEAD_LEN = 64;                /**< 流头 */

	public static final int CLN_BUSINESS_TYPE_IDLE = 0;          /**< 空闲*/
	public static final int CLN_BUSINESS_TYPE_DIRECT = 1;        /**< 直连*/
	public static final int CLN_BUSINESS_TYPE_PREVIEW = 2;       /**< 预览*/
	public static final int CLN_BUSINESS_TYPE_DEMO = 3;          /**< 点播*/
	public static final int CLN_BUSINESS_TYPE_COUNT = 4;         /**< 协议枚举个数*/
	public static final int CLN_BUSINESS_TYPE_WEIXIN = 5;        /**< 微信*/


	public static final int CLN_STREAM_TYPE_IDLE = 0;            /**< 空闲 表示没有数据 */
	public static final int CLN_STREAM_TYPE_HEADER = 1;          /**< 流头   表示数据为视频头 */
	public static final int CLN_STREAM_TYPE_DATA = 2;            /**< 视频流 表示数据为码流数据 */

	public static final int CLN_TIME_VTM_HOST = 0;               /**< VTM收到后送给HOST的时间戳 */
	public static final int CLN_TIME_VTM_PROCESS = 1;            /**< VTM处理的时间              */
	public static final int CLN_TIME_VTDU_HOST = 2;              /**< VTDU收到后送给HOST的时间  */
	public static final int CLN_TIME_VTDU_PROCESS = 3;           /**< VTDU处理的时间              */
	/**
	 * Counts the four time slots indexed 0 to 3 above.
	 */
	public static final int CLN_TIME_LEN = 4;

	public static final int STREAM_CLN_INVALID_HANDLE = 0;       /**< 无效的流媒体句柄 */

	private static StreamClient mStreamClient = null;

	public native int creatStreamClient();

	public native void deleteStreamClient(int handle);

    public native boolean setLogPrint(boolean isPrint);

	public native int startRealStream(int handle, boolean bInWeb, CLN_REALSTREAM_INFO_S realStreamInfo, StreamClientCallback cb);

	public native int stopRealStream(int handle, int pHandle);

	public native String queryRealStreamSrvInfo(int handle, int pHandle);

	public native int queryStreamClnCountTime(int handle, int pHandle, long[] lptime);

    public native boolean initCrashReport();

	private static String mLoadLibraryAbsPath = null;

	/**
	 * Takes effect only if called before the first getInstance, because the constructor reads it
	 * once.
	 */
	public static void setLoadLibraryAbsPath(String path) {
		mLoadLibraryAbsPath = path;
	}

	private StreamClient() {

		// 加载native库
		if (TextUtils.isEmpty(mLoadLibraryAbsPath)) {
			try {
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("StreamClientSDK");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The prefix is concatenated directly with the file name, so it must end with a
				// path separator.
				System.load(mLoadLibraryAbsPath + "libgnustl_shared.so");
				System.load(mLoadLibraryAbsPath + "libStreamClientSDK.so");
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the instance lazily on first call, which is also when the native libraries get
	 * loaded.
	 */
	public static StreamClient getInstance() {
		if(mStreamClient == null){
			mStreamClient = new StreamClient();
		}
		return mStreamClient;
	}
}
