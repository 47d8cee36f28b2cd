/*
 * Describes a pause step: PlistAsyncTask passes the duration in milliseconds to Thread.sleep
 * before moving to the next step; the Builder adds nothing beyond the constructor.
 */
package ch.nth.android.simpleplist.task.config;

public class SleepConfigOptions extends ConfigOptions {

	private int mSleepDurationMs;

	public SleepConfigOptions(int sleepDurationMs) {
		mSleepDurationMs = sleepDurationMs;
	}

	public int getSleepDurationMs() {
		return mSleepDurationMs;
	}

	public static class Builder {
		int sleepDurationMs;

		public Builder(int sleepDurationMs) {
			this.sleepDurationMs = sleepDurationMs;
		}

		public SleepConfigOptions build() {
			return new SleepConfigOptions(this.sleepDurationMs);
		}
	}

}
