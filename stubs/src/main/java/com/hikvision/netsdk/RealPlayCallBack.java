/*
 * STAND-IN: the network SDK's live-view callback; type 1 is the header, 2 stream data.
 */
package com.hikvision.netsdk;

public interface RealPlayCallBack {

    void fRealDataCallBack(int realHandle, int dataType, byte[] data, int size);
}
