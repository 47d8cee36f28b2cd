/*
 * Weather for one category: the current conditions plus a list of forecasts.
 */
package ch.nth.weather.lib.data.model;

import java.util.List;

public interface WeatherItem {
    WeatherCondition getCurrentCondition();
    List<? extends Forecast> getForecastConditions();
}
