package com.videogo.universalimageloader.core.assist;

import java.io.InputStream;

/**
 * The fork of the served Universal Image Loader (com.nostra13, 1.9.5) that the SDK uses: a stream that knows its length.
 */
public class ContentLengthInputStream extends com.nostra13.universalimageloader.core.assist.ContentLengthInputStream {

    public ContentLengthInputStream(InputStream stream, int length) {
        super(stream, length);
    }
}
