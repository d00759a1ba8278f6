/*
 * Groups audio codec settings: the nested classes hold int codes for codec type, bit width, sample
 * rate, channel layout and bit rate, and an instance's public fields carry the chosen values along
 * with a volume.
 */
package com.velsarix.audio;

public class AudioCodecParam {
	
    public static class AudioEncodeType {
    	
        /**
         * The PCM, G722 and G726 codes have package access, so only code in this package can name
         * them; G711A, G711U and AAC are public.
         */
        static final int AUDIO_TYPE_PCM = 0;
        
        public static final int AUDIO_TYPE_G711A = 1;
        public static final int AUDIO_TYPE_G711U = 2;
        static final int AUDIO_TYPE_G722 = 3;
        static final int AUDIO_TYPE_G726 = 4;
        
        public static final int AUDIO_TYPE_AAC = 6;
    }

    public static class AudioBitWidth {  

        /**
         * These are codes, not bit counts: AUDIO_WIDTH_16BIT is 2 and AUDIO_WIDTH_8BIT is 3.
         */
        public static final int AUDIO_WIDTH_16BIT = 2;
        public static final int AUDIO_WIDTH_8BIT = 3;    
    }
    
    public static class AudioSampleRate {
    	
        public static final int AUDIO_SAMPLERATE_8K = 8000;
        public static final int AUDIO_SAMPLERATE_16K = 16000;
        public static final int AUDIO_SAMPLERATE_32K = 32000;
    }
    
    public static class AudioChannel {
    	
        /**
         * The channel values are codes too: mono is 2 and stereo is 3.
         */
        public static final int AUDIO_CHANNEL_MONO = 2;
        public static final int AUDIO_CHANNEL_STEREO = 3;  

    }
    
    public static class AudioBitRate {  
    	
        public static final int AUDIO_BITRATE_16K = 16000;
        public static final int AUDIO_BITRATE_32K = 32000;
        public static final int AUDIO_BITRATE_64K = 64000;  

    }
    
    public int nChannel;             /// 声道数
    public int nCodecType;           /// 编码格式
    public int nSampleRate;          /// 采样率
    public int nBitWidth;            /// 采样精度(位宽)
    public int nBitRate;             /// 码流
    public int nVolume; 

    /** Noise reduction settings of one end; the engine's native side reads them. */
    public static class AnrParam {
    }

    /** Gain control settings of one end; the engine's native side reads them. */
    public static class AgcParam {
    }
}
