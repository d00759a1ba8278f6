package com.velsarix.audio;

public class AudioCodec {
    /**
     * The library is loaded once, by the first codec made: from the folder setLoadLibraryAbsPath
     * named, else from the library path. Every native method below binds to it.
     */
    private static String mLoadLibraryAbsPath = null;
    private static boolean mLoaded = false;

    /** Must be set before the first codec is made; the path is a folder prefix ending in a separator. */
    public static void setLoadLibraryAbsPath(String absPath) {
        mLoadLibraryAbsPath = absPath;
    }

    private static synchronized void loadLibrary() {
        if (!mLoaded) {
            if (mLoadLibraryAbsPath == null || mLoadLibraryAbsPath.length() == 0) {
                System.loadLibrary("EZAudioSDK");
            } else {
                System.load(mLoadLibraryAbsPath + "libEZAudioSDK.so");
            }
            mLoaded = true;
        }
    }
    /**
     * Each pair gives the encoded and decoded size for one codec. Their ratio differs per codec.
     * G729 goes from 10 to 160, which is 16x. G711 goes from 160 to 320, which is 2x, matching its
     * 8-bit samples becoming 16-bit PCM. MPEG2 goes from 144 to 4608, which is 32x. AAC is
     * reversed, with 640 encoded and 320 decoded. The OPUS and AACLD pairs are equal, so no single
     * ratio holds across codecs.
     */
    public static final int G711_ENC_SIZE = 160;
    public static final int G711_DEC_SIZE = 320;
    public static final int G722_ENC_SIZE = 80;
    public static final int G722_DEC_SIZE = 1280;
    public static final int G723_ENC_SIZE = 40;
    public static final int G723_DEC_SIZE = 480;
    public static final int G726_ENC_SIZE = 80;
    public static final int G726_DEC_SIZE = 640;
    public static final int G729_ENC_SIZE = 10;
    public static final int G729_DEC_SIZE = 160;
    public static final int AAC_ENC_SIZE = 640;
    public static final int AAC_DEC_SIZE = 320;
    public static final int MPEG2_ENC_SIZE = 144;
    public static final int MPEG2_DEC_SIZE = 4608;
    public static final int OPUS_ENC_SIZE = 2048;
    public static final int OPUS_DEC_SIZE = 2048;
    public static final int AACLD_ENC_SIZE = 2048;
    public static final int AACLD_DEC_SIZE = 2048;
	
	public static class AudioParamDown {
		public int	nChannel; 	// 通道数
        public int	nBitWidth; 	// 位宽
        public int	nBitRate; 	// 比特率
        public int	nSampleRate;// 采样率
        public int	nCodecType; // 编码算法类型
        public int  nVolume;    // 音量
	}
	/**
	 * The -1 here is always overwritten by GetPort in the constructor before any other method can
	 * run. Callers never see it; they only see what GetPort returned.
	 */
	private int mPort = -1;
    private static final String TAG = "AudioCodec";

	public AudioCodec()
	{
		loadLibrary();
		// Each instance takes one port from the native side, and every wrapper passes it back as
		// the first argument. The returned value is stored as is with no check, so a failing
		// result is forwarded to every later call.
		mPort = GetPort();
	}

    public int release()
    {
    	// FreePort's result is returned unchanged. mPort keeps its value afterwards, so any call
    	// made after release still passes the same port number to the native side.
    	return FreePort(mPort);
    }
    
    public int openAudioDecoder(int nType)
    {
    	return OpenAudioDecoder(mPort, nType);
    }
    
	public int decodeAudioData(byte[] decInBuffer, int nDecInBufferSize,
			byte[] decOutBuffer)
	{
		// The input length is passed separately from the array, so only the first nDecInBufferSize
		// bytes of decInBuffer are meant as input. decOutBuffer is filled by the native side, and
		// the int result comes back unchanged.
		return DecodeAudioData(mPort, decInBuffer, nDecInBufferSize, decOutBuffer);
	}
	
    public int openAudioEncoder(int nType)
    {        
    	// The encoder and decoder are opened on the same port of this instance, and the type is
    	// passed straight through.
    	return OpenAudioEncoder(mPort, nType);
    }

    public int encodeAudioData(byte[] encOutBuffer)
    {        
    	// No input array or length is passed here. The length of encOutBuffer is the only bound
    	// the native side can read from this call.
    	return EncodeAudioData(mPort, encOutBuffer);
    }
    
	public int setAudioParam(AudioCodecParam param){
		return SetAudioParam(mPort, param);
	}
	
	public int setVolume(int nVolume) {
        return SetVolume(mPort, nVolume);
	}

	/**
     * \~chinese
     * 设置音频引擎 软件AGC 的状态
     * @param nMode
     * @param bSwtich
     *            是否打开软AGC true-打开 false-关闭
     * @param nLevel
     *            设置软AGC的目标电平值
     * \~english
     * Set audio engine software AGC status
     * 
     * @param nMode
     * @param bSwtich
     *            true-on false-off
     * @param nLevel
     *            expected RMS value
     */
    public int openAGC(int nMode, boolean bSwtich, int nLevel) {
        return OpenAGC(mPort, nMode, bSwtich, nLevel);
    }

    /**
     * \~chinese
     * 设置音频引擎快速模式降噪状态
     * @param bIsFastDenoise
     *            是否打开快速模式
     * \~english
     * Set audio engine fast mode denoise status
     * 
     * @param bIsFastDenoise
     *            true-on false-off
     */
    public int setFastDenoiseMode(boolean bIsFastDenoise) {
        return FastDenoiseMode(mPort, bIsFastDenoise);
    }

    /**
     * \~chinese
     * 设置音频引擎的语音数据保存到文件
     * @param bIsWrite
     *          是否将数据写入文件中,true-写, false-不写
     * \~english
     * Set the audio engine voice data is saved to a file
     * 
     * @param bIsWrite
     *            Whether to write the data,true-yes false-false
     */
    public int setWriteFile(boolean bIsWrite) {
        return SetWriteFile(mPort, bIsWrite);
    }

    public int getEncUsedPCMLen() {
        return GetEncUsedPCMLen(mPort);
    }
    public int openPitchShifer(boolean bPitchShiferEnable, int nPitchShiferLevel, int nCAEMode)   {
        
        return OpenPitchShifer(mPort, bPitchShiferEnable, nPitchShiferLevel, nCAEMode);

    }

    /**
     * \~chinese
     * 设置回音消除类型
     * @param nAECType
     *          CAE 回音消除方式
     * \~english
     * echo cancellation type
     * 
     * @param nAECType
     *          CAE 回音消除方式
     * @return 设置结果
     */
    public int setAECType(int nAECType) {
        return SetAECType(mPort, nAECType);
    }
   
    /**
     * \~chinese
     * 送入参考音频
     * @param audioBuffer
     *          参考音频
     * @param readBytes
     *          数据长度
     * \~english
     * Into the reference audio
     * 
     * @param audioBuffer
     *          reference audio data
     * @param readBytes
     *          data length
     * @return 错误码
     */
    
    public int preAudioData(byte[] audioBuffer, int readBytes) {
        // readBytes can be smaller than the array, so the native side gets both the buffer and the
        // count of bytes to use.
        return PreAudioData(mPort, audioBuffer, readBytes);
    }

    /**
     * \~chinese
     * 设置音频引擎参数
     * @param audioEngineParam
     *          音频引擎参数结构体
     * \~english
     * Set audio engine parameters
     * 
     * @param audioEngineParam
     *          audio engine parameters
     * @return 错误码
     */
    public int setAecParam(AudioEngineParam audioEngineParam) {
        return SetAecParam(mPort, audioEngineParam);
    }

    /**
     * \~chinese
     * 获取音频引擎参数
     * \~english
     * Get audio engine parameters
     * 
     * @return AudioEngineParam 音频引擎参数结构体
     */
    public AudioEngineParam getAecParam() {
        // The object is built on the native side and returned directly. Nothing in Java copies or
        // checks it.
        return GetAecParam(mPort);
    }

    /**
     * \~chinese
     * 设置音频引擎参数
     * @param nAECSwitch : 回声消除开关
     * @param nAECLevel  : 回声消除等级
     * @param nANRSwitch : 降噪开关
     * @param nANRLevel  : 降噪等级
     * @param nRefLen    : 参考数据长度
     * \~english
     * Set the engine parameters
     * 
     * @param nAECSwitch: switch echo cancellation
     * @param nAECLevel : echo cancellation level
     * @param nANRSwitch: switch denoise
     * @param nANRLevel : denoise level
     * @param nRefLen   : reference data length
     * @return 设置结果
     */
    public int setAecConfig(int nAECSwitch, int nAECLevel, int nANRSwitch, int nANRLevel, int nRefLen) {
        return SetAecConfig(mPort, nAECSwitch, nAECLevel, nANRSwitch, nANRLevel, nRefLen);
    }

    /**
     * \~chinese
     * 获取音频引擎配置
     * @param nType  ：配置类型
     * \~english
     * Get audio engine configuration
     * 
     * @param nType: configuration type
     * @return 音频引擎配置
     */
    public int getAecConfig(int nType) {
        return GetAecConfig(mPort, nType);
    }

    /**
     * \~chinese
     * 音频引擎设置写文件
     * @param bIsWrite : 是否写文件
     * @param sAddr : 引擎信息写文件目录地址
     * \~english
     * Audio engine set up write files
     * 
     * @param bIsWrite: write files or not
     * @param sAddr: information directory address 
     * @return 设置结果
     */
    public int setWriteFileEx(boolean bIsWrite, String sAddr) {
        // This takes the same switch as setWriteFile, with a directory string added. Both forward
        // to separate native entry points on the same port.
        return SetWriteFileEx(mPort, bIsWrite, sAddr);
    }

    /**
     * \~chinese
     * AEC主板端改变音频引擎软件编码比特率
     * @param nBitrate 比特率
     * @return 成功与否
     * \~english
     * Change AEC board audio engine software encoding bit rate
     * 
     * @param nBitrate bit rate
     * @return success or failure
     */
    public int changeOutputBitrate(int nBitrate) {
        return ChangeOutputBitrate(mPort, nBitrate);
    }

    /**
     * \~chinese
     * 设置本地采集音量回调
     * \~english
     * Set the local CallBack Volume Collection
     * 
     * @param pfnEnergyDBCallBack 回调函数
     * @param nSamplePointSize 每次回调音量数据所采集的采样点数
     * @return 开启或关闭音量回调
     */
    public int setCaptureDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        // The callback object and the sample count are handed to the native side together with the
        // port.
        return SetCaptureDBCallBack(mPort, pfnEnergyDBCallBack, nSamplePointSize);
    }

    /**
     * \~chinese
     * 设置喇叭音量回调
     * \~english
     * Set audio amplifier volume CallBack
     * 
     * @param pfnEnergyDBCallBack 回调函数
     * @param nSamplePointSize 每次回调音量数据所采集的采样点数
     * @return 开启或关闭音量回调
     */
    public int setPlayDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        // This mirrors setCaptureDBCallBack, but goes to a separate native entry point.
        return SetPlayDBCallBack(mPort, pfnEnergyDBCallBack, nSamplePointSize);
    }

    /**
     * \~chinese
     * 设置静音检测回调
     * \~english
     * Set CallBack Silent Detector
     * 
     * @param vadProcessEnd 超时时间
     * @param vadCallBack    静音检测回调函数
     * @param nChunkSampleSize 分块数据大小
     * @param vadModelPath 模型文件路径
     * @return 开启或关闭静音检测回调
     */
    public int setVoiceAutoDetectCallBack(int vadProcessEnd, AudioEngineCallBack.VoiceAutoDetectCallBack vadCallBack, int nChunkSampleSize, String vadModelPath) {
        // The timeout, callback, chunk size and model path all go to the native side in a single
        // call.
        return SetVoiceAutoDetectCallBack(mPort, vadProcessEnd, vadCallBack, nChunkSampleSize, vadModelPath);
    }

    /**
     * \~chinese
     * 设置降噪参数
     * @param nEndType 可选择的是对本地录制的降噪还是对喇叭音降噪
     * ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio.AUDIO_MODEL_PLAY
     * @param anr_param 降噪参数
     * @return
     * <0为失败，其它则为成功
     * \~english
     * Set Noise Cancellation Parameters
     * 
     * @param nEndType You can choose to local recording noise reduction
     * or speaker tone noise
     * ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio.AUDIO_MODEL_PLAY
     * @param anr_param Noise Cancellation Parameters
     * @return
     * <0 Fail Others success
     */
    public int setAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param) {
        return SetAnrParam(mPort, nEndType, anr_param);
    }

    /**
     * \~chinese 获取降噪参数
     * 
     * @param nEndType
     *            可选择的是对本地录制的降噪还是对喇叭音降噪
     *            ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio.AUDIO_MODEL_PLAY
     * @param anr_param
     *            降噪参数
     * @return <0为失败，其它则为成功 \~english Get Noise Cancellation Parameters
     *
     * @param nEndType
     *            You can choose to local recording noise reduction or speaker
     *            tone noise ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio
     *            .AUDIO_MODEL_PLAY
     * @param anr_param
     *            Noise Cancellation Parameters
     * @return <0 Fail Others success
     */
    public int getAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param) {
        // anr_param is passed in for the native side to use. This wrapper does not create a new
        // object.
        return GetAnrParam(mPort, nEndType, anr_param);
    }

    /**
     * \~chinese 设置自动增益参数
     * 
     * @param nEndType
     *            可选择的是对本地录制的降噪还是对喇叭音降噪
     *            ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio.AUDIO_MODEL_PLAY
     * @param agc_Param
     *            自动增益
     * @return <0为失败，其它则为成功 \~english Set Auto Gain Parameters
     * 
     * @param nEndType
     *            You can choose to local recording noise reduction or speaker
     *            tone noise ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio
     *            .AUDIO_MODEL_PLAY
     * @param agc_Param
     *            Auto Gain
     * @return <0 Fail Others success
     */
    public int setAgcParam(int nEndType, AudioCodecParam.AgcParam agc_Param) {
        return SetAgcParam(mPort, nEndType, agc_Param);
    }

    /**
     * \~chinese 获取自动增益
     * 
     * @param nEndType
     *            可选择的是对本地录制的降噪还是对喇叭音降噪
     *            ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio.AUDIO_MODEL_PLAY
     * @param agc_Param
     *            自动增益
     * @return <0为失败，其它则为成功 \~english Get Auto Gain Parameters
     * @param nEndType
     *            You can choose to local recording noise reduction or speaker
     *            tone noise ：EZopenSDK_Audio.AUDIO_MODEL_CAPTURE或EZopenSDK_Audio
     *            .AUDIO_MODEL_PLAY
     * @param agc_Param
     *            Auto Gain
     * @return <0 Fail Others success
     */
    public int getAgcParam(int nEndType, AudioCodecParam.AgcParam agc_Param) {
        // agc_Param is passed in the same way as in getAnrParam, and the result code is returned
        // unchanged.
        return GetAgcParam(mPort, nEndType, agc_Param);
    }

    public int setPreEncodeDataCB(AudioEngineCallBack.PreEncodeDataCallBack dataCbf) {
        // The callback is registered for this port only, and the native result is returned
        // unchanged.
        return SetPreEncodeDataCB(mPort, dataCbf);
    }

    
	/**
	 * These are instance natives, so through JNI the native side also receives this object. The
	 * port is still passed explicitly in every call, and all return values come straight back to
	 * the caller.
	 */
	private native int GetPort();
	private native int FreePort(int nPort);
	private native int OpenAudioDecoder(int nPort, int nType);
	private native int DecodeAudioData(int nPort, byte[] decInBuffer, int nDecInBufferSize, byte[] decOutBuffer); 
	private native int OpenAudioEncoder(int nPort, int nType);
	private native int EncodeAudioData(int nPort, byte[] encOutBuffer);
	private native int SetAudioParam(int nPort, AudioCodecParam param);
	private native int SetVolume(int nPort, int nVolume);
	private native int OpenAGC(int nPort, int nMode, boolean bSwtich, int nLevel);
	private native int FastDenoiseMode(int nPort, boolean bIsFastDenoise);
	private native int SetWriteFile(int nPort, boolean bIsWrite);
	private native int GetEncUsedPCMLen(int nPort);
	private native int OpenPitchShifer(int nPort, boolean bPitchShiferEnable, int nPitchShiferLevel, int nCAEMode);
	private native int SetAECType(int nPort, int nAECType);
	private native int PreAudioData(int nPort, byte[] audioBuffer, int readBytes);
	private native int SetAecParam(int nPort, AudioEngineParam audioEngineParam) ;
	private native AudioEngineParam GetAecParam(int nPort) ;
	private native int SetAecConfig(int nPort, int nAECSwitch, int nAECLevel, int nANRSwitch, int nANRLevel, int nRefLen);
	private native int GetAecConfig(int nPort, int nType) ;
	private native int SetWriteFileEx(int nPort, boolean bIsWrite, String sAddr) ;
	private native int ChangeOutputBitrate(int nPort, int nBitrate);
	private native int SetCaptureDBCallBack(int nPort, AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize);
	private native int SetPlayDBCallBack(int nPort, AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize);
	private native int SetVoiceAutoDetectCallBack(int nPort, int vadProcessEnd, AudioEngineCallBack.VoiceAutoDetectCallBack vadCallBack, int nChunkSampleSize, String vadModelPath);
	private native int SetAnrParam(int nPort, int nEndType, AudioCodecParam.AnrParam anr_param);
	private native int GetAnrParam(int nPort, int nEndType, AudioCodecParam.AnrParam anr_param);
	private native int SetAgcParam(int nPort, int nEndType, AudioCodecParam.AgcParam agc_Param);
	private native int GetAgcParam(int nPort, int nEndType, AudioCodecParam.AgcParam agc_Param);
	private native int SetPreEncodeDataCB(int nPort, AudioEngineCallBack.PreEncodeDataCallBack dataCbf);
}
