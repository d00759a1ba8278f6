/*
 * A BaseException holding only a message and an error code.
 */
package com.videogo.exception;

public class HCNetSDKException extends BaseException {

    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
