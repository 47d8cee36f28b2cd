package ch.nth.news.layout4.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import ch.nth.news.layout4.fragments.NewsFilesPagerFragment;

/**
 * Hosts a {@link NewsFilesPagerFragment} for the provider and item passed in the intent extras;
 * an optional "fileID" extra picks the first page. The home button closes it.
 */
public class NewsFilesActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = null;
        long itemId = -1L;
        long fileId = 0L;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tag = extras.getString("providerTag");
            itemId = extras.getLong("itemID", -1L);
            fileId = extras.getLong("fileID", 0L);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewsFilesPagerFragment.newInstance(tag, itemId, fileId))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
