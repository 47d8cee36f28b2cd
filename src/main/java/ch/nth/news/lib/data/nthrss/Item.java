/*
 * Maps an RSS item element into a news item. Title and link carry no `required = false`, so an
 * item lacking either fails to parse; all other elements are optional. The id and the date each
 * fall back across several alternative elements. Image and thumbnail urls are derived from the
 * image enclosures on first request and then kept in transient lists.
 */
package ch.nth.news.lib.data.nthrss;

import android.text.TextUtils;

import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Item implements NewsItem {

    @Element(required = false)
    private String id;

    @Element
    private String title;

    @Element(required = false, data = true)
    private String description;

    @Element(required = false, data = true)
    private String content;

    @Element
    private String link;

    @Element(required = false)
    private String guid;

    @Element(required = false)
    private Date pubDate;

    /**
     * Alternative spellings of the publication date; `getDate` consults them after `pubDate`, in
     * field order.
     */
    @Element(required = false)
    private Date pubdate;

    @Element(required = false)
    private Date published;

    @Element(required = false, data = true)
    private String author;

    @ElementList(entry = "enclosure", inline = true, required = false)
    private List<Enclosure> enclosures;

    @ElementList(entry = "category", inline = true, required = false)
    private List<String> categories;

    @Namespace(reference = "http://www.nth.hr/rss", prefix = "nthrss")
    @ElementList(name = "relatedArticleGuid", inline = true, required = false)
    private List<String> relatedArticleGuids;

    /**
     * Filled once, on the first `getThumbUrls` call, and then returned as is on every later call.
     * The same holds for the image list below.
     */
    private transient List<String> mThumbUrlList;

    private transient List<String> mImageUrlList;

    @Override
    public long getId() {
        // Precedence is id, then link, then guid. For example, with no id element but a link
        // present, the result is the link string's hash; with none of the three it is 0.
        return id != null ? id.hashCode() : link != null ? link.hashCode() : guid != null ?
                guid.hashCode() : 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public Date getDate() {
        // Returns the first non-null of `pubDate`, `pubdate` and `published`, or null when none
        // was parsed.
        return pubDate != null ? pubDate : pubdate != null ? pubdate : published;
    }

    @Override
    public String getThumbUrl() {
        List<String> thumbUrls = getThumbUrls();
        // Returns the first image enclosure's thumbnail. That can itself be null when the
        // enclosure has properties but no "thumburl" entry.
        return !thumbUrls.isEmpty() ? thumbUrls.get(0) : null;
    }

    @Override
    public String getImageUrl() {
        List<String> imageUrls = getImageUrls();
        return !imageUrls.isEmpty() ? imageUrls.get(0) : null;
    }

    @Override
    public List<? extends NewsFile> getFiles() {
        return enclosures;
    }

    @Override
    public List<String> getRelatedItems() {
        return relatedArticleGuids;
    }

    @Override
    public List<String> getCategories() {
        return categories;
    }

    @Override
    public String getExtra(String key) {
        // Only the key "author" yields a value. `TextUtils.isEmpty` treats a null key as empty, so
        // a null key returns null before `equals` is reached.
        return !TextUtils.isEmpty(key) && key.equals("author") ? author : null;
    }

    public List<String> getThumbUrls() {
        if (mThumbUrlList == null) {
            mThumbUrlList = new ArrayList<>();
            if (enclosures != null) {
                for (Enclosure enclosure : enclosures) {
                    if (enclosure.isImage()) {
                        // `getThumbUrl` may return null, so this list can hold nulls. Its order
                        // follows the enclosures.
                        mThumbUrlList.add(enclosure.getThumbUrl());
                    }
                }
            }
        }

        return mThumbUrlList;
    }

    public List<String> getImageUrls() {
        if (mImageUrlList == null) {
            mImageUrlList = new ArrayList<>();
            if (enclosures != null) {
                for (Enclosure enclosure : enclosures) {
                    if (enclosure.isImage()) {
                        // Takes the enclosure's own url, so the image list and the thumbnail list
                        // line up entry by entry.
                        mImageUrlList.add(enclosure.getUrl());
                    }
                }
            }
        }

        return mImageUrlList;
    }
}
