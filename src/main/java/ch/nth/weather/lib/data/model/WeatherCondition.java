/*
 * Read access to the current conditions, with every value wrapped in GenericWeatherData.
 */
package ch.nth.weather.lib.data.model;

public interface WeatherCondition {
    GenericWeatherData getCondition();
    GenericWeatherData getHumidity();
    GenericWeatherData getIcon();
    GenericWeatherData getIconImage();
    GenericWeatherData getTempC();
    GenericWeatherData getWindCondition();
}
