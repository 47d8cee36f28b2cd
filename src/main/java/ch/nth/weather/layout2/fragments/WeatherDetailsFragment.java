/*
 * Shows the weather for one category: the current condition text, the wind text, an icon loaded
 * with Picasso, today's low and high temperature, and a horizontal list of the forecasts that
 * follow. newInstance packs the provider tag, city id and date format into the arguments.
 * onCreateView binds the views, and onDataSuccess fills them when data arrives, so the views must
 * be bound before data is delivered.
 */
package ch.nth.weather.layout2.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.weather.layout2.R;
import ch.nth.weather.layout2.adapters.WeatherConditionsAdapter;
import ch.nth.weather.lib.data.model.Forecast;
import ch.nth.weather.lib.data.model.WeatherCondition;
import ch.nth.weather.lib.data.model.WeatherItem;
import ch.nth.weather.lib.fragments.WeatherDetailsBaseFragment;

import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.HListView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeatherDetailsFragment extends WeatherDetailsBaseFragment {

    private ImageView mImageViewToday;
    private TextView mTextViewWeatherDescription;
    private HListView mHorizontalListView;
    private TextView mTextViewWeatherValue, mTextViewWindSpeed;

    private TextView mTodayTemp;
    private DateFormatSymbols dfs;

    private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * The arguments use the keys "providerTag", "cityID" and "dateFormat".
     */
    public static WeatherDetailsFragment newInstance(final String tag, final long categoryId, final String dateFormat) {
        final WeatherDetailsFragment f = new WeatherDetailsFragment();
        final Bundle b = new Bundle();
        b.putString("providerTag", tag);
        b.putLong("cityID", categoryId);
        b.putString("dateFormat", dateFormat);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_weather_details_lyt2, container, false);
        dfs = new DateFormatSymbols();
        /** FORECAST FOR TODAY - LYT2 **/
        mImageViewToday = (ImageView) v.findViewById(R.id.w_today_image_big);
        mHorizontalListView = (HListView) v.findViewById(R.id.horizontalListView);
        mTextViewWeatherValue = (TextView) v.findViewById(R.id.textView_weather_value);
        mTextViewWeatherDescription = (TextView) v.findViewById(R.id.textView_weather_description);
        mTextViewWindSpeed = (TextView) v.findViewById(R.id.textView_wind_speed);
        return v;
    }

    @Override
    protected void onDataSuccess(final WeatherItem data) {

        // The app's configured locale decides whether the condition text is translated and is
        // passed on to the wind text formatting.
        Locale current = getResources().getConfiguration().locale;

        if (data != null) {
            final WeatherCondition condition = data.getCurrentCondition();
            if (condition != null) {

                final String conditionText = condition.getCondition().getData();
                if (!TextUtils.isEmpty(conditionText) && conditionText != null) {

                    // For the language code "hr" the provider's condition text goes through
                    // getConditionTranslation. Every other language shows the text as received.
                    if (current.getLanguage().equals("hr")) {
                        mTextViewWeatherDescription.setText(getConditionTranslation(conditionText));
                    } else {
                        mTextViewWeatherDescription.setText(conditionText);
                    }

                }
                // set wind condition
                final String windText = condition.getWindCondition().getData();
                if (!TextUtils.isEmpty(windText) && windText != null) {

                    // Wind text always goes through windConditionTranslation, with the current
                    // locale.
                    mTextViewWindSpeed.setText(windConditionTranslation(current, windText));

                }
                // The icon is loaded only when its URL is non-empty. Otherwise the image view
                // keeps whatever it showed before.
                if (!TextUtils.isEmpty(condition.getIconImage().getData())) {
                    Picasso.with(getActivity())
                            .load(condition.getIconImage().getData())
                            .into(mImageViewToday);
                }


                /** forecast for today fragment lyt2 **/
                List<? extends Forecast> forecasts = data.getForecastConditions();

                // The temperature and the forecast list are filled only when at least four
                // forecasts exist. With three or fewer, both stay unchanged. Entry 0 is treated as
                // today.
                if (forecasts != null && forecasts.size() >= 4) {

                    Forecast currentForecast = forecasts.get(0);


                    if (currentForecast.getLow() != null && currentForecast.getHigh() != null) {
                        // Low and high use the same format resource and are joined by four spaces.
                        String temperatureText = String.format(getString(R.string.weather_current_temperature), currentForecast.getLow().getData());
                        temperatureText += "    ";
                        temperatureText += String.format(getString(R.string.weather_current_temperature), currentForecast.getHigh().getData());
                        mTextViewWeatherValue.setText(temperatureText);
                    }

                    // subList(1, size) leaves out today's entry, so five forecasts give four items
                    // in the horizontal list.
                    mHorizontalListView.setAdapter(new WeatherConditionsAdapter(getActivity(), data.getForecastConditions().subList(1, data.getForecastConditions().size())));


                }

            }
        }
    }

    @Override
    protected void onDataError(final Object error) {

    }
}
