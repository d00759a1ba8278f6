package com.videogo.universalimageloader.core.download;

import android.content.Context;

import com.videogo.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The fork of the served Universal Image Loader (com.nostra13, 1.9.5) that the SDK uses: the served
 * downloader, plus pictures fetched with POST and encrypted picture files ("decrypt://" URIs),
 * which a subclass decrypts in getStreamForDecryptFile.
 */
public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    /** The URI scheme of an encrypted picture file. */
    public enum Scheme {
        DECRYPT("decrypt");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        public boolean belongsTo(String uri) {
            return uri != null && uri.startsWith(uriPrefix);
        }

        /** The file path of the URI. */
        public String crop(String uri) {
            return uri.substring(uriPrefix.length());
        }
    }

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        DisplayImageOptions options = extra instanceof DisplayImageOptions ? (DisplayImageOptions) extra : null;
        if (Scheme.DECRYPT.belongsTo(imageUri)) {
            return getStreamForDecryptFile(imageUri, options);
        }
        if (options != null && (imageUri.startsWith("http://") || imageUri.startsWith("https://"))) {
            HttpURLConnection conn = createConnection(imageUri, options);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new IOException("Image request failed with response code " + conn.getResponseCode());
            }
            return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
        }
        return super.getStream(imageUri, options == null ? extra : options.getExtraForDownloader());
    }

    /** Opens the URL; with post data set on the options the request is a POST carrying it. */
    protected HttpURLConnection createConnection(String url, DisplayImageOptions options) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        String postData = options == null ? null : options.getPostData();
        if (postData != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(postData.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        return conn;
    }

    /** The file of a "decrypt://" URI as it is; a subclass decrypts it. */
    protected InputStream getStreamForDecryptFile(String imageUri, DisplayImageOptions options) throws IOException {
        return new BufferedInputStream(new FileInputStream(Scheme.DECRYPT.crop(imageUri)), BUFFER_SIZE);
    }
}
