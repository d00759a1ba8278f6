package com.nostra13.universalimageloader.core.assist;

/**
 * Where an image was served from; DECRYPT_DISC_CACHE marks a decrypted local file.
 */
public enum LoadedFrom {
	/** Load image from Internet */
	NETWORK,
	/** Load image from disk cache */
	DISC_CACHE,//下载到本地
	/** Load image from disk decrypt cache */
	DECRYPT_DISC_CACHE,//加密后的本地文件
	/** Load image from memory cache */
	MEMORY_CACHE;
}
