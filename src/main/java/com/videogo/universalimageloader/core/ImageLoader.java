/*
 * Wraps the library's singleton loader so callers pass this package's options and configuration,
 * which it unwraps before handing them on. It also keeps a second disk cache for decrypted
 * pictures, set by init and emptied by clearDecryptDiskCache. Until init runs, getDecryptDiskCache
 * returns null.
 */
package com.videogo.universalimageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

/**
 * The fork of the served Universal Image Loader (com.nostra13, 1.9.5) that the SDK uses: the served
 * loader, taking the fork's options and configuration, with the disk cache of decrypted pictures.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ImageLoader sInstance;

    private DiskCache mDecryptDiskCache;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * The library gets only the inner configuration; the decrypt cache stays on this object. A
     * later init call replaces the decrypt cache each time.
     */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        super.init(configuration.mConfiguration);
        mDecryptDiskCache = configuration.mDecryptDiskCache;
    }

    public DiskCache getDecryptDiskCache() {
        return mDecryptDiskCache;
    }

    public void clearDecryptDiskCache() {
        if (mDecryptDiskCache != null) {
            mDecryptDiskCache.clear();
        }
    }

    /**
     * options must not be null, since toOriginal is called on it unconditionally; the same holds
     * for displayImage.
     */
    public Bitmap loadImageSync(String uri, DisplayImageOptions options) {
        return super.loadImageSync(uri, options.toOriginal());
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(uri, imageView, options.toOriginal());
    }
}
