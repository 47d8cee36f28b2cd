package ch.nth.news.layout5.fragments;

/**
 * Behaves exactly like NewsChannelsListFragment, under this package's name.
 */
public class NewsFragment extends NewsChannelsListFragment {

}
