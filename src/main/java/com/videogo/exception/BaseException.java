/*
 * Checked exception that carries an integer error code, a retry count and an optional attached
 * object. The four-argument constructor sets all three and the message constructors delegate to
 * it. The code-only constructor leaves the message null and keeps the field defaults.
 */
package com.videogo.exception;

public class BaseException extends Exception{

    private int mErrorCode;

    /**
     * Stays 1 only through the code-only constructor, because both message constructors pass an
     * explicit retry count (the two-argument one passes 0).
     */
    private int mRetryCount = 1;

    private Object mObject;

    public BaseException(int errorCode) {
        super();
        mErrorCode = errorCode;
    }

    public BaseException(String message, int errorCode) {
        this(message, errorCode, 0, null);
    }

    public BaseException(String message, int errorCode, int retryCount) {
        this(message, errorCode, retryCount, null);
    }


    public BaseException(String detailMessage, int errorCode, int retryCount, Object object){
        super(detailMessage);
        mErrorCode = errorCode;
        mRetryCount = retryCount;
        mObject = object;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public Object getObject() {
        return mObject;
    }
}
