/*
 * Holds the string keys under which item, file, provider tag, category and category banner
 * identifiers are passed as intent extras between news activities.
 */
package ch.nth.news.lib.util;

/**
 * Intent extras for all news related activities
 * 
 */
public class Extras {

	public static final String EXTRA_ITEM_ID = "itemID";

	public static final String EXTRA_FILE_ID = "fileID";
	public static final String EXTRA_PROVIDER_TAG = "providerTag";

	public static final String EXTRA_CATEGORY_ID = "channelID";
	public static final String EXTRA_CAT_MAS_ID = "category_mas_id";

}
