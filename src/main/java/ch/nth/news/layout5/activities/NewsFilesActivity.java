/*
 * Reads the provider tag, item ID and file ID from the intent extras; the IDs default to -1 and 0
 * when absent. On first creation it adds a NewsFilesPagerFragment that fills the content area. It
 * also turns on the action bar Up button and finishes the activity when that button is pressed.
 */
package ch.nth.news.layout5.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import ch.nth.news.layout5.fragments.NewsFilesPagerFragment;

/**
 * Hosts a {@link NewsFilesPagerFragment} for the provider and item passed in the intent extras;
 * an optional "fileID" extra picks the first page.
 */
public class NewsFilesActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String tag = null;
        long itemId = -1L;
        long fileId = 0L;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            tag = bundle.getString("providerTag");
            itemId = bundle.getLong("itemID", -1L);
            fileId = bundle.getLong("fileID", 0L);
        }

        // Skipped after recreation, because the fragment manager restores the fragment it added.
        // Adding it again would stack a second pager.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, NewsFilesPagerFragment.newInstance(tag, itemId, fileId)).commit();
        }

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and the Up button is
        // then skipped.
        if (ab != null)
        {
            // Show the Up button in the action bar.
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Starts true so the home case reports the event as handled. Every other item gets the
        // default handling.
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
