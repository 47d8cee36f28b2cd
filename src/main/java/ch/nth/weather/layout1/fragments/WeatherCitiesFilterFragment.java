/*
 * Shows a provider's weather categories as a checkable list that can be reordered by dragging, and
 * saves the user's choices. When the base fragment delivers data, the list is sorted by the saved
 * order and checked from the saved selection, or fully checked if no selection is saved. The Done
 * menu action writes the current row order and the checked ids back to Prefs under the provider's
 * tag, then finishes the activity with RESULT_OK.
 */
package ch.nth.weather.layout1.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.nth.weather.layout1.R;
import ch.nth.weather.layout1.adapters.WeatherCitiesFilterAdapter;
import ch.nth.weather.layout1.data.Prefs;
import ch.nth.weather.lib.data.model.WeatherCategory;
import ch.nth.weather.lib.fragments.WeatherCitiesBaseFragment;

import com.nhaarman.listviewanimations.widget.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class WeatherCitiesFilterFragment extends WeatherCitiesBaseFragment {
	private WeatherCitiesFilterAdapter mAdapter;
	private DynamicListView mListView ;

	/**
	 * Stores the tag under the "providerTag" argument; a null tag is stored as null.
	 */
	public static WeatherCitiesFilterFragment newInstance(String tag) {
		Bundle b = new Bundle();
		b.putString("providerTag", tag);
		WeatherCitiesFilterFragment f = new WeatherCitiesFilterFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_weather_ly1_cities_filter_list, container, false);
		mListView = (DynamicListView) v.findViewById(R.id.weather_filter_list);
		mAdapter = new WeatherCitiesFilterAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Dragging starts only from the row's handle view.
		mListView.setDynamicTouchChild(R.id.weather_list_item_filter_handle);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected void onDataSuccess(List<? extends WeatherCategory> data) {
		if (data != null) {
			String providerTag = getProvider().getTag();
			// Sorts before filling the adapter so that row positions match the saved order.
			Prefs.sort(getActivity(), providerTag, data);
			mAdapter.clear();
			mAdapter.addAll(data);
			List<Long> categories = Prefs.loadCategorySelection(getActivity(), providerTag);
			if (categories == null || categories.size() == 0) {
				selectAllCategories();
			} else {
				// Checks rows by matching saved ids to adapter item ids; a saved id with no
				// matching row is skipped.
				for (long category : categories) {
					for (int i = 0 ; i < mAdapter.getCount() ; i++) {
						if (mAdapter.getItemId(i) == category) {
							mListView.setItemChecked(i, true);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDataError(Object error) {
		// nop
	}

	private void selectAllCategories() {
		for (int i = 0 ; i < mAdapter.getCount() ; i++) {
			mListView.setItemChecked(i, true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.weather_cities_filter, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int itemId = item.getItemId();

		if (itemId == R.id.menu_city_filter_done) {
			List<Long> orderIds = new ArrayList<Long>();
			for (int j = 0 ; j < mAdapter.getCount() ; j++) {
				// Collects row ids in display order after any drags; these become the saved order
				// that Prefs.sort applies next time.
				orderIds.add(mListView.getItemIdAtPosition(j));
			}
			String providerTag = getProvider().getTag();
			// getCheckedItemIds depends on the adapter reporting stable ids.
			long[] checkedItemIds = mListView.getCheckedItemIds();
			List<Long> list = new ArrayList<Long>(checkedItemIds.length);
			for (long value : checkedItemIds) {
				list.add(value);
			}
			Prefs.saveCategorySelection(getActivity(), providerTag, list);
			Prefs.saveCategoryOrder(getActivity(), providerTag, orderIds);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
