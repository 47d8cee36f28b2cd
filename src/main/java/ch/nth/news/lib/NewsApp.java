package ch.nth.news.lib;

import ch.nth.news.lib.data.NewsProvider;

/**
 * Gives access to the news providers of the app
 */
public interface NewsApp {

    /**
     * Get the News Provider
     *
     * @param tag the tag of the requested provider
     * @return the {@link NewsProvider}
     */
    NewsProvider getNewsProvider(String tag);
}
