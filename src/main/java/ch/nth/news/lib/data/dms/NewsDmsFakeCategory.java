/*
 * Single category with id 0, empty title and MAS id and a null URL, whose items are whatever was
 * assigned to the public field.
 */
package ch.nth.news.lib.data.dms;

import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;

import java.util.List;

public class NewsDmsFakeCategory implements NewsCategory {

    /**
     * Public and unset by default, so getItems returns null until something assigns it.
     */
    public List<? extends NewsItem> items;

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getCategoryMasId() {
        return "";
    }

    @Override
    public List<? extends NewsItem> getItems() {
        return this.items;
    }
}
