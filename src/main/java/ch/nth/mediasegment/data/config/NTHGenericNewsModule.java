/*
 * Configures the generic news module. Plist entries set the featured-article count and the list
 * and article display flags, while callers set the interactive-banner flag and the date format
 * through setters. generateIntentBundle copies these, plus the inherited ad keys and page size,
 * into a Bundle under fixed keys, converting both numeric strings with Utils.getIntValue. Callers
 * must set showInteractiveBanner and dateFormat before building the bundle, or it holds no main
 * interactive key and the field's initial date format.
 */
package ch.nth.mediasegment.data.config;

import android.os.Bundle;

import ch.nth.mediasegment.data.base.NewsModuleAbstract;
import ch.nth.mediasegment.utils.Utils;
import ch.nth.simpleplist.annotation.Property;

@SuppressWarnings("unused")
public class NTHGenericNewsModule extends NewsModuleAbstract {

    @Property(name = "number_of_featured_articles", required = false)
    private String numberOfFeaturedArticles;


    /**
     * Has no plist annotation and defaults to false, so main_interactive_ad_key stays out of the
     * bundle until setShowInteractiveBanner(true) is called.
     */
    private boolean showInteractiveBanner;

    @Property(name = "news_list_show_thumb", required = false)
    private boolean newsListShowThumb;

    @Property(name = "news_list_show_date", required = false)
    private boolean newsListShowDate;

    @Property(name = "news_list_show_author", required = false)
    private boolean newsListShowAuthor;

    @Property(name = "article_swipe_enabled", required = false)
    private boolean articleSwipeEnabled;

    @Property(name = "article_show_author", required = false)
    private boolean articleShowAuthor;

    @Property(name = "article_show_date", required = false)
    private boolean articleShowDate;

    /**
     * Also not read from the plist; only setDateFormat changes it from its initial value.
     */
    private String dateFormat = "";


    public String getNumberOfFeaturedArticles() {
        return numberOfFeaturedArticles;
    }

    public boolean isNewsListShowThumb() {
        return newsListShowThumb;
    }

    public boolean isNewsListShowDate() {
        return newsListShowDate;
    }

    public boolean isNewsListShowAuthor() {
        return newsListShowAuthor;
    }

    public boolean isArticleSwipeEnabled() {
        return articleSwipeEnabled;
    }

    public boolean isArticleShowAuthor() {
        return articleShowAuthor;
    }

    public boolean isArticleShowDate() {
        return articleShowDate;
    }

    public void setShowInteractiveBanner(boolean showInteractiveBanner) {
        this.showInteractiveBanner = showInteractiveBanner;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Bundle generateIntentBundle() {
        Bundle b = new Bundle();
        b.putString("main_banner_key", getMainBannerKey());

        // Only the main interactive key is gated by the flag; details_interactive_banner_key is
        // put unconditionally, even when its getter returns null.
        if (showInteractiveBanner) {
            b.putString("main_interactive_ad_key", getMainInteractiveAdKey());
        }

        b.putString("details_banner_key", getArticleBannerKey());

        b.putString("details_interactive_banner_key", getArticleInteractiveAdKey());

        // The page size goes out under num_items, not under its plist key name, so readers of the
        // bundle must use that key.
        b.putInt("num_items", Utils.getIntValue(getNewsListPaginationLimit()));

        b.putInt("number_of_featured_articles", Utils.getIntValue(getNumberOfFeaturedArticles()));

        b.putBoolean("news_list_show_thumb", isNewsListShowThumb());
        b.putBoolean("news_list_show_date", isNewsListShowDate());
        b.putBoolean("news_list_show_author", isNewsListShowAuthor());
        b.putBoolean("article_swipe_enabled", isArticleSwipeEnabled());
        b.putBoolean("article_show_author", isArticleShowAuthor());
        b.putBoolean("article_show_date", isArticleShowDate());
        // Whatever setDateFormat last stored is passed on here unchanged.
        b.putString("date_format", dateFormat);

        return b;
    }

}
