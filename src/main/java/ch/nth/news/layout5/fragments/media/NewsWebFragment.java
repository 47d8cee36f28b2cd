package ch.nth.news.layout5.fragments.media;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.nth.news.layout5.R;

/**
 * Shows a web page from a url and offers the url for sharing as text/plain.
 */
public class NewsWebFragment extends Fragment {
  private static final String TAG = "NewsWebFragment";

  private static final String KEY_URL = "url";

  private WebView mWebview;

  private ShareActionProvider mShareActionProvider;

  private String mUrl;

  public static NewsWebFragment newInstance(String url) {
    final Bundle b = new Bundle();
    b.putString(KEY_URL, url);

    final NewsWebFragment f = new NewsWebFragment();
    f.setArguments(b);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mWebview = new WebView(getActivity());
    mWebview.setBackgroundColor(Color.BLACK);
    // With a WebViewClient set, links open inside this WebView instead of being handed to another
    // app.
    mWebview.setWebViewClient(new WebViewClient());
    mWebview.setWebChromeClient(new WebChromeClient());
    // Back key navigates the WebView history while possible
    mWebview.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Returning false for other keys, the key-up, or when there is no history, lets the event
        // propagate so back is handled normally.
        boolean result = false;
        // Only the key-down goes back, so one press (down and up) steps back one page.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
          if (mWebview.canGoBack()) {
            mWebview.goBack();
            result = true;
          }
        }
        return result;
      }
    });

    final WebSettings webSettings = mWebview.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    // DOM storage is turned off only on API 17 and above; on older versions it keeps the WebView
    // default.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webSettings.setDomStorageEnabled(false);
    }

    return mWebview;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onResume() {
    super.onResume();
    // WebView.onResume and onPause exist from API 11; mWebview is null if the view was never
    // created.
    if (mWebview != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      mWebview.onResume();
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public void onPause() {
    if (mWebview != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      mWebview.onPause();
    }
    // The WebView is paused before the fragment's own pause runs.
    super.onPause();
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

    // Load the url into the WebView
    mWebview.loadUrl(url);

    // Set up action provider designating the html link as text to be shared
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
