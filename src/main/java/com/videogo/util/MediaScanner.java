package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the phone's media store about a picture or record the SDK wrote, so galleries show it.
 */
public class MediaScanner {

    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context;
    }

    /** {@code type} is the file's kind as the callers name it: "jpg" or "mp4". */
    public void scanFile(String filePath, String type) {
        String mimeType = "mp4".equalsIgnoreCase(type) ? "video/mp4" : "image/jpeg";
        MediaScannerConnection.scanFile(mContext, new String[] {filePath}, new String[] {mimeType}, null);
    }
}
