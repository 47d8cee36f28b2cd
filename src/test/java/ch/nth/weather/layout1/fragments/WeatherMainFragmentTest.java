/*
 * Opens the Weather entry of MainActivity through its navigation drawer and checks the tabbed
 * weather screen against the stub content server. Setup runs in order: it starts the server,
 * forgets cached providers and builds the activity. Then it waits for the drawer, clicks the item
 * titled Weather, finds the fragment's tab host and pager in main_container, and waits for the
 * pager's adapter. The tests read tab titles from the TabWidget's tab views and page texts through
 * WeatherScreens.page, which waits for each page's data.
 */
package ch.nth.weather.layout1.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ch.nth.mediasegment.StubServer;
import ch.nth.mediasegment.activities.MainActivity;
import ch.nth.mediasegment.navigation.NavigationItem;
import ch.nth.weather.WeatherScreens;
import ch.nth.weather.layout1.R;
import ch.nth.weather.layout1.activities.WeatherCitiesFilterActivity;

import static ch.nth.weather.WeatherScreens.await;
import static ch.nth.weather.WeatherScreens.page;
import static ch.nth.weather.WeatherScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's Weather entry (layout1) against the stub content server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WeatherScreens.RealTabHost.class, WeatherScreens.RealTabSpec.class})
public class WeatherMainFragmentTest {

    private ActivityController<MainActivity> mController;
    private FragmentTabHost mTabs;
    private ViewPager mPager;

    @Before
    public void openWeather() throws Exception {
        StubServer.start();
        // Forgetting providers before the activity is built keeps a filter change from an earlier
        // test, such as the reordering test, out of this one.
        WeatherScreens.forgetProviders();
        mController = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ListView drawer = (ListView) mController.get().findViewById(R.id.navigation_drawer_list);
        await(() -> drawer.getCount() > 0);
        // Every drawer item titled Weather is clicked. Nothing stops the loop after the first
        // match.
        for (int i = 0; i < drawer.getCount(); i++) {
            if ("Weather".equals(((NavigationItem) drawer.getItemAtPosition(i)).getTitle())) {
                drawer.performItemClick(null, i, 0);
            }
        }
        WeatherScreens.settle();
        // After the navigation, main_container holds the weather fragment. Its tab host and pager
        // are looked up inside the fragment's view.
        View root = mController.get().getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        mTabs = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        mPager = (ViewPager) root.findViewById(R.id.viewpager);
        await(() -> mPager.getAdapter() != null);
    }

    @Test
    public void showsOneTabAndPagePerCityWithCurrentWeatherAndFourDays() throws Exception {
        assertEquals(Arrays.asList("Zagreb", "Split", "Rijeka", "Osijek"), tabTitles());
        // temperatures(4) also asserts that the adapter has exactly four pages.
        assertEquals(Arrays.asList("21°C", "24°C", "16°C", "18°C"), temperatures(4));

        // Zagreb in full (the app runs in Croatian)
        View page = page(mPager, 0, R.id.w_temp_value);
        assertEquals("Sunčano", text(page, R.id.w_today_title));
        assertEquals("55%", text(page, R.id.w_humidity_value));
        assertEquals("12 km/h SI", text(page, R.id.w_wind_value));
        SimpleDateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        Calendar day = Calendar.getInstance();
        // The date text is matched only by its dd.MM.yyyy prefix of today, so text after the date
        // is allowed.
        assertTrue(text(page, R.id.w_today_title_date).startsWith(date.format(day.getTime())));
        String[] days = {"w_today", "w_tomorrow", "w_day2", "w_day3"};
        String[] temps = {"12°    22°", "13°    23°", "11°    19°", "10°    18°"};
        // Day d is today plus d days, because the calendar advances one day per iteration together
        // with d.
        for (int d = 0; d < 4; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            // getWeekdays is indexed by Calendar.DAY_OF_WEEK, 1 for Sunday to 7, with an empty
            // entry at 0. The name comes from the default locale.
            assertEquals(new DateFormatSymbols().getWeekdays()[day.get(Calendar.DAY_OF_WEEK)], text(page, id(days[d])));
            assertTrue(text(page, id(days[d] + "_date")).startsWith(date.format(day.getTime())));
            // Each forecast shows low and high separated by four spaces, so Zagreb's day 0 is 12°
            // low and 22° high.
            assertEquals(temps[d], text(page, id(days[d] + "_temp_data")));
        }
        for (String image : new String[] {"w_today_image_big", "w_today_image", "w_tomorrow_image", "w_day2_image", "w_day3_image"}) {
            // Icons load after the texts, so each image is awaited on its own instead of being
            // checked at once.
            await(() -> ((ImageView) page.findViewById(id(image))).getDrawable() != null);
        }
    }

    @Test
    public void swipingMovesTheTabAndTappingATabMovesThePage() throws Exception {
        // swipeLeft drags 80% of the width from right to left. This must land on page 1, and the
        // tab must follow the pager.
        WeatherScreens.swipeLeft(mPager);
        assertEquals(1, mPager.getCurrentItem());
        assertEquals(1, mTabs.getCurrentTab());
        // Clicking the fourth tab's view must move the pager to item 3.
        mTabs.getTabWidget().getChildTabViewAt(3).performClick();
        WeatherScreens.settle();
        assertEquals(3, mPager.getCurrentItem());
    }

    @Test
    public void cityFilterChangesTabsAndPages() throws Exception {
        // After Split is filtered out and Osijek moved first, the tabs and the pager's pages must
        // both follow the new order.
        WeatherScreens.filterOutSplitAndMoveOsijekFirst(mController, WeatherCitiesFilterActivity.class);
        assertEquals(Arrays.asList("Osijek", "Zagreb", "Rijeka"), tabTitles());
        assertEquals(Arrays.asList("18°C", "21°C", "16°C"), temperatures(3));
    }

    private int id(String name) {
        // getIdentifier gives 0 for an unknown name. findViewById(0) then finds nothing, and the
        // text() or image check fails with a NullPointerException.
        return mPager.getResources().getIdentifier(name, "id", mPager.getContext().getPackageName());
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mTabs.getTabWidget().getTabCount(); i++) {
            // Each tab view's title is read from its android.R.id.title TextView.
            titles.add(text(mTabs.getTabWidget().getChildTabViewAt(i), android.R.id.title));
        }
        return titles;
    }

    private List<String> temperatures(int pages) throws Exception {
        assertEquals(pages, mPager.getAdapter().getCount());
        List<String> temperatures = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            // Each page is brought on screen in turn and its temperature is read once loaded, so
            // this walks the pager from 0 to pages - 1.
            temperatures.add(text(page(mPager, i, R.id.w_temp_value), R.id.w_temp_value));
        }
        return temperatures;
    }
}
