/*
 * Holds the current conditions mapped from optional XML child elements, so any getter may return
 * null. Two getters rewrite their field in place when read. getTempC appends the Celsius suffix
 * once, and getIconImage swaps the [SIZE] placeholder for big. Later reads, including reads
 * through the same wrapper object, see the changed text.
 */
package ch.nth.weather.lib.data.weather;

import android.text.TextUtils;

import ch.nth.weather.lib.data.model.GenericWeatherData;
import ch.nth.weather.lib.data.model.WeatherCondition;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CurrentCondition implements WeatherCondition {

    /**
     * The full suffix with its unit, also used by the contains check, so data that already carries
     * it is not changed.
     */
    private static String DEGREE = "°C";

    @Element(required = false)
    private GenericWeatherData condition;

    @Element(name = "temp_c", required = false)
    private GenericWeatherData tempC;

    @Element(required = false)
    private GenericWeatherData humidity;

    @Element(required = false)
    private GenericWeatherData icon;

    @Element(name = "wind_condition", required = false)
    private GenericWeatherData windCondition;

    @Element(name = "icon-image", required = false)
    private GenericWeatherData iconImage;

    @Override
    public GenericWeatherData getCondition() {
        return condition;
    }

    @Override
    public GenericWeatherData getTempC() {
        // Appends °C once; the contains check stops repeated calls from appending again, e.g. 21
        // becomes 21°C and stays so. A missing temp_c or data is returned as read.
        if (tempC != null && tempC.getData() != null && !tempC.getData().contains(DEGREE)) {
            tempC.setData(tempC.getData() + DEGREE);
        }
        return tempC;
    }

    @Override
    public GenericWeatherData getHumidity() {
        return humidity;
    }

    @Override
    public GenericWeatherData getIcon() {
        return icon;
    }

    @Override
    public GenericWeatherData getWindCondition() {
        return windCondition;
    }

    @Override
    public GenericWeatherData getIconImage() {
        // TextUtils.isEmpty skips both null and empty data. The replacement is stored, so a URL
        // like .../[SIZE]/sun.png becomes .../big/sun.png. Later calls then find no placeholder
        // and return the same text.
        if (null != iconImage && !TextUtils.isEmpty(iconImage.getData())) {
            try {
                String resultUrl = iconImage.getData().replace("[SIZE]", "big");
                iconImage.setData(resultUrl);
            } catch (NullPointerException e) {
            }
        }
        return iconImage;
    }
}
