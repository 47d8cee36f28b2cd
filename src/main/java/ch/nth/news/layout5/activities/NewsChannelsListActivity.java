/*
 * Hosts a NewsChannelsListFragment in the content area, built from the provider tag in the intent
 * extras (null when there are no extras) and a Config made from the same extras.
 */
package ch.nth.news.layout5.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import ch.nth.news.layout5.fragments.NewsChannelsListFragment;
import ch.nth.news.lib.config.Config;

public class NewsChannelsListActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String tag = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            tag = bundle.getString("providerTag");
        }

        // On re-creation the restored fragment is reused, so a new one is added only on first
        // creation.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewsChannelsListFragment.newInstance(tag, Config.fromBundle(bundle))).commit();
        }

    }

}
