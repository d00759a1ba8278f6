package com.velsarix.audio;

/**
 * What AudioEngine.setAudioCallBack takes: one of the callbacks of AudioEngineCallBack.
 */
public interface AudioBaseCallBack {
}
