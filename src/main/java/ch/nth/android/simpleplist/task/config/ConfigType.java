package ch.nth.android.simpleplist.task.config;

/**
 * The kind of step that produced a result.
 */
public enum ConfigType {
	REMOTE, CACHE, ASSETS
}
