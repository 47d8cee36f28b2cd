/*
 * Shows the items of one category as swipeable article pages, each page a NewsItemDetailsFragment
 * built with the same provider tag and config. The base class delivers the category, which sets
 * the action bar title, and the item list, which fills the adapter; the pager then opens on the
 * item whose id came in the arguments. When the config turns swipe off, the adapter gets only that
 * one item. Two optional banners, chosen by keys in the config, are added to their containers once
 * the view exists.
 */
package ch.nth.news.layout5.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ch.nth.news.layout5.R;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsItemsBaseFragment;

import com.nth.android.mas.MASLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsItemsPagerFragment extends NewsItemsBaseFragment {

    static private final String TAG = "NewsItemsPagerFragment";

    /**
     * onCreate rebuilds the config from these same arguments, and onDataSuccess reads itemID back
     * to choose the starting page.
     */
    public static NewsItemsPagerFragment newInstance(String providerTag, long channelID,
            long itemID, Config config) {
        Bundle data = new Bundle();
        data.putString("providerTag", providerTag);
        data.putLong("channelID", channelID);
        data.putLong("itemID", itemID);
        data.putAll(Config.toBundle(config));

        NewsItemsPagerFragment fragment = new NewsItemsPagerFragment();
        fragment.setArguments(data);

        return fragment;
    }

    private Config mConfig;

    private ViewPager mPager;
    private Adapter mAdapter;

    private ViewGroup mMasContainer;
    private ViewGroup mMasContainerInteractive;

    public NewsItemsPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mConfig = Config.fromBundle(getArguments());
        // The adapter is made once per fragment with the child fragment manager and reused for
        // each new pager view; every page receives this provider tag and config.
        mAdapter = new Adapter(getChildFragmentManager(), getProviderTag(), mConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_ly5_items_pager, container, false);

        mPager = (ViewPager) view.findViewById(R.id.news_items_pager_viewpager);
        mPager.setAdapter(mAdapter);

        mMasContainer = (ViewGroup) view.findViewById(R.id.mas_container);
        mMasContainerInteractive = (ViewGroup) view.findViewById(R.id.mas_container_interactive);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the interactive banner below receives this URL; the top banner is built from its
        // key alone.
        String masUrl = getResources().getString(R.string.mas_config_url);

        // Add mas banner to its container
        String topBanner = mConfig.getDetailsBannerKey();
        // An empty or missing key leaves the container with no banner; the same holds for the
        // interactive banner.
        if (!TextUtils.isEmpty(topBanner)) {
            MASLayout masLayout = new MASLayout(getActivity(), topBanner);
            mMasContainer.addView(masLayout);
        }

        // Add mas banner to interactive container
        String interactiveBanner = mConfig.getDetailsInteractiveBannerKey();
        if (!TextUtils.isEmpty(interactiveBanner)) {
            MASLayout masLayoutInteractive = new MASLayout(getActivity(), interactiveBanner, masUrl);
            mMasContainerInteractive.addView(masLayoutInteractive);
        }
    }

    @Override
    protected void onCategorySuccess(NewsCategory data) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionBarActivity) {
            ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(data.getTitle());
            }
        }
    }

    @Override
    protected void onCategoryError(Object error) {

    }

    @Override
    protected void onDataSuccess(List<? extends NewsItem> data) {
        Bundle arguments = getArguments();
        if (arguments != null && data != null) {
            // A missing itemID reads as 0; the loop takes the first matching item's index and with
            // no match pos stays 0. Example: items with ids 10, 20, 30 and itemID 20 give pos 1,
            // so swipe mode opens on the second of three pages while no-swipe mode shows only the
            // item with id 20.
            long itemId = arguments.getLong("itemID", 0);
            int pos = 0;

            for (NewsItem item : data) {
                if (item.getId() == itemId) {
                    pos = data.indexOf(item);
                    break;
                }
            }

            // A null config is handled like swipe enabled.
            if (mConfig != null && !mConfig.isSwipeEnabled()) {
                // Swipe is disabled: show only the selected item.
                List<NewsItem> dataNew = new ArrayList<NewsItem>();
                // An empty category leaves no page to show.
                if (!data.isEmpty()) {
                    dataNew.add(data.get(pos));
                }
                // The one remaining item sits at position 0, so no setCurrentItem call is needed
                // here.
                mAdapter.setData(dataNew);
            } else {
                // Swipe is enabled: show all items, starting at the selected one.
                mAdapter.setData(data);
                mPager.setCurrentItem(pos);
            }
        }
    }

    @Override
    protected void onDataError(Object error) {
        Toast.makeText(getActivity(), String.valueOf(error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps positions to detail pages over its own copy of the item list.
     */
    private static class Adapter extends FragmentPagerAdapter {

        private List<? extends NewsItem> mData = new ArrayList<NewsItem>();
        private final String mTag;
        private final Config mConfig;

        public Adapter(FragmentManager fm, String tag, Config config) {
            super(fm);
            mTag = tag;
            mConfig = config;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new detail fragment built from the item's id, not from the item
            // object itself.
            return NewsItemDetailsFragment.newInstance(mTag, mData.get(position).getId(), mConfig);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        public void setData(List<? extends NewsItem> data) {
            mData.clear();
            if (data != null) {
                // A copy is kept, so the clear() above never empties a list the caller passed in.
                mData = new ArrayList<>(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the item titles.
            return mData.get(position).getTitle();
        }
    }
}
