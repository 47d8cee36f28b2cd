/*
 * Without extras the activity logs the problem and finishes at once; otherwise it reads the
 * provider tag and channel ID and adds the list fragment, on first creation only.
 */
package ch.nth.news.layout5.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import ch.nth.news.layout5.fragments.NewsItemsListFragment;
import ch.nth.news.lib.config.Config;

/**
 * Shell activity hosting a {@link NewsItemsListFragment} for the provider and channel passed in
 * the intent extras.
 */
public class NewsItemsListActivity extends ActionBarActivity
{
    private static final String TAG = "NewsItemsListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
        {
            Log.e(TAG, "Bundle extras is null");
            // finish() does not end onCreate, so it is the else branch that keeps the fragment
            // from being built without extras.
            finish();
        }
        else
        {
            String providerTag = bundle.getString("providerTag");
            // A missing channelID becomes -1, which is passed on to the fragment unchanged.
            long channelId = bundle.getLong("channelID", -1L);
            
            // After re-creation the fragment manager restores the existing fragment, so a second
            // add is skipped.
            if(savedInstanceState == null)
            {
                NewsItemsListFragment fragment = NewsItemsListFragment.newInstance(providerTag, channelId, Config.fromBundle(bundle));
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            }
        }
    }
}
