/*
 * A BaseException with a message, an error code and, in one form, a retry count.
 */
package com.videogo.exception;

public class RtspClientException extends BaseException {

    public RtspClientException(String message, int errorCode) {
        super(message, errorCode);
    }

    public RtspClientException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }
}
