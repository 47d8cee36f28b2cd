package ch.nth.weather.layout1.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments, page i showing fragments.get(i). A state adapter removes its
 * pages from the fragment manager instead of keeping them under their positions, so a new adapter
 * on the same manager shows its own list.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> mFragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
