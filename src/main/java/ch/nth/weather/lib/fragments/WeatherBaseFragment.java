package ch.nth.weather.lib.fragments;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ch.nth.weather.lib.WeatherApp;
import ch.nth.weather.lib.data.WeatherProvider;
import ch.nth.weather.lib.util.Extras;

/**
 * Base Fragment for Weather application. Here is provider initialization and retrieving.
 */
public class WeatherBaseFragment extends Fragment {

    // Weather Provider
    private WeatherProvider mProvider;
    // Tag for retrieving provider from Application
    private String mProviderTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the tag stays null, and null is still passed to getWeatherProvider.
        Bundle args = getArguments();
        // Initialize provider tag
        if (args != null) {
            mProviderTag = args.getString(Extras.EXTRA_PROVIDER_TAG);
        }

        // If provider is not initialized get it by getWeatherProvider(providerTag)
        if (mProvider == null && getActivity() != null) {
            Application app = getActivity().getApplication();
            // If the Application does not implement WeatherApp, the provider stays null, and
            // subclasses report MissingProviderException.
            if (app instanceof WeatherApp) {
                mProvider = ((WeatherApp) app).getWeatherProvider(mProviderTag);
            }
        }
    }

    /**
     * Call before onCreate so the Application is not asked for a provider. Later calls simply
     * replace it.
     */
    public void setProvider(WeatherProvider provider) {
        mProvider = provider;
    }

    public WeatherProvider getProvider() {
        return mProvider;
    }


    public String getProviderTag() {
        return mProviderTag;
    }
}
