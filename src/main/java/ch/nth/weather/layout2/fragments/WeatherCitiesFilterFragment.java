/*
 * Lets the user pick and reorder the categories of one provider. Loaded categories fill a
 * drag-reorderable list in their saved order, with the saved selection checked, or every row
 * checked when nothing is saved. The done menu item writes the current row order and the checked
 * ids to Prefs and then finishes the activity with RESULT_OK. Those writes change the keys
 * WeatherMainFragment listens for, which is how the main screen learns it has to refresh.
 */
package ch.nth.weather.layout2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.nth.weather.layout2.R;
import ch.nth.weather.layout2.adapters.WeatherCitiesFilterAdapter;
import ch.nth.weather.layout2.data.Prefs;
import ch.nth.weather.lib.data.model.WeatherCategory;
import ch.nth.weather.lib.fragments.WeatherCitiesBaseFragment;

import com.nhaarman.listviewanimations.widget.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class WeatherCitiesFilterFragment extends WeatherCitiesBaseFragment {

    private DynamicListView mListView;
    private WeatherCitiesFilterAdapter mAdapter;

    /**
     * The provider tag is stored under "providerTag", the same argument key the other fragments'
     * factories use.
     */
    public static WeatherCitiesFilterFragment newInstance(final String tag) {
        final Bundle b = new Bundle();
        b.putString("providerTag", tag);

        final WeatherCitiesFilterFragment f = new WeatherCitiesFilterFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_weather_ly2_cities_filter_list, container, false);
        mListView = (DynamicListView) v.findViewById(R.id.weather_filter_list);
        mAdapter = new WeatherCitiesFilterAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Dragging a row starts only from its handle view, not from the whole row.
        mListView.setDynamicTouchChild(R.id.weather_list_item_filter_handle);

        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void onDataSuccess(final List<? extends WeatherCategory> data) {
        if (data != null) {

            String tag = getProvider().getTag();

            // Sorting before filling the adapter makes the row positions match the saved order, so
            // saving the positions later keeps that order.
            Prefs.sort(getActivity(), tag, data);

            mAdapter.clear();
            mAdapter.addAll(data);

            final List<Long> categories = Prefs.loadCategorySelection(getActivity(), tag);

            // An empty saved selection counts the same as none, which matches saveLongs storing ""
            // for an empty list.
            if (categories == null || categories.size() == 0) {

                selectAllCategories();

            } else {

                // Matching relies on the adapter's item ids equalling the stored category ids. A
                // saved id with no matching row is ignored.
                for (final long categoryId : categories) {
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        if (mAdapter.getItemId(i) == categoryId) {
                            mListView.setItemChecked(i, true);
                            break;
                        }
                    }
                }

            }
        }
    }

    @Override
    protected void onDataError(final Object error) {

    }

    private void selectAllCategories() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mListView.setItemChecked(i, true);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.weather_cities_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled = true;

        int itemId = item.getItemId();
        if (itemId == R.id.menu_city_filter_done) {
            // The order is read from the list positions, so it reflects any rows the user dragged.
            final List<Long> orderIds = new ArrayList<Long>();

            for (int j = 0; j < mAdapter.getCount(); j++) {
                orderIds.add(mListView.getItemIdAtPosition(j));
            }

            String tag = getProvider().getTag();

            // If the user unchecks every row, an empty list is saved, and the next load treats
            // that as "all selected".
            long[] checkedItemIds = mListView.getCheckedItemIds();
            List<Long> newIds = new ArrayList<Long>(checkedItemIds.length);
            for (long id : checkedItemIds) {
                newIds.add(id);
            }
            Prefs.saveCategorySelection(getActivity(), tag, newIds);
            // Saving triggers WeatherMainFragment's preference listener, which marks its pages for
            // refresh when it starts again.
            Prefs.saveCategoryOrder(getActivity(), tag, orderIds);

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
