/*
 * STAND-IN: the talk server SDK's callback, as the project's talk classes implement it.
 */
package com.dalsabex.TTSClient;

public interface TTSClientCallback {

    /** Audio the device sent. */
    void onDataCallBack(byte[] data, int len);

    /** A talk event; the callers add 360000 to report it. */
    void onMessageCallBack(int status);
}
