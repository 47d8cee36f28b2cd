package ch.nth.news.lib.data;

import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;

import java.util.List;

/**
 * Data source for the news screens. Every lookup reports through a Response listener, and an
 * implementation may call that listener before the method returns.
 */
public interface NewsProvider {

    /**
     * Supports feeds with paging. If provider don't support paging the loader have to load all the items for the category together.
     * this is not recommended in most cases but for some providers it is not possible to support paging.
     *
     * @return boolean indicating whether paging is supported or not.
     */
    boolean supportsPaging();

    String getTag();

    /**
     * The list may hold a single category when the source has no real categories.
     */
    void getCategories(Response<List<? extends NewsCategory>> listener);

    void getCategory(long categoryId, Response<NewsCategory> listener);

    void getItemsForCategoryId(long categoryId, Response<List<? extends NewsItem>> listener);

    void getItem(long itemId, Response<NewsItem> listener);

    void getFilesForItemId(long itemId, Response<List<? extends NewsFile>> listener);

}
