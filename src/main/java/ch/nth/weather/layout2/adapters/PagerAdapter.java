package ch.nth.weather.layout2.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ch.nth.weather.layout2.config.Config;
import ch.nth.weather.layout2.fragments.WeatherDetailsFragment;
import ch.nth.weather.lib.data.model.WeatherCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of {@link FragmentStatePagerAdapter} which generates weather details fragments for
 * received weather data.
 */
public class PagerAdapter extends FragmentStatePagerAdapter
{
  private List<? extends WeatherCategory> mList = new ArrayList<WeatherCategory>();
  private String mProviderTag;
  private Config mConfig;

  public PagerAdapter(FragmentManager fm, List<? extends WeatherCategory> list, String providerTag, Config config)
  {
    super(fm);
    // The caller's list is held by reference; changes to it need notifyDataSetChanged to reach the
    // pager.
    mList = list;
    mProviderTag = providerTag;
    mConfig = config;
  }

  @Override
  public Fragment getItem(int position)
  {
    // Called each time a page is created; a new adapter on the same manager finds no old page.
    return WeatherDetailsFragment.newInstance(mProviderTag, mList.get(position).getId(), mConfig.getDateFormat());
  }

  @Override
  public int getCount()
  {
    return mList.size();
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    // Locale.US keeps the uppercasing independent of the device language, for example the Turkish
    // dotted i.
    return mList.get(position).getTitle().toUpperCase(Locale.US);
  }

}
