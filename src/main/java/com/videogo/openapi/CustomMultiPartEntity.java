/*
 * Extends the multipart request body so that writing it out reports upload progress. writeTo wraps
 * the destination in a CountingOutputStream, which passes each write on unchanged, adds its size
 * to a running total and then calls the ProgressListener with that total and the content length. A
 * null listener only skips the callbacks.
 */
package com.videogo.openapi;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带进度的http multipart提交实体类，可以显示当前上传进度
 */
public class CustomMultiPartEntity extends MultipartEntity {

    private final ProgressListener progressListener;

    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.progressListener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.progressListener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode,
            final String boundary, final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.progressListener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // The length is read once, before any bytes go out, and stays fixed for the transfer. Each
        // call builds a new wrapper counting from zero, so writing the entity twice restarts the
        // count.
        super.writeTo(new CountingOutputStream(outstream, this.getContentLength(), this.progressListener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener progressListener;
        private long transferred;
        private long totalSize;

        public CountingOutputStream(final OutputStream out, long totalSize, final ProgressListener listener) {
            super(out);
            this.totalSize = totalSize;
            this.progressListener = listener;
            transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes the slice straight to the inner stream instead of using the inherited loop,
            // which would send each byte through write(int) and count it twice. Example: writes of
            // 4096 and then 100 bytes report 4096, then 4196.
            out.write(b, off, len);
            transferred += len;
            if (progressListener != null) {
                progressListener.transferred(transferred, totalSize);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            if (progressListener != null) {
                progressListener.transferred(transferred, totalSize);
            }
        }

    }

    public static interface ProgressListener {
        void transferred(long transferedBytes, long totalSize);
    }
}
