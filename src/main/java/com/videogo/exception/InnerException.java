/*
 * An internal failure as a BaseException; without a code it uses ErrorCode.ERROR_INNER_NO_ERROR,
 * and the ErrorInfo form takes that info's code.
 */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class InnerException extends BaseException {

    public InnerException(String message) {
        super(message, ErrorCode.ERROR_INNER_NO_ERROR);
    }

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }

    public InnerException(String message, ErrorInfo errorInfo) {
        super(message, errorInfo.errorCode, 0, errorInfo);
    }
}
