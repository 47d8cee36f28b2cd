/*
 * Loads the news items of one feed as a JSON array through Volley and answers every category
 * request with a single in-memory channel. Instances are cached per tag in a static map, so the
 * URL, headers and item class are set on the shared instance before its first load. The first
 * successful fetch is kept in mItems. Later item and file lookups search that list, fetching it
 * first when nothing has been loaded.
 */
package ch.nth.news.lib.data.dms;

import android.content.Context;
import android.text.TextUtils;

import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.data.util.GsonArrayRequest;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDmsProvider<T extends NewsItem> implements NewsProvider {

    private static final String TAG = "NewsDmsProvider";

    /**
     * Double-checked creation inside a synchronized block gives concurrent callers with the same
     * tag one instance. The map itself is synchronized for the unlocked reads.
     */
    public static NewsDmsProvider getInstance(Context context, String tag) {
        if (!sInstances.containsKey(tag)) {
            synchronized (NewsDmsProvider.class) {
                if (!sInstances.containsKey(tag)) {
                    sInstances.put(tag, new NewsDmsProvider(context, tag));
                }
            }
        }
        return sInstances.get(tag);
    }

    private static final Map<String, NewsDmsProvider> sInstances = Collections.synchronizedMap(new HashMap<String, NewsDmsProvider>());

    private final Context mContext;

    private final String mTag;

    private NewsDmsFakeCategory mChannel;

    private String mUrl;

    private final RequestQueue mQueue;

    private Map<String, String> mHeaders;

    private Class<T> mNewsItemClass;

    private List<T> mItems;

    private NewsDmsProvider(Context context, String tag) {
        // Keeps the application context, since the instance lives on in the static map.
        mContext = context.getApplicationContext();
        mTag = tag;

        mChannel = new NewsDmsFakeCategory();

        mQueue = Volley.newRequestQueue(mContext);

        //noinspection unchecked
        mNewsItemClass = (Class<T>) NewsDmsItem.class;
    }

    /**
     * Must be set before the first load. The class is passed to the Gson request, which parses
     * each array element into it.
     */
    public void setNewsItemClass(Class<T> newsItemClass) {
        mNewsItemClass = newsItemClass;
    }

    @Deprecated
    public void setApiUrl(String url) {
        // use setUrl(url) instead
        setUrl(url);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public boolean supportsPaging() {
        return true;
    }

    @Override
    public String getTag() {
        // Falls back to "dms" when the tag is null or empty.
        return TextUtils.isEmpty(mTag) ? "dms" : mTag;
    }

    @Override
    public void getCategories(final Response<List<? extends NewsCategory>> listener) {

        // Only one category exists, so the list always holds the same channel object, whose id is
        // 0.
        listener.onSuccess(Arrays.asList(mChannel));
    }

    @Override
    public void getCategory(long categoryId, final Response<NewsCategory> listener) {

        listener.onSuccess(mChannel);
    }

    @Override
    public void getItemsForCategoryId(long categoryId, final Response<List<? extends NewsItem>> listener) {

        // A fetch runs only when the cache is null or empty. A non-empty cache is returned without
        // a network call, so URL or header changes made afterwards do not reach this instance.
        if (mItems == null || mItems.isEmpty()) {

            GsonArrayRequest<T> req = new GsonArrayRequest<T>(
                    mContext,
                    mUrl,
                    mNewsItemClass,
                    null,
                    new com.android.volley.Response.Listener<List<T>>() {
                        @Override
                        public void onResponse(List<T> response) {

                            // Copies the response into a fresh list, which replaces the cache and
                            // is handed to the listener.
                            mItems = new ArrayList<T>(response);

                            listener.onSuccess(mItems);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            listener.onError(error);
                        }
                    }
            );
            // Headers given to setHeaders are added before the request is queued.
            req.appendHeaders(mHeaders);
            mQueue.add(req);
        }
        else {
            listener.onSuccess(mItems);
        }
    }

    @Override
    public void getItem(final long itemId, final Response<NewsItem> listener) {

        // With a null cache the items are fetched and getItem calls itself again. After a success
        // mItems is no longer null, so the second call goes on to the search. If the fetch returns
        // an empty array, mItems is empty but not null, and the search ends in onError(null).
        if (mItems == null) {
            // Load the items first, then look the item up again
            getItemsForCategoryId(mChannel.getId(), new Response<List<? extends NewsItem>>() {

                @Override
                public void onSuccess(List<? extends NewsItem> items) {

                    getItem(itemId, listener);
                }

                @Override
                public void onError(Object error) {

                    listener.onError(error);
                }
            });
            return;
        }

        // Linear search comparing each item's numeric id; for NewsDmsItem that is the value
        // getIdForItem gives for the string id.
        for (T item : mItems) {
            if (item.getId() == itemId) {
                listener.onSuccess(item);
                return;
            }
        }

        // A missing item is reported with a null error.
        listener.onError(null);
    }

    @Override
    public void getFilesForItemId(long itemId, final Response<List<? extends NewsFile>> listener) {

        // Resolves the item through getItem, including its lazy load, then returns its file list,
        // which for NewsDmsItem is its images.
        getItem(itemId, new Response<NewsItem>() {

            @Override
            public void onSuccess(NewsItem data) {

                listener.onSuccess(data.getFiles());
            }

            @Override
            public void onError(Object error) {

                listener.onError(error);
            }
        });
    }

}
