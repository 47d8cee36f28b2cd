/*
 * Stores two lists of category ids per provider tag, the chosen categories and their order, in a
 * private SharedPreferences file as comma-joined strings. It also reorders category lists by the
 * saved order. The key builders add the tag as a suffix, so each provider keeps separate entries.
 * sort reads the saved order and then sorts with FilterableCategoryComparator.
 */
package ch.nth.weather.layout2.data;

import android.content.Context;
import android.text.TextUtils;

import ch.nth.weather.lib.data.interfaces.Sortable;
import ch.nth.weather.lib.data.model.WeatherCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Prefs {

    private static final String CATEGORIES_SELECTION = "categories_selection";
    private static final String CATEGORIES_ORDER = "categories_order";
    public static final String PREFS_WEATHER_LY2 = "prefs_weather_ly2";


    /**
     * With tag "x" this gives "categories_selection_x". WeatherMainFragment compares changed
     * preference keys against this value and against getCategoriesOrder.
     */
    public static String getCategoriesSelection(final String tag) {
        return CATEGORIES_SELECTION + "_" + tag;
    }

    public static String getCategoriesOrder(final String tag) {
        return CATEGORIES_ORDER + "_" + tag;
    }

    public static void saveCategorySelection(final Context context, final String tag, final List<Long> categories) {
        saveLongs(context, categories, getCategoriesSelection(tag));
    }

    public static void saveCategoryOrder(final Context context, final String tag, final List<Long> categories) {
        saveLongs(context, categories, getCategoriesOrder(tag));
    }

    public static List<Long> loadCategorySelection(final Context context, final String tag) {
        return loadLongs(context, getCategoriesSelection(tag));
    }

    public static List<Long> loadCategoryOrder(final Context context, final String tag) {
        return loadLongs(context, getCategoriesOrder(tag));
    }

    /**
     * A null or empty list is stored as "", which loadLongs reads back as null, the same as no
     * saved value. commit writes synchronously before returning.
     */
    private static void saveLongs(final Context context, final List<Long> longs, final String key) {
        String ss = "";
        if (longs != null && !longs.isEmpty()) {
            ss = TextUtils.join(",", longs);
        }
        context
                .getSharedPreferences(PREFS_WEATHER_LY2, Context.MODE_PRIVATE)
                .edit()
                .putString(key, ss)
                .commit();
    }

    /**
     * Returns null when the key is absent or holds an empty string. Entries that fail to parse are
     * skipped, so "3,a,7" gives [3, 7].
     */
    private static List<Long> loadLongs(final Context context, final String key) {
        List<Long> longs = null;
        final String ss = context
                .getSharedPreferences(PREFS_WEATHER_LY2, Context.MODE_PRIVATE)
                .getString(key, null);
        if (!TextUtils.isEmpty(ss)) {
            final String[] sarray = TextUtils.split(ss, ",");
            if (sarray != null) {
                longs = new ArrayList<Long>();
                for (String s : sarray) {
                    try {
                        longs.add(Long.valueOf(s));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return longs;
    }

    /**
     * Each Sortable gets its index in the saved order. An id missing from the saved list gets -1,
     * so new categories sort ahead of saved ones within the same reordering group. If no order is
     * saved, the list is left as it is. The sort works in place, so the list passed in must allow
     * changes.
     */
    public static void sort(Context context, String tag, final List<? extends WeatherCategory> data) {
        List<Long> orderIds = Prefs.loadCategoryOrder(context, tag);

        if (orderIds != null) {
            for (WeatherCategory cat : data) {
                if (cat instanceof Sortable) {
                    ((Sortable) cat).setOrder(orderIds.indexOf(cat.getId()));
                }
            }
            Collections.sort(data, new FilterableCategoryComparator());
        }
    }
}
