package ch.nth.weather.lib.fragments;

import android.os.Bundle;

import ch.nth.weather.lib.data.Response;
import ch.nth.weather.lib.data.WeatherProvider;
import ch.nth.weather.lib.data.model.WeatherCategory;
import ch.nth.weather.lib.exceptions.MissingProviderException;

import java.util.List;

/**
 * Base Fragment for showing list of cities in application.
 * Abstract class mean that fragment extending this class it have to define handling of
 * error and data
 */
public abstract class WeatherCitiesBaseFragment extends WeatherBaseFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so the provider has already been resolved by the time data loads.
        refresh();
    }

    /**
     * Refresh data
     */
    protected void refresh() {
        WeatherProvider provider = getProvider();

        // A missing provider goes to onDataError instead of being thrown.
        if (provider == null) {
            onDataError(new MissingProviderException());
            return;
        }
        // Retrieve data from weather provider
        provider.getWeatherCategories(new Response<List<? extends WeatherCategory>>() {
            @Override
            public void onSuccess(List<? extends WeatherCategory> data) {
                // The response may arrive after the fragment is detached. Results are then
                // dropped, so subclasses never run without an activity.
                if (getActivity() != null) {
                    onDataSuccess(data);
                }
            }

            @Override
            public void onError(Object error) {
                // Errors arriving after detaching are dropped for the same reason.
                if (getActivity() != null) {
                    onDataError(error);
                }
            }
        });
    }

    // When we get new source of data and we have to refresh UI
    protected abstract void onDataSuccess(List<? extends WeatherCategory> data);

    // Action for showing error
    protected abstract void onDataError(Object error);
}
