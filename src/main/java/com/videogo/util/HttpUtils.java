/*
 * Builds URL-encoded form bodies from name/value pairs and runs plain GETs with a 15-second
 * connect and read timeout, returning the trimmed UTF-8 body. The instance is made lazily:
 * getInstance returns null until init has run once. The context passed to init is not used.
 */
package com.videogo.util;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The SDK's plain HTTP: form bodies and GETs on the push server's address.
 */
public class HttpUtils {

    private static final int TIMEOUT = 15000;

    private static HttpUtils mInstance;

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new HttpUtils();
        }
    }

    public static HttpUtils getInstance() {
        return mInstance;
    }

    /** The pairs as an application/x-www-form-urlencoded UTF-8 body. */
    public static byte[] getPostParam(List<NameValuePair> nvps) {
        StringBuilder body = new StringBuilder();
        try {
            // A null list throws NullPointerException. For example, the pairs (a, "x y") and (b,
            // null) give "a=x+y&b=", because URLEncoder turns a space into '+' and a null value
            // becomes empty.
            for (NameValuePair nvp : nvps) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(nvp.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(nvp.getValue() == null ? "" : nvp.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset is always present on Java, so this path is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** GETs the URL and returns its body, or null when it can't be had. */
    public String httpsSend(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            try {
                // Any status other than 200, including 204 and redirects, gives null without
                // reading the body. The finally block disconnects in both cases.
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? readAll(conn.getInputStream()) : null;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // Connection and read failures are logged, and only while logging is on. They become
            // null, so callers can't tell them apart from a status other than 200.
            LogUtil.errorLog("HttpUtils", "httpsSend failed", e);
            return null;
        }
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // With a non-empty buffer, read blocks until it has at least one byte or returns -1, so
        // the loop runs to the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Closes the caller's stream once it has been read fully.
        in.close();
        // trim drops leading and trailing whitespace, such as a final newline.
        return out.toString("UTF-8").trim();
    }
}
