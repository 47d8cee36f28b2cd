package ch.nth.news.layout5.fragments;

/**
 * Behaves exactly like NewsChannelsListFragment, under another class name.
 */
public class NewsFragment extends NewsChannelsListFragment {

}
