/*
 * Wraps a native audio engine: loading the class loads the AudioEngine library, and each instance
 * takes one native port from GetPort when it is built. Every public method passes that port to its
 * native counterpart and returns the native int result unchanged. A caller opens a decoder or
 * encoder for a codec type on the port before decoding or encoding data, then calls release to
 * free the port.
 */
package com.hikvision.audio;

class AudioCodec {
    static {
        System.loadLibrary("AudioEngine");
    }

    public AudioCodec() {
        // The port is fetched once here and stored; no Java code checks its value, so whatever
        // GetPort returns is passed to every later call.
        mPort = GetPort();
    }

    public int release() {
        return FreePort(mPort);
    }

    public int openAudioDecoder(int nType) {
        return OpenAudioDecoder(mPort, nType);
    }

    public int decodeAudioData(byte[] DecInBuffer, int nDecInBufferSize,
                               byte[] DecOutBuffer) {
        // Per the native doc comment, the return value is a buffer length; the caller supplies the
        // output array and chooses its size.
        return DecodeAudioData(mPort, DecInBuffer, nDecInBufferSize,
                DecOutBuffer);
    }

    public int openAudioEncoder(int nType) {
        return OpenAudioEncoder(mPort, nType);
    }

    public int encodeAudioData(byte[] pAudioInDataBuffer, int nInDataLen,
                               byte[] outdata) {

        return EncodeAudioData(mPort, pAudioInDataBuffer, nInDataLen, outdata);
    }

    private int mPort = -1;
    private static final String TAG = "AudioCodec";

    // Native Interface
    private native int GetPort();

    private native int FreePort(int nPort);

    private native int OpenAudioDecoder(int nPort, int nCodecType);

    private native int CloseAudioDecoder(int nPort);

    /**
     * 解码函数入参为 编码数据的byte型数组
     *
     * @param nPort
     * @param DecInBuffer     编码数据
     * @param nDecInBufferSize 编码数据buffer长度
     * @param DecOutBuffer    输出buffer
     * @return buffer length
     */
    private native int DecodeAudioData(int nPort, byte[] DecInBuffer,
                                       int nDecInBufferSize, byte[] DecOutBuffer);

    private native int OpenAudioEncoder(int nPort, int nCodecType);

    private native int CloseAudioEncoder(int nPort);

    /**
     * 编码函数，入参为音频的原始pcm数据，长度等
     *
     * @param nPort
     * @param pAudioInDataBuffer data
     * @param nInDataLen         buffer length
     * @param outdata            编码后数据
     * @return buffer length
     */
    private native int EncodeAudioData(int nPort, byte[] pAudioInDataBuffer,
                                       int nInDataLen, byte[] outdata);

    // G722单次编码量
    public static final int G722_ENC_SIZE = 80;
    /**
     * Each pair gives, per codec, the data amount of one encode call and of one decode call.
     */
    public static final int G722_DEC_SIZE = 1280;

    // G726单次编码量
    public static final int G726_ENC_SIZE = 80;
    public static final int G726_DEC_SIZE = 640;

    // G711单次编码量
    public static final int G711_ENC_SIZE = 160;
    public static final int G711_DEC_SIZE = 320;

    // AAC单次编码量
    public static final int AAC_ENC_SIZE = 640;
    public static final int AAC_DEC_SIZE = 320;
}
