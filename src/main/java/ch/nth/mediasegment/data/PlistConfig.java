/*
 * Holds the top-level settings read from a plist, two string properties and five dictionaries, and
 * each dictionary maps onto its own config class. The annotations name the plist key behind each
 * field. Every entry is declared with required = false, so any getter may return null when the
 * plist lacks that key. The class has no setters and no logic, so callers only read values through
 * the getters.
 */
package ch.nth.mediasegment.data;

import ch.nth.mediasegment.data.config.Common;
import ch.nth.mediasegment.data.config.NTHGenericImpressumModule;
import ch.nth.mediasegment.data.config.NTHGenericNewsModule;
import ch.nth.mediasegment.data.config.NTHGenericReporterModule;
import ch.nth.mediasegment.data.config.NTHGenericWeatherModule;
import ch.nth.simpleplist.annotation.Dictionary;
import ch.nth.simpleplist.annotation.Property;

@SuppressWarnings("unused")
public class PlistConfig {


    @Property(name = "apikey", required = false)
    private String apikey;


    @Property(name = "version", required = false)
    private String version;

    /**
     * The dictionary keys match the module class names, so a module section is found only when the
     * plist uses exactly that key.
     */
    @Dictionary(name = "NTHGenericNewsModule", required = false)
    private NTHGenericNewsModule genericNewsModule;

    @Dictionary(name = "NTHGenericImpressumModule", required = false)
    private NTHGenericImpressumModule genericImpressumModule;

    @Dictionary(name = "NTHGenericReporterModule", required = false)
    private NTHGenericReporterModule genericReporterModule;

    @Dictionary(name = "NTHGenericWeatherModule", required = false)
    private NTHGenericWeatherModule genericWeatherModule;


    /**
     * Common holds the app-wide values that do not belong to any one module.
     */
    @Dictionary(name = "Common", required = false)
    private Common common;

    public String getVersion() {
        return version;
    }

    public String getApikey() {
        return apikey;
    }

    public NTHGenericNewsModule getGenericNewsModule() {
        return genericNewsModule;
    }

    public NTHGenericImpressumModule getGenericImpressumModule() { return genericImpressumModule; }

    public NTHGenericReporterModule getGenericReporterModule() { return genericReporterModule; }

    public NTHGenericWeatherModule getGenericWeatherModule() {
        return genericWeatherModule;
    }

    public Common getCommon(){
        return common;
    }
}
