/*
 * Displays one news article: the title, a byline built from author and date, a lead image, a
 * plain-text intro and the HTML body rendered in a web view inside a bundled article template. The
 * Config rebuilt from the arguments in onCreate decides which byline parts appear and how the date
 * is formatted. When the base class hands over the item through onDataSuccess, the views are
 * filled, the options menu is requested and the share intent is built; updateShareIntent is also
 * called from onCreateOptionsMenu because it needs both the item and the menu's share provider,
 * whichever comes last. Tapping the image opens the item's files in NewsFilesActivity, and the
 * video helper follows this fragment's resume, pause and stop calls.
 */
package ch.nth.news.layout5.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.nth.news.commons.video.VideoUiHelper;
import ch.nth.news.layout5.R;
import ch.nth.news.layout5.activities.NewsFilesActivity;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsItemBaseFragment;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsItemDetailsFragment extends NewsItemBaseFragment implements View.OnClickListener {

    private static final String TAG = "NewsItemDetailsFragment";

    /**
     * The config is flattened into the same bundle as the provider tag and item id, and onCreate
     * turns those arguments back into a Config.
     */
    public static NewsItemDetailsFragment newInstance(final String providerTag,
            final long itemId,
            final Config config) {
        Bundle data = new Bundle();
        data.putString("providerTag", providerTag);
        data.putLong("itemID", itemId);
        data.putAll(Config.toBundle(config));

        NewsItemDetailsFragment fragment = new NewsItemDetailsFragment();
        fragment.setArguments(data);

        return fragment;
    }

    private Config mConfig;

    private TextView mTitleView;
    private TextView mDateView;
    private ImageButton mImageButton;
    private TextView mIntroView;
    private WebView mWebView;
    private ShareActionProvider mShareActionProvider;
    private NewsItem mItem;
    private ViewGroup mMasContainer;
    private VideoUiHelper uiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mConfig = Config.fromBundle(getArguments());
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_ly5_details, container, false);

        mTitleView = (TextView) view.findViewById(R.id.news_item_title);
        mDateView = (TextView) view.findViewById(R.id.news_item_date);
        mImageButton = (ImageButton) view.findViewById(R.id.news_item_image);
        mIntroView = (TextView) view.findViewById(R.id.news_item_intro);
        mWebView = (WebView) view.findViewById(R.id.news_item_web);

        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // The helper is given the video container and the web view; its onResume, onPause and
        // onStop are driven from this fragment's lifecycle methods below.
        uiHelper = new VideoUiHelper();
        FrameLayout videoViewContainer = (FrameLayout) view.findViewById(R.id.view_view_container);
        uiHelper.init(videoViewContainer, mWebView);

        mImageButton.setOnClickListener(this);

        mMasContainer = (ViewGroup) view.findViewById(R.id.mas_container);

        // JavaScript, app cache, database and DOM storage are switched on for the article body,
        // while file access is switched off.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.news_item_details, menu);

        MenuItem item = menu.findItem(R.id.menu_news_item_details_share);
        // mShareActionProvider stays null until the menu is built, so updateShareIntent does
        // nothing before this point.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        updateShareIntent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        uiHelper.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        // The helper is paused before the superclass pauses, whereas on resume and stop it is
        // called after the superclass.
        uiHelper.onPause();

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        uiHelper.onStop();
    }

    @Override
    protected void onDataSuccess(NewsItem data) {
        mItem = data;

        // A null item is logged and leaves the views as inflated, with no options menu requested
        // and no share intent built.
        if (mItem == null) {
            Log.e(TAG, "Data is null");
            return;
        }

        mTitleView.setText(mItem.getTitle());

        String text = null;

        // The byline is assembled from optional parts in a fixed order, author then date, and
        // joined with " / "; author A and formatted date D give "A / D", and with only the date
        // enabled the line is just D.
        List<CharSequence> tokens = new ArrayList<CharSequence>();
        if (mConfig.isShowArticleAuthor()) {
            final String author = mItem.getExtra("author");
            if (!TextUtils.isEmpty(author)) {
                tokens.add(author);
            }
        }
        if (mConfig.isShowArticleDate()) {
            final Date date = mItem.getDate();
            if (date != null) {
                try {
                    // The pattern comes from the config; if building or applying the formatter
                    // throws, for instance on a malformed or null pattern, the date falls back to
                    // a relative span such as "2 hours ago" from the same timestamp.
                    SimpleDateFormat sdf = new SimpleDateFormat(mConfig.getDateFormat());
                    tokens.add(sdf.format(mItem.getDate()));
                } catch (Exception e) {
                    tokens.add(
                            DateUtils.getRelativeTimeSpanString(getActivity(), mItem.getDate().getTime()));
                }
            }
        }
        if (!tokens.isEmpty()) {
            text = TextUtils.join(" / ", tokens);
        }

        // With neither author nor date, text stays null and the date line is removed from the
        // layout instead of shown empty.
        if (TextUtils.isEmpty(text)) {
            mDateView.setVisibility(View.GONE);
        } else {
            mDateView.setVisibility(View.VISIBLE);
            mDateView.setText(text);
        }

        String url = mItem.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            mImageButton.setVisibility(View.GONE);
        } else {
            mImageButton.setVisibility(View.VISIBLE);
            // Picasso loads the image asynchronously into the button; an item without an image URL
            // hides the button instead.
            Picasso.with(getActivity()).load(url).into(mImageButton);
        }

        if (mIntroView != null) {
            if (TextUtils.isEmpty(mItem.getDescription())) {
                mIntroView.setVisibility(View.GONE);
            } else {
                mIntroView.setVisibility(View.VISIBLE);
                // The description may hold HTML; Html.fromHtml parses it and toString keeps only
                // the text, dropping markup and styling.
                mIntroView.setText(Html.fromHtml(mItem.getDescription()).toString());
            }
        }

        // The item's link serves as base URL, so relative links and images in the body resolve
        // against the article's own page.
        if (mWebView != null && !TextUtils.isEmpty(mItem.getContent())) {
            // Show the HTML content wrapped in the article template
            mWebView.loadDataWithBaseURL(mItem.getLink(), getHtml(mItem.getContent()),
                    "text/html", "utf-8", null);
        }

        // The menu is requested only once an item exists; the call after it covers a menu that was
        // built before the data arrived.
        setHasOptionsMenu(true);

        updateShareIntent();
    }

    @Override
    protected void onDataError(Object error) {
        // Ignore error...
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.news_item_image) {
            Intent intent = new Intent(getActivity(), NewsFilesActivity.class);
            intent.putExtra("providerTag", getProviderTag());
            // The files activity receives the provider tag and the id of the item set by
            // onDataSuccess.
            intent.putExtra("itemID", mItem.getId());

            startActivity(intent);
        }
    }

    private void updateShareIntent() {
        if (mItem == null || mShareActionProvider == null) {
            return;
        }
        // The shared text is the title, a space and a newline, then the link, sent as plain text.
        Intent shareIntent = ShareCompat.IntentBuilder
                .from(getActivity())
                .setText(mItem.getTitle() + " \n" + mItem.getLink())
                .setType("text/plain")
                .getIntent();
        mShareActionProvider.setShareIntent(shareIntent);
    }

    /**
     * Template cache shared by all instances of this fragment, so the raw resource is read once
     * per process unless a read fails.
     */
    private static String sBaseHtml;

    private synchronized String getHtml(String htmlBody) {

        // An empty value means either not read yet or a failed read, so a failed read is tried
        // again on the next call.
        if (TextUtils.isEmpty(sBaseHtml)) {
            InputStream inputStream = getResources().openRawResource(R.raw.article);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];

            try {
                // Copies the stream in 4096-byte chunks until read returns -1; toString then
                // decodes the bytes with the platform's default charset.
                for (int read = inputStream.read(buffer); read != -1; read = inputStream
                        .read(buffer)) {
                    baos.write(buffer, 0, read);
                }
                sBaseHtml = baos.toString();
            } catch (IOException e) {
                sBaseHtml = "";
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // The template is already read, or its read already failed.
                }
            }
        }

        if (!TextUtils.isEmpty(sBaseHtml)) {
            // Every occurrence of the placeholder becomes the article body; when the template
            // could not be read, the body is returned without the wrapper.
            return sBaseHtml.replace("%XXX_BODY_XXX%", htmlBody);
        }

        return htmlBody;
    }
}
