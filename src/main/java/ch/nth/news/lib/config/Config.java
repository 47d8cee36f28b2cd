/*
 * Holds the display options and banner keys for a news list and its article detail screen, and
 * converts them to and from an Android Bundle so they can be passed between components. Values can
 * be set directly through setters, built through the nested Builder, or read back with fromBundle
 * or the Builder's withBundle. toBundle writes every field under the EXTRA_ keys. The Builder
 * wraps one mutable Config and returns that same instance from build, so later Builder calls keep
 * changing it. When a key is absent, Bundle reads fall back to the DEFAULT_ constants for the list
 * options, but give false for the detail-screen booleans.
 */
package ch.nth.news.lib.config;

import android.os.Bundle;

/**
 * Configuration of the news list and the article details, storable in a {@link Bundle}
 */
@SuppressWarnings("unused")
public class Config {

    /**
     * These are the starting values of the matching fields below. For the int and list options
     * they are also the fallbacks when a Bundle lacks a key. DEFAULT_SWIPE_ENABLED,
     * DEFAULT_DETAILS_SHOW_DATE, DEFAULT_DETAILS_SHOW_AUTHOR and DEFAULT_DETAILS_SHOW_DESCRIPTION
     * serve only as field initialisers. Neither Bundle reader passes them, so a Bundle lacking
     * those keys yields false even though each of these defaults is true.
     */
    private static final int DEFAULT_FEATURED_ARTICLES = 1;
    private static final boolean DEFAULT_LIST_SHOW_THUMB = true;
    private static final boolean DEFAULT_LIST_SHOW_DATE = true;
    private static final boolean DEFAULT_LIST_SHOW_AUTHOR = true;
    private static final boolean DEFAULT_LIST_SHOW_DESCRIPTION = false;
    private static final int DEFAULT_NUM_ITEMS = 0;
    private static final boolean DEFAULT_SWIPE_ENABLED = true;
    private static final boolean DEFAULT_DETAILS_SHOW_DATE = true;
    private static final boolean DEFAULT_DETAILS_SHOW_AUTHOR = true;
    private static final boolean DEFAULT_DETAILS_SHOW_DESCRIPTION = true;
    private static final boolean DEFAULT_DETAILS_DISABLE_GALLERY = false;
    private static final boolean DEFAULT_DETAILS_SHOW_NEWS_TITLE_IN_ACTIONBAR = false;

    /**
     * These are the Bundle keys shared by toBundle, fromBundle and Builder.withBundle. Renaming
     * one makes any Bundle already filled under the old name read back as the fallback. Each key's
     * value type (String, int or boolean) must match between the put and get calls.
     */
    public static final String EXTRA_MAIN_BANNER_KEY = "main_banner_key";
    public static final String EXTRA_MAIN_INTERACTIVE_BANNER_KEY = "main_interactive_ad_key";
    public static final String EXTRA_DETAILS_BANNER_KEY = "details_banner_key";
    public static final String EXTRA_DETAILS_INTERACTIVE_BANNER_KEY = "details_interactive_banner_key";
    public static final String EXTRA_FEATURED_ARTICLES = "number_of_featured_articles";
    public static final String EXTRA_LIST_SHOW_THUMB = "news_list_show_thumb";
    public static final String EXTRA_LIST_SHOW_DESCRIPTION = "news_list_show_description";
    public static final String EXTRA_LIST_SHOW_DATE = "news_list_show_date";
    public static final String EXTRA_LIST_SHOW_AUTHOR = "news_list_show_author";
    public static final String EXTRA_NUM_ITEMS = "num_items";
    public static final String EXTRA_DATE_FORMAT = "date_format";

    /**
     * These are the detail-screen keys. The readers fetch most of them with no fallback, so a
     * missing entry comes back as false.
     */
    public static final String EXTRA_DETAILS_SWIPE_ENABLED = "article_swipe_enabled";
    public static final String EXTRA_DETAILS_SHOW_DATE = "article_show_date";
    public static final String EXTRA_DETAILS_SHOW_DESCRIPTION = "article_show_description";
    public static final String EXTRA_DETAILS_SHOW_AUTHOR = "article_show_author";
    public static final String EXTRA_DETAILS_DISABLE_GALLERY = "article_disable_gallery";
    public static final String EXTRA_DETAILS_SHOW_NEWS_TITLE_IN_ACTIONBAR = "article_show_news_title_in_actionbar";

    /**
     * The four banner keys and the date format have no initialiser and stay null until set. A
     * Bundle without the matching key also leaves them null, because getString returns null for a
     * missing key.
     */
    private String mainBannerKey;
    private String mainInteractiveBannerKey;
    private String detailsBannerKey;
    private String detailsInteractiveBannerKey;
    private String dateFormat;
    /**
     * No setter checks the range of the int settings, so zero or negative values are stored and
     * written to the Bundle exactly as given.
     */
    private int numItems = DEFAULT_NUM_ITEMS;
    private int featuredArticles = DEFAULT_FEATURED_ARTICLES;
    private boolean showListThumb = DEFAULT_LIST_SHOW_THUMB;
    private boolean showListDate = DEFAULT_LIST_SHOW_DATE;
    private boolean showListAuthor = DEFAULT_LIST_SHOW_AUTHOR;
    private boolean showListDescription = DEFAULT_LIST_SHOW_DESCRIPTION;

    /**
     * These start as true on a new Config, but they become false after any Bundle read that lacks
     * their keys.
     */
    private boolean swipeEnabled = DEFAULT_SWIPE_ENABLED;
    private boolean showArticleAuthor = DEFAULT_DETAILS_SHOW_AUTHOR;
    private boolean showArticleDate = DEFAULT_DETAILS_SHOW_DATE;
    private boolean showArticleDescription = DEFAULT_DETAILS_SHOW_DESCRIPTION;

    /**
     * Both are false by default and after reading a Bundle without their keys, so for these two
     * the fallback and the default agree.
     */
    private boolean disableGallery = DEFAULT_DETAILS_DISABLE_GALLERY;
    private boolean showNewsTitleInActionbar = DEFAULT_DETAILS_SHOW_NEWS_TITLE_IN_ACTIONBAR;

    // CONSTRUCTOR
    public Config() {
    }

    /**
     * The setter and getter names differ (setFeaturedArticles and getFeatured). toBundle reads
     * through getFeatured, and both Bundle readers write through setFeaturedArticles.
     */
    public void setFeaturedArticles(int featuredArticles) {
        this.featuredArticles = featuredArticles;
    }

    public int getFeatured() {
        return this.featuredArticles;
    }

    public void setShowListThumb(boolean showListThumb) {
        this.showListThumb = showListThumb;
    }

    public boolean isShowListThumb() {
        return showListThumb;
    }

    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }

    public int getNumItems() {
        return numItems;
    }

    /**
     * The pattern is stored as raw text with no validation. Whatever code formats dates with it
     * must handle null and malformed values.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }

    public void setMainBannerKey(String mainBannerKey) {
        this.mainBannerKey = mainBannerKey;
    }

    public String getMainBannerKey() {
        return mainBannerKey;
    }

    public void setMainInteractiveBannerKey(String mainInteractiveBannerKey) {
        this.mainInteractiveBannerKey = mainInteractiveBannerKey;
    }

    public String getMainInteractiveBannerKey() {
        return mainInteractiveBannerKey;
    }

    public void setDetailsBannerKey(String detailsBannerKey) {
        this.detailsBannerKey = detailsBannerKey;
    }

    public String getDetailsBannerKey() {
        return detailsBannerKey;
    }

    public void setDetailsInteractiveBannerKey(String detailsInteractiveBannerKey) {
        this.detailsInteractiveBannerKey = detailsInteractiveBannerKey;
    }

    public String getDetailsInteractiveBannerKey() {
        return detailsInteractiveBannerKey;
    }

    /**
     * This delegates to the static toBundle with this instance. Because this is never null, the
     * result always carries all seventeen keys.
     */
    public Bundle toBundle() {
        return toBundle(this);
    }

    public boolean isShowListDate() {
        return showListDate;
    }

    public void setShowListDate(boolean showListDate) {
        this.showListDate = showListDate;
    }

    public boolean isShowListAuthor() {
        return showListAuthor;
    }

    public void setShowListAuthor(boolean showListAuthor) {
        this.showListAuthor = showListAuthor;
    }

    public boolean isShowListDescription() {
        return showListDescription;
    }

    public void setShowListDescription(boolean showListDescription) {
        this.showListDescription = showListDescription;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isShowArticleAuthor() {
        return showArticleAuthor;
    }

    public void setShowArticleAuthor(boolean showArticleAuthor) {
        this.showArticleAuthor = showArticleAuthor;
    }

    public boolean isShowArticleDate() {
        return showArticleDate;
    }

    public void setShowArticleDate(boolean showArticleDate) {
        this.showArticleDate = showArticleDate;
    }

    public boolean isShowArticleDescription() {
        return showArticleDescription;
    }

    public void setShowArticleDescription(boolean showArticleDescription) {
        this.showArticleDescription = showArticleDescription;
    }

    public boolean isDisableGallery() {
        return disableGallery;
    }

    public void setDisableGallery(boolean disableGallery) {
        this.disableGallery = disableGallery;
    }

    public boolean isShowNewsTitleInActionbar() {
        return showNewsTitleInActionbar;
    }

    public void setShowNewsTitleInActionbar(boolean showNewsTitleInActionbar) {
        this.showNewsTitleInActionbar = showNewsTitleInActionbar;
    }

    /// HELPER

    public static class Builder {

        /**
         * Every Builder method mutates this single Config. build returns this same object, so a
         * Builder reused after build keeps changing the Config it already returned.
         */
        private Config mConfig = new Config();

        /**
         * This starts from a Config that holds only the field defaults.
         */
        public Builder() {

        }

        /**
         * This sets thirteen of the seventeen settings. showListDescription,
         * showArticleDescription, disableGallery and showNewsTitleInActionbar keep their field
         * defaults unless set through the chained setters. Callers passing arguments by position
         * must follow this order, in which dateFormat sits between the list flags and the detail
         * banner keys.
         */
        public Builder(String mainBannerKey,
                       String mainInteractiveBannerKey,
                       int featuredArticles,
                       boolean showListThumb,
                       boolean showListDate,
                       boolean showListAuthor,
                       String dateFormat,
                       String detailsBannerKey,
                       String detailsInteractiveBannerKey,
                       int numItems,
                       boolean swipeEnabled,
                       boolean showArticleAuthor,
                       boolean showArticleDate) {
            mConfig.setMainBannerKey(mainBannerKey);
            mConfig.setMainInteractiveBannerKey(mainInteractiveBannerKey);
            mConfig.setFeaturedArticles(featuredArticles);
            mConfig.setShowListThumb(showListThumb);
            mConfig.setShowListDate(showListDate);
            mConfig.setShowListAuthor(showListAuthor);
            mConfig.setDateFormat(dateFormat);
            mConfig.setDetailsBannerKey(detailsBannerKey);
            mConfig.setDetailsInteractiveBannerKey(detailsInteractiveBannerKey);
            mConfig.setNumItems(numItems);
            mConfig.setSwipeEnabled(swipeEnabled);
            mConfig.setShowArticleAuthor(showArticleAuthor);
            mConfig.setShowArticleDate(showArticleDate);
        }

        /**
         * With a null Bundle, the Builder swaps in a fresh Config and discards everything set
         * before this call. Otherwise all seventeen fields are overwritten from the Bundle. In
         * both cases only chained calls made after withBundle change the result.
         */
        public Builder withBundle(Bundle bundle) {
            if (bundle == null) {
                mConfig = new Config();
            } else {
                mConfig.setMainBannerKey(bundle.getString(EXTRA_MAIN_BANNER_KEY));
                mConfig.setMainInteractiveBannerKey(bundle.getString(EXTRA_MAIN_INTERACTIVE_BANNER_KEY));
                // The int and list-boolean reads pass their DEFAULT_ constants, so an absent key
                // behaves like new Config(). For example, a missing number_of_featured_articles
                // gives 1.
                mConfig.setFeaturedArticles(bundle.getInt(EXTRA_FEATURED_ARTICLES, DEFAULT_FEATURED_ARTICLES));
                mConfig.setShowListThumb(bundle.getBoolean(EXTRA_LIST_SHOW_THUMB, DEFAULT_LIST_SHOW_THUMB));
                mConfig.setShowListDate(bundle.getBoolean(EXTRA_LIST_SHOW_DATE, DEFAULT_LIST_SHOW_DATE));
                mConfig.setShowListAuthor(bundle.getBoolean(EXTRA_LIST_SHOW_AUTHOR, DEFAULT_LIST_SHOW_AUTHOR));
                mConfig.setShowListDescription(bundle.getBoolean(EXTRA_LIST_SHOW_DESCRIPTION, DEFAULT_LIST_SHOW_DESCRIPTION));
                // Missing string keys give null here, replacing any earlier value.
                mConfig.setDateFormat(bundle.getString(EXTRA_DATE_FORMAT));
                mConfig.setDetailsBannerKey(bundle.getString(EXTRA_DETAILS_BANNER_KEY));
                mConfig.setDetailsInteractiveBannerKey(bundle.getString(EXTRA_DETAILS_INTERACTIVE_BANNER_KEY));
                mConfig.setNumItems(bundle.getInt(EXTRA_NUM_ITEMS, DEFAULT_NUM_ITEMS));

                // These reads pass no fallback, and getBoolean returns false for a missing key.
                // For example, an empty Bundle turns swipeEnabled, showArticleDate,
                // showArticleDescription and showArticleAuthor from true to false, while
                // disableGallery and showNewsTitleInActionbar stay false.
                mConfig.setSwipeEnabled(bundle.getBoolean(EXTRA_DETAILS_SWIPE_ENABLED));
                mConfig.setShowArticleDate(bundle.getBoolean(EXTRA_DETAILS_SHOW_DATE));
                mConfig.setShowArticleDescription(bundle.getBoolean(EXTRA_DETAILS_SHOW_DESCRIPTION));
                mConfig.setShowArticleAuthor(bundle.getBoolean(EXTRA_DETAILS_SHOW_AUTHOR));
                mConfig.setDisableGallery(bundle.getBoolean(EXTRA_DETAILS_DISABLE_GALLERY));
                mConfig.setShowNewsTitleInActionbar(bundle.getBoolean(EXTRA_DETAILS_SHOW_NEWS_TITLE_IN_ACTIONBAR));
            }
            return this;
        }

        /**
         * This returns the live instance rather than a copy, so the caller and the Builder share
         * one object.
         */
        public Config build() {
            return mConfig;
        }

        /**
         * Each chained setter returns this so calls can be strung together. The set and with
         * prefixes behave the same and only forward to the Config setter.
         */
        public Builder setFeaturedArticles(int featured) {
            mConfig.setFeaturedArticles(featured);
            return this;
        }

        public Builder setShowListThumb(boolean showListThumb) {
            mConfig.setShowListThumb(showListThumb);
            return this;
        }

        public Builder setShowListDate(boolean showListDate) {
            mConfig.setShowListDate(showListDate);
            return this;
        }

        public Builder setShowListAuthor(boolean showListAuthor) {
            mConfig.setShowListAuthor(showListAuthor);
            return this;
        }

        public Builder setShowListDescription(boolean showListDescription) {
            mConfig.setShowListDescription(showListDescription);
            return this;
        }

        public Builder withNumItems(int numItems) {
            mConfig.setNumItems(numItems);
            return this;
        }

        public Builder withDateFormat(String dateFormat) {
            mConfig.setDateFormat(dateFormat);
            return this;
        }

        public Builder withMainBannerKey(String mainBannerKey) {
            mConfig.setMainBannerKey(mainBannerKey);
            return this;
        }

        public Builder withMainInteractiveBannerKey(String mainInteractiveBannerKey) {
            mConfig.setMainInteractiveBannerKey(mainInteractiveBannerKey);
            return this;
        }

        public Builder withDetailsBannerKey(String detailsBannerKey) {
            mConfig.setDetailsBannerKey(detailsBannerKey);
            return this;
        }

        public Builder withDetailsInteractiveBannerKey(String detailsInteractiveBannerKey) {
            mConfig.setDetailsInteractiveBannerKey(detailsInteractiveBannerKey);
            return this;
        }

        public Builder setSwipeEnabled(boolean swipe) {
            mConfig.setSwipeEnabled(swipe);
            return this;
        }

        public Builder setShowArticleDate(boolean showArticleDate) {
            mConfig.setShowArticleDate(showArticleDate);
            return this;
        }

        public Builder setShowArticleDescription(boolean showArticleDescription) {
            mConfig.setShowArticleDescription(showArticleDescription);
            return this;
        }

        public Builder setShowArticleAuthor(boolean showArticleAuthor) {
            mConfig.setShowArticleAuthor(showArticleAuthor);
            return this;
        }

        public Builder setDisableGallery(boolean disableGallery) {
            mConfig.setDisableGallery(disableGallery);
            return this;
        }

        public Builder setShowNewsTitleInActionbar(boolean showNewsTitleInActionbar) {
            mConfig.setShowNewsTitleInActionbar(showNewsTitleInActionbar);
            return this;
        }
    }

    /**
     * This creates a fresh Config on every call, so unlike Builder.withBundle it never mutates an
     * existing object. A null Bundle yields all field defaults, with null strings.
     */
    public static Config fromBundle(Bundle b) {

        Config c = new Config();

        if (b != null) {
            c.setMainBannerKey(b.getString(Config.EXTRA_MAIN_BANNER_KEY));
            c.setMainInteractiveBannerKey(b.getString(Config.EXTRA_MAIN_INTERACTIVE_BANNER_KEY));
            c.setFeaturedArticles(b.getInt(Config.EXTRA_FEATURED_ARTICLES, DEFAULT_FEATURED_ARTICLES));
            c.setShowListThumb(b.getBoolean(Config.EXTRA_LIST_SHOW_THUMB, DEFAULT_LIST_SHOW_THUMB));
            c.setShowListDate(b.getBoolean(Config.EXTRA_LIST_SHOW_DATE, DEFAULT_LIST_SHOW_DATE));
            c.setShowListAuthor(b.getBoolean(Config.EXTRA_LIST_SHOW_AUTHOR, DEFAULT_LIST_SHOW_AUTHOR));
            c.setShowListDescription(b.getBoolean(Config.EXTRA_LIST_SHOW_DESCRIPTION, DEFAULT_LIST_SHOW_DESCRIPTION));
            // numItems falls back to DEFAULT_NUM_ITEMS, so an absent key and a stored 0 cannot be
            // told apart afterwards.
            c.setNumItems(b.getInt(Config.EXTRA_NUM_ITEMS, DEFAULT_NUM_ITEMS));
            c.setDateFormat(b.getString(Config.EXTRA_DATE_FORMAT));
            c.setDetailsBannerKey(b.getString(Config.EXTRA_DETAILS_BANNER_KEY));
            c.setDetailsInteractiveBannerKey(b.getString(Config.EXTRA_DETAILS_INTERACTIVE_BANNER_KEY));
            // As in withBundle, these four reads give false for a missing key, which differs from
            // their true field defaults.
            c.setSwipeEnabled(b.getBoolean(Config.EXTRA_DETAILS_SWIPE_ENABLED));
            c.setShowArticleDate(b.getBoolean(Config.EXTRA_DETAILS_SHOW_DATE));
            c.setShowArticleDescription(b.getBoolean(Config.EXTRA_DETAILS_SHOW_DESCRIPTION));
            c.setShowArticleAuthor(b.getBoolean(Config.EXTRA_DETAILS_SHOW_AUTHOR));
            // These two pass their DEFAULT_ constants, both false, so the outcome equals a plain
            // getBoolean.
            c.setDisableGallery(b.getBoolean(Config.EXTRA_DETAILS_DISABLE_GALLERY, DEFAULT_DETAILS_DISABLE_GALLERY));
            c.setShowNewsTitleInActionbar(b.getBoolean(Config.EXTRA_DETAILS_SHOW_NEWS_TITLE_IN_ACTIONBAR, DEFAULT_DETAILS_SHOW_NEWS_TITLE_IN_ACTIONBAR));
        }
        return c;
    }

    /**
     * This writes every field, null strings included, so fromBundle(toBundle(c)) restores all
     * seventeen values of c. For a null config the Bundle comes back empty. Reading that empty
     * Bundle gives the defaults for the list options and false for the four detail flags that
     * default to true.
     */
    public static Bundle toBundle(Config config) {
        Bundle b = new Bundle();
        if (config != null) {
            b.putString(Config.EXTRA_MAIN_BANNER_KEY, config.getMainBannerKey());
            b.putString(Config.EXTRA_MAIN_INTERACTIVE_BANNER_KEY, config.getMainInteractiveBannerKey());
            b.putInt(Config.EXTRA_FEATURED_ARTICLES, config.getFeatured());
            b.putBoolean(Config.EXTRA_LIST_SHOW_THUMB, config.isShowListThumb());
            b.putBoolean(Config.EXTRA_LIST_SHOW_DATE, config.isShowListDate());
            b.putBoolean(Config.EXTRA_LIST_SHOW_AUTHOR, config.isShowListAuthor());
            b.putBoolean(Config.EXTRA_LIST_SHOW_DESCRIPTION, config.isShowListDescription());
            b.putInt(Config.EXTRA_NUM_ITEMS, config.getNumItems());
            b.putString(Config.EXTRA_DATE_FORMAT, config.getDateFormat());
            b.putString(Config.EXTRA_DETAILS_BANNER_KEY, config.getDetailsBannerKey());
            b.putString(Config.EXTRA_DETAILS_INTERACTIVE_BANNER_KEY, config.getDetailsInteractiveBannerKey());
            b.putBoolean(Config.EXTRA_DETAILS_SWIPE_ENABLED, config.isSwipeEnabled());
            b.putBoolean(Config.EXTRA_DETAILS_SHOW_DATE, config.isShowArticleDate());
            b.putBoolean(Config.EXTRA_DETAILS_SHOW_DESCRIPTION, config.isShowArticleDescription());
            b.putBoolean(Config.EXTRA_DETAILS_SHOW_AUTHOR, config.isShowArticleAuthor());
            b.putBoolean(Config.EXTRA_DETAILS_DISABLE_GALLERY, config.isDisableGallery());
            b.putBoolean(Config.EXTRA_DETAILS_SHOW_NEWS_TITLE_IN_ACTIONBAR, config.isShowNewsTitleInActionbar());
        }
        // A new Bundle is returned on every call, so callers may add their own entries without
        // affecting later conversions.
        return b;
    }
}
