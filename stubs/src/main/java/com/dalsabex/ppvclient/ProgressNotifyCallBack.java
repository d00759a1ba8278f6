/*
 * STAND-IN: the PPV client SDK's progress callback, as the project's players implement it.
 */
package com.dalsabex.ppvclient;

public interface ProgressNotifyCallBack {

    void onProgressNotifyCallBack(int handle, int progress, byte[] data);
}
