/*
 * Stores each provider's category selection and order in a private SharedPreferences file as
 * comma-separated id lists. It can also sort a category list by the saved order. Keys are the base
 * key plus "_" plus the provider tag, so each provider keeps its own pair of entries.
 */
package ch.nth.news.layout5.data;

import android.content.Context;
import android.text.TextUtils;

import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.Sortable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Prefs {
    private static final String TAG = "Prefs";
    public static final String PREFS_NEWS_LY5 = "prefs_news_ly5";

	private static final String CATEGORIES_SELECTION = "categories_selection";
	private static final String CATEGORIES_ORDER = "categories_order";

	public static String getCategoriesSelection(String tag) {
		// Example: tag "a" gives the key "categories_selection_a".
		return CATEGORIES_SELECTION + "_" + tag;
	}

	public static String getCategoriesOrder(String tag) {
		return CATEGORIES_ORDER + "_" + tag;
	}
	
	public static void saveCategorySelection(Context context, String tag, List<Long> ids) {
		saveLongs(context, ids, getCategoriesSelection(tag));
	}
	
	public static void saveCategoryOrder(Context context, String tag, List<Long> ids) {
		saveLongs(context, ids, getCategoriesOrder(tag));
	}
	
	public static List<Long> loadCategorySelection(Context context, String tag) {
		return loadLongs(context, getCategoriesSelection(tag));
	}
	
	public static List<Long> loadCategoryOrder(Context context, String tag) {
		return loadLongs(context, getCategoriesOrder(tag));
	}
	
	private static void saveLongs(Context context, List<Long> ids, String key) {
		// A null or empty list is stored as an empty string, which loadLongs reads back as null.
		// The list [3, 7] is stored as "3,7".
		String serialized = "";
		if (ids != null && !ids.isEmpty()) {
			serialized = TextUtils.join(",", ids);
		}
		// commit writes synchronously and notifies registered change listeners. The channel list
		// fragment relies on that notification to rebuild.
		context.getSharedPreferences(PREFS_NEWS_LY5, Context.MODE_PRIVATE).edit().putString(key, serialized).commit();
	}

	private static List<Long> loadLongs(Context context, String key) {
		// Returns null when the key is absent or empty. Otherwise returns the ids that parse, so
		// "3,x,7" gives [3, 7].
		List<Long> ids = null;
		String string = context.getSharedPreferences(PREFS_NEWS_LY5, Context.MODE_PRIVATE).getString(key, null);
		if (!TextUtils.isEmpty(string)) {
			String[] tokens = TextUtils.split(string, ",");
			if (tokens != null) {
				ids = new ArrayList<Long>();
				for (String token : tokens) {
					try {
						ids.add(Long.valueOf(token));
					} catch (Exception e) {
						// skip malformed ids
					}
				}
			}
		}
		return ids;
	}
	
	public static void sort(Context context, String tag, List<? extends NewsCategory> data) {
		List<Long> orderIds = loadCategoryOrder(context, tag);
		if (orderIds != null) {
			for (NewsCategory category : data) {
				if (category instanceof Sortable) {
                    // Ids missing from the saved order get index -1, so they sort ahead of saved
                    // ones within their reorder group. Example: a saved order [9, 4] gives
                    // category 9 order 0 and category 4 order 1.
                    int index = orderIds.indexOf(category.getId());
                    ((Sortable) category).setOrder(index);
				}
			}
			// Sorts the caller's list in place. Without a saved order the list keeps its incoming
			// order.
			Collections.sort(data, new FilterableCategoryComparator());
		}
	}
	

}
