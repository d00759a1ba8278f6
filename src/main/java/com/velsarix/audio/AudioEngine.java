/*
 * Wraps a player, a recorder, or both around one shared codec object, according to the mode passed
 * to the constructor, and forwards each public call to them after checking its own state flags.
 * Callers construct with a mode, call open() to create the objects, then setAudioParam to validate
 * and store parameters, then start or stop play and record and feed data, and finally call close()
 * to release everything. The flags isOpened, isParamSet, isParamCorrect and isPlayParamSet gate
 * most methods, and close() resets all four. Every method returns an int: 0 for success, a large
 * negative code for a failed check, or whatever the wrapped object returns.
 */
package com.velsarix.audio;

import android.util.Log;

/**
 * ClassName:AudioEngine
 */
public class AudioEngine {
    /**
     * Mode values accepted by the constructor; in open() CAE_PLAY creates only the player,
     * CAE_RECORDE only the recorder, and CAE_INTERCOM creates both.
     */
    public final static int CAE_PLAY = 1;
    public final static int CAE_RECORDE = 2;
    public final static int CAE_INTERCOM = 3;

    // 音频设置和获取方式
    public final static int PARAM_MODE_RECORDE = 1;
    public final static int PARAM_MODE_PLAY = 2;

    // 各种回调的类型
    public final static int PLAY_DATA_CALLBACK = 1;
    public final static int RECORDE_DATA_CALLBACK = 2;
    public final static int CAPTURE_DATA_CALLBACK = 3;
    public final static int ERROR_INFO_CALLBACK = 4;
    public final static int PRE_ENCODE_DATA_CALLBACK = 5; // 编码前音频数据回调

    // 回声消除类型
    public final static int AECTYPE_SYSTEM = 1; //使用系统回声消除
    public final static int AECTYPE_HIK = 2;    //使用内部回声消除算法

    /**
     * Set by open() and cleared by close(); almost every public method returns early while it is
     * false.
     */
    private boolean isOpened = false;
    /**
     * True once the codec has received a parameter set; only the first valid setAudioParam after
     * open() reaches the codec.
     */
    private boolean isParamSet = false;
    /**
     * Set by any valid setAudioParam, for either direction; record-side methods and the DB and
     * voice-detect callback setters require it.
     */
    private boolean isParamCorrect = false;
    /**
     * Only a play-direction setAudioParam sets this, and startPlay refuses to run without it.
     */
    private boolean isPlayParamSet = false;
    /**
     * Stays 0 unless the constructor receives a valid mode, and open() rejects 0.
     */
    private int mMode = 0;
    //  播放相关参数
    private int mPlayCodecType = 1;
    private int mPlayBitWidth = 2;
    private int mPlaySampleRate = 8000;
    private int mPlayBitRate = 64000;
    private int mPlayChannel = 1;
    /**
     * Stored as a fraction: setAudioParam divides a 0..100 percent by 100 and getAudioParam
     * multiplies back, so 50 becomes 0.5f and reads back as 50.
     */
    private float mPlayVolume = 0.5f;
    //  录制相关参数
    private int mRecordCodecType = 1;
    private int mRecordBitWidth = 2;
    private int mRecordSampleRate = 8000;
    private int mRecordBitRate = 64000;
    private int mRecordChannel = 1;

    // engine对象
    private AudioRecoder mAudioRecoder = null;
    private AudioPlayer mAudioPlayer = null;
    /**
     * Passed to the player and recorder constructors, so both share one codec; close() releases it
     * after them.
     */
    private AudioCodec mAudioCodec = null;

    private String TAG = "AudioEngine";

    /**
     * An invalid mode does not throw; mMode keeps 0, so open() fails later instead.
     */
    public AudioEngine(int nMode) {
        if (nMode != CAE_PLAY && nMode != CAE_RECORDE && nMode != CAE_INTERCOM) {
            return;
        }
        mMode = nMode;
    }

    /**
     * Refuses an unknown mode or a second open; the codec is created first because the player and
     * recorder constructors take it as an argument.
     */
    public int open() {
        if (mMode != CAE_PLAY && mMode != CAE_RECORDE && mMode != CAE_INTERCOM) {
            return -2147483645;
        }
        if (isOpened) {
            return -2147483644;
        }
        // 初始化各种功能并初始化
        mAudioCodec = new AudioCodec();
        switch (mMode) {
            case CAE_PLAY:
                mAudioPlayer = new AudioPlayer(mAudioCodec);
                break;
            case CAE_RECORDE:
                mAudioRecoder = new AudioRecoder(mAudioCodec);
                break;
            case CAE_INTERCOM:
                mAudioPlayer = new AudioPlayer(mAudioCodec);
                mAudioRecoder = new AudioRecoder(mAudioCodec);
                break;
            default:
                if (mAudioCodec != null) {
                    mAudioCodec.release();
                    mAudioCodec = null;
                }
                return -2147483642;
        }
        // Set only after the objects exist, so a failed open leaves later calls returning the
        // not-opened code.
        isOpened = true;
        return 0;
    }

    /**
     * Closes the player, then the recorder, then releases the codec, following the existing rule
     * that the codec goes last. nRet is overwritten by each step, so the codec release result is
     * the one returned whenever a codec exists, and earlier nonzero results are lost.
     */
    public int close() {
        if (!isOpened) {
            return -2147483644;
        }
        int nRet = 0;
        // 关闭对应引擎
        if (mAudioPlayer != null) {
            nRet = mAudioPlayer.closePlay();
            mAudioPlayer = null;
        }
        if (mAudioRecoder != null) {
            nRet = mAudioRecoder.closeRecord();
            mAudioRecoder = null;
        }
        // 释放编解码模块(必须放在最后)
        if (mAudioCodec != null) {
            nRet = mAudioCodec.release();
            mAudioCodec = null;
        }
        // Clearing the flags means a reopened engine needs setAudioParam again before startPlay or
        // startRecord will run.
        isParamCorrect = false;
        isPlayParamSet = false;
        isParamSet = false;
        isOpened = false;

        return nRet;
    }

    /**
     * Needs an open engine, a player, and a play-direction parameter set; it passes the stored
     * play codec type to the player.
     */
    public int startPlay() {
        if (!isOpened || null == mAudioPlayer || !isPlayParamSet) {
            return -2147483644;
        }
        if (mMode != CAE_PLAY && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        return mAudioPlayer.startPlay(mPlayCodecType);
    }

    /**
     * Unlike startPlay, does not require a parameter set to have been made.
     */
    public int stopPlay() {
        if (!isOpened || null == mAudioPlayer) {
            return -2147483644;
        }
        if (mMode != CAE_PLAY && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        return mAudioPlayer.stopPlay();
    }

    /**
     * Hands data to the player with the last flag false; inputDataRef is the same call with true.
     */
    public int inputData(byte[] audioData, int len) {
        if (!isOpened || null == mAudioPlayer) {
            return -2147483644;
        }
        if (mMode != CAE_PLAY && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        return mAudioPlayer.inputData(audioData, len, false);
    }

    /**
     * Identical path to inputData except that it passes true as the player's last argument.
     */
    public int inputDataRef(byte[] audioData, int len) {
        if (!isOpened) {
            return -2147483644;
        }
        if (mMode != CAE_PLAY && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        return mAudioPlayer.inputData(audioData, len, true);
    }

    /**
     * isParamCorrect is checked in the first condition, so a missing parameter set returns the
     * not-opened code; a valid set for either direction satisfies it, and the stored record codec
     * type is passed on.
     */
    public int startRecord() {
        if (!isOpened || null == mAudioRecoder || !isParamCorrect) {
            return -2147483644;
        }
        if (mMode != CAE_RECORDE && mMode != CAE_INTERCOM) {
            return -2147483647;
        }

        if (!isParamCorrect) {
            return -2147483646;
        }

        return mAudioRecoder.startRecord(mRecordCodecType);
    }

    /**
     * Needs only an open engine and a recorder, not a parameter set.
     */
    public int stopRecord() {
        if (!isOpened || null == mAudioRecoder) {
            return -2147483644;
        }
        if (mMode != CAE_RECORDE && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        return mAudioRecoder.stopRecord();
    }

    /**
     * Applies general bounds first, then a per-codec-type table of sample rates and bit rates;
     * each of the types 0 to 10 has its own branch, and the method returns true only when every
     * check passes.
     */
    private boolean checkParam(AudioCodecParam audioCodecParam) {
        if (audioCodecParam == null) {
            return false;
        }

        // Codec type must lie in 0..10 and volume in 0..100 inclusive.
        if (audioCodecParam.nCodecType < 0 || audioCodecParam.nCodecType > 10) {
            return false;
        }

        if (audioCodecParam.nVolume < 0 || audioCodecParam.nVolume > 100) {
            return false;
        }

        // Channel must be exactly 1, bit width 2 or 3, and sample rate 4000..48000, before the
        // type-specific checks narrow the rate further.
        if (audioCodecParam.nChannel != 1) {
            return false;
        }
        if ((audioCodecParam.nBitWidth != 2) && (audioCodecParam.nBitWidth != 3)) {
            return false;
        }
        if (audioCodecParam.nSampleRate < 4000 || audioCodecParam.nSampleRate > 48000) {
            return false;
        }

        // Type 0 checks only the sample rate, so its bit rate is never examined and may be 0.
        if (audioCodecParam.nCodecType == 0) {
            if ((audioCodecParam.nSampleRate != 8000) && (audioCodecParam.nSampleRate != 16000) && (audioCodecParam.nSampleRate != 32000) && (audioCodecParam.nSampleRate != 48000)) {
                return false;
            }
        } else if ((audioCodecParam.nCodecType == 1) || (audioCodecParam.nCodecType == 2)) {
            if (audioCodecParam.nSampleRate != 8000) {
                return false;
            }
            if ((audioCodecParam.nBitRate != 16000) && (audioCodecParam.nBitRate != 64000)) {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 3) {
            if (audioCodecParam.nSampleRate != 16000) {
                return false;
            }
            if ((audioCodecParam.nBitRate != 16000)) {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 7) {
            if (audioCodecParam.nSampleRate != 8000) {
                return false;
            }
            if (audioCodecParam.nBitRate != 5300 && audioCodecParam.nBitRate != 6300) {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 4) {
            if (audioCodecParam.nSampleRate != 8000) {
                return false;
            }
            if (audioCodecParam.nBitRate != 16000) {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 8) {
            if (audioCodecParam.nSampleRate != 8000) {
                return false;
            }
            if ((audioCodecParam.nBitRate != 8000)) {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 6) {
            if (audioCodecParam.nSampleRate == 8000) {
                switch (audioCodecParam.nBitRate) {
                    case 8000:
                    case 16000:
                    case 32000:
                        break;
                    default:
                        return false;
                }
            } else if (audioCodecParam.nSampleRate == 16000) {
                switch (audioCodecParam.nBitRate) {
                    case 8000:
                    case 16000:
                    case 32000:
                    case 64000:
                        break;
                    default:
                        return false;
                }

            } else if (audioCodecParam.nSampleRate == 32000) {
                switch (audioCodecParam.nBitRate) {
                    case 8000:
                    case 16000:
                    case 32000:
                    case 64000:
                    case 128000:
                        break;
                    default:
                        return false;
                }
            } else if ((audioCodecParam.nSampleRate == 48000) || (audioCodecParam.nSampleRate == 44100)) {
                switch (audioCodecParam.nBitRate) {
                    case 16000:
                    case 32000:
                    case 64000:
                    case 128000:
                        break;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 5) {
            if (audioCodecParam.nSampleRate == 16000) {
                switch (audioCodecParam.nBitRate) {
                    case 8000:
                    case 16000:
                    case 24000:
                    case 32000:
                    case 40000:
                    case 48000:
                    case 56000:
                    case 64000:
                    case 80000:
                    case 96000:
                    case 112000:
                    case 128000:
                    case 144000:
                    case 160000:
                        break;
                    default:
                        return false;
                }
            } else if ((audioCodecParam.nSampleRate == 32000) || (audioCodecParam.nSampleRate == 44100) || (audioCodecParam.nSampleRate == 48000)) {
                switch (audioCodecParam.nBitRate) {
                    case 32000:
                    case 48000:
                    case 56000:
                    case 64000:
                    case 80000:
                    case 96000:
                    case 112000:
                    case 128000:
                    case 160000:
                    case 192000:
                        break;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 9) {
            if ((audioCodecParam.nSampleRate == 8000) || (audioCodecParam.nSampleRate == 16000)) {
                switch (audioCodecParam.nBitRate) {
                    case 6000:
                    case 8000:
                    case 16000:
                    case 32000:
                    case 64000:
                        break;
                    default:
                        return false;
                }
            } else if (audioCodecParam.nSampleRate == 48000) {
                switch (audioCodecParam.nBitRate) {
                    case 16000:
                    case 32000:
                    case 64000:
                    case 128000:
                    case 160000:
                    case 192000:
                        break;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        } else if (audioCodecParam.nCodecType == 10) {
            if ((audioCodecParam.nSampleRate == 8000) || (audioCodecParam.nSampleRate == 16000) || (audioCodecParam.nSampleRate == 32000) || (audioCodecParam.nSampleRate == 44100) || (audioCodecParam.nSampleRate == 48000)) {
                switch (audioCodecParam.nBitRate) {
                    case 16000:
                    case 32000:
                    case 48000:
                    case 64000:
                    case 128000:
                    case 160000:
                    case 192000:
                    case 256000:
                        break;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Checks that the engine is open, that the direction suits the mode (a mismatch returns the
     * same code as not opened), and that checkParam passes, then copies the fields into the
     * matching stored set and forwards the object to the player or recorder.
     */
    public int setAudioParam(AudioCodecParam audioCodecParam, int nType) {
        if (!isOpened) {
            return -2147483644;
        }
        if (nType == PARAM_MODE_PLAY && mMode == CAE_RECORDE) {
            return -2147483644;
        }
        if (nType == PARAM_MODE_RECORDE && mMode == CAE_PLAY) {
            return -2147483644;
        }
        if (!checkParam(audioCodecParam)) {
            Log.e("AudioEngine", "audio param error");
            return -2147483645;
        }
        // 保存自己的音频参数中会修改的参数
        if (nType == PARAM_MODE_PLAY) {
            mPlayCodecType = audioCodecParam.nCodecType;
            if (audioCodecParam.nSampleRate != 0) {
                mPlaySampleRate = audioCodecParam.nSampleRate;
            }
            if (audioCodecParam.nBitRate != 0) {
                mPlayBitRate = audioCodecParam.nBitRate;
            }
            if (audioCodecParam.nChannel != 0) {
                mPlayChannel = audioCodecParam.nChannel;
            }
            if (audioCodecParam.nBitWidth != 0) {
                mPlayBitWidth = audioCodecParam.nBitWidth;
            }
            if (audioCodecParam.nVolume != 0) {
                mPlayVolume = (1.0f * audioCodecParam.nVolume) / 100;
            }
            if (null != mAudioPlayer) {
                mAudioPlayer.setAudioPlayParam(audioCodecParam);
            }
            isPlayParamSet = true;
        } else if (nType == PARAM_MODE_RECORDE) {
            mRecordCodecType = audioCodecParam.nCodecType;
            if (audioCodecParam.nSampleRate != 0) {
                mRecordSampleRate = audioCodecParam.nSampleRate;
            }
            if (audioCodecParam.nBitRate != 0) {
                mRecordBitRate = audioCodecParam.nBitRate;
            }
            if (audioCodecParam.nChannel != 0) {
                mRecordChannel = audioCodecParam.nChannel;
            }
            if (audioCodecParam.nBitWidth != 0) {
                mRecordBitWidth = audioCodecParam.nBitWidth;
            }
            // The recorder's setter is also named setAudioPlayParam, but it receives the
            // record-direction set here.
            if (null != mAudioRecoder) {
                mAudioRecoder.setAudioPlayParam(audioCodecParam);
            }
        } else {
            return -2147483645;
        }
        // One flag covers both directions, so a valid set for either play or record unlocks every
        // method that checks isParamCorrect; startPlay also needs a play set.
        isParamCorrect = true;
        // The codec receives only the first valid set after open(), whichever direction it came
        // from. In intercom mode, setting play and then record leaves the codec holding the play
        // parameters, while later sets change only the stored fields and the player or recorder.
        if (!isParamSet) {
            mAudioCodec.setAudioParam(audioCodecParam);
            isParamSet = true;
        }
        return 0;
    }

    /**
     * Fills the caller's object from the stored fields, not from the player or codec; a record
     * read leaves the caller's nVolume untouched.
     */
    public int getAudioParam(AudioCodecParam audioCodecParam, int nType) {
        if (!isOpened) {
            return -2147483644;
        }
        if (audioCodecParam == null) {
            return -2147483645;
        }
        if (nType == PARAM_MODE_PLAY && mMode == CAE_RECORDE) {
            return -2147483644;
        }
        if (nType == PARAM_MODE_RECORDE && mMode == CAE_PLAY) {
            return -2147483644;
        }
        if (nType == PARAM_MODE_PLAY) {
            audioCodecParam.nCodecType = mPlayCodecType;
            audioCodecParam.nBitRate = mPlayBitRate;
            audioCodecParam.nBitWidth = mPlayBitWidth;
            audioCodecParam.nChannel = mPlayChannel;
            audioCodecParam.nSampleRate = mPlaySampleRate;
            // The int cast truncates the product of the fraction and 100.
            audioCodecParam.nVolume = (int) (100 * mPlayVolume);
        } else if (nType == PARAM_MODE_RECORDE) {
            audioCodecParam.nCodecType = mRecordCodecType;
            audioCodecParam.nBitRate = mRecordBitRate;
            audioCodecParam.nBitWidth = mRecordBitWidth;
            audioCodecParam.nChannel = mRecordChannel;
            audioCodecParam.nSampleRate = mRecordSampleRate;
        } else {
            return -2147483645;
        }
        return 0;
    }

    /**
     * Unlike most methods, a closed engine returns a different code here. dataCbf is cast to the
     * interface that matches nType, so an object of the wrong interface throws ClassCastException.
     */
    public int setAudioCallBack(AudioBaseCallBack dataCbf, int nType) {
        if (!isOpened) {
            return -2147483646;
        }
        if (nType == PLAY_DATA_CALLBACK && mMode == CAE_RECORDE) {
            return -2147483644;
        }
        // 播放模式下，不允许使用采集回调和编码相关回调
        if (mMode == CAE_PLAY && (nType == RECORDE_DATA_CALLBACK || nType == CAPTURE_DATA_CALLBACK || nType == PRE_ENCODE_DATA_CALLBACK)) {
            return -2147483644;
        }

        switch (nType) {
            case PLAY_DATA_CALLBACK:
                mAudioPlayer.setAudioDataCallBack((AudioEngineCallBack.PlayDataCallBack) dataCbf);
                break;
            case RECORDE_DATA_CALLBACK:
                mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.RecordDataCallBack) dataCbf);
                break;
            case CAPTURE_DATA_CALLBACK:
                mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.CaptureDataCallBack) dataCbf);
                break;
            // The error callback is registered on the player when one exists.
            case ERROR_INFO_CALLBACK:
                if (mAudioPlayer != null) {
                    mAudioPlayer.setErrorInfoCallBack((AudioEngineCallBack.ErrorInfoCallBack) dataCbf);
                }
                if (mAudioRecoder != null) {

                }
                break;
            // The pre-encode callback goes to the shared codec, not to the recorder.
            case PRE_ENCODE_DATA_CALLBACK:
                if (null != mAudioCodec) {
                    mAudioCodec.setPreEncodeDataCB((AudioEngineCallBack.PreEncodeDataCallBack) dataCbf);
                }
                break;
            default:
                return -2147483645;
        }
        return 0;
    }

    /**
     * Goes straight to the codec and does not update mPlayVolume, so getAudioParam still reports
     * the volume from the last setAudioParam.
     */
    public int setVolume(int nVolume) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.setVolume(nVolume);
    }

    /**
     * Forwards its arguments to the codec unchanged once the engine is open.
     */
    public int openAGC(int nMode, boolean bSwtich, int nLevel) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.openAGC(nMode, bSwtich, nLevel);
    }

    public int setFastDenoiseMode(boolean bIsFastDenoise) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.setFastDenoiseMode(bIsFastDenoise);
    }

    public int openPitchShifer(boolean bPitchShiferEnable, int nPitchShiferLevel, int nCAEMode) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.openPitchShifer(bPitchShiferEnable, nPitchShiferLevel, nCAEMode);
    }

    /**
     * Needs a player, so this fails in CAE_RECORDE mode.
     */
    public int setPlayBuffSize(int nPlayBuffType, int nBuffSize) {
        if (!isOpened || null == mAudioPlayer) {
            return -2147483644;
        }

        return mAudioPlayer.setPlayBuffSize(nPlayBuffType, nBuffSize);
    }

    /**
     * The codec is called first and its result is returned; the recorder and player calls, when
     * made, have their results ignored.
     */
    public int setWriteFile(boolean bIsWrite) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }
        int nRet = mAudioCodec.setWriteFile(bIsWrite);
        if (null != mAudioRecoder) {
            mAudioRecoder.setWriteFile(bIsWrite);
        }
        if (null != mAudioPlayer) {
            mAudioPlayer.setWriteFile(bIsWrite);
        }

        return nRet;
    }

    /**
     * Always passes false to whichever of the player and recorder the mode created.
     */
    public int setIntercomType() {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }
        switch (mMode) {
            case CAE_PLAY:
                mAudioPlayer.setPlayIntercomType(false);
                break;
            case CAE_RECORDE:
                mAudioRecoder.setRecordIntercomType(false);
                break;
            case CAE_INTERCOM:
                mAudioPlayer.setPlayIntercomType(false);
                mAudioRecoder.setRecordIntercomType(false);
                break;
            default:
                return -2147483642;
        }

        return 0;
    }

    /**
     * Returns the codec's value directly, so any negative result from the codec and the engine's
     * own error codes share one return channel.
     */
    public int getEncUsedPCMLen() {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.getEncUsedPCMLen();
    }

    /**
     * Applies the type to the player first, then the recorder; a nonzero result from either is
     * returned at once, and objects later in that order are not updated.
     */
    public int setAECType(int nAECType) {
        if (nAECType != AECTYPE_SYSTEM && nAECType != AECTYPE_HIK) {
            return -2147483645;
        }

        if (!isOpened) {
            return -2147483644;
        }
        int nRet = 0;
        if (null != mAudioPlayer) {
            nRet = mAudioPlayer.setAECType(nAECType);
            if (nRet != 0) {
                return nRet;
            }
        }
        if (null != mAudioRecoder) {
            nRet = mAudioRecoder.setAECType(nAECType);
            if (nRet != 0) {
                return nRet;
            }
        }
        if (null != mAudioCodec) {
            mAudioCodec.setAECType(nAECType);
            if (nRet != 0) {
                return nRet;
            }
        }

        return 0;
    }

    /**
     * The parameter object goes straight to the codec without checks here.
     */
    public int setAecParam(AudioEngineParam audioEngineParam) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.setAecParam(audioEngineParam);
    }

    /**
     * Copies the six frequency fields from the codec's object into the caller's instance, so the
     * caller must pass a non-null object and reads the result from it.
     */
    public int getAecParam(AudioEngineParam audioEngineParam) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        AudioEngineParam audioEngineParamTemp = mAudioCodec.getAecParam();
        audioEngineParam.D_LFREQ = audioEngineParamTemp.D_LFREQ;
        audioEngineParam.D_HFREQ = audioEngineParamTemp.D_HFREQ;
        audioEngineParam.P_LFREQ = audioEngineParamTemp.P_LFREQ;
        audioEngineParam.P_HFREQ = audioEngineParamTemp.P_HFREQ;
        audioEngineParam.S_LFREQ = audioEngineParamTemp.S_LFREQ;
        audioEngineParam.S_HFREQ = audioEngineParamTemp.S_HFREQ;

        return 0;
    }

    /**
     * All five values go to the codec unchecked.
     */
    public int setAecConfig(int nAECSwitch, int nAECLevel, int nANRSwitch, int nANRLevel, int nRefLen) {

        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.setAecConfig(nAECSwitch, nAECLevel, nANRSwitch, nANRLevel, nRefLen);
    }

    /**
     * nType is passed through unchanged, and the codec's value is returned directly.
     */
    public int getAecConfig(int nType) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.getAecConfig(nType);
    }

    // 获取录制的SessionID
    public int getAECSessionID() {
        if (!isOpened) {
            return -2147483644;
        }

        if (null != mAudioRecoder) {
            return AudioRecoder.getSessionID();
        }

        return -2147483644;
    }

    /**
     * A null address is rejected before any object is touched; the recorder and player are updated
     * first, and the codec's result is the one returned.
     */
    public int setWriteFileEx(boolean bIsWrite, String sAddr) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }
        if (null == sAddr) {
            return -2147483645;
        }
        if (null != mAudioRecoder) {
            mAudioRecoder.setWriteFileEx(bIsWrite, sAddr);
        }
        if (null != mAudioPlayer) {
            mAudioPlayer.setWriteFileEx(bIsWrite, sAddr);
        }

        return mAudioCodec.setWriteFileEx(bIsWrite, sAddr);
    }

    /*****************************************************
     * Function：  inputRecordData
     * Desc:       用来对已采集好的数据进行编码。
     * Input：     recordData 数据
     nDataLen 数据长度
     * Output：
     * Return：    错误码
     *****************************************************/
    public int inputRecordData(byte[] recordData, int nDataLen) {

        // Requires an open recorder, a record-capable mode, and a valid parameter set before the
        // data reaches the recorder.
        if ((!isOpened) || (null == mAudioRecoder)) {
            return -2147483644;
        }
        if (mMode != CAE_RECORDE && mMode != CAE_INTERCOM) {
            return -2147483647;
        }

        if (!isParamCorrect) {
            return -2147483644;
        }

        return mAudioRecoder.inputRecordData(recordData, nDataLen);
    }

    // 中途修改输出码率接口
    public int changeOutputBitrate(int nBitrate) {
        // The new rate is neither checked against checkParam's tables nor stored in
        // mRecordBitRate, so getAudioParam keeps reporting the earlier value.
        if ((!isOpened) || (null == mAudioRecoder)) {
            return -2147483644;
        }
        if (mMode != CAE_RECORDE && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        if (!isParamCorrect) {
            return -2147483644;
        }

        return mAudioRecoder.changeOutputBitrate(nBitrate);
    }

    // DB回调设置
    public int setCaptureDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        // The recorder and record mode are checked, but the callback is registered on the shared
        // codec.
        if ((!isOpened) || (null == mAudioRecoder)) {
            return -2147483644;
        }
        if (mMode != CAE_RECORDE && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        if (!isParamCorrect) {
            return -2147483644;
        }

        return mAudioCodec.setCaptureDBCallBack(pfnEnergyDBCallBack, nSamplePointSize);
    }

    public int setPlayDBCallBack(AudioEngineCallBack.EnergyDBCallBack pfnEnergyDBCallBack, int nSamplePointSize) {
        // Gated on the player and a play-capable mode, while registration happens on the codec.
        if ((!isOpened) || (null == mAudioPlayer)) {
            return -2147483644;
        }
        if (mMode != CAE_PLAY && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        if (!isParamCorrect) {
            return -2147483644;
        }

        return mAudioCodec.setPlayDBCallBack(pfnEnergyDBCallBack, nSamplePointSize);
    }

    // 人声检测回调
    public int setVoiceAutoDetectCallBack(int vadProcessEnd, AudioEngineCallBack.VoiceAutoDetectCallBack vadCallBack, int nChunkSampleSize, String vadModelPath) {
        // Uses the same play-side gating as setPlayDBCallBack; all four arguments go to the codec
        // unchanged.
        if ((!isOpened) || (null == mAudioPlayer)) {
            return -2147483644;
        }
        if (mMode != CAE_PLAY && mMode != CAE_INTERCOM) {
            return -2147483647;
        }
        if (!isParamCorrect) {
            return -2147483644;
        }

        return mAudioCodec.setVoiceAutoDetectCallBack(vadProcessEnd, vadCallBack, nChunkSampleSize, vadModelPath);
    }


    // Anr>
    public int setAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param) {
        // nEndType and the parameter object pass straight to the codec.
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.setAnrParam(nEndType, anr_param);
    }

    /**
     * The codec fills the caller's object, and its return value is returned.
     */
    public int getAnrParam(int nEndType, AudioCodecParam.AnrParam anr_param) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.getAnrParam(nEndType, anr_param);
    }
    // </ Anr

    // Agc>
    public int setAgcParam(int nEndType, AudioCodecParam.AgcParam agcParam) {
        // Same pass-through pattern as setAnrParam, for the AGC parameters.
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.setAgcParam(nEndType, agcParam);
    }

    /**
     * The codec fills the caller's object, and its result is passed back.
     */
    public int getAgcParam(int nEndType, AudioCodecParam.AgcParam agcParam) {
        if (!isOpened) {
            return -2147483644;
        }
        if (null == mAudioCodec) {
            return -2147483644;
        }

        return mAudioCodec.getAgcParam(nEndType, agcParam);
    }
    // </ Agc

    public int getVersion() {
        // Returns a constant and needs no open engine, so it works before open() and after
        // close().
        return 50398230;
    }
}
