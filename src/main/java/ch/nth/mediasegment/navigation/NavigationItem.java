package ch.nth.mediasegment.navigation;

/**
 * The int imageId is a drawable resource id for the row icon, and 0 means no icon. mId stays -1 (no
 * news category) and mHeader false unless the matching constructor sets them.
 */
public class NavigationItem {


    private String mTitle;
    private int mImageId;
    private boolean mHeader;

    private long mId = -1;

    public NavigationItem(String title) {
        mTitle = title;
    }

    public NavigationItem(String title,int imageId) {
        mTitle = title;
        mImageId = imageId;
    }

    public NavigationItem(String title,int imageId, long itemId) {
        mTitle = title;
        mImageId = imageId;
        mId = itemId;
    }
    public NavigationItem(String title, int imageId, boolean isHeader) {
        mTitle = title;
        mImageId = imageId;
        mHeader = isHeader;
    }


    public int getImageId(){

        return mImageId;
    }

    public String getTitle() {
        return mTitle;
    }


    public boolean isHeader() {
        return mHeader;
    }

    public long getId() {
        return mId;
    }

}
