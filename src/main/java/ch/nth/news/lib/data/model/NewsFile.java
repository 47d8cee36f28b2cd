/*
 * Contract for a news item's attached file: id, type, URL, properties.
 */
package ch.nth.news.lib.data.model;

import java.util.Map;

public interface NewsFile {

	long getId();

    String getType();

    String getUrl();

    Map<String, String> getProperties();

}
