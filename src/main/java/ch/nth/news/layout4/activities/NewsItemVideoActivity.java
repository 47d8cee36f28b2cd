/*
 * Builds its layout in code: a full-size WebView, with a hidden full-size container added after
 * it. Both views are handed to VideoUiHelper, which then receives the activity's resume, pause,
 * stop and key events. The page is loaded only when the intent carries extras; without them the
 * WebView stays blank.
 */
package ch.nth.news.layout4.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ch.nth.news.commons.video.VideoUiHelper;

/**
 * Shows an article's embedded video: the "content" HTML loaded in a WebView against "baseURL",
 * with full-screen playback and Back handled by {@link VideoUiHelper}.
 */
public class NewsItemVideoActivity extends ActionBarActivity {

    private WebView mWebView;

    private VideoUiHelper mUiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        mWebView = new WebView(this);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Holds the full-screen view the WebView offers while a video plays.
        FrameLayout customViewContainer = new FrameLayout(this);
        // Starts hidden so it does not cover the WebView. It is added after the WebView, so the
        // FrameLayout draws it on top when it is shown.
        customViewContainer.setVisibility(FrameLayout.GONE);
        root.addView(customViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        mUiHelper = new VideoUiHelper();
        // init runs before loadDataWithBaseURL, so the helper is set up before the page starts
        // loading.
        mUiHelper.init(customViewContainer, mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Relative links in the HTML resolve against baseURL. A missing baseURL or content
            // extra is passed on as null.
            mWebView.loadDataWithBaseURL(extras.getString("baseURL"), extras.getString("content"),
                    "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUiHelper.onResume();
    }

    @Override
    protected void onPause() {
        // The helper is paused before super.onPause, which mirrors onResume, where super runs
        // first.
        mUiHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUiHelper.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The helper sees the key first. Only when it returns false does the activity's default
        // key handling run.
        return mUiHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
