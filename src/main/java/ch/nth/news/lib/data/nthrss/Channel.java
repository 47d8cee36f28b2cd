/*
 * Maps one channel element from the channel list XML onto a news category that can also be
 * filtered and sorted. Every mapped element is optional, so an absent one keeps its Java default,
 * and `strict = false` lets unknown elements pass. Items come from repeated inline item elements.
 * The display order is not read from XML; it exists only in memory through `setOrder` and
 * `getOrder`.
 */
package ch.nth.news.lib.data.nthrss;

import ch.nth.news.lib.data.model.Filterable;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.data.model.Sortable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Channel implements NewsCategory, Filterable, Sortable {

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "url", required = false)
    private String url;

    @Element(name = "id", required = false)
    private String id;

    @Element(name = "android_mas_apid", required = false)
    private String masAppId;

    /**
     * Each inline item element becomes one `Item`, in document order. `getItems` hands out this
     * same list, not a copy.
     */
    @ElementList(name = "item", inline = true, required = false)
    public List<Item> items;

    @Element(name = "link", required = false)
    private String link;

    /**
     * Stays -1 when the element is absent; `getMaxArticleCount` returns it unchanged.
     */
    @Element(name = "max_article_count", required = false)
    private int maxArticleCount = -1;

    /**
     * Both flags default to true when their elements are absent.
     */
    @Element(name = "allow_reordering", required = false)
    private boolean reorderingAllowed = true;

    @Element(name = "allow_deselection", required = false)
    private boolean deselectionAllowed = true;

    /**
     * Not annotated, so it is never parsed; it stays 0 until `setOrder` is called.
     */
    private int mOrder;

    @Override
    public String toString() {
        return title;
    }

    /**
     * Equal id strings give equal ids. Every channel with neither id nor url gets 0, so several
     * such channels share one id.
     */
    @Override
    public long getId() {
        // Without the optional id element the url identifies the channel.
        return id != null ? id.hashCode() : url != null ? url.hashCode() : 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getCategoryMasId() {
        return masAppId;
    }

    @Override
    public List<? extends NewsItem> getItems() {
        return items;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean isReorderingAllowed() {
        return reorderingAllowed;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public boolean isDeselectionAllowed() {
        return deselectionAllowed;
    }

    public int getMaxArticleCount() {
        return maxArticleCount;
    }
}
