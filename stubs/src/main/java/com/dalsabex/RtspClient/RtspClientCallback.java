/*
 * STAND-IN: the RTSP client SDK's callback, as the project's consumers implement it.
 */
package com.dalsabex.RtspClient;

public interface RtspClientCallback {

    void onDataCallBack(int handle, int dataType, byte[] data, int len, int timestamp, int packetNo, int useId);

    void onMessageCallBack(int handle, int opt, int param1, int param2, int param3);
}
