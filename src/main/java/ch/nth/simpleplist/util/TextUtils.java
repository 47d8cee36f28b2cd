package ch.nth.simpleplist.util;

import java.util.List;

/**
 * Plain Java string helpers, so the parser does not depend on android.text.TextUtils.
 */
public class TextUtils {

	private TextUtils() {}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String concatStringsWithSeparator(List<String> strings, String separator) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < strings.size(); i++) {
			if (i > 0) {
				builder.append(separator);
			}
			builder.append(strings.get(i));
		}
		return builder.toString();
	}

}
