/*
 * Downloads a channel list and per-channel RSS feeds through a Volley queue and parses them with
 * Simple XML. The results are cached in memory per provider instance, and instances are kept in a
 * static map, one per key. `setChannelsUrl` must be called before any category can load. Lookups
 * that find no channels loaded first fetch them and then retry themselves, so calls chain from
 * `getItemsForCategoryId` through `getCategory` to `getCategories`. `getItem` and
 * `getFilesForItemId` only search items already fetched and never start a download.
 */
package ch.nth.news.lib.data.nthrss;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;

import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.data.util.SimpleXmlRequest;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsNthRssProvider implements NewsProvider {

    private static final String TAG = NewsNthRssProvider.class.getSimpleName();

    /**
     * Shared by all instances; each key also becomes that instance's `mTag`.
     */
    private static final Map<String, NewsNthRssProvider> sInstances = Collections.synchronizedMap(
            new HashMap<String, NewsNthRssProvider>());

    private final Context mContext;

    private final String mTag;

    private final RequestQueue mQueue;

    private String mChannelsUrl;

    private Channels mChannels;

    /**
     * Keyed by category id. An entry is written only after a feed response has been copied without
     * error.
     */
    private LongSparseArray<List<Item>> mItems;

    /**
     * Instances are cached per key, so this is the only way to obtain a news provider instance.
     */
    public static NewsNthRssProvider getInstance(Context context, String key) {
        // The lock stops two threads from both constructing an instance for the same key. The
        // context passed first for a key is the one kept, and later context arguments are ignored.
        if (!sInstances.containsKey(key)) {
            synchronized (NewsNthRssProvider.class) {
                if (!sInstances.containsKey(key)) {
                    sInstances.put(key, new NewsNthRssProvider(context, key));
                }
            }
        }
        return sInstances.get(key);
    }

    private NewsNthRssProvider(Context context, String tag) {
        // Holds the application context rather than the caller's, since the instance outlives any
        // single caller in the static map.
        mContext = context.getApplicationContext();
        mTag = tag;
        mItems = new LongSparseArray<>();
        mQueue = Volley.newRequestQueue(mContext);
    }

    public void setChannelsUrl(String channelsUrl) {
        mChannelsUrl = channelsUrl;
    }

    @Override
    public void getCategories(final Response<List<? extends NewsCategory>> listener) {
        if (TextUtils.isEmpty(mChannelsUrl)) {
            listener.onError("Service is null");
            return;
        }

        // The cache counts only when it holds channels; a null or empty channel list triggers a
        // fresh request on every call.
        if (mChannels != null && mChannels.getChannelList() != null && !mChannels.getChannelList()
                .isEmpty()) {
            listener.onSuccess(mChannels.getChannelList());
        } else {
            SimpleXmlRequest<Channels> request = new SimpleXmlRequest<>(mChannelsUrl, Channels
                    .class, null, new com.android.volley.Response.Listener<Channels>() {
                @Override
                public void onResponse(Channels channels) {
                    mChannels = channels;
                    listener.onSuccess(mChannels.getChannelList());
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            });
            mQueue.add(request);
        }
    }

    @Override
    public void getCategory(final long categoryId, final Response<NewsCategory> listener) {
        // Once `getCategories` succeeds, `mChannels` is set, so the recursive call takes the
        // lookup branch instead of looping.
        if (mChannels == null) {
            getCategories(new Response<List<? extends NewsCategory>>() {
                @Override
                public void onSuccess(List<? extends NewsCategory> result) {
                    getCategory(categoryId, listener);
                }

                @Override
                public void onError(Object error) {
                    listener.onError(error);
                }
            });
        } else {
            Channel channel = mChannels.getChannelById(categoryId);
            // An unknown id is reported as `onError(null)`.
            if (channel != null) listener.onSuccess(channel);
            else listener.onError(null);
        }
    }

    @Override
    public void getItemsForCategoryId(final long categoryId, final Response<List<? extends
            NewsItem>> listener) {
        // A channel whose cached list is empty counts as not cached, so its feed is fetched again
        // on each call.
        if (mItems.get(categoryId) != null && !mItems.get(categoryId).isEmpty()) {
            listener.onSuccess(mItems.get(categoryId));
        } else if (mChannels != null && mChannels.getChannelList() != null) {
            String url = null;
            // Linear scan where the first match wins. When several channels share an id (for
            // example, several with id 0), the earliest one in the list is used.
            for (Channel c : mChannels.getChannelList()) {
                if (c.getId() == categoryId) {
                    url = c.getUrl();
                    break;
                }
            }

            // Covers both an id with no matching channel and a channel without a url.
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "Channel url is null");
                listener.onError(null);
                return;
            }

            SimpleXmlRequest<Rss> request = new SimpleXmlRequest<>(url, Rss.class, null, new
                    com.android.volley.Response.Listener<Rss>
                    () {
                @Override
                public void onResponse(Rss response) {
                    List<Item> result = new ArrayList<>();

                    try {
                        // A null item list or any failure while copying lands in the catch block.
                        // It is reported as a parse error and leaves the cache unchanged.
                        for (NewsItem newsItem : response.channel.getItems()) {
                            result.add((Item) newsItem);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Parse error", e);
                        listener.onError("Parse error");
                        return;
                    }

                    // Replaces any earlier list stored for this category.
                    mItems.put(categoryId, result);
                    listener.onSuccess(result);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            });

            mQueue.add(request);
        } else {
            // No channels loaded yet: `getCategory` loads them and checks the id, and the retry
            // then reaches the middle branch. An unknown id ends in the error path instead.
            getCategory(categoryId, new Response<NewsCategory>() {
                @Override
                public void onSuccess(NewsCategory result) {
                    getItemsForCategoryId(categoryId, listener);
                }

                @Override
                public void onError(Object error) {
                    listener.onError(error);
                }
            });
        }
    }

    @Override
    public void getItem(long itemId, Response<NewsItem> listener) {
        // Searches only items already fetched through getItemsForCategoryId, scanning every cached
        // category in turn; an id not among them is reported as onError(null).
        for (int i = 0; i < mItems.size(); i++) {
            List<Item> items = mItems.valueAt(i);
            for (Item item : items) {
                if (item.getId() == itemId) {
                    listener.onSuccess(item);
                    return;
                }
            }
        }
        listener.onError(null);
    }

    @Override
    public void getFilesForItemId(final long itemId, final Response<List<? extends NewsFile>>
            listener) {
        getItem(itemId, new Response<NewsItem>() {
            @Override
            public void onSuccess(NewsItem result) {
                // Passes on the item's enclosure list exactly as parsed.
                listener.onSuccess(result.getFiles());
            }

            @Override
            public void onError(Object error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public boolean supportsPaging() {
        return true;
    }

    @Override
    public String getTag() {
        // Falls back to "nthrss" when the key was null or empty.
        return TextUtils.isEmpty(mTag) ? "nthrss" : mTag;
    }
}
