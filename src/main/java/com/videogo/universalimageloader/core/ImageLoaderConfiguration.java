/*
 * Builds the library's own configuration through a wrapped builder that each setting is forwarded
 * to. The decrypt disk cache is held beside that configuration, and the library never sees it.
 * ImageLoader.init reads both package-private fields. The constructor builds the inner
 * configuration at once, so later calls on the same builder don't change a configuration already
 * built.
 */
package com.videogo.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * The fork of the served Universal Image Loader (com.nostra13, 1.9.5) that the SDK uses: the served
 * configuration, plus the disk cache of decrypted pictures.
 */
public class ImageLoaderConfiguration {

    /**
     * Package-private so that ImageLoader, in the same package, can unwrap it in init.
     */
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration mConfiguration;
    /**
     * Null when decryptDiskCache was never called on the builder;
     * ImageLoader.clearDecryptDiskCache checks for that.
     */
    final DiskCache mDecryptDiskCache;

    private ImageLoaderConfiguration(Builder builder) {
        mConfiguration = builder.mBuilder.build();
        mDecryptDiskCache = builder.mDecryptDiskCache;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder mBuilder;
        private DiskCache mDecryptDiskCache;

        /**
         * The context is handed straight to the library's builder; this class keeps no reference
         * to it.
         */
        public Builder(Context context) {
            mBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder threadPoolSize(int threadPoolSize) {
            mBuilder.threadPoolSize(threadPoolSize);
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            mBuilder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder memoryCache(MemoryCache memoryCache) {
            mBuilder.memoryCache(memoryCache);
            return this;
        }

        public Builder diskCache(DiskCache diskCache) {
            mBuilder.diskCache(diskCache);
            return this;
        }

        /**
         * Kept only on this builder and not forwarded, so it stays separate from the library's
         * disk cache set through diskCache.
         */
        public Builder decryptDiskCache(DiskCache decryptDiskCache) {
            mDecryptDiskCache = decryptDiskCache;
            return this;
        }

        public Builder imageDownloader(ImageDownloader imageDownloader) {
            mBuilder.imageDownloader(imageDownloader);
            return this;
        }

        public Builder writeDebugLogs() {
            mBuilder.writeDebugLogs();
            return this;
        }

        /**
         * Each call builds a fresh inner configuration from the same wrapped builder, with
         * whatever settings it holds at that moment.
         */
        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
