/*
 * Weather module config. The plist supplies the banner key and the caller supplies the date format
 * through setDateFormat; generateIntentBundle puts the two under banner_key and date_format.
 */
package ch.nth.mediasegment.data.config;

import android.os.Bundle;

import ch.nth.mediasegment.data.base.ModuleAbstract;
import ch.nth.simpleplist.annotation.Property;

@SuppressWarnings("unused")
public class NTHGenericWeatherModule extends ModuleAbstract {

    @Property(name = "banner_key_android", required = false)
    private String bannerKey;

    /**
     * Not annotated, so the plist never sets it; setDateFormat must be called before
     * generateIntentBundle for the bundle to carry a real format.
     */
    private String dateFormat = "";


    public String getBannerKey() {
        return bannerKey;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Bundle generateIntentBundle() {
        Bundle b = new Bundle();
        b.putString("banner_key", getBannerKey());
        b.putString("date_format", dateFormat);

        return b;
    }

}
