/*
 * Carries a CAS client failure as a BaseException; the ErrorInfo form takes that info's code with
 * retry count 0, and a null info throws NullPointerException.
 */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class CASClientSDKException extends BaseException {

    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    public CASClientSDKException(String message, int errorCode, int retryCount) {
        super(message, errorCode, retryCount);
    }

    public CASClientSDKException(String message, ErrorInfo errorInfo) {
        super(message, errorInfo.errorCode, 0, errorInfo);
    }
}
