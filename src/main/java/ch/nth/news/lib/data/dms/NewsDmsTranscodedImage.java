package ch.nth.news.lib.data.dms;

import android.content.Context;

import ch.nth.news.lib.data.model.NewsFile;

import java.util.Map;

/**
 * An image with an original URL and transcoded formats. The formats map a "WIDTHxHEIGHT" key, such
 * as "640x360", to a URL.
 */
public class NewsDmsTranscodedImage implements NewsFile {


    private String original;

    private Map<String, String> formats;

    public String getOriginal() {
        return original;
    }

    public Map<String, String> getFormats() {
        return formats;
    }

    public String getBestImageUrl(Context context, int widthDp, int heightDp) {
        return getBestImageUrl(context, this, widthDp, heightDp);
    }

    /**
     * Get the url for the image that best fit this screen while trying to keep the specified aspect ratio
     *
     * @param context    the context
     * @param metaImage  the transcoded image object
     * @param sizeWidth  the max width of the displayed image
     * @param sizeHeight the max height of the displayed image
     * @return the url of the best fitting format, or the original url
     */
    public static String getBestImageUrl(Context context, NewsDmsTranscodedImage metaImage, int sizeWidth, int sizeHeight) {

        String imageUrl;

        // Without information about the image there is no url
        if (metaImage == null) {
            imageUrl = null;
        }
        else {
            Map<String, String> metaSizes = metaImage.getFormats();

            imageUrl = metaImage.getOriginal();

            if (metaSizes != null) {
                // find suitable image size

                String bestSize = null;

                float density = context.getResources().getDisplayMetrics().density;

                double minDiff = Double.MAX_VALUE;

                // The dp sizes are turned into pixels. For example, 160x90 dp at density 2.0
                // becomes 320x180 px with a ratio of about 1.78.
                int adjustedMaxImageHeight = (int) (sizeHeight * density);
                int adjustedMaxImageWidth = (int) (sizeWidth * density);

                // Try first to find an image that keeps the aspect rect
                double maxRatio = (double) adjustedMaxImageWidth / adjustedMaxImageHeight;

                // The first pass keeps only formats whose ratio is within 0.1 of the target and
                // picks the height closest to the target. With the example above, "320x180" wins
                // over "640x360", and "300x300" is skipped.
                for (String sizeString : metaSizes.keySet()) {

                    String[] parts = sizeString.split("x");

                    int width = Integer.parseInt(parts[0]);
                    int height = Integer.parseInt(parts[1]);

                    double ratio = (double) width / height;

                    double diff = Math.abs(height - adjustedMaxImageHeight);

                    // Keep the aspect rational of the image
                    if (Math.abs(ratio - maxRatio) > 0.1d)
                        continue;

                    if (diff < minDiff) {
                        bestSize = sizeString;
                        minDiff = diff;
                    }
                }

                // If no images are found with the same aspect ratio just find the closest one to the required size
                if (bestSize == null) {

                    // The second pass ignores the ratio and picks the height closest to the
                    // target. It runs only when the first pass found nothing, so minDiff is still
                    // at its maximum.
                    for (String sizeString : metaSizes.keySet()) {

                        String[] parts = sizeString.split("x");
                        int height = Integer.parseInt(parts[1]);

                        double diff = Math.abs(height - adjustedMaxImageHeight);

                        if (diff < minDiff) {
                            bestSize = sizeString;
                            minDiff = diff;
                        }

                    }
                }

                if (bestSize != null && metaSizes.get(bestSize) != null)
                    imageUrl = metaSizes.get(bestSize);
            }

        }

        return imageUrl;
    }

    public static String getOriginalImageUrl(NewsDmsTranscodedImage image) {

        return image == null ? null : image.original;
    }


    @Override
    public long getId() {

        return hashCode();
    }

    /**
     * This is always reported as "image/jpg", whatever the format keys say.
     */
    @Override
    public String getType() {

        return "image/jpg";
    }

    @Override
    public String getUrl() {

        return getOriginal();
    }

    @Override
    public Map<String, String> getProperties() {

        return null;
    }

    /**
     * Equality and hashCode use only the original URL, so getId is that URL's hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsDmsTranscodedImage that = (NewsDmsTranscodedImage) o;

        return !(original != null ? !original.equals(that.original) : that.original != null);

    }

    @Override
    public int hashCode() {
        return original != null ? original.hashCode() : 0;
    }

}
