package com.dalsabex.streamconvert;

public class StreamConvert{
	static {
		// SystemTransform is loaded before streamconvert, so it is already in the process when
		// streamconvert loads. If the first load fails, the second is never attempted.
		try {
			System.loadLibrary("SystemTransform");
			System.loadLibrary("streamconvert");
		} catch (UnsatisfiedLinkError e) {
			// The failure is only printed, so the class still loads and getInstance still returns
			// an object. The first native call will then throw UnsatisfiedLinkError.
			System.out.println("StreamConvert loadLibrary failed");
		}
	}

	private static String mLoadLibraryAbsPath = null;

	/**
	 * Kept for the SDK's start; the libraries load from java.library.path with the class, before
	 * any path can be set.
	 */
	public static void setLoadLibraryAbsPath(String absPath) {
		mLoadLibraryAbsPath = absPath;
	}

	/**************************************************************************
 	* @brief synchronized getInstance function for singleton;
 	**************************************************************************/
	public static synchronized StreamConvert getInstance() {
		// The method is synchronized, so concurrent first calls create only one instance.
		if (null == mInstance) {
			mInstance = new StreamConvert();
		}
		return mInstance;
	}

	/**************************************************************************
	 * Transform system types
	 **************************************************************************/
	/// 转封装类型
	///< null
	public static final int TRANS_SYSTEM_NULL = 0;
	///< 海康文件
	public static final int TRANS_SYSTEM_HIK = 1;
	///< mpeg2-ps
	public static final int TRANS_SYSTEM_MPEG2_PS = 2;
	///< mpeg2-ts
	public static final int TRANS_SYSTEM_MPEG2_TS = 3;
	///< RTP 打包/解包
	public static final int TRANS_SYSTEM_RTP = 4;
	///< MP4
	public static final int TRANS_SYSTEM_MPEG4 = 5;
	///< ASF
	public static final int TRANS_SYSTEM_ASF = 6;
	///< AVI
	public static final int TRANS_SYSTEM_AVI = 7;
	///< 裸数据流，注：独立音视频编码数据也属于裸数据流
	public static final int TRANS_SYSTEM_RAW = 16;

	/**************************************************************************
	 * data type defination
	 **************************************************************************/
	/// 输入数据类型
	///< 音视频数据
	public static final int MULTI_DATA = 0;
	///< 音频流数据
	public static final int AUDIO_DATA = 1;

	/**************************************************************************
	 * 加解密类型常量
	 **************************************************************************/
	public static final int SECRET_NONE = 0; ///< 不加密
	public static final int SECRET_AES = 1; ///< AES加密

	/**************************************************************************
	 * @brief Create function for converting; 
	 * @param[IN] sourceHINSTANCE Input stream handle
	 * @param[IN] transSystem Transform system type (TRANS_SYSTEM_*)
 	**************************************************************************/
	public native int Create(byte[] sourceHINSTANCE, int transSystem, int dataType);

	/**************************************************************************
 	* @brief Start function for converting 
 	* @param[IN] hHandle Returning handle of Create interface
 	* @param[IN] outFile target file name
 	**************************************************************************/
	public native boolean Start(int hHandle, String sourceFilePath, String outFile);

	/**************************************************************************
 	* @brief InputData function for converting, used for files and streams
 	**************************************************************************/
	public native boolean InputData(int hHandle, int dataType, byte[] pBuffer, int nSize);

	/**************************************************************************
 	* @brief Stop function for converting 
 	**************************************************************************/
	public native boolean Stop(int hHandle);

	/**************************************************************************
 	* @brief Release function for converting, parameter is returning handle of Create interface
 	**************************************************************************/
	public native boolean Release(int hHandle);

	/**************************************************************************
 	* @brief SetSecretKey function for converting 
 	**************************************************************************/
	public native boolean SetSecretKey(int hHandle, int nSecretType, byte[] pSecretKey, int nVerfyType);

	/**************************************************************************
 	* @brief ManualSwitch function for converting 
 	**************************************************************************/
	public native boolean ManualSwitch(int hHandle, String outFile);

	/**************************************************************************
 	* @brief setAudioDec function for converting 
 	**************************************************************************/
	public native boolean SetAudioDecParam(int hHandle, HK_TRACK_AUDIO  pParam);

	/**
	 * This is assigned only in getInstance and is never cleared, so the instance lives for the
	 * rest of the process.
	 */
	static private StreamConvert mInstance = null;

	/**
	 * The private constructor makes getInstance the only way to get an instance.
	 */
	private StreamConvert() {}
}
