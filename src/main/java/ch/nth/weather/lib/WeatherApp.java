/*
 * Declares how to look up a weather provider by a string tag.
 */
package ch.nth.weather.lib;

import ch.nth.weather.lib.data.WeatherProvider;

public interface WeatherApp {
    public WeatherProvider getWeatherProvider(String tag);
}
