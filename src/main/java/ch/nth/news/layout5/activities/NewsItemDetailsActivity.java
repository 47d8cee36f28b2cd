/*
 * Reads the provider tag, channel ID and item ID from the intent extras, each ID defaulting to -1.
 * On first creation it adds a NewsItemsPagerFragment over the content area, with a Config built
 * from the same extras. It enables the action bar Up button, and pressing that button finishes the
 * activity.
 */
package ch.nth.news.layout5.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import ch.nth.news.layout5.fragments.NewsItemsPagerFragment;
import ch.nth.news.lib.config.Config;

/**
 * Hosts a {@link NewsItemsPagerFragment} for the provider, channel and item passed in the intent
 * extras, together with the news config.
 */
public class NewsItemDetailsActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String tag = null;
        long channelId = -1L;
        long itemId = -1L;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            tag = bundle.getString("providerTag");
            channelId = bundle.getLong("channelID", -1L);
            itemId = bundle.getLong("itemID", -1L);
        }

        // Only on first creation; after recreation the fragment manager restores the pager itself.
        if (savedInstanceState == null)
        {
            // Config.fromBundle receives the whole extras bundle, which is null when the intent
            // has no extras.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewsItemsPagerFragment.newInstance(tag, channelId, itemId, Config.fromBundle(bundle))).commit();
        }

        ActionBar ab = getSupportActionBar();
        // There is no action bar when the theme lacks one, and the Up button is then skipped.
        if (ab != null)
        {
            // Show the Up button in the action bar.
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts true so the home press counts as handled; other items go to the default handling.
        boolean b = true;
        switch (item.getItemId())
        {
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
