/*
 * Lists the news items of one category, or of the provider when no category is given, with
 * pull-to-refresh and a tap that opens the item's detail screen. The base class loads the items
 * and reports through onDataSuccess or onDataError; both stop the refresh spinner, and success
 * puts a fresh adapter on the list. When loading fails and no category id was set, the provider's
 * categories are fetched and, if there is exactly one, its items are loaded and passed to
 * onDataSuccess as if the base class had delivered them.
 */
package ch.nth.news.layout5.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.nth.news.layout5.R;
import ch.nth.news.layout5.activities.NewsItemDetailsActivity;
import ch.nth.news.layout5.adapters.NewsItemsAdapter;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsItemsBaseFragment;

import java.util.List;

public class NewsItemsListFragment extends NewsItemsBaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "NewsItemsListFragment";

    /**
     * Stores the category under the channelID key, which the base class and the detail screen
     * share; the second factory below leaves it out.
     */
    public static NewsItemsListFragment newInstance(String providerTag, long categoryID,
            Config config) {
        Bundle data = new Bundle();
        data.putString("providerTag", providerTag);
        data.putLong("channelID", categoryID);
        data.putAll(Config.toBundle(config));

        NewsItemsListFragment fragment = new NewsItemsListFragment();
        fragment.setArguments(data);

        return fragment;
    }

    public static NewsItemsListFragment newInstance(String providerTag, Config config) {
        Bundle data = new Bundle();
        data.putString("providerTag", providerTag);
        data.putAll(Config.toBundle(config));

        NewsItemsListFragment fragment = new NewsItemsListFragment();
        fragment.setArguments(data);

        return fragment;
    }

    private Config mConfig;
    private SwipeRefreshLayout mSwipeRefresh;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mConfig = Config.fromBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_ly5_items_list, container, false);

        mList = (ListView) view.findViewById(R.id.news_items_list_list);
        mList.setOnItemClickListener(this);

        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.news_items_list_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorScheme(
                R.color.news_refresh_1,
                R.color.news_refresh_2,
                R.color.news_refresh_3,
                R.color.news_refresh_4);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The detail activity gets the provider tag, the current category, the clicked row's
            // id as the item id, and this fragment's config so the detail screen uses the same
            // settings; a missing activity declaration is caught and logged.
            Intent intent = new Intent(getActivity(), NewsItemDetailsActivity.class);
            intent.putExtra("providerTag", getProviderTag());
            intent.putExtra("channelID", getCategoryId());
            intent.putExtra("itemID", id);
            intent.putExtras(mConfig.toBundle());

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity not found");
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected void refresh() {
        // A swipe gesture already shows the spinner, so it is switched on here only when a refresh
        // starts some other way, before the base class reloads.
        if (!mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }

        super.refresh();
    }

    @Override
    protected void onCategorySuccess(NewsCategory data) {
        // Ignore...
    }

    @Override
    protected void onCategoryError(Object error) {
        // Ignore...
    }

    @Override
    protected void onDataSuccess(List<? extends NewsItem> data) {
        mSwipeRefresh.setRefreshing(false);

        // A new adapter is built and set for each result, so the list is rebuilt rather than
        // updated in place.
        NewsItemsAdapter adapter = new NewsItemsAdapter(getActivity());
        adapter.setNumItems(-1);
        adapter.setData(data);
        mList.setAdapter(adapter);
    }

    @Override
    protected void onDataError(Object error) {
        mSwipeRefresh.setRefreshing(false);

        // Without a category, getCategoryId() is -1.
        // If the provider has exactly one category, use it
        // and load its items instead.
        if (super.getCategoryId() == -1) {

            NewsProvider provider = getProvider();
            if (provider == null) {
                Log.e(TAG, "Provider is null! Extend Application class, implement NewsApp " +
                        "interface and set Application in manifest!");
                return;
            }

            provider.getCategories(new Response<List<? extends NewsCategory>>() {
                @Override
                public void onSuccess(List<? extends NewsCategory> data) {
                    // The fragment may have been detached while the request ran; without an
                    // activity nothing is touched.
                    if (getActivity() == null) {
                        return;
                    }

                    // Only a single category is taken up; with none or several, no further request
                    // is made.
                    if (data.size() == 1) {
                        final long categoryId = data.get(0).getId();
                        // The id is set on the fragment before its items are requested, so
                        // onItemClick later passes this category through getCategoryId.
                        NewsItemsListFragment.this.setCategoryId(categoryId);

                        // The items are fetched straight from the provider and handed to
                        // onDataSuccess or onDataError, each only while the fragment still has an
                        // activity.
                        provider.getItemsForCategoryId(categoryId, new Response<List<? extends NewsItem>>() {
                            @Override
                            public void onSuccess(List<? extends NewsItem> data) {
                                if (getActivity() != null) {
                                    NewsItemsListFragment.this.onDataSuccess(data);
                                }
                            }

                            @Override
                            public void onError(Object error) {
                                if (getActivity() != null) {
                                    NewsItemsListFragment.this.onDataError(error);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Object error) {
                    // Not onDataError, which would ask for the categories again without end.
                    if (getActivity() != null) {
                        NewsItemsListFragment.this.onCategoryError(error);
                    }
                }
            });
        }
    }
}
