/*
 * Describes the remote step: the URL to fetch, the network timeout, the response charset and
 * whether a parsed response is written to the disk cache named by the inherited directory and file
 * settings.
 */
package ch.nth.android.simpleplist.task.config;

public class RemoteConfigOptions extends ConfigOptionsUsingCache {

	private String mRemoteUrl;
	private boolean mShouldCacheOnSuccess;
	private int mNetworkTimeout;
	private String mCharset;

	public RemoteConfigOptions(String remoteUrl) {
		mRemoteUrl = remoteUrl;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}

	public boolean isShouldCacheOnSuccess() {
		return mShouldCacheOnSuccess;
	}

	public int getNetworkTimeout() {
		return mNetworkTimeout;
	}

	public String getCharset() {
		return mCharset;
	}

	public static class Builder {
		private String remoteUrl;
		private boolean shouldCacheOnSuccess;
		private int networkTimeout;
		private String charset;
		private String cacheDirectory;
		private String cachedFileName;

		public Builder(String remoteUrl) {
			this.remoteUrl = remoteUrl;
		}

		public Builder cacheOnSuccess(boolean shouldCacheOnSuccess) {
			this.shouldCacheOnSuccess = shouldCacheOnSuccess;
			return this;
		}

		/**
		 * Milliseconds, used by PlistAsyncTask for both the connect and the read timeout.
		 */
		public Builder timeout(int networkTimeout) {
			this.networkTimeout = networkTimeout;
			return this;
		}

		// CacheOptions
		public Builder cacheDirectory(String cacheDirectory) {
			this.cacheDirectory = cacheDirectory;
			return this;
		}

		// CacheOptions
		public Builder cachedFileName(String cachedFileName) {
			this.cachedFileName = cachedFileName;
			return this;
		}

		/**
		 * The timeout defaults to 0 and caching to false; the cache directory and file name go
		 * through the inherited setters, so null values keep config_cache and config.plist. A null
		 * or empty charset makes PlistAsyncTask decode the response as UTF-8.
		 */
		public RemoteConfigOptions build() {
			RemoteConfigOptions options = new RemoteConfigOptions(this.remoteUrl);
			options.mShouldCacheOnSuccess = this.shouldCacheOnSuccess;
			options.mNetworkTimeout = this.networkTimeout;
			options.mCharset = this.charset;
			options.setCacheDirectory(cacheDirectory);
			options.setCachedFileName(cachedFileName);
			return options;
		}
	}

}
