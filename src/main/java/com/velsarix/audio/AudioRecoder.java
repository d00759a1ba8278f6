/*
 * Captures 16-bit mono PCM from the microphone, or accepts PCM pushed in by the caller, cuts it
 * into fixed-size frames and sends each frame through an AudioCodec to be preprocessed and
 * encoded. Raw frames go to a capture callback and encoded bytes go to a record callback.
 * startRecord builds the AudioRecord and, in voice-communication mode, echo cancelling and gain
 * control, then initRecord sizes the buffers and opens the encoder. A background thread drains
 * mAudioBuffer, which inputRecordData also fills under a shared lock. Parameters and the AEC type
 * must be set before starting, and closeRecord returns everything to the released state.
 */
package com.velsarix.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * <ul>
 * <li>File name: AudioRecoder.java</li>
 * <li>Description: This class can implement the capture,compress and data
 * callback of audio function.</li>
 * </ul>
 */
class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener
{

    private final String TAG = "AudioRecoder";

    /**
     * Mono 16-bit means each sample takes 2 bytes, and every buffer size below is counted in bytes
     * on that basis.
     */
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The state starts at RELEASE; STOP keeps the AudioRecord and effects so startRecord can
     * resume them, while RELEASE means they must be rebuilt.
     */
    private final int RECORD_STATUS_START = 0;
    private final int RECORD_STATUS_STOP = 1;
    private final int RECORD_STATUS_RELEASE = 2;

    /**
     * Receives encoded output, and closeRecord clears it.
     */
    private AudioEngineCallBack.RecordDataCallBack mDataCallBack = null;
    /**
     * Receives the raw PCM frame before preprocessing and encoding, and closeRecord does not clear
     * it.
     */
    private AudioEngineCallBack.CaptureDataCallBack mCapDataCallBack = null;
    private byte[] mAudioBuffer = null;
    // length of valid data in mAudioBuffer
    private volatile int mAudioBufferDataLen = 0;
    private byte[] mEncOutBuffer = null;
    private byte[] mMuxOutBuffer = null;

    private int mMic = AudioSource.MIC;
    private int mSampleRateInHz = 8000;
    private int mCodecType = 0;
    /**
     * The default is 8000 / 25 = 320 frames, which makes mBuffLen 640 bytes; initAudioFormat
     * recomputes both before any buffer is allocated.
     */
    private int mPeriodInFrames = mSampleRateInHz / 25 * 1;
    private int mBuffLen = mPeriodInFrames * 2;
    private int mEncOutBufferSize = 4096;
    // RECORD_STATUS_START/RECORD_STATUS_STOP/RECORD_STATUS_RELEASE
    private int mRecordState = RECORD_STATUS_RELEASE;

    /**
     * The default is 8000 * 16 * 2 / 1000 = 256 bytes, which initAudioFormat also overwrites.
     */
    private int mReadDataLen = mSampleRateInHz * 16 * 2 / 1000;

    private AudioCodec mAudioCodec = null;
    private AudioRecord mAudioRecorder = null;

    private int mMinBufferSize = 0;

    /**
     * Static, so every instance shares it; it holds the session of the most recent recorder
     * created in voice-communication mode, or -1 below Jelly Bean.
     */
    private static int mID = 0;

    private AcousticEchoCanceler mAec = null;
    private AutomaticGainControl mAgc = null;

    private boolean mIntercomType = true;
    private Thread mRecordThread = null;
    /**
     * Volatile because control threads write it while the record loop reads it.
     */
    private volatile boolean mIsThreadExit = false;

    private FileOutputStream mCaptrueFile = null;
    private boolean mbIsWrite = false;
    /**
     * A value of 1 selects the voice-communication source with effects, and the fixed frame sizes
     * in initAudioFormat.
     */
    private int mAECTYpe = 1;
    private String mAddr="/sdcard/";

    private FileOutputStream test = null;

    /**
     * True once inputRecordData has taken over; the loop then consumes pushed data and startRecord
     * is refused until closeRecord.
     */
    private boolean mbRecordDataFromOut = false;
    /**
     * Guards mAudioBuffer and its valid length while inputRecordData appends and the record thread
     * consumes and shifts.
     */
    private final Object mAudioBufferLock = new Object();

    public AudioRecoder(AudioCodec audioCodec){
        mAudioCodec = audioCodec;
    }

    public void setRecordIntercomType(boolean bFlag)
    {
        mIntercomType = bFlag;
    }

    public void setAudioPlayParam(AudioCodecParam param) {
        // These take effect only at the next initRecord, which startRecord runs only from the
        // released state, so changes made after a stop wait for a close.
        mSampleRateInHz = param.nSampleRate;
        mCodecType = param.nCodecType;
    }

    public static int getSessionID() {
        return mID;
    }

    /**
     * startRecord
     * <ul>
     * <li>Description:This method is to start audio capture.</li>
     * </ul>
     *
     * @param audioType -- the format of the audio data
     * @return int -- the result of the operation.
     */
    public int startRecord(int audioType){
        if (mRecordState == RECORD_STATUS_START) {
            return -2147483628;
        }
        if(mbRecordDataFromOut)
        {
            return -2147483644;
        }

        int nRet = 0;
        try {
            // From STOP the recorder, buffers and encoder already exist, so only startRecording is
            // repeated.
            if((mRecordState == RECORD_STATUS_RELEASE))
            {
                // The platform minimum becomes the recorder's internal buffer, while reads use the
                // mBuffLen-sized mAudioBuffer.
                mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG,
                                                              AUDIO_FORMAT);
                if (mAECTYpe == 1 && mIntercomType) {
                    mAudioRecorder = new AudioRecord(AudioSource.VOICE_COMMUNICATION,
                                                     mSampleRateInHz, CHANNEL_CONFIG,
                                                     AUDIO_FORMAT, mMinBufferSize);
                    if (null == mAudioRecorder) {
                        return Integer.MIN_VALUE;
                    }

                    // The effects attach to the recorder's session ID, and that ID is only read
                    // from Jelly Bean on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mID = mAudioRecorder.getAudioSessionId();
                        if (android.media.audiofx.AcousticEchoCanceler.isAvailable()) {
                            mAec = android.media.audiofx.AcousticEchoCanceler.create(mID);
                            if (mAec != null) {
                                mAec.setEnabled(true);
                            }

                        }
                        if (AutomaticGainControl.isAvailable()) {
                            mAgc = AutomaticGainControl.create(mID);
                            if (mAgc != null) {
                                mAgc.setEnabled(true);
                            }
                        }
                    } else {
                        mID = -1;
                    }
                } else {
                    mAudioRecorder = new AudioRecord(mMic, mSampleRateInHz, CHANNEL_CONFIG,
                            AUDIO_FORMAT, mMinBufferSize);
                    if (null == mAudioRecorder) {
                        return Integer.MIN_VALUE;
                    }
                }

                // The constructor reports bad parameters or an unavailable device through getState
                // rather than by throwing.
                if (mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    Log.i(TAG, "AudioRecord STATE_UNINITIALIZED");
                    return Integer.MIN_VALUE;
                }

                // A nonzero result here leaves the recorder created and the state unchanged.
                nRet = initRecord();
                if (nRet != 0) {
                    return nRet;
                }
            }

            mAudioRecorder.startRecording();
        } catch (Exception e) {
            Log.i(TAG, "AudioRecord record exception: " + e.toString());
            mAudioRecorder = null;
            return -2147483632;
        }

        // The state is set to START before the check so that closeRecord, which returns at once
        // from RELEASE, tears the recorder and effects down.
        mRecordState = RECORD_STATUS_START;
        if (mAudioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            closeRecord();
            Log.e(TAG, "AudioRecord RECORDSTATE_STOPPED");
            return -2147483632;
        }

        createRecordThread();

        return 0;
    }

    /**
     * clearThread
     * <ul>
     * <li>Description:This method is to notify the thread exit.</li>
     * </ul>
     *
     * @return int -- always 0
     */
    private synchronized int clearThread()
    {
        // The flag is set first so the loop ends at its next check, the interrupt cuts short its 1
        // ms sleep, and join waits until run has returned before the recorder is touched.
        mIsThreadExit = true;

        Log.i(TAG, "clearThread");

        if (null != mRecordThread)
        {
            try {
                mRecordThread.interrupt();
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The reference is cleared even if join was interrupted, so a new thread can be
            // created later.
            mRecordThread = null;
            Log.i(TAG, "record thread exit ok");
        }
        return 0;
    }


    /**
     * stopRecord
     * <ul>
     * <li>Description:This method is to stop capture audio data.</li>
     * </ul>
     *
     * @return int -- the result of the operation.
     */
    public synchronized int stopRecord()
    {
        if (mRecordState != RECORD_STATUS_START)
        {
            return -2147483628;
        }

        Log.i(TAG, "stop record");
        clearThread();

        if(null != mAudioRecorder)
        {
            mAudioRecorder.stop();
        }
        // The flag is cleared so that a later startRecord can run a fresh loop.
        mIsThreadExit = false;
        // STOP keeps the AudioRecord and effects for a later startRecord.
        mRecordState = RECORD_STATUS_STOP;

        Log.i(TAG, "stop record ok");
        return 0;
    }

    /**
     * closeRecord
     * <ul>
     * <li>Description:This method is to close the audio engine.</li>
     * </ul>
     *
     * @return int -- the result of the operation.
     */
    public synchronized int closeRecord()
    {
        if (mRecordState == RECORD_STATUS_RELEASE) {
            return -2147483646;
        }

        clearThread();

        if (null != mAudioRecorder)
        {
            mAudioRecorder.stop();
            mAudioRecorder.release();
            mAudioRecorder = null;
        }

        if (mAec != null) {
            mAec.release();
            mAec = null;
        }

        if (mAgc != null) {
            mAgc.release();
            mAgc = null;
        }

        mIsThreadExit = false;
        // Leaving external-input mode lets startRecord use the microphone again, and resetting the
        // length drops any bytes that were not yet encoded.
        mbRecordDataFromOut = false;
        mAudioBufferDataLen = 0;

        mDataCallBack = null;

        mEncOutBuffer = null;
        mMuxOutBuffer = null;

        Log.i(TAG, "close record");
        mRecordState = RECORD_STATUS_RELEASE;
        // The intercom type goes back to true on every close, so setRecordIntercomType must be
        // called again before reopening with another value.
        mIntercomType = true;
        return 0;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public synchronized void onPeriodicNotification(AudioRecord recorder) {
    }

    /**
     * setAudioDataCallBack
     * <ul>
     * <li>Description:This method is to set the data callback.</li>
     * </ul>
     *
     * @param dataCbf -- callback interface
     */
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.RecordDataCallBack dataCbf) {
        mDataCallBack = dataCbf;
    }

    /**
     * setAudioDataCallBack
     * <ul>
     * <li>Description:This method is to set the capture data callback.</li>
     * </ul>
     *
     * @param dataCbf -- callback interface
     */
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.CaptureDataCallBack dataCbf) {
        mCapDataCallBack = dataCbf;
    }

    /**
     * initAudioFormat
     * <ul>
     * <li>Description:This method is to initialize audio format.</li>
     * </ul>
     *
     * @param audioType -- the enum of audio type
     * @return boolean -- the result of the operation.
     */
    protected boolean initAudioFormat(int audioType)
    {
        // With AEC type 1 the default frame is 320 bytes, which is 160 samples or 20 ms at 8 kHz;
        // the types 6, 5 and 10 double it to 640 bytes with a 2048-byte encoder output.
        if (mAECTYpe == 1) {
            mBuffLen = 320;
            mPeriodInFrames = mBuffLen/2;
            mEncOutBufferSize = 320;
            if ((6 == audioType) || (5 == audioType) || (10 == audioType)) {
                mEncOutBufferSize = 2048;
                mBuffLen = 640;
                mPeriodInFrames = mBuffLen / 2;
            } else if (9 == audioType) {
                mEncOutBufferSize = 1280;
                // At 16000 Hz this gives 320 bytes, which is 160 samples or 10 ms.
                mBuffLen = mSampleRateInHz / 50;
                mPeriodInFrames = mBuffLen / 2;
            }

            // The read chunk equals the buffer length, so each full microphone read yields exactly
            // one encoder frame.
            mReadDataLen = mBuffLen;
        } else {
            // Rates outside the four listed fall back to 320-byte frames.
            if ((8000 != mSampleRateInHz) && (16000 != mSampleRateInHz)
                && (32000 != mSampleRateInHz) && (48000 != mSampleRateInHz) ) {
                mBuffLen = 320;
                mPeriodInFrames = mBuffLen / 2;

                mReadDataLen = mBuffLen;
            } else {
                // At 16000 Hz this is 16 * 2 * 16 = 512 bytes, or 256 samples covering 16 ms; at
                // 8000 Hz it is 256 bytes.
                mBuffLen = mSampleRateInHz / 1000 * 2 * 16;
                mPeriodInFrames = mBuffLen / 2;

                mReadDataLen = mBuffLen;
            }
        }

        return true;
    }

    public int setAECType(int nType)
    {
        // The AEC type chooses the audio source and frame sizes at open, so it cannot change while
        // recording.
        if (mRecordState == RECORD_STATUS_START) {
            return -2147483628;
        }
        mAECTYpe = nType;
        return 0;
    }

    /**
     * setWriteFile
     * <ul>
     * <li>Description:This method is only to make debug.
     *
     * Sets the flag for writing the audio data to a file.</li>
     * </ul>
     * @param bIsWrite -- boolean. the write flag
     */
    public void setWriteFile(boolean bIsWrite) {
        // When set, inputRecordData writes each pushed block to a fixed file under /sdcard.
        mbIsWrite = bIsWrite;
    }

    /**
     * setWriteFileEx
     * <ul>
     * <li>Description:This method is only to make debug.
     *
     * Sets the flag and path for writing the audio data to a file.</li>
     * </ul>
     * @param bIsWrite -- boolean. the write flag
     * @param sAddr -- String. the path for the written audio data
     */
    public void setWriteFileEx(boolean bIsWrite, String sAddr) {
        mbIsWrite = bIsWrite;
        mAddr = sAddr;
    }

    public int inputRecordData(final byte[] recordData, int nDataLen)
    {
        if (nDataLen <= 0 || recordData == null)
        {
            return -2147483645;
        }

        // The first call switches into external-input mode. It opens the encoder and marks the
        // state as started, and after that startRecord is refused until closeRecord.
        if(!mbRecordDataFromOut)
        {
            // Microphone capture already started through startRecord blocks the switch.
            if (mRecordState == RECORD_STATUS_START)
            {
                return -2147483644;
            }

            int nRet = initRecord();
            if (nRet != 0) {
                return nRet;
            }
            // This runs after initRecord has allocated mAudioBuffer, so the buffer keeps its codec
            // frame size and grows on demand below.
            mBuffLen =  1048576;
            mbRecordDataFromOut = true;
            mRecordState = RECORD_STATUS_START;

        }

        synchronized (mAudioBufferLock)
        {
            // grow the buffer if the new data does not fit
            if(mAudioBufferDataLen + nDataLen > mAudioBuffer.length)
            {
                byte [] tempBuffer = new byte[mAudioBufferDataLen];
                System.arraycopy(mAudioBuffer, 0, tempBuffer, 0, mAudioBufferDataLen);
                mAudioBuffer = new byte[mAudioBufferDataLen + nDataLen];
                System.arraycopy(tempBuffer, 0, mAudioBuffer, 0, mAudioBufferDataLen);
            }

            System.arraycopy(recordData, 0, mAudioBuffer, mAudioBufferDataLen, nDataLen);
            mAudioBufferDataLen += nDataLen;

            if (mbIsWrite)
            {
                try
                {
                    // The file is opened on the first write and then kept open for later blocks.
                    if(null == test)
                    {
                        test = new FileOutputStream("/sdcard/AudioEngine_inputRecordData.pcm");
                    }
                    test.write(recordData, 0, nDataLen);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The first push starts the consumer thread, and later pushes only append.
        if(mRecordThread == null)
        {
            mRecordState = RECORD_STATUS_START;
            createRecordThread();
        }
        return 0;
    }

    private void createRecordThread()
    {
        // This does nothing if a thread already exists or the state is not START.
        if (mRecordThread == null && mRecordState == RECORD_STATUS_START) {
            mRecordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!mIsThreadExit)
                    {
                        if (null == mAudioRecorder&&!mbRecordDataFromOut)
                        {
                            Log.i(TAG, "record obj is null");
                            continue;
                        }

                        if (null != mAudioRecorder&&!mbRecordDataFromOut)
                        {
                            // The read fills the whole buffer outside the lock, and its return
                            // value becomes the valid length, so an error code below mReadDataLen
                            // skips encoding.
                            mAudioBufferDataLen = mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);
                        }

                        int nRet = 0;
                        int nEncOutDataSize = 0;

                        // For example, with 700 bytes buffered and 320-byte frames, the first pass
                        // leaves 380 bytes shifted to the front and the second leaves 60; those 60
                        // wait for more input.
                        while (mAudioBufferDataLen >= mReadDataLen && !mIsThreadExit)
                        {
                            synchronized (mAudioBufferLock)
                            {
                                if (null != mCapDataCallBack){
                                    mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer, mReadDataLen);
                                }

                                // A nonzero result ends this batch without consuming the frame, so
                                // the same bytes are tried again on the next pass.
                                nRet = mAudioCodec.preAudioData(mAudioBuffer, mReadDataLen);
                                if (nRet != 0)
                                {
                                    Log.e(TAG, "preAudioData return err: " + nRet);
                                    break;
                                }
                                // Only a positive size is delivered, but the input frame is
                                // consumed whatever the encoder returns.
                                nEncOutDataSize = mAudioCodec.encodeAudioData(mEncOutBuffer);

                                if (nEncOutDataSize > 0)
                                {
                                    if (null != mDataCallBack)
                                    {

                                        mDataCallBack.onRecordDataCallBack(mEncOutBuffer,
                                                nEncOutDataSize);
                                    }
                                }

                                mAudioBufferDataLen = mAudioBufferDataLen - mReadDataLen;

                                if(mAudioBufferDataLen > 0)
                                {
                                    // The unconsumed tail moves to index 0 so the next frame and
                                    // later appends always start at the front.
                                    System.arraycopy(mAudioBuffer, mReadDataLen, mAudioBuffer, 0, mAudioBufferDataLen);
                                }
                                else
                                {
                                    break;
                                }
                            }
                        }

                        try {
                            // The 1 ms sleep spaces out polling of pushed data, and it is where
                            // clearThread's interrupt lands.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i(TAG, "RecordThread exit");
                }
            });
            mRecordThread.start();
            mRecordThread.setName("AudioEngine_RecordThread");
        }
    }

    /**
     * initRecord
     * <ul>
     * <li>Description:This method is to initialize the audio engine.</li>
     * </ul>
     *
     * @return int -- the result of the operation.
     */
    private int initRecord()
    {
        // The codec type serves as the audio type that selects frame sizes.
        initAudioFormat(mCodecType);

        // The buffer is allocated again whenever the codec or sample rate asks for another size.
        if(mAudioBuffer == null || mAudioBuffer.length != mBuffLen)
        {
            mAudioBuffer = new byte[mBuffLen];
            if (null == mAudioBuffer)
            {
                return -2147483646;
            }
        }

        // The encoder opens only after the frame sizes are known, and a failure here leaves the
        // buffers allocated.
        int nRet = mAudioCodec.openAudioEncoder(mCodecType);
        if (nRet != 0)
        {
            return nRet;
        }

        // The size comes from initAudioFormat, for example 320 bytes by default with AEC type 1,
        // or 2048 for types 6, 5 and 10.
        mEncOutBuffer = new byte[mEncOutBufferSize];
        if (null == mEncOutBuffer)
        {
            mEncOutBuffer = null;
            return -2147483646;
        }

        mMuxOutBuffer = new byte[3072];
        if(null == mMuxOutBuffer)
        {
            mMuxOutBuffer = null;
            return -2147483646;
        }

        return 0;
    }

    public int changeOutputBitrate(int nBitrate)
    {
        // The bitrate is forwarded only while recording is started; otherwise the call fails.
        if (mRecordState == RECORD_STATUS_START && mAudioCodec != null) {
            return mAudioCodec.changeOutputBitrate(nBitrate);
        }

        return -2147483628;
    }

}
