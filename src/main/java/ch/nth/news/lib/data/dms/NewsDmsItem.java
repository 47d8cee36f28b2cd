/*
 * News item that Gson fills from JSON, with the "_id" and "created" keys mapped to the id and
 * date. One image supplies the thumbnail URL, the full image URL and the file list. Identity rests
 * on the string id: equals, hashCode and the numeric getId all derive from it.
 */
package ch.nth.news.lib.data.dms;

import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsDmsItem implements NewsItem {

    public void setId(String id) {
        this.id = id;
    }

    @SerializedName("_id")
    private String id;

    @SerializedName("created")
    private Date date;

    private String content;

    private String title;

    @SerializedName("image")
    private NewsDmsTranscodedImage image;

    private List<NewsDmsTranscodedImage> images;

    /**
     * The numeric id is the String hash of the "_id" value, or 0 when it is null. It matches
     * getIdForItem for the same string.
     */
    @Override
    public long getId() {
        return hashCode();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getThumbUrl() {
        return image == null ? null : image.getOriginal();
    }

    @Override
    public String getImageUrl() {
        return image == null ? null : image.getOriginal();
    }

    @Override
    public List<? extends NewsFile> getFiles() {
        // Built lazily on the first call. When the items list is null, a new list holding only the
        // single image, or nothing, is stored and reused on later calls.
        if (images == null) {
            images = new ArrayList<NewsDmsTranscodedImage>();
            if (image != null)
                images.add(image);
        }

        return images;
    }

    @Override
    public List<String> getRelatedItems() {
        return null;
    }

    @Override
    public List<String> getCategories() {
        return null;
    }

    @Override
    public String getExtra(String key) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsDmsItem that = (NewsDmsItem) o;

        // Equal only when both ids are null or both are equal strings, so the other fields play no
        // part.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Gives the same value getId returns for an item with this string id, so a raw id can be
     * turned into the long key that the provider's lookups compare.
     */
    public static long getIdForItem(String itemId) {
        return itemId != null ? itemId.hashCode() : 0;
    }
}
