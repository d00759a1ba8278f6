/*
 * Decodes chunks of encoded audio passed to inputData and plays the resulting PCM through an
 * AudioTrack. A shared AudioCodec does the decoding. The audio type picked in startPlay decides
 * how the input is split into frames. Decoded PCM is appended to mPCMDataBuffer under that
 * buffer's lock, and a background thread drains it in mInputLen-sized writes through writeTrack.
 * startPlay, stopPlay and closePlay move the player between the START, STOP and RELEASE states;
 * buffers and the track are built only when leaving RELEASE, so settings changed while stopped
 * take effect only after closePlay.
 */
package com.velsarix.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

class AudioPlayer {
    private final String TAG = "AudioPlayer";

    /**
     * Created in startPlay only when the state is RELEASE; a stopped player keeps and resumes the
     * same track until closePlay releases it.
     */
    private AudioTrack mAudioPlayer = null;

    private AudioCodec mAudioCodec = null;

    /**
     * Gets each decoded block before it is queued for playback, in every branch of inputData
     * except type 0.
     */
    private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;

    /**
     * mDataBuffer holds encoded input not yet decoded, mDecInBuffer one frame copied out for the
     * codec, mDecOutBuffer one frame's decoded output, and mPCMDataBuffer decoded PCM waiting for
     * the play thread.
     */
    private byte[] mDecOutBuffer = null;
    private byte[] mDataBuffer = null;
    private byte[] mPCMDataBuffer = null;
    private byte[] mDecInBuffer = null;

    private final int CHANNEL_CONFIG   = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT     = AudioFormat.ENCODING_PCM_16BIT;
    private final int ADTS_LENGTH      = 7; // ADTS header is 7 bytes

    private final int PLAY_STATUS_START   = 0;
    private final int PLAY_STATUS_STOP    = 1;
    private final int PLAY_STATUS_RELEASE = 2;

    private int mAudioType = 1;
    private int mSampleRateInHz = 8000;
    /**
     * Replaced per type by initAudioFormat for types 5, 6, 9 and 10 and by startPlay for type 0;
     * other types keep whatever value was last set.
     */
    private int mDataBufferSize = 1024*100;
    /**
     * Can only grow, through setPlayBuffSize; it is applied the next time buffers are allocated
     * from RELEASE.
     */
    private int mPCMDataBufferSize = 1024*100;
    private int mDecInBufferSize = 320;
    /**
     * Both offsets count the valid bytes stored from index 0 of their buffer; consumed bytes are
     * always shifted out to keep data at the front.
     */
    private int mDataBufferOffset = 0;
    private int mPCMDataBufferOffset = 0;

    private int mDecOutSize = 1024*4;
    /**
     * Used both as the AudioTrack buffer size and as the amount of PCM the play thread waits for
     * before its first write.
     */
    private int mPlayBufferSize = 0;
    private int mPlayState = PLAY_STATUS_RELEASE;
    private boolean mIntercomType = true;
    private Thread mPlayThread = null;
    /**
     * Volatile because the play thread reads these flags while control methods write them.
     */
    private volatile boolean mIsThreadExit = false;
    private volatile boolean mStartWritePCM = false;
    private int mMinBufferSize = 0;
    /**
     * Bytes handed to the track per write. For type 0 at 8000 Hz it is 8000*2/100 = 160 bytes,
     * which is 10 ms of 16-bit mono.
     */
    private int mInputLen = 320;
    private int mInputInterval = 100;
    private boolean mbIsWrite = false;
    private FileOutputStream mInputFile = null;
    private FileOutputStream mAudioTrack = null;
    /**
     * Value 1 selects the voice-call stream, using the recorder's session id when one exists; any
     * other value selects the music stream.
     */
    private int mAECTYpe = 1;

    /**
     * Joined directly to the dump file names, so a directory path needs its trailing separator.
     */
    private String msAddr = "/sdcard/";

    //Constructor
    public AudioPlayer(AudioCodec audioCodec){
        mAudioCodec = audioCodec;
    }

    public int startPlay(int audioType){
        int nRet;
        // A second start without a stop is rejected, so no second track or thread is created.
        if (mPlayState == PLAY_STATUS_START) {
            return -2147483628;
        }

        //Create audio player
        if (mPlayState == PLAY_STATUS_RELEASE) {
            // initAudioFormat returns false for type 0 but still records the type, so type 0 keeps
            // its current frame sizes and is sized just below.
            initAudioFormat(audioType);
            // A decoder failure returns its code unchanged and leaves the state at RELEASE.
            nRet = mAudioCodec.openAudioDecoder(audioType);
            if (nRet != 0) {
                return nRet;
            }
            //get play buffer size
            mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
            mPlayBufferSize = mMinBufferSize;

            // At 8000 Hz, mInputLen becomes 160; the default mDecOutSize of 4096 already exceeds
            // it, so that size is kept.
            if (mAudioType == 0) {
                mDataBufferSize = mMinBufferSize * 100;
                mPlayBufferSize = mMinBufferSize *4;
                mInputLen = mSampleRateInHz*2 / mInputInterval;
                if (mDecOutSize < mInputLen) { //decoded output may be larger than the input block
                    mDecOutSize = mInputLen*2;
                }
            }
            if (mAudioType == 6) {
                mInputLen = 1024 * 2;
            }

            mDecInBuffer = new byte[mDecInBufferSize];
            mDecOutBuffer = new byte[mDecOutSize];
            mDataBuffer = new byte[mDataBufferSize];
            if (mDecInBuffer == null || mDecOutBuffer == null || mDataBuffer == null) {
                return -2147483646;
            }

            mPCMDataBuffer = new byte[mPCMDataBufferSize];
            if (mPCMDataBuffer == null) {
                return -2147483646;
            }

            try {
                // Session id -1 from AudioRecoder means none is available, so the track is built
                // without one.
                if (mAECTYpe == 1) {
                    int nID = AudioRecoder.getSessionID();
                    if (nID == -1) {
                        Log.i(TAG, "startPlay: new track id = -1,no id");
                        mAudioPlayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, mPlayBufferSize, AudioTrack.MODE_STREAM);
                    } else {
                        Log.i(TAG, "startPlay: new track with id");
                        mAudioPlayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, mPlayBufferSize, AudioTrack.MODE_STREAM, nID);
                    }
                } else { //USE STREAM_MUSIC
                    Log.i(TAG, "startPlay: new track with no id");
                    mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, mPlayBufferSize, AudioTrack.MODE_STREAM);
                }
            }
            catch(IllegalArgumentException e) {
                Log.i(TAG, "new AudioTrack exception: "+e.toString());
                // The state stays RELEASE, so a later startPlay tries the whole setup again.
                return Integer.MIN_VALUE;
            }
        }

        //Start playing
        try {
            mAudioPlayer.play();
        } catch (IllegalStateException e) {
            Log.i(TAG, "AudioTrack play exception: "+e.toString());
            // The track is released and the state returns to RELEASE, so the next call creates
            // a new track.
            mAudioPlayer.release();
            mAudioPlayer = null;
            mPlayState = PLAY_STATUS_RELEASE;
            return -2147483639;
        }
        mPlayState = PLAY_STATUS_START;

        // stopPlay and closePlay join the thread and null it, so each restart creates a fresh
        // thread.
        if (mPlayThread == null) {
            mPlayThread = new Thread(new Runnable() {
                public void run() {
                    while (!mIsThreadExit) {
                        //check buffer
                        if (!mStartWritePCM && mPCMDataBufferOffset > mPlayBufferSize) {
                            mStartWritePCM = true;
                        }
                        // Every write is exactly mInputLen bytes; a smaller remainder waits for
                        // more decoded data.
                        if (mPCMDataBufferOffset >= mInputLen && mStartWritePCM) {
                            //play pcm data
                            writeTrack(mPCMDataBuffer, mInputLen);
                        } else {
                            try {
                                // Polls every millisecond. An interrupt from clearThread lands
                                // here, and the loop then sees mIsThreadExit.
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mPlayThread.start();
            mPlayThread.setName("AudioEngine_PlayThread");
        }

        return 0;
    }

    /**
     * Called from synchronized stopPlay and closePlay. Setting the flag before the interrupt
     * ensures the woken loop exits; join returns once the thread has finished its last write.
     */
    private int clearThread() {
        mIsThreadExit = true;
        if (mPlayThread != null) {
            try {
                mPlayThread.interrupt();
                mPlayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPlayThread = null;
            Log.i(TAG, "play thread exit ok");
        }

        return 0;
    }

    public synchronized int stopPlay() {
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }

        if (mAudioPlayer != null) {
            // Pausing and flushing drops audio already queued in the track but keeps the track for
            // a later startPlay.
            mAudioPlayer.pause();
            mAudioPlayer.flush();
        }

        Log.e(TAG,"stopPlay: stop player");
        // The thread is stopped before the offsets are reset, so it cannot write stale data
        // against cleared counters.
        clearThread();
        mStartWritePCM = false;
        // Must be cleared after the join, or the next play thread would leave its loop at once.
        mIsThreadExit = false;
        mDataBufferOffset = 0;
        mPCMDataBufferOffset = 0;
        mPlayState = PLAY_STATUS_STOP;

        return 0;
    }

    public synchronized int closePlay() {
        if (mPlayState == PLAY_STATUS_RELEASE) {
            return -2147483644;
        }

        // The thread is joined first so it cannot call write on a track that is being released.
        clearThread();
        if (mAudioPlayer != null) {
            mAudioPlayer.flush();
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }

        if (mInputFile != null) {
            try {
                mInputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInputFile = null;
        }
        if (mAudioTrack != null) {
            try {
                mAudioTrack.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mAudioTrack = null;
        }
        // The callback is dropped as well, so it must be set again before the next session if it
        // is needed.
        mDataCallBack = null;
        mDecOutBuffer = null;
        mDecInBuffer = null;
        mDataBuffer = null;
        mPCMDataBuffer = null;
        mDataBufferOffset = 0;
        mPCMDataBufferOffset = 0;

        mIsThreadExit = false;
        mPlayState = PLAY_STATUS_RELEASE;
        mIntercomType = true;

        return 0;
    }

    /**
     * Runs only on the play thread. It writes len bytes from the front of the PCM buffer and
     * returns how many the track accepted.
     */
    private int writeTrack(byte[] audioData, int len) {
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }

        if (audioData == null || len <= 0) {
            return -2147483645;
        }

        if (mbIsWrite) {
            try {
                if (mAudioTrack == null) {
                    mAudioTrack = new FileOutputStream(msAddr + "AudioEngine_audiotrack.data");
                }
                if (mAudioTrack != null) {
                    mAudioTrack.write(audioData, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int nRet = 0;
        // The track may accept fewer than len bytes; only the accepted count is removed from the
        // buffer.
        nRet = mAudioPlayer.write(audioData, 0, len);
        if (nRet < 0) {
            // A track error discards all queued PCM.
            mPCMDataBufferOffset = 0;
            return -2147483640;
        }

        // Same lock as the appends in inputData, so shifting and appending never interleave. With
        // 500 bytes queued and 160 written, bytes 160..499 move to 0..339 and the offset becomes
        // 340.
        synchronized (mPCMDataBuffer) {
            mPCMDataBufferOffset -= nRet;
            if (mPCMDataBufferOffset >= 0) {
                System.arraycopy(mPCMDataBuffer, nRet, mPCMDataBuffer, 0, mPCMDataBufferOffset);
            }
        }

        return nRet;
    }

    // decode audio data
    public int inputData(byte[] audioData, int len, boolean bFlag) {
        if (mPlayState != PLAY_STATUS_START) {
            return -2147483628;
        }
        if (len <= 0 || audioData == null) {
            return -2147483645;
        }

        if (mbIsWrite) {
            try {
                if (mInputFile == null) {
                    mInputFile = new FileOutputStream(msAddr+"AudioEngine_input.data");
                }
                if (mInputFile != null) {
                    mInputFile.write(audioData, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Oversized input is rejected whole; data already buffered is kept.
        if (mDataBufferOffset+len > mDataBuffer.length) {
            Log.e(TAG, "input data buffer over");
            return -2147483631;
        }

        if (mDataBufferOffset >= 0) {
            System.arraycopy(audioData, 0, mDataBuffer, mDataBufferOffset, len);
        }
        mDataBufferOffset += len;

        if (mAudioType == 6) {
            int procSize = 0;
            int decSize = 0;
            int decOutSize;
            int i;
            int nRet = 0;
            // decSize marks where unparsed data starts in mDataBuffer, and mDataBufferOffset
            // counts the bytes from there to the end.
            while (mDataBufferOffset >= ADTS_LENGTH && mPlayState == PLAY_STATUS_START) {
                // Searches from the current frame start for the ADTS sync pattern. It stops one
                // byte short of the end so that i+1 stays in range.
                for (i=decSize; i<decSize+mDataBufferOffset-1; i++) {
                    if ((mDataBuffer[i]&0xFF)==0xFF
                            && (((mDataBuffer[i+1]&0xFF)==0xF9)||((mDataBuffer[i+1]&0xFF)==0xF1)) ) {
                        break;
                    }
                }
                // With no sync pattern in the remaining bytes, all buffered input is discarded.
                if (i == decSize+mDataBufferOffset-1) { //ADTS header not found
                    mDataBufferOffset = 0;
                    break;
                }
                // Skips the bytes before the sync pattern. With decSize 0, sync at 3 and 100 bytes
                // buffered, the count drops to 97 and decSize becomes 3.
                mDataBufferOffset += decSize - i;
                decSize = i;
                // A header cut off at the end stays buffered until more input arrives.
                if (mDataBufferOffset < ADTS_LENGTH) {
                    break;
                }
                // Reads the 13-bit ADTS frame length, which includes the header, from bytes 3 to
                // 5. Bytes 0x00, 0x20, 0x20 give 0 | 256 | 1 = 257.
                procSize = ((mDataBuffer[decSize + 3] & 0x03) << 11)
                        | ((mDataBuffer[decSize + 4] & 0xFF) << 3)
                        | ((mDataBuffer[decSize + 5] & 0xE0) >> 5);
                // A length that cannot fit or is shorter than a header is treated as a false sync:
                // one byte is skipped so the next search starts past it, and the error is returned
                // after the remaining bytes are compacted.
                if (procSize < ADTS_LENGTH || procSize > mDecInBufferSize) {
                    nRet = -2147483630;
                    decSize += 1;
                    mDataBufferOffset -= 1;
                    break;
                }
                // An incomplete frame stays buffered until later input completes it.
                if (procSize > mDataBufferOffset) {
                    Log.e(TAG, "procSize buffer over");
                    break;
                }
                System.arraycopy(mDataBuffer, decSize, mDecInBuffer, 0, procSize);
                // The whole frame, header included, goes to the codec.
                decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, procSize, mDecOutBuffer);
                if (decOutSize < 0) {
                    mDataBufferOffset = 0;
                    return -2147483640;
                }
                if (mDataCallBack != null && decOutSize > 0) {
                    mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
                }

                // decSize is not advanced, so the frame stays buffered and is decoded again on the
                // next call.
                if (mPCMDataBufferOffset+decOutSize > mPCMDataBuffer.length) {
                    Log.e(TAG, "inputData: aac pcm buffer overflow");
                    nRet = -2147483631;
                    break;
                }

                synchronized (mPCMDataBuffer) {
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                    }
                    mPCMDataBufferOffset += decOutSize;
                }

                decSize += procSize;
                mDataBufferOffset -= procSize;
            }

            // Moves the unparsed tail to the front of the buffer for the next call.
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, decSize, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
            if (nRet != 0) {
                return nRet;
            }
        } else if (mAudioType == 0) {
            int decOutSize;
            // Decodes len bytes from the front of the buffer. Those bytes are removed below, so on
            // a call that starts with an empty buffer this is exactly this call's input. This
            // branch never invokes the data callback.
            decOutSize = mAudioCodec.decodeAudioData(mDataBuffer, len, mDecOutBuffer);
            if (decOutSize < 0) {
                mDataBufferOffset = 0;
                return -2147483640;
            }

            // decoded data is queued for playback only when bFlag is not set
            if (!bFlag) {
                if (mPCMDataBufferOffset+decOutSize > mPCMDataBuffer.length) {
                    Log.e(TAG, "input pcm buffer overflow");
                    return -2147483631;
                }

                synchronized (mPCMDataBuffer) {
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                    }
                    mPCMDataBufferOffset += decOutSize;
                }
            }

            mDataBufferOffset -= len;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, len, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        } else if (mAudioType == 5
                || mAudioType == 9
                || mAudioType == 10) {
            int decOutSize;
            decOutSize = mAudioCodec.decodeAudioData(mDataBuffer, len, mDecOutBuffer);
            if (decOutSize < 0) {
                mDataBufferOffset = 0;
                return -2147483640;
            }
            if (mDataCallBack != null) {
                mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
            }

            if (mPCMDataBufferOffset+decOutSize > mPCMDataBuffer.length) {
                Log.e(TAG, "inputData: pcm buffer overflow");
                return -2147483631;
            }

            synchronized (mPCMDataBuffer) {
                if (mPCMDataBufferOffset >= 0) {
                    System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                }
                mPCMDataBufferOffset += decOutSize;
            }

            mDataBufferOffset -= len;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, len, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        } else {
            // Fixed-size frames. For type 1, with 160 bytes per frame, 500 buffered bytes give 3
            // frames; 480 bytes are decoded and the 20 left over are moved to the front.
            final int iFrames = (int)mDataBufferOffset / mDecInBufferSize;
            int i;
            for (i = 0; i < iFrames && mPlayState == PLAY_STATUS_START; i++) {
                System.arraycopy(mDataBuffer, i * mDecInBufferSize, mDecInBuffer,0 , mDecInBufferSize);
                int decOutSize;
                decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);

                if (decOutSize < 0) {
                    mDataBufferOffset = 0;
                    return -2147483640;
                }
                if (mDataCallBack != null) {
                    mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
                }

                if (mPCMDataBufferOffset+decOutSize > mPCMDataBuffer.length) {
                    Log.e(TAG, "inputData: g711 pcm buffer overflow");
                    return -2147483631;
                }

                synchronized (mPCMDataBuffer) {
                    if (mPCMDataBufferOffset >= 0) {
                        System.arraycopy(mDecOutBuffer, 0, mPCMDataBuffer, mPCMDataBufferOffset, decOutSize);
                    }
                    mPCMDataBufferOffset += decOutSize;
                }

                mDataBufferOffset -= mDecInBufferSize;
            }

            int decSize = iFrames * mDecInBufferSize;
            if (mDataBufferOffset >= 0) {
                System.arraycopy(mDataBuffer, decSize, mDataBuffer, 0, mDataBufferOffset);
            } else {
                mDataBufferOffset = 0;
            }
        }

        return 0;
    }

    /**
     * Only the sample rate is taken. It is used when the track is next created from RELEASE, and
     * for type 0 also to set mInputLen.
     */
    public void setAudioPlayParam(AudioCodecParam param) {
        mSampleRateInHz = param.nSampleRate;
    }

    public void setPlayIntercomType(boolean bFlag){
        mIntercomType = bFlag;
    }

    /**
     * Sets, per type, the encoded bytes per frame and the room for one frame's decoded output.
     * Types 5, 6, 9 and 10 also size the input buffer. Unknown types return false, but mAudioType
     * is still updated.
     */
    protected boolean initAudioFormat(int audioType){
        mAudioType = audioType;
        if (2 == audioType
                || 1 == audioType){
            mDecInBufferSize = 160;
            mDecOutSize = 320;
        } else if (3 == audioType) {
            mDecInBufferSize = 80;
            mDecOutSize = 1280;
        } else if (7 == audioType) {
            mDecInBufferSize = 40;
            mDecOutSize = 480;
        } else if (4 == audioType) {
            mDecInBufferSize = 80;
            mDecOutSize = 640;
        } else if (8 == audioType) {
            mDecInBufferSize = 10;
            mDecOutSize = 160;
        } else if (6 == audioType) {
            mDecInBufferSize = 2048;
            mDecOutSize = 4096;
            mDataBufferSize = 1024*100;
        } else if (5 == audioType) {
            mDecInBufferSize = 144;
            mDecOutSize = 4608;
            mDataBufferSize = 115200;
        } else if (9 == audioType) {
            mDecInBufferSize = 2048;
            mDecOutSize = 2048;
            mDataBufferSize = 1024*100;
        } else if (10 == audioType) {
            mDecInBufferSize = 2048;
            mDecOutSize = 2048;
            mDataBufferSize = 1024*100;
        }  else {
            return false;
        }

        return true;
    }

    public synchronized void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack dataCbf) {
        mDataCallBack = dataCbf;
    }

    public synchronized void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack dataCbf) {
    }
    public void setWriteFile(boolean bIsWrite) {
        mbIsWrite = bIsWrite;
    }

    /**
     * Accepts only type 3 and only a size larger than the current one, and not while playing. It
     * takes effect at the next allocation from RELEASE.
     */
    public int setPlayBuffSize(int nPlayBuffType, int nBuffSize) {
        if (nPlayBuffType != 3) {
            return -2147483645;
        }
        if (nBuffSize <= mPCMDataBufferSize) {
            return -2147483645;
        }
        if (mPlayState == PLAY_STATUS_START) {
            return -2147483628;
        }

        mPCMDataBufferSize = nBuffSize;

        return 0;
    }

    /**
     * set AEC type
     * @param nType
     */
    public int setAECType(int nType) {
        if (mPlayState == PLAY_STATUS_START) {
            return -2147483628;
        }

        mAECTYpe = nType;

        return 0;
    }

    /**
     * The path is used when a dump stream is first opened; streams already open keep writing to
     * their old files until closePlay closes them.
     */
    public void setWriteFileEx(boolean bIsWrite, String sAddr) {
        mbIsWrite = bIsWrite;
        msAddr = sAddr;
    }
}
