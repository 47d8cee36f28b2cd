/*
 * Hosts layout2's WeatherMainFragment in a bare AppCompatActivity and checks its pager against the
 * stub content server. Before the fragment is added, the provider map is cleared and TAG's
 * provider gets a cities URL on the local stub server. The fragment is then built by newInstance
 * with TAG and a Config and committed at once, so its pager can be found straight away. The tests
 * check upper-case page titles, the current weather and the forecast row, and the effect of the
 * city filter. One test also checks that WeatherConditionsAdapter clears a recycled row.
 */
package ch.nth.weather.layout2.fragments;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simpleframework.xml.core.Persister;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ch.nth.mediasegment.StubServer;
import ch.nth.weather.WeatherScreens;
import ch.nth.weather.layout2.R;
import ch.nth.weather.layout2.activities.WeatherCitiesFilterActivity;
import ch.nth.weather.layout2.adapters.WeatherConditionsAdapter;
import ch.nth.weather.layout2.config.Config;
import ch.nth.weather.lib.data.weather.Weather;
import ch.nth.weather.lib.data.weather.WeatherNthRssProvider;

import static ch.nth.weather.WeatherScreens.await;
import static ch.nth.weather.WeatherScreens.page;
import static ch.nth.weather.WeatherScreens.text;
import static org.junit.Assert.assertEquals;

/** layout2's main screen, hosted as newInstance means: in an activity whose App gives the tag's provider. */
@RunWith(RobolectricTestRunner.class)
public class WeatherMainFragmentTest {

    /**
     * The same string is the provider's tag and the fragment transaction's tag.
     */
    private static final String TAG = "weather-lyt2";

    private ActivityController<AppCompatActivity> mController;
    private ViewPager mPager;

    @Before
    public void host() throws Exception {
        StubServer.start();
        WeatherScreens.forgetProviders();
        // This runs right after forgetProviders cleared the per-tag map and before the fragment is
        // added, so TAG's provider has the stub server's cities URL from its first load.
        WeatherNthRssProvider.getInstance(RuntimeEnvironment.getApplication(), TAG)
                .setCitiesUrl("http://127.0.0.1:18089/weather/cities.xml");
        mController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow adds the fragment at once, so its views exist for the lookup on the next line.
        mController.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                WeatherMainFragment.newInstance(TAG, new Config.Builder(null, "dd.MM.yyyy").build()), TAG).commitNow();
        mPager = (ViewPager) mController.get().findViewById(R.id.viewPager);
        await(() -> mPager.getAdapter() != null);
    }

    @Test
    public void showsTitledPagesWithCurrentWeatherAndHorizontalForecast() throws Exception {
        assertEquals(Arrays.asList("ZAGREB", "SPLIT", "RIJEKA", "OSIJEK"), titles());
        View page = page(mPager, 0, R.id.textView_weather_value);
        // Today's value shows low and high with °C, four spaces apart.
        assertEquals("12°C    22°C", text(page, R.id.textView_weather_value));
        assertEquals("Sunčano", text(page, R.id.textView_weather_description));
        assertEquals("12 km/h SI", text(page, R.id.textView_wind_speed));

        // the days after today (Tue, Wed, Thu), one item each: weekday in the app's language, low / high
        ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(R.id.horizontalListView)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        String[] temps = {"13° / 23°", "11° / 19°", "10° / 18°"};
        for (int d = 0; d < 3; d++) {
            // Calendar.TUESDAY + d gives indices 3 to 5 into getWeekdays. These are fixed weekdays
            // whatever today is, so they follow the stub content, not the date.
            assertEquals(new DateFormatSymbols().getWeekdays()[Calendar.TUESDAY + d], text(row.getChildAt(d), R.id.textView_title));
            assertEquals(temps[d], text(row.getChildAt(d), R.id.textView_subtitle));
        }
        // The last item's icon is awaited along with the big image, since icons load after the
        // texts.
        await(() -> ((ImageView) page.findViewById(R.id.w_today_image_big)).getDrawable() != null
                && ((ImageView) row.getChildAt(2).findViewById(R.id.imageView_weather_icon)).getDrawable() != null);
    }

    @Test
    public void cityFilterChangesTitlesAndPages() throws Exception {
        WeatherScreens.filterOutSplitAndMoveOsijekFirst(mController, WeatherCitiesFilterActivity.class);
        assertEquals(Arrays.asList("OSIJEK", "ZAGREB", "RIJEKA"), titles());
        // After the filter, the pages are in the order Osijek, Zagreb, Rijeka, and each shows its
        // own low and high.
        String[] temps = {"9°C    19°C", "12°C    22°C", "12°C    17°C"};
        for (int i = 0; i < 3; i++) {
            assertEquals(temps[i], text(page(mPager, i, R.id.textView_weather_value), R.id.textView_weather_value));
        }
    }

    @Test
    public void aRecycledForecastRowWithoutTemperaturesShowsNone() throws Exception {
        String day = "<forecast_conditions><day_of_week data=\"Mon\"/><icon-image/>";
        // Two forecast days are parsed from inline XML: the first has low 5 and high 12, the
        // second has no temperatures.
        WeatherConditionsAdapter adapter = new WeatherConditionsAdapter(mController.get(), new Persister().read(Weather.class,
                "<weather>" + day + "<low data=\"5\"/><high data=\"12\"/></forecast_conditions>" + day + "</forecast_conditions></weather>")
                .getForecastConditions());
        View row = adapter.getView(0, null, null);
        assertEquals("5° / 12°", text(row, R.id.textView_subtitle));
        // Row 0's view is passed back as the convert view for item 1. The adapter must clear the
        // subtitle instead of leaving "5° / 12°" from the earlier item.
        assertEquals("", text(adapter.getView(1, row, null), R.id.textView_subtitle));
    }

    private List<CharSequence> titles() {
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            // Titles come from the adapter's getPageTitle, not from views, so no page has to be
            // shown.
            titles.add(mPager.getAdapter().getPageTitle(i));
        }
        return titles;
    }
}
