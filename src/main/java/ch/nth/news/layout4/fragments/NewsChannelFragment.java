/*
 * Shows the news items of one channel in a pull-to-refresh list with optional advertising banners
 * above it. newInstance packs the provider tag, channel id and config into the arguments. onCreate
 * rebuilds the Config from them and applies its list settings to the adapter before the list is
 * attached. Loading itself runs in the base class, which reports back through onDataSuccess,
 * onDataError and onCategorySuccess. When loading fails and no category id is set, the fragment
 * looks up the provider's categories and adopts the only one if there is exactly one. Tapping a
 * row opens the details activity with the same config.
 */
package ch.nth.news.layout4.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ch.nth.news.layout4.R;
import ch.nth.news.layout4.activities.NewsItemDetailsActivity;
import ch.nth.news.layout4.adapters.NewsItemsAdapter;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsItemsBaseFragment;
import ch.nth.news.lib.view.adapterview.WrappingListView;

import com.nth.android.mas.MASLayout;

import java.util.List;

public class NewsChannelFragment extends NewsItemsBaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = NewsChannelFragment.class.getSimpleName();

    private NewsItemsAdapter mAdapter;

    private WrappingListView mWrappingListView;

    private SwipeRefreshLayout mSwipeRefresh;

    private ViewGroup mMasContainer;
    private ViewGroup mMasContainerInteractive;

    private Config mConfig;
    
    /**
     * Filled from the loaded category and forwarded to the details activity; it stays empty until
     * a category arrives.
     */
    public String mMasCategoryId = "";

    public static NewsChannelFragment newInstance(final String providerTag, final long channelId, Config config) {

        Bundle b = new Bundle();
        b.putString("providerTag", providerTag);
        b.putLong("channelID", channelId);
        // The config entries share the arguments bundle with the tag and id, so Config.fromBundle
        // in onCreate can rebuild it from getArguments().
        b.putAll(Config.toBundle(config));

        NewsChannelFragment f = new NewsChannelFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mConfig = Config.fromBundle(getArguments());

        mAdapter = new NewsItemsAdapter(getActivity());

        // set list config
        if (mConfig.getNumItems() > 0)
            mAdapter.setNumItems(mConfig.getNumItems());
        mAdapter.setFeaturedNumber(mConfig.getFeatured());
        mAdapter.setHasAuthor(mConfig.isShowListAuthor());
        mAdapter.setHasDate(mConfig.isShowListDate());
        mAdapter.setHasThumb(mConfig.isShowListThumb());
        mAdapter.setDateFormat(mConfig.getDateFormat());
        mAdapter.setShowDescription(mConfig.isShowListDescription());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_news_ly4_channel, container, false);

        mSwipeRefresh = (SwipeRefreshLayout)v.findViewById(R.id.news_channel_list_refresh);
        mSwipeRefresh.setOnRefreshListener(this);
        // The four arguments are color resource ids used by the refresh spinner.
        mSwipeRefresh.setColorScheme(R.color.news_refresh_1, R.color.news_refresh_2, R.color.news_refresh_3, R.color.news_refresh_4);

        mWrappingListView = (WrappingListView)v.findViewById(R.id.news_list);		
        mWrappingListView.setOnItemClickListener(this);
        mWrappingListView.setAdapter(mAdapter);

        mMasContainer = (ViewGroup)v.findViewById(R.id.mas_container);
        mMasContainerInteractive = (ViewGroup)v.findViewById(R.id.mas_container_interactive);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The config URL is passed only to the interactive banner.
        String configURL = getResources().getString(R.string.mas_config_url);
        // Each banner is created only when its key is non-empty; otherwise its container stays
        // empty.
        if (!TextUtils.isEmpty(mConfig.getMainBannerKey())) {
            MASLayout masLayout = new MASLayout(getActivity(), mConfig.getMainBannerKey());
            mMasContainer.addView(masLayout);
        }
        if (!TextUtils.isEmpty(mConfig.getMainInteractiveBannerKey())) {
            MASLayout masLayoutInteractive = new MASLayout(getActivity(), mConfig.getMainInteractiveBannerKey(), configURL);
            mMasContainerInteractive.addView(masLayoutInteractive);
        }
    }

    @Override
    protected void onCategorySuccess(NewsCategory data) {
        // A category without a mas id keeps the previous value.
        if (data != null && data.getCategoryMasId() != null) {
        	mMasCategoryId = data.getCategoryMasId();
        }
    }

    @Override
    protected void onCategoryError(Object error) {

    }

    @Override
    protected void onDataSuccess(List<? extends NewsItem> data) {
        // The spinner stops on success and on error alike.
        mSwipeRefresh.setRefreshing(false);
        mAdapter.setData(data);
    }

    @Override
    protected void onDataError(Object error) {
        mSwipeRefresh.setRefreshing(false);

        // fetch list one level higher
        if (super.getCategoryId() == -1) {
            final NewsProvider provider = getProvider();
            if (provider == null) {
                // Without a provider, only the error is logged and the list stays as it is.
                Log.e(TAG, "Provider is null! Extend Application class, implement NewsApp interface and set Application in manifest!");
            } 
            else 
                provider.getCategories(new Response<List<? extends NewsCategory>>() {

                    @Override
                    public void onSuccess(List<? extends NewsCategory> data) {
                        // Responses may arrive after the fragment has detached; a null activity
                        // skips all UI work.
                        if (getActivity() != null) {
                            // Only a single category is adopted; zero or several categories go to
                            // the empty onCategoryError.
                            if (data.size() == 1) {
                                NewsCategory category = data.get(0);
                                final long categoryId = category.getId();
                                // The id is set before the items are requested, so if that request
                                // also fails, onDataError no longer sees -1 and does not start the
                                // category lookup again, unless the category's own id is -1.
                                setCategoryId(categoryId);
                                onCategorySuccess(category);

                                provider.getItemsForCategoryId(categoryId, new Response<List<? extends NewsItem>>() {

                                    @Override
                                    public void onSuccess(List<? extends NewsItem> data) {
                                        if (getActivity() != null) {
                                            onDataSuccess(data);
                                        }
                                    }

                                    @Override
                                    public void onError(Object error) {
                                        if (getActivity() != null) {
                                            onDataError(error);
                                        }
                                    }
                                });
                            } else 
                                onCategoryError(null);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        if (getActivity() != null) {
                            onCategoryError(error);
                        }
                    }
                });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A failed start, such as an activity missing from the manifest, is logged instead of
        // crashing.
        try {
            Intent intent = new Intent(getActivity(), NewsItemDetailsActivity.class);
            intent.putExtra("providerTag", getProviderTag());
            intent.putExtra("channelID", getCategoryId());
            // Because the adapter reports stable ids, id here is the clicked NewsItem's own id.
            intent.putExtra("itemID", id);
            intent.putExtra("category_mas_id", mMasCategoryId);
            intent.putExtras(mConfig.toBundle());
            startActivity(intent);
        } 
        catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity not found");
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected void refresh() {
        // A swipe already sets refreshing; a programmatic refresh turns the spinner on here, and
        // the check avoids setting it twice.
        if (!mSwipeRefresh.isRefreshing())
            mSwipeRefresh.setRefreshing(true);
        super.refresh();
    }
}
