/*
 * Contract for a news category with id, title, URL and its items.
 */
package ch.nth.news.lib.data.model;

import java.util.List;

public interface NewsCategory {

    long getId();

    String getTitle();

    String getUrl();

    String getCategoryMasId();

    List<? extends NewsItem> getItems();

}
