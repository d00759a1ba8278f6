/*
 * Plays a stream of audio bytes through an Android AudioTrack. Type 0 is written straight as
 * 16-bit mono PCM, and every other type is first decoded by the AudioCodec. startPlay sets frame
 * sizes by type, opens the decoder, allocates buffers and builds the track only when coming from
 * the released state; otherwise it just resumes. inputData appends each chunk to mDataBuffer, cuts
 * out whole frames, decodes them, passes the output to the optional callback and writes it to the
 * track. Leftover bytes move to the front of mDataBuffer for the next call.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class AudioPlayer
{
	private final String TAG = "AudioPlayer";
	private final boolean DEBUG = false;
	
	private AudioTrack mAudioPlayer = null;
	private AudioCodec mAudioCodec = null;
	private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;
	private byte[] mDecOutBuffer = null;
	/**
	 * Holds input across inputData calls; mDataBufferOffset counts the bytes held, which always
	 * start at index 0.
	 */
	private byte[] mDataBuffer = null;
	private byte[] mDecInBuffer = null;
	
	private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private final int ADTS_LENGTH = 7;
	
	private final int PLAY_STATUS_START =	0;
	private final int PLAY_STATUS_STOP =	1;
	private final int PLAY_STATUS_RELEASE =	2;
	
	private int mAudioType =	1;
	private int mSampleRateInHz =	8000;
	private int mDataBufferSize =	8000;
	private int mDecInBufferSize =	320;
	private int mDataBufferOffset =	0;
	private int mDecOutSize =	640;
	private int mPlayBufferSize =	0;
	/**
	 * State moves from RELEASE to START in startPlay, from START to STOP in stopPlay, from STOP
	 * back to START on resume, and from any other state to RELEASE in closePlay.
	 */
	private int mPlayState =	PLAY_STATUS_RELEASE;

	public AudioPlayer(AudioCodec audioCodec)
	{
		mAudioCodec = audioCodec;
	}
	
	public int startPlay(int nAudioType)
	{
		// A second start is refused with an error code and changes nothing.
		if (PLAY_STATUS_START == mPlayState) {
			return -2147483628;
		}

		// From STOP this setup is skipped, and the existing track is only resumed below.
		if (PLAY_STATUS_RELEASE == mPlayState)
		{
			int nRet = 0;
			initAudioFormat(nAudioType);		//用音频播放类型初始化码流格式

			if (0 != mAudioType) { //不是PCM格式
				nRet = mAudioCodec.openAudioDecoder(nAudioType);	   //打开解码器
				if (0 != nRet) {
					return nRet;
				}
			}

			mDecInBuffer = new byte[mDecInBufferSize];
			mDecOutBuffer = new byte[mDecOutSize];
			mDataBuffer = new byte[mDataBufferSize];
			if (null == mDecInBuffer || null == mDecOutBuffer || null == mDataBuffer)
				return -2147483646;
			//音频播放对象
			mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
			try
			{
				mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
			}
			catch (IllegalArgumentException nExpectionLineUnavailable)
			{
				Log.i(TAG, "new AudioTrack exception: " + nExpectionLineUnavailable.toString());

				return Integer.MIN_VALUE;
			}
			mAudioPlayer.setStereoVolume(0.5f, 0.5f);
		}

		try 
		{
			mAudioPlayer.play();
		}
		catch (IllegalStateException nExpectionStateChange) 
		{
			Log.i(TAG, "AudioTrack play exception: " + nExpectionStateChange.toString());
			mAudioPlayer.release();
			mAudioPlayer = null;
			mPlayState = PLAY_STATUS_RELEASE;
			return -2147483639;
		}
		Log.i(TAG, "start play");
		mPlayState = PLAY_STATUS_START;

		return 0;
	}
	
	public synchronized int stopPlay()
	{
		if(PLAY_STATUS_START != mPlayState) 
		{
			return -2147483628;
		}
		
		if (null != mAudioPlayer) 
		{
			// Pause then flush drops audio queued in the track, and zeroing the offset drops
			// buffered input, so a resume starts from fresh data.
			mAudioPlayer.pause();
			mAudioPlayer.flush();
			Log.i(TAG, "stop play");
		}

		mDataBufferOffset = 	0;
		mPlayState = 			PLAY_STATUS_STOP;
		
		return 0;
	}
	
	public synchronized int closePlay()
	{
		if (PLAY_STATUS_RELEASE == mPlayState) 
		{
			return -2147483644;
		}
		
		if (null != mAudioPlayer) 
		{
			mAudioPlayer.flush();
			mAudioPlayer.stop();
			mAudioPlayer.release();
			mAudioPlayer = null;
			Log.i(TAG, "stop play");
		}
		
		mDataCallBack = null;
		mDecOutBuffer = null;
		mDecInBuffer = null;
		mDataBuffer   = null;
		mDataBufferOffset = 0;
		mPlayState = PLAY_STATUS_RELEASE;
		
		return 0;
	}
	
	public synchronized int inputData(byte[] data, int len)
	{
		if (PLAY_STATUS_START != mPlayState) 
		{
			return -2147483628;
		}
		if (len <= 0 || null == data) 
		{
			return -2147483645;
		}
		// A chunk that would overflow mDataBuffer is refused whole, and nothing is copied.
		if (mDataBufferOffset +len > mDataBuffer.length) 
		{
			return -2147483631;
		}
		
		int decSize = 0;
		int procSize = 0;
		int i = 0;
		
		System.arraycopy(data, 0, mDataBuffer, mDataBufferOffset, len);
		mDataBufferOffset += len;
		if (6 == mAudioType) 
		{
			// Each pass finds one ADTS header, decodes that frame if it is fully buffered, and
			// advances decSize, the start of the undecoded bytes.
			while (mDataBufferOffset >= ADTS_LENGTH)
			{
				// 查找ADTS同步字
				for (i=decSize; i<decSize+mDataBufferOffset-2;i++)
				{
					if ((byte)0xff == mDataBuffer[i]) 
					{
						if (    ((byte)0xf9 == mDataBuffer[i+1]) ||
								((byte)0xf1 == mDataBuffer[i+1])	)	
						{
							break;
						}
					}
					
				}
				// With no sync word among the held bytes, everything is dropped and the call still
				// returns 0.
				if (i == decSize+mDataBufferOffset-2) 
				{
					mDataBufferOffset = 0;
					return 0;
				}
				
				// Skipping i minus decSize bytes of junk before the sync word shrinks the held
				// count by the same amount.
				mDataBufferOffset += (decSize-i);
				decSize = i;
				
				// The 13-bit frame length takes the low 2 bits of byte 3, all of byte 4 and the
				// top 3 bits of byte 5; bytes 0x00, 0x20, 0x00 give 0x20 shifted left 3, which is
				// 256, header included.
				procSize = (int)(mDataBuffer[decSize +3]&(byte)0x03) << 11;//13bits
				procSize |= ((int)mDataBuffer[decSize +4] & 0xff) << 3;
				procSize |= (int)(mDataBuffer[decSize +5]&0xe0) >> 5;
				
				// A bad length discards the buffered data and returns an error.
				if (procSize < ADTS_LENGTH || procSize > mDecInBufferSize) 
				{
					mDataBufferOffset = 0;
					return -2147483630;
				}
				
				// A partial frame stops the loop, and its bytes are kept for the next call.
				if (procSize > mDataBufferOffset) 
				{
					break;
				}
				
				System.arraycopy(mDataBuffer, decSize, mDecInBuffer, 0, procSize);
				
				int decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, procSize, mDecOutBuffer);
				if (0 > decOutSize) 
				{
					mDataBufferOffset = 0;
					return -2147483640;
				}
				
				if (null != mDataCallBack && decOutSize > 0) 
				{
					mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
				}

				mAudioPlayer.write(mDecOutBuffer, 0, decOutSize);
				
				decSize += procSize;
				mDataBufferOffset -= procSize;
			}
			// Moves the unconsumed bytes, starting at decSize, to the front.
			System.arraycopy(mDataBuffer, decSize, mDataBuffer, 0, mDataBufferOffset);
		} 
		else if (0 == mAudioType) 
		{
			// PCM goes straight from the caller's array to the track; the copy in mDataBuffer is
			// then shrunk by the bytes written.
			int writeData = mAudioPlayer.write(data, 0, len);
			if(0 > writeData)
			{
				mDataBufferOffset = 0;
				return -2147483640;
			}
			mDataBufferOffset -= writeData;
			System.arraycopy(mDataBuffer, writeData, mDataBuffer, 0, mDataBufferOffset);
		} 
		else if (5 == mAudioType )
		{
			// 直接解码输入码流，减少一次拷贝
			int decOutSize = mAudioCodec.decodeAudioData(data, len, mDecOutBuffer);
			if(0 > decOutSize)
			{
				mDataBufferOffset = 0;
				return -2147483640;
			}

			if(null != mDataCallBack) {
				mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
			}

			mAudioPlayer.write(mDecOutBuffer, 0, decOutSize);
		
			mDataBufferOffset -= len;
			System.arraycopy(mDataBuffer, len, mDataBuffer, 0, mDataBufferOffset);
		}
		else
		{
			// The held bytes are split into fixed frames of mDecInBufferSize; type 1 uses 160, so
			// 500 held bytes give 3 frames, 480 bytes are decoded and 20 move to the front.
			int iFrames = mDataBufferOffset/mDecInBufferSize;
			
			for (i=0; i<iFrames; i++) 
			{
				System.arraycopy(mDataBuffer, i*mDecInBufferSize, mDecInBuffer, 0, mDecInBufferSize);
				
				int decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
				if (0 > decOutSize ) 
				{
					mDataBufferOffset = 0;
					return -2147483640;
				}
				
				if (null != mDataCallBack) {
					mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
				}

				mAudioPlayer.write(mDecOutBuffer, 0, decOutSize);
				
				mDataBufferOffset -= mDecInBufferSize;
			}
			decSize = iFrames*mDecInBufferSize;
			System.arraycopy(mDataBuffer, decSize, mDataBuffer, 0, mDataBufferOffset);
		}
		
		return 0;
	}
	
	/**
	 * The rate takes effect only when startPlay next builds the track from the released state.
	 */
	public void setAudioPlayParam(AudioCodecParam audioCodecParamIn)
	{
		mSampleRateInHz = audioCodecParamIn.nSampleRate;
	}
	
	/**
	 * Sets the input frame size and decoded output size for each type; an unknown type returns
	 * false, still stores mAudioType, and leaves the earlier sizes unchanged.
	 */
	protected boolean initAudioFormat(int nType)
	{
		mAudioType = nType;
		
		if ((2 == nType) ||
	        (1 == nType) )
		{
			mDecInBufferSize	= 160;
			mDecOutSize			= 320;
	    }
		else if (3 == nType) 
		{
			mDecInBufferSize	= 80;
			mDecOutSize			= 1280;
		} 
		else if(7 == nType) 
		{
			mDecInBufferSize	= 40;
			mDecOutSize			= 2400;
		}
		else if(4 == nType)
		{
			mDecInBufferSize	= 80;
			mDecOutSize			= 640;
		}
		else if(8 == nType)
		{
			mDecInBufferSize	= 10;
			mDecOutSize			= 160;
		}
		else if(6 == nType)
		{
			// ADTS frames vary in length, so 2048 is the largest frame accepted, and only this
			// type enlarges mDataBufferSize.
			mDecInBufferSize	= 2048;
			mDecOutSize			= 2048;
			mDataBufferSize 	= 100*1024;
		}
		else if (5 == nType) 
		{
			mDecInBufferSize	= 144;
			mDecOutSize			= 4608;
		}
		else
		{
			return false;
		}

		return true;
	}
	
	/**
	 * The callback gets each decoded block before it is written to the track; closePlay clears it.
	 */
	public synchronized void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack dataCbf)
	{
		mDataCallBack = dataCbf;
	}
	
	public synchronized void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack cbf)
	{
		
	}
}
