/*
 * Adapts weather categories to rows of the filter list, showing each title next to a drag handle.
 * Stable ids taken from the category ids let the list follow rows while they are reordered.
 */
package ch.nth.weather.layout2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.nth.weather.layout2.R;
import ch.nth.weather.lib.data.interfaces.Sortable;
import ch.nth.weather.lib.data.model.WeatherCategory;

import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which displays weather filter data.
 */
public class WeatherCitiesFilterAdapter extends ArrayAdapter<WeatherCategory> {

  private LayoutInflater mInflater;
  private List<? extends WeatherCategory> mData;

  public WeatherCitiesFilterAdapter(Context context)
  {
    super();
    mInflater = LayoutInflater.from(context);
    mData = new ArrayList<WeatherCategory>();
  }

  @Override
  public long getItemId(int location)
  {
    // The id is the category id rather than the position, so a row keeps its id when it moves, as
    // hasStableIds promises.
    return getItem(location).getId();
  }

  @Override
  public boolean hasStableIds()
  {
    return true;
  }

  @Override
  public boolean areAllItemsEnabled()
  {
    return false;
  }

  @Override
  public View getView(final int position, final View convertView, ViewGroup parent)
  {
    View view = null;

    // Recycled rows are reused as they are, and every field below is set again for the new item.
    if (convertView == null)
    {
      view = mInflater.inflate(R.layout.weather_ly2_list_item_filter, parent, false);
    }
    else
    {
      view = convertView;
    }

    WeatherCategory category = getItem(position);

    TextView name = (TextView)view.findViewById(R.id.weather_list_item_filter_title);
    name.setText(category.getTitle());

    // Handle visibility of drag handle related to Sortable implementation
    View handle = view.findViewById(R.id.weather_list_item_filter_handle);
    // Sortable rows show the handle only when reordering is allowed. INVISIBLE keeps the handle's
    // space so titles stay aligned. Rows that are not Sortable always show the handle.
    if (category instanceof Sortable)
    {
      handle.setVisibility(((Sortable)category).isReorderingAllowed() ? View.VISIBLE : View.INVISIBLE);
    }
    else
    {
      handle.setVisibility(View.VISIBLE);
    }

    // The drag list hides a row it swaps past; a rebound row shows again.
    view.setVisibility(View.VISIBLE);
    return view;
  }

}
