package ch.nth.news.lib.data.nthrss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The single channel element is required, so a feed without it fails to parse.
 */
@Root(strict = false, name = "rss")
public class Rss {

    @Element
    public Channel channel;

}
