/*
 * Holds two string settings, a banner key and a date format, and converts them to and from an
 * Android Bundle under the two EXTRA_ keys. fromBundle and toBundle mirror each other, so a Config
 * can travel as fragment arguments and be rebuilt. A null input gives an empty Config or an empty
 * Bundle instead of failing. The nested Builder wraps one mutable Config and hands out that same
 * instance from build.
 */
package ch.nth.weather.layout2.config;

import android.os.Bundle;

public class Config {

    public final static String EXTRA_BANNER_KEY = "banner_key";
    public final static String EXTRA_DATE_FORMAT = "date_format";
    private String bannerKey;
    private String dateFormat;

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(final String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getBannerKey() {
        return bannerKey;
    }

    public void setBannerKey(final String bannerKey) {
        this.bannerKey = bannerKey;
    }

    /**
     * Keys missing from the bundle leave the matching field null, because getString returns null
     * for absent keys.
     */
    public static Config fromBundle(final Bundle b) {

        final Config c = new Config();
        if (b != null) {
            c.setBannerKey(b.getString(EXTRA_BANNER_KEY));
            c.setDateFormat(b.getString(EXTRA_DATE_FORMAT));
        }

        return c;
    }

    public static Bundle toBundle(final Config config) {
        final Bundle b = new Bundle();
        if (config != null) {
            b.putString(EXTRA_BANNER_KEY, config.getBannerKey());
            b.putString(EXTRA_DATE_FORMAT, config.getDateFormat());
        }
        return b;
    }

    public Bundle toBundle() {
        return toBundle(this);
    }

    public static class Builder {


        private Config mConfig;

        public Builder() {
            mConfig = new Config();
        }

        public Builder(final String bannerKey, final String dateFormat) {
            mConfig = new Config();
            mConfig.setBannerKey(bannerKey);
            mConfig.setDateFormat(dateFormat);
        }

        public Builder withBannerKey(final String bannerKey) {
            mConfig.setBannerKey(bannerKey);
            return this;
        }

        public Builder withDateFormat(final String dateFormat) {
            mConfig.setDateFormat(dateFormat);
            return this;
        }

        /**
         * A null bundle replaces the Config with a fresh empty one, which discards values set
         * earlier by withBannerKey or withDateFormat. A non-null bundle overwrites both fields,
         * and a key the bundle lacks sets that field to null.
         */
        public Builder withBundle(final Bundle bundle) {
            if (bundle == null) {
                mConfig = new Config();
            } else {
                mConfig.setBannerKey(bundle.getString(EXTRA_BANNER_KEY));
                mConfig.setDateFormat(bundle.getString(EXTRA_DATE_FORMAT));
            }

            return this;

        }


        /**
         * Returns the builder's own instance, so later with* calls on this builder also change a
         * Config already returned.
         */
        public Config build() {
            return mConfig;
        }
    }


}
