/*
 * Hosts the city filter screen: it reads an optional provider tag from the launching intent,
 * places the filter fragment as the whole content view, and shows an Up arrow that closes the
 * screen.
 */
package ch.nth.weather.layout1.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import ch.nth.weather.layout1.fragments.WeatherCitiesFilterFragment;

public class WeatherCitiesFilterActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String providerTag = null;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			providerTag = b.getString("providerTag");
		}
		// Adds the fragment only on a first start, because after a recreation the fragment manager
		// restores the existing fragment and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, WeatherCitiesFilterFragment.newInstance(providerTag))
				.commit();
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			// Up just finishes and leaves the result unset, unlike the fragment's done action.
			case android.R.id.home:
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
}
