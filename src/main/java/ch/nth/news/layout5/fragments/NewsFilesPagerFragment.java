/*
 * Shows the files attached to one news item as swipeable pages, one child fragment per file, with
 * image files and all other files handled by different page fragments. The base class delivers the
 * item through onItemSuccess, which sets the action bar title, and the file list through
 * onDataSuccess, which fills the adapter and then moves the pager to the file whose id came in the
 * arguments. Each page change, and the opening page once a non-empty list arrives, sets the action
 * bar subtitle from that file's description property. The adapter is built once in onCreate and
 * attached to each new pager view in onCreateView.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ch.nth.news.layout5.R;
import ch.nth.news.layout5.fragments.media.NewsImageFragment;
import ch.nth.news.layout5.fragments.media.NewsWebFragment;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsFilesBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsFilesPagerFragment extends NewsFilesBaseFragment implements ViewPager.OnPageChangeListener {

    static private final String TAG = "NewsFilesPagerFragment";

    /**
     * Packs the provider tag, the item id and the file to open first into the arguments;
     * onDataSuccess reads fileID back from them to pick the starting page.
     */
    public static NewsFilesPagerFragment newInstance(String providerTag, long itemID, long fileID) {
        Bundle data = new Bundle();
        data.putString("providerTag", providerTag);
        data.putLong("itemID", itemID);
        data.putLong("fileID", fileID);

        NewsFilesPagerFragment fragment = new NewsFilesPagerFragment();
        fragment.setArguments(data);

        return fragment;
    }

    private ViewPager mPager;
    private Adapter mAdapter;

    public NewsFilesPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with the child fragment manager, so the page fragments belong to this fragment;
        // the adapter outlives the view and keeps its data when onCreateView builds a new pager.
        mAdapter = new Adapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_ly5_files_pager, container, false);

        mPager = (ViewPager) view.findViewById(R.id.news_files_pager_viewpager);
        mPager.setOnPageChangeListener(this);
        mPager.setAdapter(mAdapter);

        return view;
    }

    @Override
    protected void onItemSuccess(NewsItem data) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionBarActivity) {
            ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(data.getTitle());
            }
        }
    }

    @Override
    protected void onItemError(Object error) {

    }

    @Override
    protected void onDataSuccess(List<? extends NewsFile> data) {
        mAdapter.setData(data);
        // The pager calls onPageSelected only on a change, so the page it opens on gets it here.
        if (data != null && !data.isEmpty()) {
            onPageSelected(mPager.getCurrentItem());
        }

        Bundle arguments = getArguments();
        if (arguments != null && data != null) {
            // A missing fileID reads as 0, and if no file has that id the pager stays where it is;
            // a match moves to that index, which fires onPageSelected again when the page differs.
            // Example: files with ids 5, 7, 9 and fileID 7 open on page 1.
            long fileId = arguments.getLong("fileID", 0);
            for (NewsFile item : data) {
                if (item.getId() == fileId) {
                    mPager.setCurrentItem(data.indexOf(item));
                    return;
                }
            }
        }
    }

    @Override
    protected void onDataError(Object error) {
        Toast.makeText(getActivity(), String.valueOf(error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionBarActivity) {
            ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
            // getItem() here is the base class's news item, not the adapter method; the subtitle
            // comes from the file at the same position in the item's own file list, and a missing
            // properties map or description passes null, which clears the subtitle.
            if (actionBar != null && getItem() != null) {
                String subtitle = null;

                Map<String, String> prop = getItem().getFiles().get(position).getProperties();
                if (prop != null) {
                    subtitle = prop.get("description");
                }
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps each position in its own copy of the file list to a new page fragment.
     */
    private static class Adapter extends FragmentPagerAdapter {

        private List<? extends NewsFile> mData = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            NewsFile file = mData.get(position);
            final String url = file.getUrl();
            // The type is matched by substring, so types such as image/png or image/jpeg get the
            // image page and every other type gets the web page for the file's URL.
            if (file.getType().contains("image")) {
                return NewsImageFragment.newInstance(url);
            } else {
                return NewsWebFragment.newInstance(url);
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * A null list leaves the adapter empty; otherwise a copy is stored, so later changes to
         * the caller's list do not alter the pages, and notifyDataSetChanged makes the pager read
         * getCount again.
         */
        public void setData(List<? extends NewsFile> data) {
            mData.clear();
            if (data != null) {
                mData = new ArrayList<>(data);
            }
            notifyDataSetChanged();
        }

        public List<? extends NewsFile> getData() {
            return mData;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the file's title property, or null when the file has no properties
            // map.
            final NewsFile file = mData.get(position);
            final Map<String, String> properties = file.getProperties();
            if (properties == null) {
                return null;
            }
            return properties.get("title");
        }
    }
}
