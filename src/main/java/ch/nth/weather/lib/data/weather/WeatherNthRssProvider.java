/*
 * Loads a city list and each city's weather as XML through Volley and keeps both in memory.
 * Providers are kept per key in a static synchronized map, and each has its own request queue. The
 * city list can only be fetched after setCitiesUrl. Both getWeatherCategory and
 * getWeatherItemForCategoryId first load the cities when none are cached, then call themselves
 * again. This lets a caller ask for a city's weather before the list exists. Weather results are
 * cached per city id and returned directly on later requests.
 */
package ch.nth.weather.lib.data.weather;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;

import ch.nth.weather.lib.data.Response;
import ch.nth.weather.lib.data.WeatherProvider;
import ch.nth.weather.lib.data.model.WeatherCategory;
import ch.nth.weather.lib.data.model.WeatherItem;
import ch.nth.weather.lib.data.util.SimpleXmlRequest;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherNthRssProvider implements WeatherProvider {
    private static final String TAG = WeatherNthRssProvider.class.getSimpleName();

    /**
     * Keyed by a caller-chosen string. A later getInstance call with the same key returns the
     * existing provider and ignores its Context.
     */
    private static final Map<String, WeatherNthRssProvider> sInstances = Collections.synchronizedMap(new HashMap<String, WeatherNthRssProvider>());

    private final RequestQueue mQueue;

    private Cities mCities;

    private String mCitiesUrl;

    // weather items cached by city id
    private LongSparseArray<Weather> mItems = new LongSparseArray<Weather>();

    private WeatherNthRssProvider(Context context) {
        // Each provider gets one Volley queue, built from the Context passed when its key was
        // first used.
        mQueue = Volley.newRequestQueue(context);
    }

    public static WeatherNthRssProvider getInstance(Context context, String key) {
        // The first check runs without the lock for the common case. The second check runs inside
        // the lock, so concurrent first calls for one key create only one provider.
        if (!sInstances.containsKey(key)) {
            synchronized (WeatherNthRssProvider.class) {
                if (!sInstances.containsKey(key)) {
                    sInstances.put(key, new WeatherNthRssProvider(context));
                }
            }
        }
        return sInstances.get(key);
    }

    public void setCitiesUrl(String citiesUrl) {
        // Setting a new URL does not clear cities that are already cached, but it does change
        // getTag.
        mCitiesUrl = citiesUrl;
    }

    @Override
    public void getWeatherCategories(final Response<List<? extends WeatherCategory>> listener) {
        if (TextUtils.isEmpty(mCitiesUrl)) {
            listener.onError("Service is null");
        } else if (mCities != null && mCities.getCitiesList() != null && !mCities.getCitiesList().isEmpty()) {
            listener.onSuccess(mCities.getCitiesList());
        } else {
            SimpleXmlRequest req = new SimpleXmlRequest<Cities>(mCitiesUrl, Cities.class, null,
                    new Listener<Cities>() {
                        @Override
                        public void onResponse(Cities cities) {
                            // Cached before the listener runs, so the retry inside
                            // getWeatherCategory finds the cities already in place.
                            mCities = cities;
                            listener.onSuccess(mCities.getCitiesList());
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }

            });

            // Returns right away. The listener is called later through the Volley callbacks.
            mQueue.add(req);
        }
    }

    @Override
    public void getWeatherCategory(final long categoryId, final Response<WeatherCategory> listener) {
        // Only null triggers a load. A cached list that is empty or absent goes straight to the
        // lookup, which then reports an error.
        if (mCities == null) {
            // load the cities first, then retry
            getWeatherCategories(new Response<List<? extends WeatherCategory>>() {
                @Override
                public void onSuccess(List<? extends WeatherCategory> data) {
                    // Runs again with the cities now set by the fetch, so the else branch performs
                    // the lookup and the recursion stops.
                    WeatherNthRssProvider.this.getWeatherCategory(categoryId, listener);
                }

                @Override
                public void onError(Object error) {
                    listener.onError(error);
                }
            });
        } else {
            City city = mCities.getCityById(categoryId);
            if (city != null) {
                listener.onSuccess(city);
            } else {
                // No city has that id, so the error object is null.
                listener.onError(null);
            }
        }
    }

    @Override
    public void getWeatherItemForCategoryId(final long categoryId, final Response<WeatherItem> listener) {
        // LongSparseArray.get returns null for an id it does not hold, which leads to a fetch.
        Weather item = mItems.get(categoryId);
        if (item != null) {
            listener.onSuccess(item);
        } else {
            if (mCities != null && mCities.getCitiesList() != null) {
                String url = null;
                // The first city whose id matches supplies the URL.
                for (City city : mCities.getCitiesList()) {
                    if (city.getId() == categoryId) {
                        url = city.getUrl();
                        break;
                    }
                }

                // Covers both an id that is not in the list and a city whose URL is empty.
                if (TextUtils.isEmpty(url)) {
                    Log.e(TAG, "City url is null");
                    listener.onError(null);
                    return;
                }

                SimpleXmlRequest req = new SimpleXmlRequest<Weather>(url, Weather.class, null,
                        new Listener<Weather>() {
                            @Override
                            public void onResponse(Weather item) {
                                // Stored only on success, so a failed load is tried again on the
                                // next call.
                                mItems.put(categoryId, item);
                                listener.onSuccess(item);
                            }
                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }

                });

                mQueue.add(req);
            } else {
                // cities not loaded yet, load them and retry
                getWeatherCategory(categoryId, new Response<WeatherCategory>() {
                    @Override
                    public void onSuccess(WeatherCategory data) {
                        getWeatherItemForCategoryId(categoryId, listener);
                    }

                    @Override
                    public void onError(Object error) {
                        listener.onError(error);
                    }
                });
            }
        }
    }

    @Override
    public String getTag() {
        // Without a URL, the tag is a fixed name. With one, the tag is the URL's hashCode as
        // decimal text, which may be negative, so the tag changes after setCitiesUrl.
        return TextUtils.isEmpty(mCitiesUrl) ? "nthweatherrss" : String.valueOf(mCitiesUrl.hashCode());
    }
}
