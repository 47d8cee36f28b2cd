/*
 * Support-library Fragment subclass that adds no members of its own.
 */
package ch.nth.news.layout5.fragments.media;

import android.support.v4.app.Fragment;

public class NewsAudioFragment extends Fragment {
}
