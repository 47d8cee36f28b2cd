/*
 * Adds the ad keys and list page size that news modules share, each read from an optional plist
 * entry. The _android suffix on most keys selects the value meant for this platform.
 */
package ch.nth.mediasegment.data.base;

import ch.nth.simpleplist.annotation.Property;

public abstract class NewsModuleAbstract extends ModuleAbstract {

    @Property(name = "main_banner_key_android", required = false)
    private String mainBannerKey;

    @Property(name = "main_interactive_ad_key_android", required = false)
    private String mainInteractiveAdKey;

    @Property(name = "article_banner_key_android", required = false)
    private String articleBannerKey;

    @Property(name = "article_interactive_ad_key_android", required = false)
    private String articleInteractiveAdKey;

    /**
     * Kept as a string, so subclasses convert it; NTHGenericNewsModule passes it through
     * Utils.getIntValue before putting it in the bundle.
     */
    @Property(name = "news_list_pagination_limit", required = false)
    private String newsListPaginationLimit;

    public String getMainBannerKey() {
        return mainBannerKey;
    }

    public String getMainInteractiveAdKey() {
        return mainInteractiveAdKey;
    }

    public String getArticleBannerKey() {
        return articleBannerKey;
    }

    public String getArticleInteractiveAdKey() {
        return articleInteractiveAdKey;
    }

    public String getNewsListPaginationLimit() {
        return newsListPaginationLimit;
    }
}
