/*
 * STAND-IN: the network SDK's playback callback; type 1 is the header, 2 stream data.
 */
package com.hikvision.netsdk;

public interface PlaybackCallBack {

    void fPlayDataCallBack(int playHandle, int dataType, byte[] data, int size);
}
