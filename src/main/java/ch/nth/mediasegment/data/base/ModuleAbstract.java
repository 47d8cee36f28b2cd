/*
 * Base for module configs: an optional main_url read from the plist, plus a hook with which each
 * module builds its own intent Bundle.
 */
package ch.nth.mediasegment.data.base;

import android.os.Bundle;

import ch.nth.simpleplist.annotation.Property;

public abstract class ModuleAbstract {

    @Property(name = "main_url", required = false)
    public String mainUrl;

    public String getMainUrl() {
        return mainUrl;
    }

    public abstract Bundle generateIntentBundle();

}
