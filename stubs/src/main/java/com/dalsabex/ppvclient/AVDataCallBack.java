/*
 * STAND-IN: the PPV client SDK's stream callback, as the project's players implement it.
 */
package com.dalsabex.ppvclient;

public interface AVDataCallBack {

    /** Type 0 is the stream header, any other type stream data. */
    void onAVDataCallBack(int sessionHandle, int dataType, byte[] data, long dataSize, int start, byte[] audioData,
            long audioDataSize, byte[] reserve, long reserveSize);
}
