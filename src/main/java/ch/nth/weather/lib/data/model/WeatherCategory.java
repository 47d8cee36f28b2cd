/*
 * A selectable category with a numeric id, a title and a URL.
 */
package ch.nth.weather.lib.data.model;

public interface WeatherCategory {
    long getId();
    String getTitle();
    String getUrl();
}
