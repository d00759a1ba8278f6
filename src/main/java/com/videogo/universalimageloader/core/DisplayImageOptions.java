package com.videogo.universalimageloader.core;

/**
 * The fork of the served Universal Image Loader (com.nostra13, 1.9.5) that the SDK uses: the served
 * options, plus the downloader's extra (a DecryptFileInfo for an encrypted picture) and the
 * choice of POST: with it, the part of the URL after the first '&' is the request's body.
 */
public class DisplayImageOptions {

    private final com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;
    private final Object mExtraForDownloader;
    private final boolean mMethod;
    private volatile String mPostData;

    private DisplayImageOptions(Builder builder) {
        mExtraForDownloader = builder.mExtraForDownloader;
        mMethod = builder.mMethod;
        mOptions = builder.mBuilder.extraForDownloader(this).build();
    }

    /** The served options, whose downloader extra is these options. */
    com.nostra13.universalimageloader.core.DisplayImageOptions toOriginal() {
        return mOptions;
    }

    public Object getExtraForDownloader() {
        return mExtraForDownloader;
    }

    /** True when the picture is fetched with POST. */
    public boolean getMethod() {
        return mMethod;
    }

    public String getPostData() {
        return mPostData;
    }

    public void setPostData(String postData) {
        mPostData = postData;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder mBuilder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        private Object mExtraForDownloader;
        private boolean mMethod;

        public Builder cacheInMemory(boolean cacheInMemory) {
            mBuilder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            mBuilder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            mBuilder.considerExifParams(considerExifParams);
            return this;
        }

        public Builder extraForDownloader(Object extra) {
            mExtraForDownloader = extra;
            return this;
        }

        /** True fetches with POST. */
        public Builder method(boolean post) {
            mMethod = post;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
