package com.videogo.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names the files a player writes: captures and records under the root, per device and camera,
 * named by the time; their thumbnails in a folder beside them. The caller adds the extension.
 */
public class GenerateFilePath {

    /** root/deviceId/cameraId/yyyyMMddHHmmssSSS, its folder made. */
    public static String generateFilePath(String rootPath, String cameraId, String deviceId) throws IOException {
        File dir = new File(rootPath, deviceId + File.separator + cameraId);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        return new File(dir, new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())).getPath();
    }

    /** The thumbnail of a file: the same name in a "thumbnails" folder beside it; null for null. */
    public static String generateThumbnailPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        File dir = new File(file.getParentFile(), "thumbnails");
        dir.mkdirs();
        return new File(dir, file.getName()).getPath();
    }
}
