/*
 * Application that holds the parsed plist configuration and supplies the news and weather
 * libraries with providers through NewsApp and WeatherApp. It starts with a default-constructed
 * PlistConfig, which MainActivity replaces through setPlistConfig once the config is loaded.
 * Provider URLs come from whichever config is set at the moment a provider is requested.
 */
package ch.nth.mediasegment;

import android.app.Application;

import ch.nth.mediasegment.data.PlistConfig;
import ch.nth.mediasegment.utils.AppLanguage;
import ch.nth.news.lib.NewsApp;
import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.nthrss.NewsNthRssProvider;
import ch.nth.weather.lib.WeatherApp;
import ch.nth.weather.lib.data.WeatherProvider;
import ch.nth.weather.lib.data.weather.WeatherNthRssProvider;

public class App extends Application implements NewsApp, WeatherApp {

    private PlistConfig mPlistConfig;

    public App() {
        mPlistConfig = new PlistConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // check if language has changed.
        AppLanguage.checkAndChangeAppLanguage(this, getString(R.string.app_language_code));
    }

    @Override
    public NewsProvider getNewsProvider(String tag) {

        final NewsNthRssProvider newsProvider = NewsNthRssProvider.getInstance(this, tag);

        // The URL is set on every request, so a provider fetched after a new config is stored gets
        // that config's main URL. With no news module the setter is not called.
        if (mPlistConfig.getGenericNewsModule() != null) {
            newsProvider.setChannelsUrl(mPlistConfig.getGenericNewsModule().getMainUrl());
        }

        return newsProvider;
    }

    @Override
    public WeatherProvider getWeatherProvider(String tag) {

        final WeatherNthRssProvider weatherProvider = WeatherNthRssProvider.getInstance(this, tag);

        // Same pattern as the news provider: the cities URL is set only when the weather module
        // exists.
        if (mPlistConfig.getGenericWeatherModule() != null) {
            weatherProvider.setCitiesUrl(mPlistConfig.getGenericWeatherModule().getMainUrl());
        }

        return weatherProvider;
    }

    public PlistConfig getPlistConfig() {
        return mPlistConfig;
    }

    public void setPlistConfig(PlistConfig plistConfig) {
        this.mPlistConfig = plistConfig;
    }
}
