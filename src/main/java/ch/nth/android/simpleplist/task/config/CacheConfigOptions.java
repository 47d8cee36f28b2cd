package ch.nth.android.simpleplist.task.config;

/**
 * Reads the text a remote step cached. With the defaults this is the file a RemoteConfigOptions
 * built with default cache settings writes.
 */
public class CacheConfigOptions extends ConfigOptionsUsingCache {

	public CacheConfigOptions() {
		super();
	}

}
