package ch.nth.weather;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ch.nth.weather.lib.R;
import ch.nth.weather.lib.data.weather.WeatherNthRssProvider;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the weather screens: waiting, the stub data, the action bar menu, the city filter. */
public final class WeatherScreens {

    /** Lets TabHost run as on a device (Robolectric's own shadow keeps tabs out of the TabWidget). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private WeatherScreens() {
    }

    /** Providers are kept per tag for the process; each test starts without cached cities. */
    public static void forgetProviders() throws Exception {
        final Field f = WeatherNthRssProvider.class.getDeclaredField("sInstances");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (slow machines: up to a minute). */
    public static void await(Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        settle();
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles of the stub city list, in its order. */
    public static List<String> cityTitles() throws Exception {
        final List<String> titles = new ArrayList<>();
        final Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(stub("cities.xml"));
        while (m.find()) {
            titles.add(m.group(1));
        }
        return titles;
    }

    /** A data attribute of the city's weather document, e.g. temp_c; occurrence counts from 0. */
    public static String data(String city, String element, int occurrence) throws Exception {
        final Matcher m = Pattern.compile("<" + element + " data=\"(.*?)\"").matcher(stub(city.toLowerCase() + ".xml"));
        for (int i = 0; i < occurrence; i++) {
            m.find();
        }
        return m.find() ? m.group(1) : null;
    }

    private static String stub(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/content/weather", file)), StandardCharsets.UTF_8);
    }

    /** The options menu as the activity's action bar shows it. */
    public static Menu menu(Activity activity) {
        settle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    public static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.weather_list_item_filter_title))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the row of uncheck, then drags the row of drag by its handle to the top. */
    public static void uncheckAndDragToTop(ListView list, String uncheck, String drag) {
        final int row = rowOf(list, uncheck);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        settle();
        final int from = rowOf(list, drag);
        final View item = list.getChildAt(from);
        final View handle = item.findViewById(R.id.weather_list_item_filter_handle);
        final float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        final long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        final float step = item.getHeight() / 4f;
        for (int i = 0; i < 4 * from + 2; i++) {
            y -= step;
            touch(list, down, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** Drags the pager's page from right to left, as a finger would. */
    public static void swipeLeft(View pager) {
        final long down = SystemClock.uptimeMillis();
        final float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.9f;
        touch(pager, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < 8; i++) {
            x -= pager.getWidth() * 0.1f;
            touch(pager, down, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(pager, down, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    private static void touch(View list, long down, int action, float x, float y) {
        final MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
