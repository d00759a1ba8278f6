package com.velsarix.audio;

/**
 * The echo canceller's frequency bands, as the engine's native side sets and returns them.
 */
public class AudioEngineParam {
    public int D_LFREQ;
    public int D_HFREQ;
    public int P_LFREQ;
    public int P_HFREQ;
    public int S_LFREQ;
    public int S_HFREQ;
}
