/*
 * Stores each provider's category selection and category order in one private SharedPreferences
 * file, as comma-joined id strings under keys suffixed with the provider key. It also applies a
 * saved order to a category list. Selection and order are stored separately, so either may exist
 * without the other.
 */
package ch.nth.weather.layout1.data;

import android.content.Context;
import android.text.TextUtils;

import ch.nth.weather.lib.data.interfaces.Sortable;
import ch.nth.weather.lib.data.model.WeatherCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Prefs {
	public static final String PREFS_WEATHER_LY1 = "prefs_weather_ly1";

	private static final String CATEGORIES_SELECTION = "categories_selection";
	private static final String CATEGORIES_ORDER = "categories_order";

	/**
	 * The key "x" gives "categories_selection_x", so each provider gets its own entry.
	 */
	public static String getCategoriesSelection(String key) {
		return CATEGORIES_SELECTION + "_" + key;
	}

	public static String getCategoriesOrder(String key) {
		return CATEGORIES_ORDER + "_" + key;
	}

	public static void saveCategorySelection(Context context, String key, List<Long> ids) {
		saveLongs(context, ids, getCategoriesSelection(key));
	}

	public static void saveCategoryOrder(Context context, String key, List<Long> ids) {
		saveLongs(context, ids, getCategoriesOrder(key));
	}

	public static List<Long> loadCategorySelection(Context context, String key) {
		return loadLongs(context, getCategoriesSelection(key));
	}

	public static List<Long> loadCategoryOrder(Context context, String key) {
		return loadLongs(context, getCategoriesOrder(key));
	}

	private static void saveLongs(Context context, List<Long> ids, String key) {
		// A null or empty list stores an empty string, and loadLongs reads that back as null, the
		// same as a value that was never saved.
		String string = "";
		if (ids != null && !ids.isEmpty()) {
			string = TextUtils.join(",", ids);
		}
		// commit writes synchronously, so a load straight after sees the new value.
		context.getSharedPreferences(PREFS_WEATHER_LY1, Context.MODE_PRIVATE)
				.edit()
				.putString(key, string)
				.commit();
	}

	private static List<Long> loadLongs(Context context, String key) {
		String string = context.getSharedPreferences(PREFS_WEATHER_LY1, Context.MODE_PRIVATE)
				.getString(key, null);
		List<Long> ids = null;
		if (!TextUtils.isEmpty(string)) {
			String[] idStrings = TextUtils.split(string, ",");
			if (idStrings != null) {
				ids = new ArrayList<Long>();
				for (String idString : idStrings) {
					try {
						// Parts that fail to parse are dropped, so "3,x,5" loads as [3, 5].
						ids.add(Long.valueOf(idString));
					} catch (Exception e) {
						// ignore this one
					}
				}
			}
		}
		return ids;
	}

	public static void sort(Context context, String key, List<? extends WeatherCategory> data) {
		List<Long> orderIds = loadCategoryOrder(context, key);
		if (orderIds != null) {
			for (WeatherCategory category : data) {
				if (category instanceof Sortable) {
					((Sortable) category).setOrder(orderIds.indexOf(category.getId()));
				}
			}
			// Sorts the caller's list in place; with no saved order the list keeps its incoming
			// order.
			Collections.sort(data, new FilterableCategoryComparator());
		}
	}
}
