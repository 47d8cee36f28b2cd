package ch.nth.weather.layout1.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.nth.mediasegment.StubServer;
import ch.nth.mediasegment.activities.MainActivity;
import ch.nth.mediasegment.navigation.NavigationItem;
import ch.nth.weather.WeatherScreens;
import ch.nth.weather.layout1.R;
import ch.nth.weather.layout1.activities.WeatherCitiesFilterActivity;
import ch.nth.weather.layout1.adapters.PagerAdapter;

import static ch.nth.weather.WeatherScreens.await;
import static ch.nth.weather.WeatherScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's Weather entry (layout1) against the stub content server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WeatherScreens.RealTabHost.class, WeatherScreens.RealTabSpec.class})
public class WeatherMainFragmentTest {

    private ActivityController<MainActivity> mController;
    private FragmentTabHost mTabs;
    private ViewPager mPager;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void openWeather() throws Exception {
        WeatherScreens.forgetProviders();
        mController = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity activity = mController.get();
        final ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer_list);
        await(() -> drawer.getCount() > 0);
        for (int i = 0; i < drawer.getCount(); i++) {
            if ("Weather".equals(((NavigationItem) drawer.getItemAtPosition(i)).getTitle())) {
                drawer.performItemClick(null, i, 0);
            }
        }
        WeatherScreens.settle();
        final View root = activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        mTabs = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        mPager = (ViewPager) root.findViewById(R.id.viewpager);
        await(() -> mPager.getAdapter() != null);
    }

    @Test
    public void weatherShowsOneTabAndPagePerCityWithCurrentWeatherAndFourDays() throws Exception {
        final List<String> cities = WeatherScreens.cityTitles();
        assertEquals(cities, tabTitles());
        assertEquals(cities.size(), mPager.getAdapter().getCount());
        for (int i = 0; i < cities.size(); i++) {
            final View page = page(i);
            assertEquals(WeatherScreens.data(cities.get(i), "temp_c", 0) + "°C", text(page, R.id.w_temp_value));
        }

        // Zagreb in full; the app runs in Croatian, so condition and wind direction are translated
        final View page = page(0);
        assertEquals("Sunčano", text(page, R.id.w_today_title));
        assertEquals("55%", text(page, R.id.w_humidity_value));
        assertEquals("12 km/h SI", text(page, R.id.w_wind_value));
        final java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("dd.MM.yyyy");
        final java.util.Calendar day = java.util.Calendar.getInstance();
        assertEquals(date.format(day.getTime()), text(page, R.id.w_today_title_date).substring(0, 10));
        final int[][] days = {{R.id.w_today, R.id.w_today_date, R.id.w_today_temp_data, R.id.w_today_image},
                {R.id.w_tomorrow, R.id.w_tomorrow_date, R.id.w_tomorrow_temp_data, R.id.w_tomorrow_image},
                {R.id.w_day2, R.id.w_day2_date, R.id.w_day2_temp_data, R.id.w_day2_image},
                {R.id.w_day3, R.id.w_day3_date, R.id.w_day3_temp_data, R.id.w_day3_image}};
        final String[] weekdays = new java.text.DateFormatSymbols().getWeekdays();
        for (int d = 0; d < 4; d++) {
            assertEquals(weekdays[day.get(java.util.Calendar.DAY_OF_WEEK)], text(page, days[d][0]));
            assertEquals(date.format(day.getTime()), text(page, days[d][1]).substring(0, 10));
            assertEquals(WeatherScreens.data("Zagreb", "low", d) + "°    " + WeatherScreens.data("Zagreb", "high", d) + "°",
                    text(page, days[d][2]));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        await(() -> {
            for (int[] d : days) {
                if (((ImageView) page.findViewById(d[3])).getDrawable() == null) return false;
            }
            return ((ImageView) page.findViewById(R.id.w_today_image_big)).getDrawable() != null;
        });
    }

    @Test
    public void swipingMovesTheTabAndTappingATabMovesThePage() throws Exception {
        WeatherScreens.swipeLeft(mPager);
        assertEquals(1, mPager.getCurrentItem());
        assertEquals(1, mTabs.getCurrentTab());
        mTabs.getTabWidget().getChildTabViewAt(3).performClick();
        WeatherScreens.settle();
        assertEquals(3, mPager.getCurrentItem());
    }

    @Test
    public void cityFilterUncheckAndDragThenDoneChangesTabsAndPages() throws Exception {
        final MainActivity main = mController.get();
        WeatherScreens.menu(main).performIdentifierAction(R.id.menu_city_filter, 0);
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WeatherCitiesFilterActivity.class.getName(), intent.getComponent().getClassName());
        mController.pause().stop();

        final WeatherCitiesFilterActivity filter = Robolectric.buildActivity(WeatherCitiesFilterActivity.class, intent).setup().get();
        final ListView list = (ListView) filter.findViewById(R.id.weather_filter_list);
        await(() -> list.getChildCount() == 4 && list.getCheckedItemCount() == 4);
        WeatherScreens.uncheckAndDragToTop(list, "Split", "Osijek");
        WeatherScreens.menu(filter).performIdentifierAction(R.id.menu_city_filter_done, 0);
        assertTrue(filter.isFinishing());

        mController.restart().resume();
        WeatherScreens.settle();
        final List<String> expected = Arrays.asList("Osijek", "Zagreb", "Rijeka");
        assertEquals(expected, tabTitles());
        assertEquals(expected.size(), mPager.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(WeatherScreens.data(expected.get(i), "temp_c", 0) + "°C", text(page(i), R.id.w_temp_value));
        }
    }

    private List<String> tabTitles() {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < mTabs.getTabWidget().getTabCount(); i++) {
            titles.add(text(mTabs.getTabWidget().getChildTabViewAt(i), android.R.id.title));
        }
        return titles;
    }

    /** Shows page i and waits until its weather has loaded. */
    private View page(int i) throws Exception {
        mPager.setCurrentItem(i, false);
        WeatherScreens.settle();
        final PagerAdapter adapter = (PagerAdapter) mPager.getAdapter();
        assertTrue("page " + i + " shows the adapter's fragment", adapter.getItem(i).isAdded());
        await(() -> adapter.getItem(i).getView() != null && text(adapter.getItem(i).getView(), R.id.w_temp_value).length() > 0);
        return adapter.getItem(i).getView();
    }
}
