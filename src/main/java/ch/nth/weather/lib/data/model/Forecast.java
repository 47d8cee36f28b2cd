/*
 * Read access to one forecast entry, where every value, including combined temperature text, is a
 * GenericWeatherData wrapper.
 */
package ch.nth.weather.lib.data.model;

public interface Forecast {
    GenericWeatherData getDayOfWeek();
    GenericWeatherData getLow();
    GenericWeatherData getHigh();
    GenericWeatherData getIcon();
    GenericWeatherData getCondition();
    GenericWeatherData getIconImage();
    GenericWeatherData getTempData();
}
