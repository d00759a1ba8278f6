package com.videogo.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.videogo.exception.ErrorCode;
import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Static helpers used across the SDK. They convert pixels, parse and format times in the server's
 * and devices' forms, and check strings and IP addresses. They also measure PCM loudness, read
 * phone and network facts, clear notifications, and save a captured JPEG with an optional
 * thumbnail. The parsing helpers return null on null or unparsable text instead of throwing, and
 * the save helper turns I/O failures into InnerException.
 */
public class Utils {

    private static final Pattern IP = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dip at
        // density 1.5 is 4.5, and 4.5 + 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "yyyy-MM-dd HH:mm:ss", the form the server takes. */
    public static String calendar2String(Calendar calendar) {
        // Formats in the phone's default time zone. A new formatter is made per call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    private static Calendar parse(String pattern, String time) {
        if (time == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // The formatter is lenient by default, so an out-of-range field rolls into the next
            // one instead of failing. Text after the matched pattern is ignored.
            calendar.setTime(new SimpleDateFormat(pattern).parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** "yyyyMMddHHmmss", as the cloud files give their times. */
    public static Calendar convert14Calender(String time) {
        return parse("yyyyMMddHHmmss", time);
    }

    /** "yyyyMMdd'T'HHmmss'Z'", as the device's record files give their times. */
    public static Calendar convert16Calender(String time) {
        // The quoted 'Z' only matches the literal letter, so the time is read in the phone's own
        // zone, not as UTC.
        return parse("yyyyMMdd'T'HHmmss'Z'", time);
    }

    /** The camera id as the managers key it: trimmed, null when blank. */
    public static String getCameraId(String cameraId) {
        // Blank text and the text "null" both give null; anything else is returned trimmed.
        return isBlankExt(cameraId) ? null : cameraId.trim();
    }

    /** The value after {@code key} in a URL, up to {@code end} or the URL's end; null without the key. */
    public static String getUrlValue(String url, String key, String end) {
        // Only the first occurrence of key counts. For example, the URL "a?id=5&x=1" with key
        // "id=" and end "&" gives "5". When no end follows the key, the rest of the URL is
        // returned; an empty end gives "".
        int start = url == null ? -1 : url.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int stop = url.indexOf(end, start);
        return stop < 0 ? url.substring(start) : url.substring(start, stop);
    }

    /** True for null, blank and the text "null". */
    public static boolean isBlankExt(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNumeric(String s) {
        // isDigitsOnly accepts only digit characters, so "-1", "1.5" and "" are all false.
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    public static boolean isIp(String s) {
        return s != null && IP.matcher(s).matches();
    }

    /** The loudness of 16-bit little-endian PCM, 0 to 100. */
    public static int getVoiceVolume(byte[] pcm, int size) {
        // size is clamped to the array's length, and an odd trailing byte is ignored.
        int samples = Math.min(size, pcm == null ? 0 : pcm.length) / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked and the high byte keeps its sign through the shift, so the
            // sample is signed. For example, bytes 0x00 and 0x80 give -32768.
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        // The root mean square is scaled so that full scale is 100; a constant amplitude of 16384
        // gives 50. The min caps the one case, all samples at -32768, where the result could reach
        // 100 exactly.
        return (int) Math.min(100, Math.sqrt(sum / samples) * 100 / 32768);
    }

    public static String getNetTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // "UNKNOWN" only when there is no active network. An active network that is not connected
        // still gives its type name.
        return info == null ? "UNKNOWN" : info.getTypeName();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName, or a package that can't be found, gives "" rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void clearAllNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * Saves a captured JPEG at {@code filePath} (when given) and a quarter-size thumbnail of it
     * at {@code thumbnailFilePath} (when given), with the resource {@code resId} (a play mark)
     * drawn in its middle when there is one.
     */
    public static void saveCapturePictrue(String filePath, String thumbnailFilePath, byte[] jpeg, int size,
            int width, int height, Resources resources, int resId) throws InnerException {
        try {
            if (filePath != null) {
                write(filePath, jpeg, size);
            }
            if (thumbnailFilePath == null) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height: a 1920x1080 capture
            // becomes 480x270.
            options.inSampleSize = 4;
            Bitmap thumbnail = BitmapFactory.decodeByteArray(jpeg, 0, size, options);
            if (thumbnail == null) {
                // When the bytes can't be decoded, the raw JPEG is saved as the thumbnail instead,
                // with no mark.
                write(thumbnailFilePath, jpeg, size);
                return;
            }
            // A resId of 0 or no resources means no mark is drawn.
            Bitmap mark = resources == null || resId == 0 ? null : BitmapFactory.decodeResource(resources, resId);
            if (mark != null) {
                // A decoded bitmap may be immutable, so it is copied into a mutable ARGB_8888 one
                // before the Canvas draws on it.
                thumbnail = thumbnail.copy(Bitmap.Config.ARGB_8888, true);
                // Centres the mark. A mark larger than the thumbnail gets negative offsets and is
                // clipped at the edges.
                new Canvas(thumbnail).drawBitmap(mark, (thumbnail.getWidth() - mark.getWidth()) / 2f,
                        (thumbnail.getHeight() - mark.getHeight()) / 2f, null);
            }
            // The mkdirs result is not checked; if the folder can't be made, FileOutputStream
            // throws, and that surfaces as InnerException.
            new File(thumbnailFilePath).getAbsoluteFile().getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(thumbnailFilePath);
            try {
                // JPEG quality 80; the finally block closes the stream even if compress throws.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Every IOException from either file becomes InnerException with the create-file error
            // code, keeping the original message.
            throw new InnerException("save picture fail: " + e.getMessage(), ErrorCode.ERROR_INNER_CREATE_FILE_ERROR);
        }
    }

    /**
     * Writes the first size bytes of data, making parent folders first. A size larger than the
     * array throws IndexOutOfBoundsException, which the caller does not catch.
     */
    private static void write(String path, byte[] data, int size) throws IOException {
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data, 0, size);
        } finally {
            out.close();
        }
    }
}
