/*
 * Main screen for one provider: it shows the chosen categories as ViewPager pages with a title
 * indicator, filtered and ordered by the saved preferences. In onCreate it registers as a listener
 * on the shared preference file, and it unregisters in onDestroy. When this provider's selection
 * or order key changes, the listener sets mChanged, and the next onStart calls refresh, for
 * example after the user comes back from the filter activity. The menu entry that opens that
 * activity is offered only when there is more than one category.
 */
package ch.nth.weather.layout2.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import ch.nth.weather.layout2.R;
import ch.nth.weather.layout2.activities.WeatherCitiesFilterActivity;
import ch.nth.weather.layout2.adapters.PagerAdapter;
import ch.nth.weather.layout2.config.Config;
import ch.nth.weather.layout2.data.Prefs;
import ch.nth.weather.lib.data.model.WeatherCategory;
import ch.nth.weather.lib.fragments.WeatherCitiesBaseFragment;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WeatherMainFragment extends WeatherCitiesBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private TitlePageIndicator mIndicator;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ViewGroup mMasContainer;
    private HorizontalScrollView mTabsHorizontalScrollView;
    private boolean mChanged;
    private Config mConfig;


    /**
     * The config is merged into the same arguments through putAll, so Config.fromBundle in
     * onCreate reads it back from getArguments.
     */
    public static WeatherMainFragment newInstance(final String tag, final Config config) {
        final Bundle b = new Bundle();
        b.putString("providerTag", tag);
        b.putAll(Config.toBundle(config));
        final WeatherMainFragment f = new WeatherMainFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener stays registered from onCreate until onDestroy, so it also catches changes
        // made while another activity is in front.
        getActivity().getSharedPreferences(Prefs.PREFS_WEATHER_LY2, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        mConfig = Config.fromBundle(getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pages are rebuilt only when a tracked key changed while the fragment was not started.
        if (mChanged) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        getActivity().getSharedPreferences(Prefs.PREFS_WEATHER_LY2, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weather_lyt2, container, false);
        mIndicator = (TitlePageIndicator) v.findViewById(R.id.titlePageIndicator);
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);

        return v;
    }

    @Override
    protected void onDataSuccess(final List<? extends WeatherCategory> data) {
        if (data != null) {
            // With a single category no options menu is requested.
            setHasOptionsMenu(data.size() > 1);
            setData(data);
        }

    }

    @Override
    protected void onDataError(final Object error) {

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Below Honeycomb nothing is inflated, so no filter entry appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inflater.inflate(R.menu.weather, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;

        int itemId = item.getItemId();
        if (itemId == R.id.menu_city_filter) {
            final Intent intent = new Intent(getActivity(), WeatherCitiesFilterActivity.class);
            // The filter activity gets this provider's tag under "providerTag", so it reads and
            // writes the same preference keys.
            intent.putExtra("providerTag", getProviderTag());
            startActivity(intent);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        final String tag = getProvider().getTag();
        // Changes to other keys in the shared file, such as another provider's lists, are ignored.
        if (key.equals(Prefs.getCategoriesSelection(tag)) || key.equals(Prefs.getCategoriesOrder(tag))) {
            mChanged = true;
        }
    }

    /**
     * Sorts the items in place by saved order, keeps only the selected ones, and installs a new
     * PagerAdapter with the filtered list and mConfig each time it is called.
     */
    private void setData(final List<? extends WeatherCategory> items) {
        String tag = getProvider().getTag();
        Prefs.sort(getActivity(), tag, items);

        List<Long> ids = Prefs.loadCategorySelection(getActivity(), tag);

        List<WeatherCategory> list = new ArrayList<WeatherCategory>();
        for (WeatherCategory item : items) {
            // A null or empty selection shows every category. Otherwise only the listed ids are
            // kept, so selected ids [2, 5] out of categories 1 to 5 give two pages.
            if ((ids == null || ids.isEmpty() || ids.contains(item.getId()))) {
                list.add(item);
            }
        }
        mViewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), list, getProviderTag(), mConfig));
        mIndicator.setViewPager(mViewPager);


    }
}
