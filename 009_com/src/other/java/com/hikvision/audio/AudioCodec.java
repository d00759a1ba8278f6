/*
 * Wraps one native audio codec instance, identified by an integer port that the constructor gets
 * from the loaded AudioEngine library and that every public method passes first to its native
 * counterpart. Callers open a decoder or encoder, set parameters, encode or decode byte buffers,
 * then call release to free the port. Return values come straight from the native calls.
 * AudioEngine creates one instance per open and shares it between its player and recorder.
 */
package com.hikvision.audio;

class AudioCodec
{
	public static final int G711_ENC_SIZE = 160;
	public static final int G711_DEC_SIZE = 320;
	public static final int G722_ENC_SIZE = 80;
	public static final int G722_DEC_SIZE = 1280;
	public static final int G723_ENC_SIZE = 40;
	public static final int G723_DEC_SIZE = 2400;
	public static final int G726_ENC_SIZE = 80;
	public static final int G726_DEC_SIZE = 640;
	public static final int G729_ENC_SIZE = 10;
	public static final int G729_DEC_SIZE = 160;
	public static final int AAC_ENC_SIZE = 640;
	public static final int AAC_DEC_SIZE = 320;
	public static final int MPEG2_ENC_SIZE = 144;
	public static final int MPEG2_DEC_SIZE = 4608;
	private static final String TAG = "AudioCodec";
	/**
	 * Native handle, -1 until the constructor stores the result of GetPort; each wrapper passes it
	 * unchanged.
	 */
	private int mPort = -1;

	public AudioCodec()
	{
		mPort = GetPort();
	}
	
	/**
	 * AudioEngine.close calls this only after closing the player and recorder that share this
	 * codec.
	 */
	public int release()
	{
		return FreePort(mPort);
	}
	
	public int openAudioDecoder(int nType)
	{
		return OpenAudioDecoder(mPort, nType);
	}
	
	public int decodeAudioData(byte[] decInBuffer, int nDecInBufferSize, byte[] decOutBuffer)
	{
		return DecodeAudioData(mPort, decInBuffer, nDecInBufferSize, decOutBuffer);
	}
	
	public int openAudioEncoder(int nType)
	{
		return OpenAudioEncoder(mPort, nType);
	}
	
	public int encodeAudioData(byte[] audioBuffer, int readBytes, byte[] encOutBuffer)
	{
		return EncodeAudioData(mPort, audioBuffer, readBytes, encOutBuffer);
	}
	
	public int setAudioParam(AudioCodecParam param)
	{
		return SetAudioParam(mPort, param);
	}
	
	/**
	 * Reached from AudioEngine.setAECParam in any mode once the engine is open.
	 */
	public int setAecRefIndex(int nTimeInterval){
		return SetAecBufRefIndex(mPort, nTimeInterval);
	}
	public static class AudioParamDown
	{
		public int nCodecType;
		public int nBitRate;
		public int nBitWidth;
		public int nChannel;
		public int nSampleRate;
		public int nVolume;
	}
	
	private native int GetPort();
	private native int FreePort(int port);
	private native int OpenAudioDecoder(int port, int nType);
	private native int CloseAudioDecoder(int port);
	private native int DecodeAudioData(int port, byte[] inBuffer, int inSize, byte[] outBuffer);
	private native int OpenAudioEncoder(int port, int nType);
	private native int CloseAudioEncoder(int port);
	private native int EncodeAudioData(int port, byte[] audioBuffer, int readBytes, byte[] outBuffer);
	private native int SetAudioParam(int port, AudioCodecParam param);
	private native int SetAecBufRefIndex(int port, int nTimeInterval);
	
	/**
	 * Runs once when the class is initialized, before any instance can call a native method; if
	 * the library cannot be found, loadLibrary throws UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("AudioEngine");
	}
}
