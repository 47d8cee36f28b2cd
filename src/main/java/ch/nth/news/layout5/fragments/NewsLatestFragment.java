/*
 * Shows a list of news items from a provider and opens a details screen for a tapped item. The
 * factory methods pack a provider tag, a Config and optional channel id, item limit and category
 * string id into the arguments. onCreate turns these into adapter settings, and onCreateView binds
 * that adapter and this click listener to the list. The overridden category and data callbacks
 * update the channel title and the list, and report the outcome to a parent fragment or activity
 * implementing NewsCompletedListener. They touch the title view, so they depend on onCreateView
 * having run.
 */
package ch.nth.news.layout5.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import ch.nth.news.layout5.R;
import ch.nth.news.layout5.activities.NewsItemDetailsActivity;
import ch.nth.news.layout5.adapters.NewsItemsAdapter;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsItemsBaseFragment;
import ch.nth.news.lib.view.adapterview.WrappingListView;

import java.util.List;

public class NewsLatestFragment extends NewsItemsBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "NewsLatestFragment";
    /**
     * Argument and intent extra key for the category string id, which is only read in onCreate and
     * passed on unchanged to the details activity.
     */
    private static final String EXTRA_CAT_MAS_ID = "category_mas_id";
    /**
     * Argument key for the per-category item limit; only a value above zero overrides the config's
     * item count.
     */
    private static final String EXTRA_CAT_MAX_COUNT = "category_maximum_count";

    private TextView mChannelTitleTextView;
    private WrappingListView mWrappingListView;
    private NewsItemsAdapter mAdapter;
    private Config mConfig;
    private List<? extends NewsItem> mData;
    /**
     * Stays 0 when the argument is absent or no arguments exist, which hands the limit over to the
     * config.
     */
    private int categoryMaxArticleCount;
    private String categoryMasId;

    /**
     * Sets no channel id, limit or category string id, so onCreate leaves the limit at 0 and the
     * string id null.
     */
    public static NewsLatestFragment newInstance(String providerTag, Config config) {
        Bundle arguments = new Bundle();
        arguments.putString("providerTag", providerTag);
        arguments.putAll(Config.toBundle(config));

        final NewsLatestFragment fragment = new NewsLatestFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The category string id stays null here, so item clicks send a null extra under that key.
     */
    public static NewsLatestFragment newInstance(String providerTag, long channelID, Config config, int categoryMaxCount) {
        Bundle arguments = new Bundle();
        arguments.putString("providerTag", providerTag);
        arguments.putLong("channelID", channelID);
        arguments.putAll(Config.toBundle(config));
        arguments.putInt(EXTRA_CAT_MAX_COUNT, categoryMaxCount);

        final NewsLatestFragment fragment = new NewsLatestFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Same arguments as the four-argument factory, plus the category string id that onItemClick
     * forwards.
     */
    public static NewsLatestFragment newInstance(String providerTag, long channelID, Config config, String categoryMasId, int categoryMaxCount) {
        Bundle arguments = new Bundle();
        arguments.putString("providerTag", providerTag);
        arguments.putLong("channelID", channelID);
        arguments.putAll(Config.toBundle(config));
        arguments.putInt(EXTRA_CAT_MAX_COUNT, categoryMaxCount);
        arguments.putString(EXTRA_CAT_MAS_ID, categoryMasId);

        final NewsLatestFragment fragment = new NewsLatestFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, Config.fromBundle below is still called, with null.
        if (getArguments() != null) {
            categoryMaxArticleCount = getArguments().getInt(EXTRA_CAT_MAX_COUNT, 0);
            categoryMasId = getArguments().getString(EXTRA_CAT_MAS_ID);
        }
        mConfig = Config.fromBundle(getArguments());
        // getItemsAdapter can be overridden to supply another adapter; it must exist before
        // onCreateView binds it to the list.
        mAdapter = getItemsAdapter();

        // For example, 5 shows at most 5 items whatever the config says, while 0 uses
        // mConfig.getNumItems(); a config count of 0 or less leaves the list unlimited.
        if (categoryMaxArticleCount > 0)
            mAdapter.setNumItems(categoryMaxArticleCount);
        else if (mConfig.getNumItems() > 0)
            mAdapter.setNumItems(mConfig.getNumItems());

        // The featured count and display flags come only from the config; the category limit does
        // not change them.
        mAdapter.setFeaturedNumber(mConfig.getFeatured());

        mAdapter.setHasAuthor(mConfig.isShowListAuthor());
        mAdapter.setHasDate(mConfig.isShowListDate());
        mAdapter.setHasThumb(mConfig.isShowListThumb());
        mAdapter.setDateFormat(mConfig.getDateFormat());

    }

    /**
     * Relies on getActivity() being non-null, which holds in onCreate because the fragment is
     * attached by then.
     */
    protected NewsItemsAdapter getItemsAdapter() {
        return new NewsItemsAdapter(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        final View layout = inflater.inflate(R.layout.fragment_news_ly5_latest, container, false);
        mChannelTitleTextView = (TextView) layout.findViewById(R.id.news_latest_channel_title_textview);
        mWrappingListView = (WrappingListView) layout.findViewById(R.id.news_latest_list);
        // Row taps arrive in onItemClick below.
        mWrappingListView.setOnItemClickListener(this);
        mWrappingListView.setAdapter(mAdapter);
        return layout;
    }

    @Override
    protected void onCategorySuccess(final NewsCategory data) {
        // The title becomes visible only once a category is resolved, and onCategoryError hides it
        // again.
        mChannelTitleTextView.setVisibility(View.VISIBLE);
        mChannelTitleTextView.setText(data.getTitle());
    }

    @Override
    protected void onCategoryError(Object e) {
        mChannelTitleTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onDataSuccess(final List<? extends NewsItem> data) {
        mData = data;
        mAdapter.setData(mData);
        // Reported only after the adapter holds the new list.
        notifyParentWorkCompleted(true);
    }

    /**
     * This is also reached when the fallback's items request fails. The fallback runs only while the
     * category id is -1, and a successful fallback sets the id first, so a later failure does not
     * fetch categories again; a failed category lookup goes to onCategoryError instead.
     */
    @Override
    protected void onDataError(Object e) {
        // Without a category, fall back to the only category the provider has, if there is exactly one
        if (super.getCategoryId() == -1) {
            // Without a provider no fallback is tried, but the failure is still reported below.
            final NewsProvider provider = getProvider();
            if (provider == null) {
                Log.e(TAG, "Provider is null! Extend Application class, implement NewsApp interface and set Application in manifest!");
                return;
            }
            provider.getCategories(
                    new Response<List<? extends NewsCategory>>() {

                        @Override
                        public void onSuccess(final List<? extends NewsCategory> data) {
                            // The answer can arrive after the fragment is detached; a null
                            // activity means its views and listeners must be left alone.
                            if (getActivity() == null) return;
                            // Example: a single category with id 7 sets the category id to 7,
                            // shows its title and loads its items; zero or two categories only
                            // hide the title.
                            if (data.size() == 1) {
                                final NewsCategory category = data.get(0);
                                final long categoryId = category.getId();
                                // onItemClick then sends this id as channelID.
                                NewsLatestFragment.this.setCategoryId(categoryId);
                                onCategorySuccess(category);
                                provider.getItemsForCategoryId(categoryId, new Response<List<? extends NewsItem>>() {

                                    @Override
                                    public void onSuccess(List<? extends NewsItem> data) {
                                        if (getActivity() == null) return;
                                        NewsLatestFragment.this.onDataSuccess(data);
                                    }

                                    @Override
                                    public void onError(Object e) {
                                        if (getActivity() == null) return;
                                        onDataError(e);
                                    }
                                });
                            } else {
                                // The list keeps whatever it showed before; only the title is
                                // hidden.
                                onCategoryError(null);
                            }
                        }

                        @Override
                        public void onError(Object e) {
                            if (getActivity() == null) return;
                            // Not onDataError, which would ask for the categories again without end.
                            onCategoryError(e);
                        }
                    }

            );
        }
        // Runs at once even when the fallback was started, so listeners may first hear false and
        // later true if the fallback items arrive, or false again if they fail.
        notifyParentWorkCompleted(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        try {
            final Intent startIntent = new Intent(getActivity(), NewsItemDetailsActivity.class);
            startIntent.putExtra("providerTag", getProviderTag());
            // This is -1 while no category is set.
            startIntent.putExtra("channelID", getCategoryId());
            startIntent.putExtra("itemID", id);
            startIntent.putExtra(EXTRA_CAT_MAS_ID, categoryMasId);
            startIntent.putExtras(mConfig.toBundle());
            startActivity(startIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity not found");
        }
    }

    /**
     * Each of the parent fragment and the activity is told on its own if it implements the
     * interface, so both can get the same flag; with neither, nothing happens.
     */
    protected void notifyParentWorkCompleted(boolean success) {
        if (getParentFragment() instanceof NewsCompletedListener) {
            final NewsCompletedListener listener = (NewsCompletedListener) getParentFragment();
            listener.newsCompleted(success);
        }
        if (getActivity() instanceof NewsCompletedListener) {
            final NewsCompletedListener listener = (NewsCompletedListener) getActivity();
            listener.newsCompleted(success);
        }
    }

    /**
     * May be called more than once for one load, as onDataError reports false before a fallback
     * can report true.
     */
    public interface NewsCompletedListener {
        void newsCompleted(boolean success);
    }
}
