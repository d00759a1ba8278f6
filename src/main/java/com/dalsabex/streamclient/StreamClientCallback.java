/*
 * Receives stream data chunks and signal processing results from the native client.
 */
package com.dalsabex.streamclient;

public interface StreamClientCallback {

	public void onFnPopRecvData(int lStreamHandle, int dwStreamType,int dwBufSize,byte[] pBuffer,int timestamp);

	public void onFnGetSignalProccessResult(int lStreamHandle, int dwSignalType, int dwErrorCode);
}
