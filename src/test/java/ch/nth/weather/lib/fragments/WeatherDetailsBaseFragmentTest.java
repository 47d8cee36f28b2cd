/*
 * Attaches a layout1 WeatherDetailsFragment to an AppCompatActivity and calls its translation
 * methods and onDataSuccess directly. The first test checks that the paired key and value arrays
 * have equal lengths. It also checks that every condition and wind value in the stub weather
 * documents becomes non-empty text with no ";" in Croatian. The second test feeds weather that
 * lacks a temperature and checks that humidity and wind still show.
 */
package ch.nth.weather.lib.fragments;

import android.support.v7.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ch.nth.weather.layout1.fragments.WeatherDetailsFragment;
import ch.nth.weather.lib.R;
import ch.nth.weather.lib.data.weather.Weather;

import static ch.nth.weather.WeatherScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The condition and wind texts the details screens show, translated when the language is hr. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailsBaseFragmentTest {

    private static final Locale HR = new Locale("hr");
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh fragment.
     */
    private final WeatherDetailsBaseFragment mFragment = new WeatherDetailsFragment();

    @Before
    public void attach() {
        // The fragment is added without a container, so its view is created but not placed in the
        // activity's layout. getView() still gives it to the checks below.
        Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(mFragment, "details").commitNow();
    }

    @Test
    public void dataTextsHaveTheirCroatianFormsAndOthersFollowTheRules() throws Exception {
        // Keys and values are looked up by the same index, so each pair of arrays must have the
        // same length.
        assertEquals(length(R.array.weather_keys), length(R.array.weather_values));
        assertEquals(length(R.array.wind_directions_keys), length(R.array.wind_directions_values));
        // Files are read from stubs/content/weather relative to the working directory. Only the
        // per-city documents are read, not cities.xml.
        for (File doc : new File("stubs/content/weather").listFiles((d, n) -> !n.equals("cities.xml"))) {
            // The non-greedy group takes the data attribute of every condition or wind_condition
            // element, and group 1 tells which of the two it is.
            Matcher m = Pattern.compile("<(condition|wind_condition) data=\"(.*?)\"").matcher(new String(Files.readAllBytes(doc.toPath()), "UTF-8"));
            while (m.find()) {
                String shown = m.group(1).equals("condition") ? mFragment.getConditionTranslation(m.group(2))
                        : mFragment.windConditionTranslation(HR, m.group(2));
                // The message names the input and its result, so a failure points at the value
                // that was not translated.
                assertFalse(m.group(2) + " -> " + shown, shown.isEmpty() || shown.contains(";"));
            }
        }
        // what has no Croatian form
        assertEquals("", mFragment.getConditionTranslation("Volcanic ash"));
        // Outside Croatian, "direction;speed" is turned into "speed direction".
        assertEquals("12 km/h NE", mFragment.windConditionTranslation(Locale.ENGLISH, "NE;12 km/h"));
        // A direction with no Croatian form leaves the whole value unchanged.
        assertEquals("XY;3", mFragment.windConditionTranslation(HR, "XY;3"));
        // A value with no ";" is returned as it is.
        assertEquals("calm", mFragment.windConditionTranslation(HR, "calm"));
    }

    @Test
    public void weatherLackingATemperatureOrWindValueShowsTheRest() throws Exception {
        // The temperature is tried both missing and as an empty element, and both times the other
        // fields must still be filled.
        for (String temp : new String[] {"", "<temp_c/>"}) {
            mFragment.onDataSuccess(new Persister().read(Weather.class, "<weather><current_conditions><condition data=\"Sunny\"/>"
                    + temp + "<humidity data=\"50%\"/><wind_condition data=\"N;\"/><icon-image/></current_conditions>"
                    + "<forecast_conditions><high data=\"12\"/><icon-image/></forecast_conditions></weather>"));
            assertEquals("50%", text(mFragment.getView(), R.id.w_humidity_value));
            // A wind value with an empty speed, "N;", is shown unchanged.
            assertEquals("N;", text(mFragment.getView(), R.id.w_wind_value));
        }
    }

    private int length(int array) {
        // The arrays are read through the fragment's resources, which exist only once it is
        // attached.
        return mFragment.getResources().getStringArray(array).length;
    }
}
