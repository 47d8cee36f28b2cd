/*
 * Pages through the news items of one category, opening on the item named by the itemID argument.
 * The base class delivers the category and its items: the category title goes to the support
 * action bar, and the list goes into the nested Adapter, which creates one NewsItemDetailsFragment
 * per page with the same provider tag and Config. When the Config turns swiping off, the adapter
 * holds only the selected item. An interactive banner is added when a key is configured, and load
 * errors appear as a toast.
 */
package ch.nth.news.layout4.fragments;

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

import ch.nth.news.layout4.R;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsItemsBaseFragment;

import com.nth.android.mas.MASLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays NewsItems with Viewpager from News Provider
 * Needs Bundle params of:
 * providerTag: name/tag of News Provider
 * channelID: id of the category
 * itemID: first showed NewsItem
 */
public class NewsItemsPagerFragment extends NewsItemsBaseFragment {

    private static final String TAG = "NewsItemsPagerFragment";

    private ViewPager mPager;
    private ViewGroup mMasContainerInteractive;
    /**
     * Created in onCreate with the child fragment manager, so this fragment owns the page
     * fragments, not the activity; onCreateView attaches the adapter to the pager.
     */
    private Adapter mAdapter;
    private Config mConfig;

    public static NewsItemsPagerFragment newInstance(String providerTag, long channelId, long itemId, Config config) {
        Bundle b = new Bundle();
        b.putString("providerTag", providerTag);
        b.putLong("channelID", channelId);
        b.putLong("itemID", itemId);
        b.putAll(Config.toBundle(config));


        NewsItemsPagerFragment f = new NewsItemsPagerFragment();
        f.setArguments(b);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = Config.fromBundle(getArguments());
        mAdapter = new Adapter(getChildFragmentManager(), getProviderTag(), mConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_news_ly4_items_pager, container, false);

        mPager = (ViewPager) v.findViewById(R.id.news_items_pager_viewpager);
        mPager.setAdapter(mAdapter);

        mMasContainerInteractive = (ViewGroup) v.findViewById(R.id.mas_container_interactive);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unlike the details banner, this banner is built with a configuration URL taken from
        // resources.
        String configURL = getResources().getString(R.string.mas_config_url);
        if(!TextUtils.isEmpty(mConfig.getDetailsInteractiveBannerKey())){
            MASLayout masLayoutInteractive = new MASLayout(getActivity(), mConfig.getDetailsInteractiveBannerKey(),configURL);
            mMasContainerInteractive.addView(masLayoutInteractive);
        }
    }

    @Override
    protected void onCategorySuccess(NewsCategory data) {
        // The title is set only when it is non-empty and the activity is an ActionBarActivity;
        // unlike the details fragment, there is no framework ActionBar fallback.
        if(!TextUtils.isEmpty(data.getTitle())){
            //set actionbar title
            FragmentActivity activity = getActivity();
            if(activity instanceof ActionBarActivity){
                ActionBar actionBar = ((ActionBarActivity)activity).getSupportActionBar();
                if(actionBar != null){
                    actionBar.setTitle(data.getTitle());
                }
            }
        }
    }

    @Override
    protected void onCategoryError(Object error) {

    }

    @Override
    protected void onDataSuccess(List<? extends NewsItem> data) {

        final Bundle args = getArguments();
        if (args == null || data == null) return;

        // The position stays 0 when itemID is missing or not found: for item ids [7, 9, 12],
        // itemID 9 gives position 1, while itemID 5 leaves it at 0.
        final long itemID = args.getLong("itemID", 0);
        int position = 0;

        for (NewsItem item : data){
            if(item.getId() == itemID){
                position = data.indexOf(item);
                break;
            }
        }
        // With swiping off, the adapter gets a one-element list holding only the selected item, so
        // there is one page and no setCurrentItem. An empty list, or a null Config, takes the else
        // branch instead, because get(position) needs at least one element.
        if(mConfig != null && !mConfig.isSwipeEnabled() && !data.isEmpty()){
            List<NewsItem> dataNew = new ArrayList<>();
            dataNew.add(data.get(position));
            mAdapter.setData(dataNew);
        } else {
            mAdapter.setData(data);
            // Called after setData, so the pager already has enough pages for the target position.
            mPager.setCurrentItem(position);
        }
    }
    @Override
    protected void onDataError(Object error) {
        Toast.makeText(getActivity(), String.valueOf(error), Toast.LENGTH_SHORT).show();
    }

    private static class Adapter extends FragmentPagerAdapter {

        private final String mTag;
        private final Config mConfig;
        private List<? extends NewsItem> mData = new ArrayList<>();

        public Adapter(FragmentManager fm, String providerTag, Config config) {
            super(fm);
            mTag = providerTag;
            mConfig = config;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives only the provider tag, the item id and the Config, never the item
            // object itself.
            return NewsItemDetailsFragment.newInstance(mTag, mData.get(position).getId(), mConfig);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Replaces the list with a copy of data, while null leaves it empty; notifyDataSetChanged
         * makes the pager read getCount again.
         */
        public void setData(List<? extends NewsItem> data){
            mData.clear();
            if(data != null)
                mData = new ArrayList<>(data);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData.get(position).getTitle();
        }
    }
}
