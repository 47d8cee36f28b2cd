package ch.nth.weather.layout2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.weather.layout2.R;
import ch.nth.weather.lib.data.model.Forecast;

import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter which displays weather conditions data.
 */
public class WeatherConditionsAdapter extends ArrayAdapter {

  private List<? extends Forecast> mData = new ArrayList<Forecast>();
  private LayoutInflater mLayoutInflater;

  private String [] mWeekDayTitles;
  private String [] mShortWeekDayTitles;
  private DateFormatSymbols dfs;

  public WeatherConditionsAdapter(Context ctx, List<? extends Forecast> data) {
    // The base adapter gets no list; getCount and getItem are overridden to read mData instead.
    super(ctx, R.layout.list_item_weather);
    mData = data;
    mLayoutInflater = LayoutInflater.from(ctx);

    final DateFormatSymbols dfsEn = new DateFormatSymbols(Locale.US);
    final DateFormatSymbols dfsCurrent = new DateFormatSymbols();

    // short names are matched in US English, long names are shown in the current locale
    mWeekDayTitles = dfsCurrent.getWeekdays();
    // Both arrays are indexed by Calendar day constants, so one index names the same day in each.
    // Example: index 7 is "Sat" in US English and the Saturday of the current locale.
    mShortWeekDayTitles = dfsEn.getShortWeekdays();
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public Forecast getItem(int position) {
    return mData.get(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // keep the holder to avoid findViewById() and dereferencing
    WeatherConditionViewHolder holder;

    if (convertView == null) {
      holder = new WeatherConditionViewHolder();
      // Inflated without a parent, so the row root's XML layout params are not applied.
      convertView = mLayoutInflater.inflate(R.layout.list_item_weather, null);

      holder.image = (ImageView) convertView.findViewById(R.id.imageView_weather_icon);
      holder.title = (TextView) convertView.findViewById(R.id.textView_title);
      holder.subtitle = (TextView) convertView.findViewById(R.id.textView_subtitle);
      convertView.setTag(holder);
    } else {
      holder = (WeatherConditionViewHolder) convertView.getTag();
    }

    Forecast item = getItem(position);
    // Picasso cancels any earlier load into the same recycled ImageView before starting this one.
    Picasso.with(getContext()).load(item.getIconImage().getData()).into(holder.image);

    // get long week day
    holder.title.setText(getLongWeekDayTitle(item.getDayOfWeek().getData()));

    if (item.getLow() != null && item.getHigh() != null)
      holder.subtitle.setText(String.format(getContext().getString(R.string.weather_week_day_temperature),
          item.getLow().getData(), item.getHigh().getData()));
    else
      holder.subtitle.setText("");

    return convertView;
  }

  private class WeatherConditionViewHolder {
    private ImageView image;
    private TextView title;
    private TextView subtitle;
  }

  /**
   * Returns the long week day title in the current locale for a short
   * US English week day title.
   * @param shortWeekDayTitle week day string in short format, i.e: Sat
   * @return week day string in long representation, i.e: Saturday, or null if none matches
   */
  private String getLongWeekDayTitle(String shortWeekDayTitle) {

    String result = null;

    for (int i = 0; i < mShortWeekDayTitles.length; i++) {
      String shortTitle = mShortWeekDayTitles[i];
      // The match ignores case; with null input nothing matches and null is returned.
      if (shortTitle.equalsIgnoreCase(shortWeekDayTitle)) {
        result = mWeekDayTitles[i];
        break;
      }

    }

    return result;
  }
}
