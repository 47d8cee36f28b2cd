package ch.nth.android.simpleplist.task.config;

/**
 * Base of every step a PlistAsyncTask runs; the task picks the work by the step's class.
 */
public abstract class ConfigOptions {

}
