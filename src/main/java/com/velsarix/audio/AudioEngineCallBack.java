package com.velsarix.audio;

/**
 * The audio engine's callbacks, each registered through AudioEngine.setAudioCallBack.
 */
public class AudioEngineCallBack {

    /** Decoded PCM as the speaker plays it. */
    public interface PlayDataCallBack extends AudioBaseCallBack {
        void onPlayDataCallBack(byte[] pcm, int len);
    }

    /** Encoded audio of the microphone, to send. */
    public interface RecordDataCallBack extends AudioBaseCallBack {
        void onRecordDataCallBack(byte[] data, int len);
    }

    /** Raw PCM of the microphone. */
    public interface CaptureDataCallBack extends AudioBaseCallBack {
        void onCaptureDataCallBack(byte[] pcm, int len);
    }

    /** A failure of an engine call. */
    public interface ErrorInfoCallBack extends AudioBaseCallBack {
        void onErrorInfo(String interfaceName, String code);
    }

    /** PCM before it is encoded. */
    public interface PreEncodeDataCallBack extends AudioBaseCallBack {
        void onPreEncodeDataCallBack(byte[] pcm, int len);
    }

    /** The loudness of the audio, in dB. */
    public interface EnergyDBCallBack extends AudioBaseCallBack {
        void onEnergyDBCallBack(int db);
    }

    /** Whether someone speaks. */
    public interface VoiceAutoDetectCallBack extends AudioBaseCallBack {
        void onVoiceAutoDetectCallBack(int state);
    }
}
