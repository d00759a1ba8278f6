/*
 * Front end for audio play, record or intercom, chosen by the mode given to the constructor. open
 * creates one AudioCodec and, per mode, an AudioPlayer, an AudioRecoder or both, all holding that
 * codec; close tears them down and clears every flag. Between the two, setAudioParam validates
 * settings through checkParam, stores them per direction and forwards them, and the start, stop,
 * input and callback methods pass through only after guards on the open flag, the mode and the
 * parameter flags. Status comes back as int codes, and several different refusals share
 * AEC_ALREADY_OPENED.
 */
package com.hikvision.audio;

import android.util.Log;

public class AudioEngine
{
	// input mode
	public static final int		CAE_PLAY									= 1;			//only play
	public static final int		CAE_RECORDE								= 2;			//only recorde	
	public static final int		CAE_INTERCOM							= 3;			//play and recorde

	// input param mode
	public static final int		PARAM_MODE_RECORDE				= 1;			//set recorde param
	public static final int		PARAM_MODE_PLAY					= 2;			//set play param

	// callback define
	public static final int		PLAY_DATA_CALLBACK				= 1;			//set play callback function
	public static final int		RECORDE_DATA_CALLBACK			= 2;			//set recorde callback function
	public static final int		CAPTURE_DATA_CALLBACK			= 3;			//set capture callback function
	public static final int		ERROR_INFO_CALLBACK				= 4;			//set error info callback function

	// return codes
	private static final int		NO_ERROR									= 0;
	private static final int		AEC_NOT_SUPPORT							= 0x80000001;
	private static final int		AEC_NOT_OPENED							= 0x80000002;
	private static final int		AEC_PARAM_NOT_SET						= 0x80000002;
	private static final int		AEC_INVALID_PARAM						= 0x80000003;
	private static final int		AEC_ALREADY_OPENED						= 0x80000004;
	private static final int		AEC_MODE_NOT_SUPPORTED					= 0x80000006;

	// private member
	private boolean						isOpened										= false;							// isOPen flag
	/**
	 * True once parameters have been pushed to the shared codec; it blocks further pushes until
	 * close clears it.
	 */
	private boolean						isParamSet									= false;							// check play/recorde flag
	/**
	 * Set by any successful setAudioParam of either direction; startRecord requires it.
	 */
	private boolean						isParamCorrect							= false;							// check param flag
	/**
	 * Set only by a successful play-direction setAudioParam; startPlay requires it.
	 */
	private boolean						isPlayParamSet							= false;							// play param set flag
	/**
	 * Stays 0 when the constructor got an unknown mode, which makes open fail with
	 * AEC_INVALID_PARAM.
	 */
	private int								mMode										= 0;									// private audio engine mode

	// param private
	private int								mPlayCodecType							= 1;
	private int								mPlayBitWidth								= 2;
	private int								mPlaySampleRate							= 8000;
	private int								mPlayBitRate								= 64 * 1000;
	private int								mPlayChannel								= 1;
	/**
	 * Kept as a fraction from 0 to 1, while callers use 0 to 100.
	 */
	private float								mPlayVolume								= 0.5f;

	/**
	 * Record defaults; the record direction keeps no volume.
	 */
	private int								mRecordCodecType						= 1;
	private int								mRecordBitWidth							= 2;
	private int								mRecordSampleRate						= 8000;
	private int								mRecordBitRate							= 64 * 1000;
	private int								mRecordChannel							= 1;

	private AudioRecoder				mAudioRecoder							= null;										// audio recoder module
	private AudioPlayer				mAudioPlayer								= null;										// audio play module
	private AudioCodec					mAudioCodec									= null;										// codec

	/**
	 * An unknown mode returns early without being stored.
	 */
	public AudioEngine(int nMode)
	{
		if ((nMode != CAE_PLAY) && (nMode != CAE_RECORDE) && (nMode != CAE_INTERCOM))
		{
			return;
		}
		mMode = nMode;
	}

	/**
	 * A second call before close is refused, so the codec, player and recorder are created once
	 * per open.
	 */
	public int open()
	{
		if ((mMode != CAE_PLAY) && (mMode != CAE_RECORDE) && (mMode != CAE_INTERCOM))
		{
			return AEC_INVALID_PARAM;
		}
		if (isOpened)
		{
			return AEC_ALREADY_OPENED;
		}
		// The codec is created first because the player and recorder constructors take it.
		mAudioCodec = new AudioCodec();
		switch (mMode)
		{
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
			if (mAudioCodec != null)
			{
				mAudioCodec.release();
				mAudioCodec = null;
			}
			return AEC_MODE_NOT_SUPPORTED;
		}
		isOpened = true;
		return NO_ERROR;
	}

	/**
	 * nRet keeps only the status of the last step run, so whenever a codec exists the result is
	 * that of its release.
	 */
	public int close()
	{
		if (!isOpened)
		{
			return AEC_NOT_OPENED;
		}
		int nRet = NO_ERROR;
		if (mAudioPlayer != null)
		{
			nRet = mAudioPlayer.closePlay();
			mAudioPlayer = null;
		}
		if (mAudioRecoder != null)
		{
			nRet = mAudioRecoder.closeRecord();
			mAudioRecoder = null;
		}
		// Released last, after the player and recorder that hold it have been closed.
		if (mAudioCodec != null)
		{
			nRet = mAudioCodec.release();
			mAudioCodec = null;
		}
		// Clearing isParamSet lets the first setAudioParam after the next open push parameters to
		// the new codec.
		isParamCorrect = false;
		isPlayParamSet = false;
		isParamSet = false;
		isOpened = false;
		return nRet;
	}

	public int startPlay()
	{
		// Play starts only after a successful play setAudioParam.
		if (!isOpened || null == mAudioPlayer || !isPlayParamSet)
		{
			return AEC_ALREADY_OPENED;		//not opened or param not correct, can't play
		}
		if (mMode != CAE_PLAY && mMode != CAE_INTERCOM)
		{
			return AEC_NOT_SUPPORT;
		}
		// Only the stored play codec type goes along here; the player got the rest of the settings
		// in setAudioParam.
		return mAudioPlayer.startPlay(mPlayCodecType);
	}

	public int stopPlay()
	{
		if (!isOpened || null == mAudioPlayer)
		{
			return AEC_ALREADY_OPENED;
		}
		if (mMode != CAE_PLAY && mMode != CAE_INTERCOM)
		{
			return AEC_NOT_SUPPORT;
		}
		return mAudioPlayer.stopPlay();
	}

	/**
	 * Hands the caller's buffer and length to the player as given; unlike startPlay it does not
	 * require play parameters.
	 */
	public int inputData(byte[] audioData, int len)
	{
		if (!isOpened || null == mAudioPlayer)
		{
			return AEC_ALREADY_OPENED;
		}
		if (mMode != CAE_PLAY && mMode != CAE_INTERCOM)
		{
			return AEC_NOT_SUPPORT;
		}
		return mAudioPlayer.inputData(audioData, len);
	}

	public int startRecord()
	{
		// isParamCorrect turns true after a successful setAudioParam of either direction, so in
		// intercom mode a play setting alone lets recording start with the stored record values.
		if (!isOpened || null == mAudioRecoder || !isParamCorrect)
		{
			return AEC_ALREADY_OPENED;
		}
		if (mMode != CAE_RECORDE && mMode != CAE_INTERCOM)
		{
			return AEC_NOT_SUPPORT;
		}
		if (!isParamCorrect)
		{
			return AEC_PARAM_NOT_SET;
		}
		return mAudioRecoder.startRecord(mRecordCodecType);
	}

	public int stopRecord()
	{
		if (!isOpened || null == mAudioRecoder)
		{
			return AEC_ALREADY_OPENED;
		}

		if (mMode != CAE_RECORDE && mMode != CAE_INTERCOM)
		{
			return AEC_NOT_SUPPORT;
		}
		return mAudioRecoder.stopRecord();
	}

	/**
	 * Accepts only mono, bit width 2 or 3, volume 0 to 100, codec type 0 to 8 and a sample rate of
	 * 4000 to 48000, then applies per-type rules; type 0 checks only that the rate is 8000 or
	 * 16000 and leaves bit rate free.
	 */
	private boolean checkParam(AudioCodecParam audioCodecParam)
	{
		if (audioCodecParam == null)
		{
			return false;
		}
		if (audioCodecParam.nCodecType < 0 || audioCodecParam.nCodecType > 8)
		{
			return false;
		}
		if (audioCodecParam.nVolume < 0 || audioCodecParam.nVolume > 100)
		{
			return false;
		}
		if (audioCodecParam.nChannel != 1)
		{
			return false;
		}

		if (audioCodecParam.nBitWidth != 2 && audioCodecParam.nBitWidth != 3)
		{
			return false;
		}

		if (audioCodecParam.nSampleRate < 4000 || audioCodecParam.nSampleRate > 48000)
		{
			return false;
		}

		if (audioCodecParam.nCodecType == 0)
		{
			if (audioCodecParam.nSampleRate != 8000 && audioCodecParam.nSampleRate != 16000)
			{
				return false;
			}
		}
		else if (audioCodecParam.nCodecType == 1 || audioCodecParam.nCodecType == 2)
		{
			if (audioCodecParam.nSampleRate != 8000)
			{
				return false;
			}
			if (audioCodecParam.nBitRate != 16000 && audioCodecParam.nBitRate != 64000)
			{
				return false;
			}
		}
		else if (audioCodecParam.nCodecType == 3)
		{
			if (audioCodecParam.nSampleRate != 16000)
			{
				return false;
			}
			if (audioCodecParam.nBitRate != 16 * 1000)
			{
				return false;
			}
		}
		else if (audioCodecParam.nCodecType == 7)
		{
			if (audioCodecParam.nSampleRate != 8000)
			{
				return false;
			}
			if (audioCodecParam.nBitRate != 5300 && audioCodecParam.nBitRate != 6300)
			{
				return false;
			}
		}
		else if (audioCodecParam.nCodecType == 4)
		{
			if (audioCodecParam.nSampleRate != 8000)
			{
				return false;
			}
			if (audioCodecParam.nBitRate != 16 * 1000)
			{
				return false;
			}
		}
		else if (audioCodecParam.nCodecType == 8)
		{
			if (audioCodecParam.nSampleRate != 8000)
			{
				return false;
			}
			if (audioCodecParam.nBitRate != 8 * 1000)
			{
				return false;
			}
		}
		else if (audioCodecParam.nCodecType == 6)
		{
			// Allowed bit rates grow with the sample rate: up to 32000 at 8000 Hz, up to 64000 at
			// 16000 Hz, up to 128000 at 32000 Hz, and 44100 or 48000 Hz drop 8000. Example: 16000
			// Hz with 64000 passes, 8000 Hz with 64000 fails.
			if (audioCodecParam.nSampleRate == 8000)
			{
				switch (audioCodecParam.nBitRate)
				{
				case 8000:
				case 16000:
				case 32000:
					break;
				default:
					return false;
				}
			}
			else if (audioCodecParam.nSampleRate == 16000)
			{
				switch (audioCodecParam.nBitRate)
				{
				case 8000:
				case 16000:
				case 32000:
				case 64000:
					break;
				default:
					return false;
				}
			}
			else if (audioCodecParam.nSampleRate == 32000)
			{
				switch (audioCodecParam.nBitRate)
				{
				case 8000:
				case 16000:
				case 32000:
				case 64000:
				case 128000:
					break;
				default:
					return false;
				}
			}
			else if (audioCodecParam.nSampleRate == 48000 || audioCodecParam.nSampleRate == 44100)
			{
				switch (audioCodecParam.nBitRate)
				{
				case 16000:
				case 32000:
				case 64000:
				case 128000:
					break;
				default:
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else if (audioCodecParam.nCodecType == 5)
		{
			// At 16000 Hz any of fourteen rates from 8000 to 160000 passes; at 32000, 44100 or
			// 48000 Hz ten rates from 32000 to 192000 pass; any other sample rate fails.
			if (audioCodecParam.nSampleRate == 16000)
			{
				switch (audioCodecParam.nBitRate)
				{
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
			}
			else if (audioCodecParam.nSampleRate != 32000 && audioCodecParam.nSampleRate != 44100 && audioCodecParam.nSampleRate != 48000)
			{
				return false;
			}
			else
			{
				switch (audioCodecParam.nBitRate)
				{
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
			}
		}
		return true;
	}

	/**
	 * A play request in record-only mode, or a record request in play-only mode, is refused before
	 * the parameters are validated.
	 */
	public int setAudioParam(AudioCodecParam audioCodecParam, int nType)
	{
		if (!isOpened)
		{
			return AEC_ALREADY_OPENED;
		}
		if (nType == PARAM_MODE_PLAY && mMode == CAE_RECORDE)
		{
			return AEC_ALREADY_OPENED;
		}
		if (nType == PARAM_MODE_RECORDE && mMode == CAE_PLAY)
		{
			return AEC_ALREADY_OPENED;
		}
		if (!checkParam(audioCodecParam))
		{
			Log.e("AudioEngine", "audio param error");
			return AEC_INVALID_PARAM;
		}
		isParamCorrect = true;

		if (nType == PARAM_MODE_PLAY)
		{
			mPlayCodecType = audioCodecParam.nCodecType;
			// checkParam already rejects a zero sample rate, channel and bit width, so those
			// guards always pass; only bit rate (type 0 has no bit-rate rule) and volume can be 0
			// here, and then the previous value is kept.
			if (audioCodecParam.nSampleRate != 0)
			{
				mPlaySampleRate = audioCodecParam.nSampleRate;
			}
			if (audioCodecParam.nBitRate != 0)
			{
				mPlayBitRate = audioCodecParam.nBitRate;
			}
			if (audioCodecParam.nChannel != 0)
			{
				mPlayChannel = audioCodecParam.nChannel;
			}
			if (audioCodecParam.nBitWidth != 0)
			{
				mPlayBitWidth = audioCodecParam.nBitWidth;
			}
			if (audioCodecParam.nVolume != 0)
			{
				// Example: volume 30 becomes 0.3f.
				mPlayVolume = audioCodecParam.nVolume * 1.0f / 100;
			}
			isPlayParamSet = true;

		}
		else if (nType == PARAM_MODE_RECORDE)
		{
			mRecordCodecType = audioCodecParam.nCodecType;
			if (audioCodecParam.nSampleRate != 0)
			{
				mRecordSampleRate = audioCodecParam.nSampleRate;
			}
			if (audioCodecParam.nBitRate != 0)
			{
				mRecordBitRate = audioCodecParam.nBitRate;
			}
			if (audioCodecParam.nChannel != 0)
			{
				mRecordChannel = audioCodecParam.nChannel;
			}
			if (audioCodecParam.nBitWidth != 0)
			{
				mRecordBitWidth = audioCodecParam.nBitWidth;
			}
		}
		else
		{
			return AEC_INVALID_PARAM;
		}

		// Each set reaches the player or the recorder of its own direction. Only the first
		// successful call after open() pushes parameters to the shared codec, until close() clears
		// isParamSet.
		if (mAudioRecoder != null && nType == PARAM_MODE_RECORDE)
		{
			// The recorder takes the record settings through its method named setAudioPlayParam.
			mAudioRecoder.setAudioPlayParam(audioCodecParam);
		}
		if (mAudioPlayer != null && nType == PARAM_MODE_PLAY)
		{
			mAudioPlayer.setAudioPlayParam(audioCodecParam);
		}
		if (!isParamSet)
		{
			mAudioCodec.setAudioParam(audioCodecParam);
			isParamSet = true;
		}
		return NO_ERROR;
	}

	/**
	 * Fills the caller's object in place from the stored values of the chosen direction; the
	 * record branch does not write nVolume, so it keeps whatever the caller put there.
	 */
	public int getAudioParam(AudioCodecParam audioCodecParam, int nType)
	{
		if (!isOpened)
		{
			return AEC_ALREADY_OPENED;
		}
		if (audioCodecParam == null)
		{
			return AEC_INVALID_PARAM;
		}
		if (nType == PARAM_MODE_PLAY && mMode == CAE_RECORDE)
		{
			return AEC_ALREADY_OPENED;
		}
		if (nType == PARAM_MODE_RECORDE && mMode == CAE_PLAY)
		{
			return AEC_ALREADY_OPENED;
		}

		if (nType == PARAM_MODE_PLAY)
		{
			audioCodecParam.nCodecType = mPlayCodecType;
			audioCodecParam.nBitRate = mPlayBitRate;
			audioCodecParam.nBitWidth = mPlayBitWidth;
			audioCodecParam.nChannel = mPlayChannel;
			audioCodecParam.nSampleRate = mPlaySampleRate;
			// The cast truncates toward zero; the default 0.5f reads back as 50.
			audioCodecParam.nVolume = (int) (mPlayVolume * 100);

		}
		else if (nType == PARAM_MODE_RECORDE)
		{
			audioCodecParam.nCodecType = mRecordCodecType;
			audioCodecParam.nBitRate = mRecordBitRate;
			audioCodecParam.nBitWidth = mRecordBitWidth;
			audioCodecParam.nChannel = mRecordChannel;
			audioCodecParam.nSampleRate = mRecordSampleRate;
		}
		else
		{
			return AEC_INVALID_PARAM;
		}
		return NO_ERROR;
	}

	/**
	 * dataCbf is cast to the interface matching nType, so an object of another callback type
	 * throws ClassCastException.
	 */
	public int setAudioCallBack(AudioBaseCallBack dataCbf, int nType)
	{
		if (!isOpened)
		{
			return AEC_NOT_OPENED;
		}
		if (nType == PLAY_DATA_CALLBACK && mMode == CAE_RECORDE)
		{
			return AEC_ALREADY_OPENED;
		}
		if (mMode == CAE_PLAY && (nType == RECORDE_DATA_CALLBACK || nType == CAPTURE_DATA_CALLBACK))
		{
			return AEC_ALREADY_OPENED;
		}
		switch (nType)
		{
		case PLAY_DATA_CALLBACK:
			mAudioPlayer.setAudioDataCallBack((AudioEngineCallBack.PlayDataCallBack) dataCbf);
			break;
		case RECORDE_DATA_CALLBACK:
			mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.RecordDataCallBack) dataCbf);
			break;
		case CAPTURE_DATA_CALLBACK:
			mAudioRecoder.setAudioDataCallBack((AudioEngineCallBack.CaptureDataCallBack) dataCbf);
			break;
		case ERROR_INFO_CALLBACK:
			// The error callback is registered only with the player, and only when one exists.
			if (mAudioPlayer != null)
			{
				mAudioPlayer.setErrorInfoCallBack((AudioEngineCallBack.ErrorInfoCallBack) dataCbf);
			}
			if (mAudioRecoder != null)
			{
			}
			break;
		default:
			return AEC_INVALID_PARAM;
		}
		return NO_ERROR;
	}

	/**
	 * Forwards the microphone choice to the recorder; play-only mode has no recorder and is
	 * refused.
	 */
	public int setMicroPhone(int mic)
	{
		if (!isOpened)
		{
			return AEC_ALREADY_OPENED;
		}
		if (mMode == CAE_PLAY)
		{
			return AEC_ALREADY_OPENED;
		}
		if (mAudioRecoder == null)
		{
			return AEC_ALREADY_OPENED;
		}
		return mAudioRecoder.setMicroPhone(mic);
	}

	/**
	 * Goes to the shared codec, so it works in every mode once the engine is open.
	 */
	public int setAECParam(int nTimeInterval)
	{
		if (!isOpened)
		{
			return AEC_ALREADY_OPENED;
		}
		if (mAudioCodec == null)
		{
			return AEC_ALREADY_OPENED;
		}
		return mAudioCodec.setAecRefIndex(nTimeInterval);
	}
	
	/**
	 * Packs three byte fields 3, 1 and 1: (3<<16)|(1<<8)|1 = 0x030101 = 196865.
	 */
	public int getVersion()
	{
		return (3<<16) | (0x01<<8) | 0x01;
	}

}
