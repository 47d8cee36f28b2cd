/*
 * Orders weather categories for the filter list: fixed categories come before reorderable ones,
 * and inside each group they sort by ascending order value. A pair where either side is not
 * Sortable compares as equal.
 */
package ch.nth.weather.layout1.data;

import ch.nth.weather.lib.data.interfaces.Sortable;
import ch.nth.weather.lib.data.model.WeatherCategory;

import java.util.Comparator;

public class FilterableCategoryComparator implements Comparator<WeatherCategory> {
	@Override
	public int compare(WeatherCategory category1, WeatherCategory category2) {
		int result = 0;
		if (category1 instanceof Sortable && category2 instanceof Sortable) {
			Sortable s1 = (Sortable) category1;
			Sortable s2 = (Sortable) category2;
			boolean xor = s1.isReorderingAllowed() ^ s2.isReorderingAllowed();
			if (!xor) {
				// Both sides have the same reordering flag, so order values decide; orders 2 and 5
				// give -3, and the first sorts earlier.
				result = s1.getOrder() - s2.getOrder();
			} else if (!s1.isReorderingAllowed() && s2.isReorderingAllowed()) {
				// non-draggable items above
				result = -1;
			} else if (s1.isReorderingAllowed() && !s2.isReorderingAllowed()) {
				// non-draggable items above
				result = +1;
			}
		}
		return result;
	}
}
