/*
 * Pages through the media files of one news item, with each page a child fragment chosen by file
 * type and URL. newInstance stores the provider tag, item id and the id of the file to open first.
 * The base class then loads the item and its files. onItemSuccess sets the action bar and the "n
 * of total" title suffix, and onDataSuccess fills the pager and jumps to the requested file. Each
 * page change rewrites the title with the new page number, using the suffix that onItemSuccess
 * stored.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ch.nth.news.layout4.R;
import ch.nth.news.layout4.fragments.media.NewsImageFragment;
import ch.nth.news.layout4.fragments.media.NewsVideoFragment;
import ch.nth.news.layout4.fragments.media.NewsWebFragment;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsFilesBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsFilesPagerFragment extends NewsFilesBaseFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Created with the child fragment manager because the pages are fragments nested inside this
	 * fragment.
	 */
	private Adapter mAdapter; //viewpager adapter

	private ViewPager mPager;

	/**
	 * Separator resource plus the file count. With 5 files, selecting index 2 shows "3" followed
	 * by this suffix.
	 */
	private String mTitleAppend;

	public static NewsFilesPagerFragment newInstance(final String providerTag, final long itemId, final long fileId) {

		Bundle b = new Bundle();
		b.putString("providerTag", providerTag);
		b.putLong("itemID", itemId);
		b.putLong("fileID", fileId);

		NewsFilesPagerFragment f = new NewsFilesPagerFragment();
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new Adapter(getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_news_ly4_files_pager, container, false);
		mPager = (ViewPager)v.findViewById(R.id.news_files_pager_viewpager);
		mPager.setOnPageChangeListener(this);
		mPager.setAdapter(mAdapter); // set viewpager adapter
		return v;
	}

	@Override
	protected void onItemSuccess(NewsItem data) {
		FragmentActivity a = getActivity();
		if (a instanceof ActionBarActivity) {
			ActionBar ab = ((ActionBarActivity)a).getSupportActionBar();
			if (ab != null) {
				// The v7 action bar makes only the Up button clickable, so the cancel icon is
				// shown there.
				ab.setDisplayHomeAsUpEnabled(true);
				ab.setHomeButtonEnabled(true);
				ab.setHomeAsUpIndicator(R.drawable.ic_bttn_cancel);
				// The count is the number of files the item reports.
				mTitleAppend = getResources().getString(R.string.article_backslash) + data.getFiles().size();
				// Before any page change, the title starts with a resource prefix instead of a
				// page number.
				ab.setTitle(getResources().getString(R.string.article_initial_file_count) + mTitleAppend);
			}
		}
	}

	@Override
	protected void onItemError(Object error) {
		
	}

	@Override
	protected void onDataSuccess(List<? extends NewsFile> data) {
		mAdapter.setData(data);

        Bundle args = getArguments();
        if (args != null && data != null) {
            // A missing fileID reads as 0. The first file whose id matches is selected; with no
            // match, the pager stays on its current page.
            long id = args.getLong("fileID", 0);
            for (NewsFile item : data) {
                if (item.getId() == id) {
                    // The adapter holds the files in the same order, so indexOf gives the pager
                    // position.
                    mPager.setCurrentItem(data.indexOf(item));
                    break;
                }
            }
        }
    }

    @Override
    protected void onDataError(Object error) {
        // String.valueOf also turns a null error into the text "null" rather than throwing.
        Toast.makeText(getActivity(), String.valueOf(error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        FragmentActivity a = getActivity();
        if (a instanceof ActionBarActivity) {
            ActionBar ab = ((ActionBarActivity)a).getSupportActionBar();
            if (ab != null) {
                // Pager positions start at 0, hence the +1 for the page number.
                ab.setTitle(String.valueOf(position + 1) + mTitleAppend);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private static class Adapter extends FragmentPagerAdapter {

        private List<? extends NewsFile> mData = new ArrayList<NewsFile>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A type containing "image" gets an image page with its description. A "video" type
            // whose URL contains "rtsp" or ends in "mp4" gets the video page. Anything else gets a
            // web page, e.g. a video whose URL ends in ".m3u8".
            NewsFile item = mData.get(position);
            String url = item.getUrl();
            String description = "";
            Map<String, String> prop = item.getProperties();
            // The description defaults to empty when properties are missing or lack the key.
            if (prop != null) {
                if (prop.containsKey("description"))
                    description = prop.get("description");
            }

            return item.getType().contains("image") ? 
            		NewsImageFragment.newInstance(url, description)
                    : item.getType().contains("video") && (url.contains("rtsp") || url.endsWith("mp4")) ? 
                    		NewsVideoFragment.newInstance(url) : 
                    		NewsWebFragment.newInstance(url);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        public void setData(List<? extends NewsFile> data) {
            // Clears the held list, then replaces it with a copy of the new data; a null argument
            // leaves the pager empty.
            mData.clear();

            if (data != null) {
                mData = new ArrayList<NewsFile>(data);
            }

            notifyDataSetChanged();
        }

        public List<? extends NewsFile> getData() {
            return mData;
        }
    }
}
