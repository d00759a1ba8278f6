/*
 * Checks the audio engine and recorder through their public calls: which codec parameters are
 * accepted, how incoming encoded audio is split into frames and decoded, and that recording starts
 * again after a close. player() opens an engine, sets the play parameters, registers a callback
 * that gathers decoded PCM and starts playback, in that order, with each step returning 0.
 * encoded() and await() serve the recorder's encoded output, counting callbacks and polling until
 * one arrives. adts() writes just enough of an ADTS header, the sync word and the 13-bit frame
 * length, for the engine to find a frame.
 */
package com.velsarix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    /**
     * Bit width 2 and volume 100 are fixed; only the type, sample rate, bit rate and channel count
     * vary across the tests.
     */
    private static AudioCodecParam param(int type, int sampleRate, int bitRate, int channel) {
        AudioCodecParam param = new AudioCodecParam();
        param.nCodecType = type;
        param.nSampleRate = sampleRate;
        param.nBitRate = bitRate;
        param.nChannel = channel;
        param.nBitWidth = 2;
        param.nVolume = 100;
        return param;
    }

    /** A play engine for the type, whose decoded PCM lands in the returned stream. */
    private static ByteArrayOutputStream player(AudioEngine engine, AudioCodecParam param) {
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        assertEquals(0, engine.open());
        assertEquals(0, engine.setAudioParam(param, AudioEngine.PARAM_MODE_PLAY));
        assertEquals(0, engine.setAudioCallBack(new AudioEngineCallBack.PlayDataCallBack() {
            @Override
            public void onPlayDataCallBack(byte[] pcm, int len) {
                played.write(pcm, 0, len);
            }
        }, AudioEngine.PLAY_DATA_CALLBACK));
        assertEquals(0, engine.startPlay());
        return played;
    }

    @Test
    public void parameterCheckTakesOnlyWhatTheCodecCan() {
        // An engine type outside the named ones is refused at open, with the same code that later
        // marks a bad parameter set.
        assertEquals(-2147483645, new AudioEngine(5).open());
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_INTERCOM);
        assertEquals(0, engine.open());
        // Recording before any parameters are set gives a different code, the same one that
        // closing an already closed engine gives.
        assertEquals(-2147483644, engine.startRecord());
        // Refused: type 1 in stereo, type 2 at 32000 bit/s or at 16000 Hz, and type 6 at 8000 Hz.
        // Accepted: type 6 at 16000 Hz and type 2 at 8000 Hz, both mono at 64000 bit/s.
        assertEquals(-2147483645, engine.setAudioParam(param(1, 8000, 64000, 2), AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(-2147483645, engine.setAudioParam(param(2, 8000, 32000, 1), AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(-2147483645, engine.setAudioParam(param(2, 16000, 64000, 1), AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(-2147483645, engine.setAudioParam(param(6, 8000, 64000, 1), AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(0, engine.setAudioParam(param(6, 16000, 64000, 1), AudioEngine.PARAM_MODE_RECORDE));
        assertEquals(0, engine.setAudioParam(param(2, 8000, 64000, 1), AudioEngine.PARAM_MODE_PLAY));
        assertEquals(0, engine.close());
        assertEquals(-2147483644, engine.close());
    }

    @Test
    public void g711FramesDecodeWholeAndTheRestWaits() {
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_PLAY);
        ByteArrayOutputStream played = player(engine, param(1, 8000, 64000, 1));
        byte[] alaw = new byte[500];
        Arrays.fill(alaw, (byte) 0xD5); // A-law for the smallest positive step, 8
        assertEquals(0, engine.inputData(alaw, 500));
        // The sizes fit 160-byte frames that decode to 2 bytes per sample. 500 bytes make three
        // frames, 480 bytes that become 960 of PCM. The 20 bytes left over wait, and with 140 more
        // they make a fourth frame, so the total reaches 1280.
        assertEquals(960, played.size());
        // The first PCM byte is 8, so samples come out low byte first.
        assertEquals(8, played.toByteArray()[0]);
        assertEquals(0, engine.inputData(alaw, 140));
        assertEquals(1280, played.size());
        engine.close();
    }

    @Test
    public void aacFramesAreFoundByTheirHeaders() {
        AudioEngine engine = new AudioEngine(AudioEngine.CAE_PLAY);
        ByteArrayOutputStream played = player(engine, param(6, 16000, 64000, 1));
        // Two ADTS frames of 100 bytes in one input, with junk before and between them.
        byte[] data = new byte[5 + 100 + 3 + 100];
        adts(data, 5, 100);
        adts(data, 108, 100);
        assertEquals(0, engine.inputData(data, data.length));
        assertEquals(200, played.size());
        engine.close();
    }

    /** The recorder's encoded output, counted in calls. */
    private static AtomicInteger encoded(AudioRecoder recoder) {
        final AtomicInteger count = new AtomicInteger();
        recoder.setAudioDataCallBack(new AudioEngineCallBack.RecordDataCallBack() {
            @Override
            public void onRecordDataCallBack(byte[] data, int len) {
                count.incrementAndGet();
            }
        });
        return count;
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, for a first callback.
     */
    private static void await(AtomicInteger count) throws InterruptedException {
        for (int i = 0; i < 100 && count.get() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(count.get() > 0);
    }

    @Test
    public void recorderStartsAgainAfterCloseWithTheNewChunkSize() throws InterruptedException {
        AudioRecoder recoder = new AudioRecoder(new AudioCodec());
        recoder.setAudioPlayParam(param(1, 8000, 64000, 1));
        AtomicInteger count = encoded(recoder);
        assertEquals(0, recoder.inputRecordData(new byte[320], 320));
        await(count);
        assertEquals(0, recoder.closeRecord());
        // Outside input ended with the close: the next input sets the encoder up again.
        count = encoded(recoder);
        assertEquals(0, recoder.inputRecordData(new byte[320], 320));
        await(count);
        assertEquals(0, recoder.closeRecord());
        // The microphone, with a codec that takes 640-byte chunks.
        recoder.setAudioPlayParam(param(6, 16000, 64000, 1));
        count = encoded(recoder);
        assertEquals(0, recoder.startRecord(6));
        await(count);
        assertEquals(0, recoder.closeRecord());
    }

    /**
     * For length 100, byte 3 gets (100 >> 11) & 3 = 0, byte 4 gets 100 >> 3 = 12, and byte 5 gets
     * (100 & 7) << 5 = 128 in its top three bits. Bytes 0 and 1 hold the sync word, and the other
     * header bytes stay zero.
     */
    private static void adts(byte[] data, int at, int length) {
        data[at] = (byte) 0xFF;
        data[at + 1] = (byte) 0xF1;
        data[at + 3] = (byte) ((length >> 11) & 0x03);
        data[at + 4] = (byte) (length >> 3);
        data[at + 5] = (byte) ((length & 0x07) << 5);
    }
}
