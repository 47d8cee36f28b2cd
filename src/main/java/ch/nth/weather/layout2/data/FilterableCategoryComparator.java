/*
 * Orders weather categories so that those whose reordering is not allowed come before those where
 * it is, and orders them by ascending getOrder within each group. A pair where either side is not
 * Sortable compares as equal.
 */
package ch.nth.weather.layout2.data;

import ch.nth.weather.lib.data.interfaces.Sortable;
import ch.nth.weather.lib.data.model.WeatherCategory;

import java.util.Comparator;

public class FilterableCategoryComparator implements Comparator<WeatherCategory> {

    @Override
    public int compare(WeatherCategory weatherCategory, WeatherCategory weatherCategory2) {

        int result = 0;

        if (weatherCategory instanceof Sortable && weatherCategory2 instanceof Sortable) {
            Sortable s = (Sortable) weatherCategory;
            Sortable s2 = (Sortable) weatherCategory2;

            // The XOR is false when both flags match, and then the order difference decides:
            // orders 2 and 5 give -3, so the first item sorts first.
            if (!(s.isReorderingAllowed() ^ s2.isReorderingAllowed())) {
                result = s.getOrder() - s2.getOrder();
            } else {
                if (!s.isReorderingAllowed() && s2.isReorderingAllowed()) {
                    result = -1;
                } else if (s.isReorderingAllowed() && !s2.isReorderingAllowed()) {
                    result = 1;
                }
            }
        }

        return result;

    }
}
