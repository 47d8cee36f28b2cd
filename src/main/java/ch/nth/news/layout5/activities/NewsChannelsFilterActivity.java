/*
 * Hosts the channel filter screen: it reads the provider tag from the intent extras, passes it
 * with a Config built from the same extras to a new NewsChannelsFilterFragment that fills the
 * content area, and shows an Up button that closes the activity.
 */
package ch.nth.news.layout5.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import ch.nth.news.layout5.fragments.NewsChannelsFilterFragment;
import ch.nth.news.lib.config.Config;

public class NewsChannelsFilterActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stays null when the intent has no extras, and the fragment is still created with it.
        String tag = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            tag = bundle.getString("providerTag");
        }

        // On re-creation the fragment manager restores the earlier fragment, so adding only on
        // first creation avoids stacking two copies.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewsChannelsFilterFragment.newInstance(tag, Config.fromBundle(bundle))).commit();
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            // Show the Up button in the action bar.
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean b = true;
        switch (item.getItemId())
        {
            // Up simply finishes this activity, returning to whatever screen started it, and the
            // item counts as handled.
            case android.R.id.home:
                finish();
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

}
