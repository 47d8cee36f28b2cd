/*
 * Maps an RSS enclosure, with type and url attributes and optional nthrss property children, into
 * a news file. Identity rests on the url alone: `equals`, `hashCode` and therefore `getId` look at
 * nothing else. `isImage` classifies the file, and `getThumbUrl` builds on that result.
 */
package ch.nth.news.lib.data.nthrss;

import ch.nth.news.lib.data.model.NewsFile;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Enclosure implements NewsFile {

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "url", required = false)
    private String url;

    @ElementMap(entry = "property", key = "key", attribute = true, inline = true, required =
            false)
    @Namespace(reference = "http://www.nth.hr/rss", prefix = "nthrss")
    private Map<String, String> map;

    @Override
    public long getId() {
        // Two enclosures with the same url share an id, and an enclosure without a url gets 0.
        return hashCode();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getProperties() {
        return map;
    }

    public boolean isImage() {
        // A type such as "image/png" qualifies whatever the url is; with no type, a url ending
        // ".png" still qualifies.
        return (type != null && type.startsWith("image/")) ||
                (url != null && (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith
                        (".bmp")));
    }

    public String getThumbUrl() {
        if (!isImage()) return null;
        // With no property map, the full url serves as the thumbnail. With a map that lacks a
        // "thumburl" key, the result is null rather than the url.
        return (map == null) ? url : map.get("thumburl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Enclosure enclosure = (Enclosure) o;

        // True when both urls are null or both are equal strings.
        return !(url != null ? !url.equals(enclosure.url) : enclosure.url != null);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
