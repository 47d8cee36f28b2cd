/*
 * Base for step options that read or write the disk cache, naming the cache directory and file,
 * which default to config_cache and config.plist.
 */
package ch.nth.android.simpleplist.task.config;

import android.text.TextUtils;

abstract class ConfigOptionsUsingCache extends ConfigOptions {

	private static final String DEFAULT_CACHE_DIR = "config_cache";
	private static final String DEFAULT_FILENAME = "config.plist";

	private String mCacheDirectory;
	private String mCachedFileName;

	public ConfigOptionsUsingCache() {
		mCacheDirectory = DEFAULT_CACHE_DIR;
		mCachedFileName = DEFAULT_FILENAME;
	}

	public String getCacheDirectory() {
		return mCacheDirectory;
	}

	/**
	 * A null directory keeps the current value while an empty one is accepted; setCachedFileName
	 * instead ignores both null and empty names.
	 */
	protected void setCacheDirectory(String cacheDirectory) {
		if (cacheDirectory != null) {
			mCacheDirectory = cacheDirectory;
		}
	}

	public String getCachedFileName() {
		return mCachedFileName;
	}

	protected void setCachedFileName(String cachedFileName) {
		if (!TextUtils.isEmpty(cachedFileName)) {
			mCachedFileName = cachedFileName;
		}
	}

}
