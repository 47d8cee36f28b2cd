/*
 * Reporter module config that reads an optional banner key and recipient mail address from the
 * plist. Unlike the news and weather modules, it passes nothing through a Bundle:
 * generateIntentBundle returns null, so its data is reachable only through the getters.
 */
package ch.nth.mediasegment.data.config;

import android.os.Bundle;

import ch.nth.mediasegment.data.base.ModuleAbstract;
import ch.nth.simpleplist.annotation.Property;

public class NTHGenericReporterModule extends ModuleAbstract{

    @Property(name = "banner_key_android", required = false)
    private String bannerKey;

    @Property(name = "recipient_mail_address", required = false)
    private String recipientMailAddress;

    public String getRecipientMailAddress() {
        return recipientMailAddress;
    }

    public String getBannerKey() {
        return bannerKey;
    }

    @Override
    public Bundle generateIntentBundle() {
        return null;
    }

}
