package com.videogo.errorlayer;

/**
 * Turns a layer's own error code into the SDK's numbering.
 */
public class ErrorLayer {

    /** Codes that are already the SDK's (400001, 380168, ...). */
    public static final int LAYER_SDK = 2;
    /** The CAS client's codes: the SDK reports them offset by 380000. */
    public static final int LAYER_CAS = 33;

    public static ErrorInfo getErrorLayer(int layer, int code) {
        int errorCode = layer == LAYER_CAS ? 380000 + code : code;
        return new ErrorInfo(errorCode, "error " + errorCode);
    }
}
