/*
 * Builds a PhotoView with a description TextView pinned to the bottom, all in code.
 * onActivityCreated then reads the url and description from the arguments set by newInstance. The
 * description band is shown only for a non-empty description. The image is loaded with Picasso,
 * and the options menu is enabled, only for a non-empty url. onCreateOptionsMenu inflates the
 * share menu and, once mUrl is set, gives the url to the share provider as plain text.
 */
package ch.nth.news.layout4.fragments.media;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.nth.news.layout4.R;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a zoomable image from a url with its description over the bottom of the image, and
 * offers the url for sharing as text/plain.
 */
public class NewsImageFragment extends Fragment {
    private static final String TAG = "NewsImageFragment";

    /**
     * Argument keys shared by newInstance and onActivityCreated; changing one side alone loses the
     * value.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_DESCRIPTION = "description";

    private PhotoView mPhotoView;

    private TextView mDescriptionView;

    /**
     * Null until onCreateOptionsMenu runs, and stays null if the menu item has no action provider.
     * updateShareIntent checks for that.
     */
    private ShareActionProvider mShareActionProvider;

    /**
     * Set only after a non-empty url is found; onCreateOptionsMenu reads it to fill the share
     * intent.
     */
    private String mUrl;

    /**
     * The values travel in the arguments bundle, so they survive when the system recreates the
     * fragment.
     */
    public static NewsImageFragment newInstance(String url, String description) {
        Bundle b = new Bundle();
        b.putString(KEY_URL, url);
        b.putString(KEY_DESCRIPTION, description);

        NewsImageFragment f = new NewsImageFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mPhotoView = new PhotoView(getActivity());
        root.addView(mPhotoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // White text on a dark translucent band at the bottom, over the image.
        mDescriptionView = new TextView(getActivity());
        mDescriptionView.setTextColor(Color.WHITE);
        mDescriptionView.setBackgroundColor(0xB0000000);
        // Converts 8 dp to pixels. With density 2.0 this gives 16 px; with 1.5 it gives 12. The
        // int cast drops any fraction.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mDescriptionView.setPadding(padding, padding, padding, padding);
        // Hidden by default and shown only for a non-empty description, so an image without one
        // has no empty band.
        mDescriptionView.setVisibility(View.GONE);
        root.addView(mDescriptionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle b = getArguments();
        // Without arguments nothing is loaded and the options menu is never enabled.
        if (b == null) {
            Log.e(TAG, "No arguments supplied");
            return;
        }

        String description = b.getString(KEY_DESCRIPTION);
        if (!TextUtils.isEmpty(description)) {
            mDescriptionView.setText(description);
            mDescriptionView.setVisibility(View.VISIBLE);
        }

        String url = b.getString(KEY_URL);
        // An empty url stops here, so neither the image load nor the share menu is set up. A
        // description set above still shows.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "Url is null");
            return;
        }

        Picasso.with(getActivity()).load(url).into(mPhotoView);

        mUrl = url;
        // The menu is enabled only after mUrl is assigned, so onCreateOptionsMenu finds the url to
        // share.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu_share item must carry a support ShareActionProvider; any other provider type
        // makes the cast below throw ClassCastException.
        inflater.inflate(R.menu.news_share, menu);
        MenuItem item = menu.findItem(R.id.menu_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        if (mUrl != null) {
            updateShareIntent(mUrl);
        }
    }

    private void updateShareIntent(String url) {
        // Does nothing when the menu item had no action provider.
        if (mShareActionProvider != null) {
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(url)
                    .setType("text/plain")
                    .getIntent();
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }
}
