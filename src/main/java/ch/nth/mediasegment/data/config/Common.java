/*
 * App-wide settings from the plist Common dictionary: the flurry_app_id_android value, a date
 * format, the splash banner key, and the push base URL and API key. Each entry is optional, so a
 * getter returns null when its key is absent.
 */
package ch.nth.mediasegment.data.config;

import ch.nth.simpleplist.annotation.Property;

@SuppressWarnings("unused")
public class Common {

    @Property(name = "flurry_app_id_android", required = false)
    private String flurryAppId;

    @Property(name = "date_format", required = false)
    private String dateFormat;

    @Property(name = "splash_banner_key_android", required = false)
    private String splashBannerKey;

    @Property(name = "push_base_url", required = false)
    private String pushBaseUrl;

    @Property(name = "push_api_key", required = false)
    private String pushApiKey;

    public String getFlurryAppId() {
        return flurryAppId;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getSplashBannerKey() {
        return splashBannerKey;
    }

    public String getPushBaseUrl() {
        return pushBaseUrl;
    }

    public String getPushApiKey() {
        return pushApiKey;
    }
}
