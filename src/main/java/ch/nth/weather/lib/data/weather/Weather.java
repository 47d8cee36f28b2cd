/*
 * Root weather element with an optional current_conditions child and any number of
 * forecast_conditions siblings placed directly under the root. getForecastConditions narrows the
 * interface's wildcard return to the concrete list type. Each getter returns null when its
 * elements are absent from the XML.
 */
package ch.nth.weather.lib.data.weather;

import ch.nth.weather.lib.data.model.WeatherCondition;
import ch.nth.weather.lib.data.model.WeatherItem;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "weather", strict = false)
public class Weather implements WeatherItem {

    @Element(name = "current_conditions", required = false)
    CurrentCondition currentCondition;

    @ElementList(entry = "forecast_conditions", inline = true, required = false)
    List<ForecastCondition> forecastConditions;

    @Override
    public WeatherCondition getCurrentCondition() {
        return currentCondition;
    }

    @Override
    public List<ForecastCondition> getForecastConditions() {
        return forecastConditions;
    }
}
