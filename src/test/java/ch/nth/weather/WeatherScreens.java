/*
 * Helpers for Robolectric tests of the weather screens that act on the UI and then wait. Each
 * action lets the main looper run before anything is checked: await, settle, page, menu and touch
 * do this, and so do the gestures built on touch. The per-tag provider map is the one piece of
 * process-wide state. forgetProviders clears it, so it must run before a screen is built.
 * filterOutSplitAndMoveOsijekFirst joins the pieces in order: open the menu, start the filter
 * activity, click a row, drag a row, press Done, then bring the host back.
 */
package ch.nth.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import ch.nth.mediasegment.StubServer;
import ch.nth.weather.lib.R;
import ch.nth.weather.lib.data.weather.WeatherNthRssProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the weather screens: waiting, the action bar menu, gestures, the city filter. */
public final class WeatherScreens {

    /** Real TabHost and TabSpec: Robolectric's shadows of them keep the tabs out of the TabWidget. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Providers (and their cached, sorted cities) live per tag for the process: start each test without. */
    public static void forgetProviders() throws Exception {
        // The map is a private static field, so it is read by reflection with get(null). If the
        // field is renamed, every test that calls this fails in setup with NoSuchFieldException.
        Field f = WeatherNthRssProvider.class.getDeclaredField("sInstances");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, then lets the screen settle. */
    public static void await(Callable<Boolean> condition) throws Exception {
        StubServer.waitFor(condition);
        // Settling after the condition holds lets work posted by the data load, such as adapter
        // updates and layout, run before the caller checks views.
        settle();
    }

    public static void settle() {
        // Runs every main-looper task that falls due in the next 500 ms of simulated time,
        // including delayed posts such as ViewPager scroll animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static String text(View root, int id) {
        // The view must exist and be a TextView. A missing id gives a NullPointerException and
        // another view type gives a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Shows page i and, once laid out, returns the page on screen when its text textId has loaded. */
    public static View page(ViewPager pager, int i, int textId) throws Exception {
        // false jumps straight to the page without a smooth scroll, so the settle that follows
        // only has to lay it out.
        pager.setCurrentItem(i, false);
        settle();
        // A one-element array lets the lambda pass the found page out, since it cannot assign a
        // local variable.
        View[] shown = new View[1];
        await(() -> {
            for (int c = 0; c < pager.getChildCount(); c++) {
                View child = pager.getChildAt(c);
                // ViewPager keeps neighbouring pages as children too. The page on screen is the
                // one whose left edge equals the scroll offset: with a 480 px pager at item 2,
                // that is the child at left 960 when scrollX is 960. Requiring non-empty text
                // waits until its data is bound.
                if (child.getLeft() == pager.getScrollX() && text(child, textId).length() > 0) {
                    shown[0] = child;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static Menu menu(Activity activity) {
        // Settling first lets a menu update posted to the looper run, so the toolbar's menu holds
        // the items before they are invoked.
        settle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    /** Through the host's action bar: filter screen, uncheck Split, drag Osijek to the top, Done, back. */
    public static void filterOutSplitAndMoveOsijekFirst(ActivityController<? extends Activity> host, Class<? extends Activity> filterClass)
            throws Exception {
        menu(host.get()).performIdentifierAction(R.id.menu_city_filter, 0);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(filterClass.getName(), intent.getComponent().getClassName());
        host.pause().stop();
        Activity filter = Robolectric.buildActivity(filterClass, intent).setup().get();
        ListView list = (ListView) filter.findViewById(R.id.weather_filter_list);
        // The stub's city list has four cities, all enabled at first. The drag and the row lookups
        // below depend on that state.
        await(() -> list.getChildCount() == 4 && list.getCheckedItemCount() == 4);

        int split = rowOf(list, "Split");
        list.performItemClick(list.getChildAt(split), split, list.getItemIdAtPosition(split));
        settle();
        int from = rowOf(list, "Osijek");
        View item = list.getChildAt(from);
        View handle = item.findViewById(R.id.weather_list_item_filter_handle);
        // The handle's centre in list coordinates. Its position is relative to the row, so the
        // row's top is added to y, and x assumes the row starts at the list's left edge.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Each move goes up a quarter row, so 4 * from + 2 moves cover from rows plus a half. For
        // Osijek at row 3 (Split is only unchecked), that is 14 moves, 3.5 rows, past the middle
        // of the top row.
        for (int i = 0; i < 4 * from + 2; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y -= item.getHeight() / 4f);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y);
        settle();
        // After the drop, every row must be visible again and none left hidden by the drag.
        for (int r = 0; r < list.getChildCount(); r++) {
            assertTrue(list.getChildAt(r).isShown());
        }

        menu(filter).performIdentifierAction(R.id.menu_city_filter_done, 0);
        // Done must finish the filter activity before the host is brought back.
        assertTrue(filter.isFinishing());
        host.restart().resume();
        settle();
    }

    private static int rowOf(ListView list, String title) {
        int row = 0;
        // There is no bound. A title that is not on screen runs past the last child, getChildAt
        // gives null, and text() throws a NullPointerException.
        while (!title.equals(text(list.getChildAt(row), R.id.weather_list_item_filter_title))) {
            row++;
        }
        return row;
    }

    /** Drags the pager's page from right to left, as a finger would. */
    public static void swipeLeft(View pager) {
        long down = SystemClock.uptimeMillis();
        // The drag starts at 90% of the width and makes eight moves of 10% each, ending at 10%:
        // 80% of the width leftwards at y 50.
        float x = pager.getWidth() * 0.9f;
        touch(pager, down, MotionEvent.ACTION_DOWN, x, 50);
        for (int i = 0; i < 8; i++) {
            touch(pager, down, MotionEvent.ACTION_MOVE, x -= pager.getWidth() * 0.1f, 50);
        }
        touch(pager, down, MotionEvent.ACTION_UP, x, 50);
        settle();
    }

    public static void touch(View view, long down, int action, float x, float y) {
        // All events of one gesture share the down time. The event time is the current clock,
        // which the idle after each event moves on.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        // Idling advances Robolectric's clock, so events land 50 ms apart and the pager sees a
        // real drag over time rather than zero-time jumps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
