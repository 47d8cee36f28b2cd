/*
 * Contract for a news article with text, date, image URLs, attached files, related items,
 * categories and extra values looked up by key.
 */
package ch.nth.news.lib.data.model;

import java.util.Date;
import java.util.List;

public interface NewsItem {

    long getId();

	String getTitle();

    String getDescription();

    String getContent();

	String getLink();

	Date getDate();

	String getThumbUrl();

	String getImageUrl();

	List<? extends NewsFile> getFiles();

	List<String> getRelatedItems();

	List<String> getCategories();

	String getExtra(String key);

}
