package ch.nth.news.layout4.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import ch.nth.news.layout4.fragments.NewsItemsPagerFragment;
import ch.nth.news.lib.config.Config;

/**
 * Hosts a {@link NewsItemsPagerFragment} for the provider, channel and item passed in the intent
 * extras, together with the news config.
 */
public class NewsItemDetailsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = null;
        long channelId = -1L;
        long itemId = -1L;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tag = extras.getString("providerTag");
            channelId = extras.getLong("channelID", -1L);
            itemId = extras.getLong("itemID", -1L);
        }

        // The restored fragment comes back by itself after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewsItemsPagerFragment.newInstance(tag, channelId, itemId, Config.fromBundle(extras)))
                    .commit();
        }
    }
}
