/*
 * Loads one weather item for a category id taken from the fragment arguments and hands it to
 * subclass hooks. Once the activity is created, refresh checks the provider, then the arguments,
 * then the id, reporting the first failure through onDataError and stopping there. Otherwise it
 * asks the provider for the item asynchronously. The callback caches the item and forwards results
 * only while the fragment is attached to an activity. Helper methods map weather and wind keys to
 * display strings using paired resource arrays matched by index.
 */
package ch.nth.weather.lib.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import ch.nth.weather.lib.R;
import ch.nth.weather.lib.data.Response;
import ch.nth.weather.lib.data.WeatherProvider;
import ch.nth.weather.lib.data.model.WeatherItem;
import ch.nth.weather.lib.exceptions.MissingProviderException;
import ch.nth.weather.lib.util.Extras;

import java.util.Locale;

/**
 * Base Fragment for showing details for some city.
 */
public abstract class WeatherDetailsBaseFragment extends WeatherBaseFragment {
    private static final String TAG = WeatherDetailsBaseFragment.class.getSimpleName();


    /**
     * Read from the EXTRA_CATEGORY_ID argument on each refresh; -1 means the key was missing.
     */
    private long mCategoryId;

    /**
     * Last item delivered by the provider; null until the first successful response arrives while
     * attached.
     */
    private WeatherItem mWeatherItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    protected void refresh() {
        WeatherProvider provider = getProvider();

        if (provider == null) {
            onDataError(new MissingProviderException());
            return;
        }

        // Retrieve id from passed arguments
        Bundle args = getArguments();
        // Without arguments no id can be read, so the error is reported before any provider call.
        if (args == null) {
            onDataError(new IllegalArgumentException("No arguments in " + TAG));
            return;
        }
        mCategoryId = args.getLong(Extras.EXTRA_CATEGORY_ID, -1);

        // -1 is the default passed above, so an absent key ends here; a stored id of -1 is
        // rejected the same way.
        if (mCategoryId == -1) {
            onDataError(new IllegalArgumentException("Invalid id"));
            return;
        }
        // Retrieve data from provider
        provider.getWeatherItemForCategoryId(mCategoryId, new Response<WeatherItem>() {
            @Override
            public void onSuccess(WeatherItem data) {
                // A detached fragment has no activity, so a late response is dropped without being
                // cached or passed on.
                if (getActivity() != null) {
                    mWeatherItem = data;
                    onDataSuccess(mWeatherItem);
                }

            }

            @Override
            public void onError(Object error) {
                if (getActivity() != null) {
                    onDataError(error);
                }
            }
        });
    }

    protected abstract void onDataSuccess(WeatherItem data);

    protected abstract void onDataError(Object error);

    public WeatherItem getWeatherItem() {
        return mWeatherItem;
    }

    public long getCategoryId() {
        return mCategoryId;
    }

    /**
     * When arguments exist, refresh reads the id from them again and replaces the value set here.
     */
    public void setCategoryId(long categoryId) {
        mCategoryId = categoryId;
    }

    // Return translation for weather condition
    protected String getConditionTranslation(String data)
    {
        // Stays empty when no entry in weather_keys equals data; keys and translations are paired
        // by index.
        String translation = "";
        String[] weatherKeys = getResources().getStringArray(R.array.weather_keys);
        String[] translatedWeather = getResources().getStringArray(R.array.weather_values);
        for (int i = 0; i < weatherKeys.length; i++) {
            if (TextUtils.equals(weatherKeys[i], data)) {
                translation = translatedWeather[i];
                break;
            }
        }
        return translation;
    }

    // Return translation for wind conditions, it can be segments so we have to join them
    protected String windConditionTranslation(Locale current, String data)
    {
        String[] windDirectionKeys = getResources().getStringArray(R.array.wind_directions_keys);
        // A value without a semicolon is returned as is, without any translation.
        if (!data.contains(";")) {
            return data;
        }
        // Expects direction;value. For example, "N;5" becomes "5 N" outside Croatian; without a
        // value after the semicolon data is returned unchanged.
        String[] wind = data.split(";");
        if (wind.length > 1) {
            // Only Croatian maps the direction through wind_directions_values; a direction not
            // found among the keys leaves data unchanged.
            if (current.getLanguage().equals("hr")) {
                String[] translatedWind = getResources().getStringArray(R.array.wind_directions_values);
                for (int i = 0; i < windDirectionKeys.length; ++i) {
                    if (TextUtils.equals(wind[0], windDirectionKeys[i])) {
                        data = wind[1] + " " + translatedWind[i];
                        break;
                    }
                }
            } else {
                data = wind[1] + " " + wind[0];
            }
        }
        return data;
    }
}
