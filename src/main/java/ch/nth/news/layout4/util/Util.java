/*
 * Tells whether a list of news files holds at least one video, returning true at the first file
 * whose type contains "video" (for example "video/mp4") and false for a null or empty list.
 */
package ch.nth.news.layout4.util;

import ch.nth.news.lib.data.model.NewsFile;

import java.util.List;

public class Util
{
    private static final String VIDEO = "video";

    public static boolean checkMediaFiles(List<? extends NewsFile> files)
    {
        boolean b = false;
        if (files != null && !files.isEmpty())
        {
            for (NewsFile f : files)
            {
                if (f.getType().contains(VIDEO))
                {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }
}
