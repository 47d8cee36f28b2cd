/*
 * Holds the settings for one PlistAsyncTask run: the ordered steps, the listener, a request tag
 * echoed back in callbacks and a debug flag. The private constructor means instances come only
 * from Builder.
 */
package ch.nth.android.simpleplist.task;

import ch.nth.android.simpleplist.task.config.ConfigOptions;

import java.util.ArrayList;
import java.util.List;

public class TaskOptions {

	private int mRequestTag;
	private boolean mDebugMode;
	private List<ConfigOptions> mSteps;
	private PlistListener mListener;

	private TaskOptions() {}

	public PlistListener getListener() {
		return mListener;
	}

	public List<ConfigOptions> getSteps() {
		return mSteps;
	}

	public int getRequestTag() {
		return mRequestTag;
	}

	public boolean isDebugMode() {
		return mDebugMode;
	}

	public static class Builder {
		private final PlistListener listener;
		private List<ConfigOptions> steps;
		private int requestTag;
		private boolean debugMode;

		public Builder(PlistListener listener) {
			this.listener = listener;
			steps = new ArrayList<ConfigOptions>();
		}

		public Builder addStep(ConfigOptions option) {
			steps.add(option);
			return this;
		}

		public Builder tag(int requestTag) {
			this.requestTag = requestTag;
			return this;
		}

		public Builder debug(boolean debugMode) {
			this.debugMode = debugMode;
			return this;
		}

		/**
		 * An unset tag defaults to 0 and debug to false; the builder's own step list is handed
		 * over uncopied, so steps added through this builder later also show up in options already
		 * built.
		 */
		public TaskOptions build() {
			TaskOptions options = new TaskOptions();
			options.mListener = listener;
			options.mSteps = steps;
			options.mRequestTag = requestTag;
			options.mDebugMode = debugMode;
			return options;
		}
	}

}
