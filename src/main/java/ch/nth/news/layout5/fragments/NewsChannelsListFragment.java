/*
 * Shows a provider's categories as a vertical stack of child fragments, one per selected category,
 * each listing that category's latest items. Loaded categories are sorted by the saved order and
 * filtered by the saved selection from Prefs. A preference listener marks the stack as changed
 * when this provider's selection or order is written, and onStart then reloads. Swipe-to-refresh
 * and that reload both go through refresh, which shows the spinner until onDataSuccess or
 * onDataError stops it. The options menu opens the filter screen and is enabled only for two or
 * more categories.
 */
package ch.nth.news.layout5.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.nth.news.layout5.R;
import ch.nth.news.layout5.activities.NewsChannelsFilterActivity;
import ch.nth.news.layout5.data.Prefs;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.nthrss.Channel;
import ch.nth.news.lib.fragments.NewsChannelsBaseFragment;

import com.nth.android.mas.MASLayout;

import java.util.List;

public class NewsChannelsListFragment extends NewsChannelsBaseFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "NewsChannelsListFragment";

    private List<? extends NewsCategory> mData;
    private LinearLayout mContainer;
    private boolean mChanged;
    private Config mConfig;
    private SwipeRefreshLayout mSwipeRefresh;
    private ViewGroup mMasContainer;
    private ViewGroup mMasContainerInteractive;
    private String masCategoryId = "";

    public static NewsChannelsListFragment newInstance(String tag, Config config) {
        Bundle b = new Bundle();
        b.putString("providerTag", tag);
        b.putAll(Config.toBundle(config));
        NewsChannelsListFragment f = new NewsChannelsListFragment();
        f.setArguments(b);
        return f;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mConfig = Config.fromBundle(getArguments());

        // Registered here and unregistered in onDestroy, so changes written while the filter
        // screen is in front are still recorded.
        getActivity().getSharedPreferences(Prefs.PREFS_NEWS_LY5, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
	}

    @Override
    public void onDestroy() {
        getActivity().getSharedPreferences(Prefs.PREFS_NEWS_LY5, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_ly5_channel_list, container, false);
        mSwipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.news_channel_list_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorScheme(R.color.news_refresh_1,
                R.color.news_refresh_2,
                R.color.news_refresh_3,
                R.color.news_refresh_4);
        mContainer = (LinearLayout) v.findViewById(R.id.news_channel_list_container);

        //MAS Layouts
        mMasContainer = (ViewGroup) v.findViewById(R.id.mas_container);
        mMasContainerInteractive = (ViewGroup) v.findViewById(R.id.mas_container_interactive);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String masUrl = getResources().getString(R.string.mas_config_url);

        // Each banner is added only when its key is configured. The interactive banner also
        // receives the configuration URL from resources.
        if (!TextUtils.isEmpty(mConfig.getMainBannerKey())) {
            com.nth.android.mas.MASLayout bannerView = new MASLayout(getActivity(), mConfig.getMainBannerKey());
            mMasContainer.addView(bannerView);
        }

        if (!TextUtils.isEmpty(mConfig.getMainInteractiveBannerKey())) {
            com.nth.android.mas.MASLayout interactiveBannerView = new MASLayout(getActivity(), mConfig.getMainInteractiveBannerKey(), masUrl);
            mMasContainerInteractive.addView(interactiveBannerView);
        }
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// mChanged is set by onSharedPreferenceChanged, for example after the filter screen saves.
		// Coming back to this screen then reloads and rebuilds the stack.
		if (mChanged) {
			refresh();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// The menu is inflated only on API 11 and above; on older versions no filter item appears.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			inflater.inflate(R.menu.news, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

        int itemId = item.getItemId();
        if (itemId == R.id.menu_news_filtercategories) {
            Intent intent = new Intent(getActivity(), NewsChannelsFilterActivity.class);
            // Passes the provider tag under the "providerTag" key and the config as extras, so the
            // filter screen can load the same provider.
            intent.putExtra("providerTag", getProviderTag());
            intent.putExtras(mConfig.toBundle());
            startActivity(intent);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
		return handled;
	}
	
	@Override
	protected void onDataSuccess(List<? extends NewsCategory> data) {
        mSwipeRefresh.setRefreshing(false);
		mData = data;
		Prefs.sort(getActivity(), getProvider().getTag(), mData);
		// Example: zero or one category turns the options menu off; two or more turn it on.
		boolean hasOptionsMenu = !(data.isEmpty() || data.size() == 1);
		setHasOptionsMenu(hasOptionsMenu);
		updateCategories();
	}

    @Override
    protected void onDataError(Object obj) {
        mSwipeRefresh.setRefreshing(false);
    }

    private void updateCategories() {
		if (mContainer != null) {
			// Old category containers and their child fragments are removed before rebuilding. A new
			// child fragment is added to each fresh container.
			mContainer.removeAllViews();
			if (mData != null) {
				// A null or empty selection means every category is shown.
				List<Long> ids = Prefs.loadCategorySelection(getActivity(), getProvider().getTag());
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				// getFragments can return null or contain null entries; both cases are skipped.
				if (getChildFragmentManager().getFragments() != null) {
					for (Fragment old : getChildFragmentManager().getFragments()) {
						if (old != null) {
							ft.remove(old);
						}
					}
				}
				for (NewsCategory category : mData) {
					if (ids == null || ids.isEmpty() || ids.contains(category.getId())) {
						LinearLayout container = new LinearLayout(getActivity());
						// View.generateViewId exists from API 17. Older versions derive the id
						// from R.id.generated plus the category's index, so index 2 gives
						// R.id.generated + 2.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            //noinspection ResourceType
                            container.setId(View.generateViewId());
						} else {
							container.setId(R.id.generated + mData.indexOf(category));
						}
						mContainer.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						// Example: a config count of 5 and a Channel with a maximum of 10 give 10
						// items. A maximum of 0 or less keeps 5.
						int categoryItems = mConfig.getNumItems();
						// Reset for each category so a banner id from the previous channel is not
						// carried over.
						masCategoryId = "";
						if (category instanceof Channel) {
							int count = ((Channel) category).getMaxArticleCount();
							if (count > 0) {
								categoryItems = count;
							}
							// Only a Channel can carry a banner id; any other category gets none.
							if (TextUtils.isEmpty(((Channel) category).getCategoryMasId()) || ((Channel) category).getCategoryMasId() == null) {
								masCategoryId = "";
							} else {
								masCategoryId = ((Channel) category).getCategoryMasId();
							}
						}
						// The banner variant of the child fragment is used only when a non-empty
						// banner id was found.
						if (!TextUtils.isEmpty(masCategoryId)) {
							ft.add(container.getId(), createCategoryFragment(category, mConfig, masCategoryId, categoryItems));
						} else {
							ft.add(container.getId(), createCategoryFragment(category, mConfig, categoryItems));
						}
					}
				}
				// commit runs later on the main thread, after the containers above are attached,
				// so each added fragment finds its container id.
				ft.commit();
				// Clears the flag so onStart does not reload again until the preferences change.
				mChanged = false;
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		String tag = getProvider().getTag();
		// Only this provider's selection and order keys count; changes for other tags are ignored.
		// The reload itself waits until onStart.
		if (key.equals(Prefs.getCategoriesSelection(tag)) || key.equals(Prefs.getCategoriesOrder(tag))) {
			mChanged = true;
		}
	}

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected void refresh() {
        // The swipe gesture already turns the spinner on, so it is only started here for reloads
        // that begin from code.
        if (!mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }
        super.refresh();
    }

    /**
     * Overridable factory for the child shown in each container. numItems is passed on to
     * NewsLatestFragment.
     */
    protected Fragment createCategoryFragment(NewsCategory category, Config config, int numItems) {
        return NewsLatestFragment.newInstance(getProviderTag(), category.getId(), config, numItems);
    }

    /**
     * Same as the other factory, but also passes the category's banner id to the child.
     */
    protected Fragment createCategoryFragment(NewsCategory category, Config config, String masCatId, int numItems) {
        return NewsLatestFragment.newInstance(getProviderTag(), category.getId(), config, masCatId, numItems);
    }
}
