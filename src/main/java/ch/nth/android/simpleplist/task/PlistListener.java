package ch.nth.android.simpleplist.task;

import ch.nth.android.simpleplist.task.config.ConfigType;

/**
 * Result of a PlistAsyncTask, called on the main thread. requestCode is the TaskOptions tag.
 */
public interface PlistListener {

	void onPlistSucceeded(Object object, ConfigType configType, int requestCode);

	void onPlistFailed(int requestCode);

}
