/*
 * Holds one forecast entry mapped from optional XML elements. getIconImage rewrites the [SIZE]
 * placeholder to plain and stores the result in the field. getTempData instead builds a new
 * combined low and high string on each call and stores nothing. The entries are created through
 * the forecast_conditions list in Weather.
 */
package ch.nth.weather.lib.data.weather;

import android.text.TextUtils;

import ch.nth.weather.lib.data.model.Forecast;
import ch.nth.weather.lib.data.model.GenericWeatherData;

import org.simpleframework.xml.Element;

public class ForecastCondition implements Forecast {

    /**
     * A bare degree sign with no unit, used only when building the combined temperature text.
     */
    private static String DEGREE = "°";

    @Element(name = "day_of_week", required = false)
    private GenericWeatherData dayOfWeek;

    @Element(required = false)
    private GenericWeatherData low;

    @Element(required = false)
    private GenericWeatherData high;

    @Element(required = false)
    private GenericWeatherData icon;

    @Element(required = false)
    private GenericWeatherData condition;

    @Element(name = "icon-image", required = false)
    private GenericWeatherData iconImage;

    @Override
    public GenericWeatherData getDayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public GenericWeatherData getLow() {
        return low;
    }

    @Override
    public GenericWeatherData getHigh() {
        return high;
    }

    @Override
    public GenericWeatherData getIcon() {
        return icon;
    }

    @Override
    public GenericWeatherData getCondition() {
        return condition;
    }

    @Override
    public GenericWeatherData getIconImage() {
        // Same placeholder rewrite as in the current conditions, but with plain:
        // .../[SIZE]/rain.png becomes .../plain/rain.png. Because the result is stored, the
        // placeholder is replaced only once.
        if (null != iconImage && !TextUtils.isEmpty(iconImage.getData())) {
            try {
                String resultUrl = iconImage.getData().replace("[SIZE]", "plain");
                iconImage.setData(resultUrl);
            } catch (NullPointerException e) {
            }
        }
        return iconImage;
    }

    @Override
    public GenericWeatherData getTempData() {
        GenericWeatherData tmp = new GenericWeatherData();
        // Builds a fresh object each call, e.g. low 5 and high 12 give "5°    12°"; four spaces
        // separate them. Without low or high the data stays null.
        if (getLow() != null && getHigh() != null) {
            // Only the wrappers are checked for null. A wrapper whose data is null is joined in as
            // the text null.
            tmp.setData(getLow().getData() + DEGREE + "    " + getHigh().getData() + DEGREE);
        }
        return tmp;
    }
}
