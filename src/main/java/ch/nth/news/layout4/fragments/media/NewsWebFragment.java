/*
 * Shows a web page for a URL handed in through the arguments, in a WebView built in code with
 * JavaScript on, and offers that URL through a share action in the options menu. The URL flows
 * from newInstance through the arguments to onActivityCreated, which loads it and stores it in
 * mUrl. The WebView's own pause and resume follow the fragment's lifecycle, and the Back key walks
 * back through page history before the activity handles it. The share intent is set once both mUrl
 * and the share provider exist, in whichever order they appear.
 */
package ch.nth.news.layout4.fragments.media;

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

import ch.nth.news.layout4.R;

public class NewsWebFragment extends Fragment
{
    private static final String TAG = "NewsWebFragment";
    private static final String KEY_URL = "url";
    private WebView mWebview;
    private ShareActionProvider mShareActionProvider;
    private String mUrl;


    /**
     * Keeps the URL in the arguments so it survives re-creation of the fragment by the system.
     */
    public static NewsWebFragment newInstance(String url)
    {
        Bundle newsBundle = new Bundle();
        newsBundle.putString(KEY_URL, url);
        NewsWebFragment webFragment = new NewsWebFragment();
        webFragment.setArguments(newsBundle);
        return webFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The WebView is built in code and returned as the fragment's whole layout; the key
        // listener, lifecycle methods and onActivityCreated all reach it through mWebview.
        mWebview = new WebView(getActivity());
        mWebview.setBackgroundColor(Color.BLACK);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event)
            {
                // On key down, Back goes one page back through the WebView history and consumes
                // the key. Otherwise (key up, or no history) the key is not consumed, so the
                // activity handles it.
                boolean b = false;
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_DOWN && mWebview.canGoBack())
                        {
                            mWebview.goBack();
                            b = true;

                        }
                        break;
                }
                return b;
            }
        });
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width and zooms
        // out so it fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // Lets page scripts open windows through window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // DOM storage is turned off explicitly on API 17 and up; older versions keep the
            // WebView default.
            settings.setDomStorageEnabled(false);
        }

        return mWebview;
    }

    @Override
    @TargetApi(11)
    public void onResume()
    {
        super.onResume();
        if (mWebview != null)
        {
            // WebView.onResume and onPause exist only from API 11, hence the version check and the
            // TargetApi annotation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                mWebview.onResume();
            }
        }
    }

    @Override
    @TargetApi(11)
    public void onPause()
    {
        // The WebView is paused before the fragment's own onPause, the reverse of onResume, where
        // it resumes after super.
        if (mWebview != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                mWebview.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args == null)
        {
            Log.e(TAG, "No arguments supplied");
        }
        else
        {
            String url = args.getString(KEY_URL);
            if (TextUtils.isEmpty(url))
            {
                Log.e(TAG, "Url is null");
            }
            else
            {
                // onCreateView has already run at this point, so mWebview is set.
                mWebview.loadUrl(url);
                mUrl = url;
                // The share intent is set once onCreateOptionsMenu has made the provider.
                setHasOptionsMenu(true);
                updateShareIntent(url);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.news_share, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_share);
        // The cast relies on the menu item declaring the support library ShareActionProvider.
        mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menuItem);
        if (mUrl != null)
        {
            updateShareIntent(mUrl);
        }
    }

    private void updateShareIntent(String url)
    {
        if(mShareActionProvider != null)
        {
            // Builds a plain-text ACTION_SEND intent whose text is the URL itself.
            Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                    .setText(url)
                    .setType("text/plain")
                    .getIntent();

            mShareActionProvider.setShareIntent(shareIntent);

        }
    }

}
