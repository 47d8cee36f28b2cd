/*
 * Hosts the city filter fragment in the content view and replaces the action bar title with a
 * custom title view. onCreate passes the provider tag from the intent extras to the fragment, and
 * the up arrow set up in createCustomActionBar leads to finish() in onOptionsItemSelected.
 */
package ch.nth.weather.layout2.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ch.nth.weather.layout2.R;
import ch.nth.weather.layout2.fragments.WeatherCitiesFilterFragment;

/**
 * Activity for proving a activity container for hosting the
 * {@link WeatherCitiesFilterFragment weather city filter fragment}.
 */
public class WeatherCitiesFilterActivity extends ActionBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The tag stays null when the activity starts without extras. The fragment is added only on
    // first creation; after recreation the fragment manager restores the existing one, and adding
    // it again would stack a second copy.
    String providerTag = null;
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      providerTag = extras.getString("providerTag");
    }

    // Set layout
    if (savedInstanceState == null)
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, WeatherCitiesFilterFragment.newInstance(providerTag)).commit();

    // Set custom view for ActionBar
    createCustomActionBar(getString(R.string.weather_settings_title), false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = false;

    switch (item.getItemId()) {
      // The home item is the up arrow turned on in createCustomActionBar; finishing returns to the
      // screen that started this activity.
      case android.R.id.home:
        finish();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * Initializes the ActionBar with given title.
   * @param title ActionBar title
   * @param paddingRightEnabled true if should use padding at right side, false for no right
   *        padding
   */
  public void createCustomActionBar(String title, boolean paddingRightEnabled)
  {
    ActionBar actionBar = getSupportActionBar();

    // When the theme provides no support action bar, this method changes nothing.
    if (actionBar != null)
    {
      // The padding is applied only when paddingRightEnabled is true; onCreate passes false, so
      // the title gets no right padding.
      int paddingRight = (int) getResources().getDimension(R.dimen.weather_actionbar_text_padding_right);
      ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
          Gravity.LEFT);

      LayoutInflater inflater = getLayoutInflater();
      // The view is inflated without a parent, and its size and left gravity come from the params
      // given to setCustomView.
      View titleView = inflater.inflate(R.layout.weather_settings_actionbar_layout, null);

      TextView textViewTitle = (TextView) titleView.findViewById(R.id.textView_title);
      textViewTitle.setText(title);
      textViewTitle.setPadding(0, 0, paddingRightEnabled ? paddingRight : 0, 0);

      // setDisplayOptions replaces all display flags, which drops the default title so the custom
      // view is the only title. The up arrow is enabled after this call, so this call does not
      // clear it.
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setCustomView(titleView, params);
    }
  }

}
