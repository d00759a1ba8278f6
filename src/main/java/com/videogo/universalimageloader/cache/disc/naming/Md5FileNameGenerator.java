package com.videogo.universalimageloader.cache.disc.naming;

/**
 * The fork of the served Universal Image Loader (com.nostra13, 1.9.5) that the SDK uses: cache files named by the MD5 of the image URI.
 */
public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
