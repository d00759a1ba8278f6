package com.videogo.universalimageloader.cache.memory.impl;

/**
 * The fork of the served Universal Image Loader (com.nostra13, 1.9.5) that the SDK uses: a memory cache of the given size that drops the least used pictures first.
 */
public class UsingFreqLimitedMemoryCache
        extends com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache {

    public UsingFreqLimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
