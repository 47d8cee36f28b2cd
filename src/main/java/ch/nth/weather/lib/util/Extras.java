package ch.nth.weather.lib.util;

/**
 * Utility class for resolving extra keys that are passed to
 * fragments.
 */
public class Extras {

    //Provider key
    public final static String EXTRA_PROVIDER_TAG = "providerTag";

    // Category/city key
    public final static String EXTRA_CATEGORY_ID = "cityID";

    // Date formatter key
    public final static String EXTRA_DATE_FORMAT = "dateFormat";
}
