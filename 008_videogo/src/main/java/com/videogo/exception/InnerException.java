package com.videogo.exception;

public class InnerException extends BaseException {

    public InnerException(String message) {
        super(message, ErrorCode.ERROR_INNER_NO_ERROR);
    }

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
