/*
 * A BaseException holding only a message and an error code.
 */
package com.videogo.exception;

public class PPVClientException extends BaseException {

    public PPVClientException(String message, int errorCode) {
        super(message, errorCode);
    }
}
