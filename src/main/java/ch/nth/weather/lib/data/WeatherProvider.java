/*
 * Weather source whose requests return nothing and answer later through a Response listener: the
 * category list, one category by id, and the weather for a category id.
 */
package ch.nth.weather.lib.data;

import ch.nth.weather.lib.data.model.WeatherCategory;
import ch.nth.weather.lib.data.model.WeatherItem;

import java.util.List;

public interface WeatherProvider {
    void getWeatherCategories(Response<List<? extends WeatherCategory>> listener);
    void getWeatherCategory(long categoryId, Response<WeatherCategory> listener);
    void getWeatherItemForCategoryId(long categoryId, Response<WeatherItem> listener);

    String getTag();
}
