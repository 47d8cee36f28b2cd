/*
 * Adapts weather categories into rows for the drag-and-drop filter list. Each row shows the
 * category title and a drag handle whose visibility follows the category's reordering flag. Row
 * ids come from category ids, and the list uses them to track checked rows and the saved order.
 */
package ch.nth.weather.layout1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.nth.weather.layout1.R;
import ch.nth.weather.lib.data.interfaces.Sortable;
import ch.nth.weather.lib.data.model.WeatherCategory;

import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeatherCitiesFilterAdapter extends ArrayAdapter<WeatherCategory> {
	private LayoutInflater mInflater;
	private List<? extends WeatherCategory> mData;

	public WeatherCitiesFilterAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mData = new ArrayList<WeatherCategory>();
	}

	@Override
	public long getItemId(int location) {
		// Uses the category id, so checked-id lookups and the saved order survive reordering; this
		// is what lets hasStableIds return true.
		return getItem(location).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.weather_ly1_list_item_filter, parent, false);
		}
		WeatherCategory item = getItem(position);
		TextView cityName = (TextView) v.findViewById(R.id.weather_list_item_filter_title);
		cityName.setText(item.getTitle());
		View handle = v.findViewById(R.id.weather_list_item_filter_handle);
		// Non-sortable categories always show the handle; sortable ones hide it when reordering is
		// off, and INVISIBLE keeps its space in the row.
		if (item instanceof Sortable) {
			handle.setVisibility(((Sortable) item).isReorderingAllowed() ? View.VISIBLE : View.INVISIBLE);
		} else {
			handle.setVisibility(View.VISIBLE);
		}
		// The drag list hides a row it swaps past; a rebound row shows again.
		v.setVisibility(View.VISIBLE);
		return v;
	}
}
