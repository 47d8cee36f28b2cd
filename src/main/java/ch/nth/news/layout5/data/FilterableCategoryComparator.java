/*
 * Orders categories so non-reorderable ones come before reorderable ones, and sorts within each
 * group by stored order value. A pair where either side is not Sortable compares as equal.
 */
package ch.nth.news.layout5.data;

import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.Sortable;

import java.util.Comparator;

public class FilterableCategoryComparator implements Comparator<NewsCategory> {
	@Override
	public int compare(NewsCategory lhs, NewsCategory rhs) {
		int result = 0;
		if (lhs instanceof Sortable && rhs instanceof Sortable) {
			Sortable lhsS = (Sortable) lhs;
			Sortable rhsS = (Sortable) rhs;
			// categories that cannot be reordered come first
			if (!(lhsS.isReorderingAllowed() ^ rhsS.isReorderingAllowed())) {
				// Both sides are in the same group. Example: orders 2 and 5 give -3, so the first
				// one sorts earlier.
				result = lhsS.getOrder() - rhsS.getOrder();
			}
			else if (!lhsS.isReorderingAllowed() && rhsS.isReorderingAllowed()) {
				result = -1;
			} else if (lhsS.isReorderingAllowed() && !rhsS.isReorderingAllowed()) {
				result = 1;
			}
		}
		return result;
	}
}
