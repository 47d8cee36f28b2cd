/*
 * Shows the provider's weather categories as tabs in a FragmentTabHost, paired with a ViewPager of
 * details pages, and keeps the tab strip and the pager in step. The base class delivers data to
 * onDataSuccess, which calls initializeTabHost to filter and sort the categories by stored
 * preferences and build the tabs and pages in the same order. onTabChanged and onPageSelected
 * drive each other, and the selected tab is scrolled to the middle of the strip. A preference
 * listener, registered in onCreate and removed in onDestroy, sets mChanged when this provider's
 * selection or order key changes, and onStart then calls refresh() to reload.
 */
package ch.nth.weather.layout1.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;

import ch.nth.weather.layout1.R;
import ch.nth.weather.layout1.activities.WeatherCitiesFilterActivity;
import ch.nth.weather.layout1.adapters.PagerAdapter;
import ch.nth.weather.layout1.config.Config;
import ch.nth.weather.layout1.data.Prefs;
import ch.nth.weather.lib.data.model.WeatherCategory;
import ch.nth.weather.lib.fragments.WeatherCitiesBaseFragment;

import com.nth.android.mas.MASLayout;

import java.util.List;
import java.util.Vector;

/**
 * Main fragment for displaying {@link ch.nth.weather.lib.data.model.WeatherCategory}. Uses the
 * {@link android.support.v4.app.FragmentTabHost} as view and a provider to load the data.
 */
public class WeatherMainFragment extends WeatherCitiesBaseFragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Set up twice: once in onCreateView with a placeholder tab, and again in initializeTabHost once
   * the categories arrive.
   */
  private FragmentTabHost mTabHost;
  private ViewPager mViewPager;
  private PagerAdapter mPagerAdapter;
  private HorizontalScrollView mTabsHorizontalScrollView;
  private ViewGroup mMasContainer;

  /**
   * Set by onSharedPreferenceChanged, read in onStart and cleared at the end of initializeTabHost.
   */
  private boolean mChanged;
  /**
   * Rebuilt from the arguments in onCreate, so it is ready before onViewCreated and
   * initializeTabHost read it.
   */
  private Config mConfig;

  /**
   * Creates a new instance of {@link WeatherMainFragment}.
   * @param  providerTag the provider tag
   * @param  config the configuration
   * @return new instance
   */
  public static WeatherMainFragment newInstance(String providerTag, Config config)
  {
    Bundle args = new Bundle();
    args.putString("providerTag", providerTag);
    // The config entries are merged into the same bundle as the provider tag, so onCreate can
    // rebuild the config with Config.fromBundle(getArguments()).
    args.putAll(Config.toBundle(config));
    WeatherMainFragment r = new WeatherMainFragment();
    r.setArguments(args);
    return r;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registration here is matched by the unregister call in onDestroy, so the listener lives for
    // the whole fragment lifetime, including while another activity is in front.
    getActivity().getSharedPreferences(Prefs.PREFS_WEATHER_LY1, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    mConfig = Config.fromBundle(getArguments());
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // mChanged is true only if a selection or order key changed after the last tab build, so a
    // plain return to this screen does not reload.
    if (mChanged)
    {
      refresh();
    }
  }

  @Override
  public void onDestroy()
  {
    getActivity().getSharedPreferences(Prefs.PREFS_WEATHER_LY1, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_weather_lyt1, container, false);
    mTabsHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.tabs_scroll_view);

    // Initialize fragment tab host
    mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
    // The host must be set up before addTab; the placeholder tab has an empty indicator and a
    // plain Fragment, and it stays hidden until initializeTabHost clears it.
    mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
    mTabHost.addTab(mTabHost.newTabSpec("weather").setIndicator(""), Fragment.class, null);

    // Hidden until the categories are loaded
    mTabHost.setVisibility(View.GONE);

    mViewPager = (ViewPager)rootView.findViewById(R.id.viewpager);

    mMasContainer = (ViewGroup)rootView.findViewById(R.id.mas_container);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // TextUtils.isEmpty treats null and "" alike, so without a banner key the container stays
    // empty.
    if (!TextUtils.isEmpty(mConfig.getBannerKey()))
    {
      MASLayout masLayout = new MASLayout(getActivity(), mConfig.getBannerKey());
      mMasContainer.addView(masLayout);
    }
  }

  /**
   * Fills the fragment list and the tab host in one loop, so tab index i and page index i are the
   * same category; onTabChanged and onPageSelected rely on this.
   */
  private void initializeTabHost(List<WeatherCategory> items)
  {
    List<Fragment> fragments = new Vector<Fragment>();
    // Setting the host up again and then clearing all tabs removes the placeholder and any tabs
    // from an earlier build before the new ones are added.
    mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
    mTabHost.clearAllTabs();

    String providerTag = getProvider().getTag();

    // Sort items
    Prefs.sort(getActivity(), providerTag, items);

    // A null or empty selection means no filter, so every category is shown. Otherwise only
    // categories whose id is in the list get a tab and a page.
    List<Long> ids = Prefs.loadCategorySelection(getActivity(), providerTag);

    for (WeatherCategory item : items)
    {
      // Skip item if its not one of our selection for this provider
      if (ids != null && !ids.isEmpty() && !ids.contains(item.getId()))
      {
        continue;
      }

      // Create fragment content for our tab
      Bundle args = WeatherDetailsFragment.generateInstanceBundle(getProviderTag(), item.getId(), mConfig.getDateFormat());
      // The same args bundle feeds both the pager fragment and the tab spec, so each tab and its
      // page show the same category.
      fragments.add(Fragment.instantiate(getActivity(), WeatherDetailsFragment.class.getName(), args));

      // creates a tab spec without an icon
      mTabHost.addTab(mTabHost.newTabSpec(item.getTitle()).setIndicator(item.getTitle()), WeatherDetailsFragment.class, args);

      // Hide dividers
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        // setShowDividers only exists from Honeycomb on, so older devices keep the default
        // dividers.
        mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
      }
    }

    // Tabs prepared
    mChanged = false;
    // The host is shown even if the filter let no category through.
    mTabHost.setVisibility(View.VISIBLE);

    mPagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
    mViewPager.setAdapter(mPagerAdapter);
    // Both listeners are set only after the tabs and the adapter exist, so tab events fired while
    // tabs are added do not reach onTabChanged before the pager has an adapter.
    mViewPager.setOnPageChangeListener(this);
    mTabHost.setOnTabChangedListener(this);
  }

  @Override
  public void onTabChanged(String tabId)
  {
    // Show and select the page
    int pos = mTabHost.getCurrentTab();
    // setCurrentItem makes the pager call onPageSelected, which sets the tab that is already
    // current; the host ignores that call, so the two listeners do not loop.
    mViewPager.setCurrentItem(pos);

    // Center the current tab in the scroll view
    scrollToTab(pos);
  }

  private void scrollToTab(int position)
  {
    try
    {
      View tab = mTabHost.getTabWidget().getChildTabViewAt(position);
      // Puts the tab's centre at the middle of the screen. For example, with a screen width of
      // 1080, a tab left of 900 and a tab width of 200, scrollX is 900 - 540 + 100 = 460.
      // HorizontalScrollView clamps the value to its scroll range.
      int scrollX = tab.getLeft() - getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2 + tab.getWidth() / 2;
      // A missing tab view or a detached activity throws here; the catch only logs it, so the tab
      // change still completes.
      mTabsHorizontalScrollView.scrollTo(scrollX, 0);
    }
    catch (Exception e)
    {
      // Do not interfere
      e.printStackTrace();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Not needed
  }

  @Override
  public void onPageSelected(int position)
  {
    // Keep the tab selection in sync with the page
    mTabHost.setCurrentTab(position);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
    // Not needed
  }

  @Override
  protected void onDataSuccess(List<? extends WeatherCategory> data)
  {
    // On null data the tabs stay hidden and the menu is left as it was. The filter menu is offered
    // only when there is more than one category.
    if (data != null)
    {
      // If there is more than 1 city show the menu
      setHasOptionsMenu(data.size() > 1);
      initializeTabHost((List<WeatherCategory>) data);
    }
  }

  @Override
  protected void onDataError(Object error)
  {
    // Not needed
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      // On devices before Honeycomb the menu is never inflated, so no filter item appears even
      // when setHasOptionsMenu(true) was called.
      inflater.inflate(R.menu.weather, menu);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();

    // Handle menu items
    boolean handled = false;
    if (itemId == R.id.menu_city_filter)
    {
      // When the user comes back, onStart rebuilds the tabs only if the preference listener saw a
      // selection or order change for this provider.
      Intent filterIntent = new Intent(getActivity(), WeatherCitiesFilterActivity.class);
      filterIntent.putExtra("providerTag", getProviderTag());
      startActivity(filterIntent);
      handled = true;
    }
    else
    {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;

  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    // Check if there was a change to the selected filter
    String providerTag = getProvider().getTag();
    // The keys are built per provider tag, so changes to other keys or to other providers' keys
    // leave mChanged untouched.
    if (key.equals(Prefs.getCategoriesSelection(providerTag)) || key.equals(Prefs.getCategoriesOrder(providerTag)))
    {
      mChanged = true;
    }
  }

}
