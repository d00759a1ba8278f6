package com.videogo.errorlayer;

/**
 * An error as the SDK reports it: its code in the SDK's numbering and a description.
 */
public class ErrorInfo {

    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
