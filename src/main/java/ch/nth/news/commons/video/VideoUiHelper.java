/*
 * Switches a WebView between its normal page and a full-screen custom view that the page asks the
 * WebView to show, such as a playing video. init must run first: it stores the views and installs
 * the inner chrome client that receives the show and hide callbacks. The callbacks swap visibility
 * between the web view and the container. A non-null mCustomView marks the custom-view state,
 * which inCustomView, onStop and onKeyDown all read. The pause and resume calls are forwarded to
 * the WebView only on API 11 and above.
 */
package ch.nth.news.commons.video;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class VideoUiHelper {

	/**
	 * Hosts the custom view while it is shown and is visible only during that time.
	 */
	private FrameLayout mCustomViewContainer;
	private View mCustomView;
	/**
	 * Must be told when the custom view is hidden, so the WebView knows its full-screen content
	 * was dismissed.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private WebView mWebView;

	private MyWebChromeClient mWebChromeClient;
	private MyWebViewClient mWebViewClient;

	/**
	 * Call this before hideCustomView or onKeyDown, because both use fields that stay null until
	 * this runs.
	 */
	public void init(FrameLayout customViewContainer, WebView v) {
		this.mCustomViewContainer = customViewContainer;
		mWebView = v;

		mWebChromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(mWebChromeClient);
	}

	/**
	 * Indicates if the video is being displayed using a custom view (typically
	 * full-screen)
	 * 
	 * @return true it the video is being displayed using a custom view
	 *         (typically full-screen)
	 */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	/**
	 * Hides the custom view.
	 */
	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		// WebView.onPause is API 11+, so older devices and an uninitialised helper skip the call.
		if (null != mWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		if (null != mWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
	}

	/**
	 * Leaving the custom view on stop gives the web view back its normal display and notifies the
	 * pending callback.
	 */
	public void onStop() {
		if (inCustomView()) {
			hideCustomView();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back leaves the custom view first, then navigates back in the web view
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else if ((mCustomView == null) && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}

		return false;
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	class MyWebChromeClient extends WebChromeClient {


		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				WebChromeClient.CustomViewCallback callback) {
			// The overload with an orientation parameter ignores the requested orientation and
			// uses the same handling as the two-argument version.
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {

			// A second show request while one view is displayed is refused right away through its
			// own callback, so the first view stays.
			if (mCustomView != null) {
				// Error Mode: cancel
				callback.onCustomViewHidden();
			} else {
				// Normal Mode
				mCustomView = view;
				// Hides the web view so the custom view takes its place on screen.
				mWebView.setVisibility(View.GONE);
				mCustomViewContainer.setVisibility(View.VISIBLE);
				mCustomViewContainer.addView(view);
				mCustomViewCallback = callback;
			}
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();

			// Repeated hide calls do nothing, because the fields are only touched while a view is
			// shown.
			if (mCustomView == null)
				return;
			else {
				mWebView.setVisibility(View.VISIBLE);
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomView);
				mCustomViewCallback.onCustomViewHidden();

				// Clearing the field ends custom-view mode, so the back key again navigates the
				// web view's history.
				mCustomView = null;
			}
		}
	}
}
