/*
 * STAND-IN: the stream converter's output callback, as the project's players pass it on.
 */
package com.dalsabex.streamconvert;

public class StreamConvertCB {

    /** Converted output: type 1 is the header, any other type data. */
    public interface OutputDataCB {
        void onOutputData(byte[] data, int len, int type, byte[] user);
    }
}
