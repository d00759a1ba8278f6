/*
 * An exception that carries a numeric error code, a retry count and an attached object of any
 * type. The two shorter constructors pass zeros for the values they lack to the four-argument
 * constructor.
 */
package com.videogo.exception;

/**
 * 所有异常的基类<br>
 */
public class BaseException extends Exception {
    /**
     * 错误码<br>
     */
    private int   mErrorCode;

    /**
     * Every constructor ends in the four-argument one, so this initial 1 is always replaced; the
     * shorter constructors set it to 0.
     */
    private int mRetryCount = 1;

    private Object mObject;

    public BaseException(final String msg, final Object obg) {
        this(msg, 0, 0, obg);
    }

    public BaseException(final String msg, final int errorCode, final Object object) {
        this(msg, errorCode, 0, object);
    }

    public BaseException(final String msg, final int errorCode, final int retryCount, Object object) {
        super(msg);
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
