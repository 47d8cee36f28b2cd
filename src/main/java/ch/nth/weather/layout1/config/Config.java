/*
 * Holds the banner key and date format that configure this layout, and converts them to and from a
 * Bundle under the two EXTRA keys so they can travel as intent or fragment extras. The Builder and
 * fromBundle are two routes to the same object.
 */
package ch.nth.weather.layout1.config;

import android.os.Bundle;

public class Config {
	public static final String EXTRA_BANNER_KEY = "banner_key";
	public static final String EXTRA_DATE_FORMAT = "date_format";

	private String dateFormat;
	private String bannerKey;

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getBannerKey() {
		return bannerKey;
	}

	public void setBannerKey(String bannerKey) {
		this.bannerKey = bannerKey;
	}

	public static class Builder {
		private Config mConfig;

		public Builder() {
			mConfig = new Config();
		}

		public Builder(String bannerKey, String dateFormat) {
			mConfig = new Config();
			mConfig.setBannerKey(bannerKey);
			mConfig.setDateFormat(dateFormat);
		}

		public Builder withBannerKey(String bannerKey) {
			mConfig.setBannerKey(bannerKey);
			return this;
		}

		public Builder withDateFormat(String dateFormat) {
			mConfig.setDateFormat(dateFormat);
			return this;
		}

		/**
		 * A null bundle discards anything already set on this builder, while a bundle that lacks a
		 * key sets that field to null.
		 */
		public Builder withBundle(Bundle bundle) {
			if (bundle == null) {
				mConfig = new Config();
			} else {
				mConfig.setBannerKey(bundle.getString(EXTRA_BANNER_KEY));
				mConfig.setDateFormat(bundle.getString(EXTRA_DATE_FORMAT));
			}
			return this;
		}

		/**
		 * Returns the same instance on every call, so later with* calls also change configs
		 * already built.
		 */
		public Config build() {
			return mConfig;
		}
	}

	public static Config fromBundle(Bundle b) {
		Config c = new Config();
		if (b != null) {
			c.setBannerKey(b.getString(EXTRA_BANNER_KEY));
			c.setDateFormat(b.getString(EXTRA_DATE_FORMAT));
		}
		return c;
	}

	/**
	 * A null config gives an empty bundle, which fromBundle reads back as a config with both
	 * fields null.
	 */
	public static Bundle toBundle(Config config) {
		Bundle b = new Bundle();
		if (config != null) {
			b.putString(EXTRA_BANNER_KEY, config.getBannerKey());
			b.putString(EXTRA_DATE_FORMAT, config.getDateFormat());
		}
		return b;
	}

	public Bundle toBundle() {
		return toBundle(this);
	}
}
