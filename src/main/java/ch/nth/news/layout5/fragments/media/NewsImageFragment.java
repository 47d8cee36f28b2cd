package ch.nth.news.layout5.fragments.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.nth.news.layout5.R;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a zoomable image from a url and offers the url for sharing as text/plain.
 */
public class NewsImageFragment extends Fragment {
  private static final String TAG = "NewsImageFragment";

  private static final String KEY_URL = "url";

  private PhotoView mPhotoView;

  private ShareActionProvider mShareActionProvider;

  private String mUrl;

  /**
   * The url may be null or empty; onActivityCreated then logs it, loads nothing and shows no share
   * menu.
   */
  public static NewsImageFragment newInstance(String url) {
    final Bundle b = new Bundle();
    b.putString(KEY_URL, url);

    final NewsImageFragment f = new NewsImageFragment();
    f.setArguments(b);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is created in code with no layout; the image is only loaded in onActivityCreated,
    // once the arguments have been read.
    mPhotoView = new PhotoView(getActivity());
    return mPhotoView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final Bundle b = getArguments();
    if (b == null) {
      Log.e(TAG, "No arguments supplied");
      return;
    }
    final String url = b.getString(KEY_URL);
    if (TextUtils.isEmpty(url)) {
      Log.e(TAG, "Url is null");
      return;
    }

    // Load the image into the PhotoView
    Picasso.with(getActivity())
            .load(url)
            .into(mPhotoView);

    // Set up action provider designating the image link as text to be shared
    mUrl = url;
    // Enabled only for a non-empty url, so the share item never appears without one.
    setHasOptionsMenu(true);
    // mShareActionProvider is normally still null here, so this call usually does nothing;
    // onCreateOptionsMenu repeats it.
    updateShareIntent(url);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Fetch and store ShareActionProvider
    inflater.inflate(R.menu.news_share, menu);
    MenuItem item = menu.findItem(R.id.menu_share);
    mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
    // The menu is usually created after the url is known
    if (mUrl != null) {
      updateShareIntent(mUrl);
    }
  }

  // Sets the url as the text to be shared
  private void updateShareIntent(String url) {
    // Null until the share menu has been inflated.
    if (mShareActionProvider != null) {
      Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
              .setText(url)
              .setType("text/plain")
              .getIntent();
      mShareActionProvider.setShareIntent(shareIntent);
    }
  }
}
