/*
 * Raised with codes built as 320000 plus the player's last error.
 */
package com.videogo.exception;

public class PlaySDKException extends BaseException {

    public PlaySDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
