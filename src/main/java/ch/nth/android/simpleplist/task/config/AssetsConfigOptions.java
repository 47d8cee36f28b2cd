/*
 * Describes the assets step: the file read from the app's bundled assets, defaulting to
 * plist/application-settings.plist, with Builder able to override the directory or the name.
 */
package ch.nth.android.simpleplist.task.config;

import android.text.TextUtils;

public class AssetsConfigOptions extends ConfigOptions {

	private String mAssetsDirectory;
	private String mFilename;

	public AssetsConfigOptions() {
		mAssetsDirectory = "plist/";
		mFilename = "application-settings.plist";
	}

	public String getAssetsDirectory() {
		return mAssetsDirectory;
	}

	/**
	 * Only null is ignored, so an empty string is kept and makes the file resolve at the assets
	 * root.
	 */
	private void setAssetsDirectory(String assetsDirectory) {
		if (assetsDirectory != null) {
			mAssetsDirectory = assetsDirectory;
		}
	}

	public String getFilename() {
		return mFilename;
	}

	/**
	 * Null or empty names are ignored, keeping the default file name.
	 */
	private void setFilename(String filename) {
		if (!TextUtils.isEmpty(filename)) {
			mFilename = filename;
		}
	}

	public static class Builder {
		private String assetsDirectory;
		private String filename;

		public Builder() {}

		public Builder assetsDirectory(String assetsDirectory) {
			this.assetsDirectory = assetsDirectory;
			return this;
		}

		public Builder filename(String filename) {
			this.filename = filename;
			return this;
		}

		public AssetsConfigOptions build() {
			AssetsConfigOptions options = new AssetsConfigOptions();
			options.setAssetsDirectory(assetsDirectory);
			options.setFilename(filename);
			return options;
		}
	}

}
