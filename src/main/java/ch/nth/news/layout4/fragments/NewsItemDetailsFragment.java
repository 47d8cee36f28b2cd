/*
 * Shows one news item in detail: when the base class hands over the item, onDataSuccess fills in
 * the title, the optional author and date, the header image and the intro text, and renders the
 * HTML body in a WebView wrapped by a shared article template. The settings come from the Config
 * stored in the fragment arguments, which onCreate reads and each data callback consults. The
 * share action is set up from two places, the options menu and the data callback, and
 * updateShareIntent does nothing until both the provider and the item exist. Tapping the image
 * opens the file gallery, and a body that mentions vimeo sends touches to a separate video
 * activity.
 */
package ch.nth.news.layout4.fragments;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.news.commons.video.VideoUiHelper;
import ch.nth.news.layout4.R;
import ch.nth.news.layout4.activities.NewsFilesActivity;
import ch.nth.news.layout4.activities.NewsItemVideoActivity;
import ch.nth.news.layout4.util.Util;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsItemBaseFragment;

import com.nth.android.mas.MASLayout;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Displays the details of a news item
 * Needs Bundle params of:
 * providerTag: tag of the news provider;
 * itemID: ID of the item;
 */
public class NewsItemDetailsFragment extends NewsItemBaseFragment implements View.OnClickListener {

    private final static String TAG = "NewsItemDetailsFragment";
    private TextView      mTitleView;
    private TextView      mDateView;
    private TextView      mAuthor;
    private TextView      mIntroView;
    private WebView       mWebView;
    private ImageButton   mImageButton;
    private ImageView     mImagePlayButton;
    private ViewGroup     mMasContainer;
    private ShareActionProvider mShareActionProvider;
    private NewsItem mItem;
    /**
     * Article template read from the raw resource and shared by every instance; getHtml fills it
     * lazily, and if reading fails it stays empty, so the read is tried again on the next call.
     */
    private static String sBaseHtml;
    private Config mConfig;

    /**
     * Bound in onCreateView to the video container and the WebView, and then given the fragment's
     * resume, pause and stop callbacks.
     */
    private VideoUiHelper uiHelper;



    /**
     * Builds the arguments that onCreate and the class comment rely on: providerTag, itemID and
     * the Config entries merged into the same Bundle, so the Config keys share one namespace with
     * the two item keys.
     */
    public static NewsItemDetailsFragment newInstance(String providerTag, long itemId, Config config){
        Bundle b = new Bundle();
        b.putString("providerTag", providerTag);
        b.putLong("itemID", itemId);
        b.putAll(Config.toBundle(config));
        NewsItemDetailsFragment f = new NewsItemDetailsFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config is rebuilt from the arguments, which Android keeps when it recreates the
        // fragment, so the settings survive recreation.
        mConfig = Config.fromBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_ly4_details, container, false);
        mTitleView = (TextView) v.findViewById(R.id.news_item_title);
        mDateView = (TextView) v.findViewById(R.id.news_item_date);
        mAuthor = (TextView) v.findViewById(R.id.news_item_author);
        // Hidden by default; onDataSuccess shows it only when author display is enabled and the
        // item has a non-empty author extra.
        mAuthor.setVisibility(View.GONE);
        mImageButton = (ImageButton) v.findViewById(R.id.news_item_image);
        mImagePlayButton = (ImageView) v.findViewById(R.id.news_list_item_image_play);
        mIntroView = (TextView) v.findViewById(R.id.news_item_intro);
        mMasContainer = (ViewGroup) v.findViewById(R.id.mas_container);
        // The fragment itself is the listener, and onClick acts only on this view's id.
        mImageButton.setOnClickListener(this);

        mWebView = (WebView) v.findViewById(R.id.news_item_web);
        mWebView.setBackgroundColor(Color.TRANSPARENT);



        uiHelper = new VideoUiHelper();

        // init video container
        FrameLayout videoViewContainer = (FrameLayout) v.findViewById(R.id.view_view_container);
        // The helper gets both the video container and the WebView, and must exist before
        // onResume, onPause and onStop forward to it.
        uiHelper.init(videoViewContainer, mWebView);

        WebSettings settings = mWebView.getSettings();

        // enabled javascript
        settings.setJavaScriptEnabled(true);

        // enable cache
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        // The body is fed in through loadDataWithBaseURL rather than read from disk, so local file
        // access stays off.
        settings.setAllowFileAccess(false);

        settings.setLoadWithOverviewMode(true);

        // load image resources if any
        settings.setLoadsImagesAutomatically(true);

        // js may also try to open some windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);


        // DOM storage is switched off explicitly only on API 17 and later; older versions keep the
        // WebView default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setDomStorageEnabled(false);
        }

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is added only when a details banner key is configured; with no key the
        // container stays empty.
        if(!TextUtils.isEmpty(mConfig.getDetailsBannerKey())){
            MASLayout masLayout = new MASLayout(getActivity(), mConfig.getDetailsBannerKey());
            mMasContainer.addView(masLayout);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.news_item_details, menu);

        MenuItem item = menu.findItem(R.id.menu_news_item_details_share);
        // The provider is kept so later calls can refresh it; if the item arrived before the menu
        // was built, the next call fills in the share intent at once.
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

    @Override
    public void onPause() {
        // This mirrors onResume: the helper is paused before super here and resumed after super
        // there.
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
        // The item is stored before the null check, so after an empty result onClick and
        // updateShareIntent see null and do nothing.
        mItem = data;
        if(mItem == null){
            Log.e(TAG, "Data is null");
            return;
        }

        mTitleView.setText(mItem.getTitle());

        // Tries the framework ActionBar first and falls back to the support ActionBar only when
        // there is none and the activity is an ActionBarActivity.
        if(mConfig.isShowNewsTitleInActionbar()){
            // set actionbar title
            FragmentActivity activity = getActivity();
            if(activity != null){
                ActionBar actionBar = activity.getActionBar();
                if(actionBar != null){
                    //API 11 ActionBar
                    actionBar.setTitle(mItem.getTitle());
                } else if(activity instanceof ActionBarActivity) {
                    android.support.v7.app.ActionBar actionBarV7 = ((ActionBarActivity) activity).getSupportActionBar();
                    if(actionBarV7 != null){
                        //Support lib ActionBar
                        actionBarV7.setTitle(mItem.getTitle());
                    }
                }
            }
        }

        if(mConfig.isShowArticleAuthor()){
            String author = mItem.getExtra("author");
            if(!TextUtils.isEmpty(author)){
                mAuthor.setVisibility(View.VISIBLE);
                mAuthor.setText(author);
            }
        }

        // This method only ever shows the play overlay, when Util.checkMediaFiles accepts the
        // item's files; it never hides it.
        if(Util.checkMediaFiles(mItem.getFiles()))
            mImagePlayButton.setVisibility(View.VISIBLE);

        Date date = mItem.getDate();
        String dateArticle = "";
        String dateFormat = mConfig.getDateFormat();
        // With date display off, the date view is left as it is. Otherwise a configured pattern
        // takes priority (for example dd.MM.yyyy gives day.month.year), an empty pattern gives a
        // relative span, and a null date leaves the text empty, which hides the view.
        if(mConfig.isShowArticleDate()){

            if (date != null) {
                if(!TextUtils.isEmpty(dateFormat)){
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    dateArticle = sdf.format(date);
                } else {
                    // relative time span, e.g. "2 hours ago"
                    dateArticle = DateUtils.getRelativeTimeSpanString(getActivity(), mItem.getDate().getTime()).toString();
                }
            }


            if(TextUtils.isEmpty(dateArticle)){
                mDateView.setVisibility(View.GONE);
            } else {
                mDateView.setVisibility(View.VISIBLE);
                mDateView.setText(dateArticle);
            }
        }


        String imageUrl = mItem.getImageUrl();

        // An item with no image hides the button. The show branch needs the button not to be GONE,
        // so once it is hidden, or if the layout starts it as GONE, later items do not bring it
        // back.
        if(TextUtils.isEmpty(imageUrl))
            mImageButton.setVisibility(View.GONE);
        else if(mImageButton.getVisibility() != View.GONE ) {
            mImageButton.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(imageUrl).into(mImageButton);
        }

        // The description is passed through Html.fromHtml and turned into plain text, which drops
        // its markup; the same GONE check as for the image applies.
        if(mConfig.isShowArticleDescription()){
            if (mIntroView != null && !TextUtils.isEmpty(mItem.getDescription())) {
                if (mIntroView.getVisibility() != View.GONE) {
                    mIntroView.setVisibility(View.VISIBLE);
                    mIntroView.setText(Html.fromHtml(mItem.getDescription()).toString());
                }
            } else {
                mIntroView.setVisibility(View.GONE);
            }
        }


        final String content = mItem.getContent();

        if (mWebView != null && !TextUtils.isEmpty(content)){



            // The item link is the base URL, so relative links and images in the body resolve
            // against the article's own address.
            mWebView.loadDataWithBaseURL(mItem.getLink(), getHtml(content), "text/html", "UTF-8", null);


            // A body that mentions vimeo gets a listener that opens the video activity on
            // ACTION_DOWN and consumes that event, passing the raw content and base URL on; it
            // returns false for every other action, so those still reach the WebView.
            if (content.contains("vimeo"))
                mWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        boolean result = false;
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            Intent intent = new Intent(getActivity(), NewsItemVideoActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("baseURL", mItem.getLink());
                            startActivity(intent);
                            result = true;
                        }
                        return result;
                    }
                });
        }



        // The options menu is requested only once data has arrived, so the share item appears only
        // for a loaded article; if the menu already exists, updateShareIntent fills it in straight
        // away.
        setHasOptionsMenu(true);
        updateShareIntent();
    }
    @Override
    protected void onDataError(Object error) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The gallery opens only after the item has loaded and only when the Config leaves the
        // gallery enabled.
        if(id == R.id.news_item_image && mItem != null){
            if(!mConfig.isDisableGallery()){
                Intent intent = new Intent(getActivity(), NewsFilesActivity.class);
                intent.putExtra("providerTag", getProviderTag());
                intent.putExtra("itemID", mItem.getId());
                startActivity(intent);
            }
        }
    }

    private void updateShareIntent() {
        if(mItem == null || mShareActionProvider == null ) return;

        // Shares plain text made of the title, a space, a newline and then the link.
        Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                .setText(mItem.getTitle() + " \n" + mItem.getLink())
                .setType("text/plain")
                .getIntent();


        mShareActionProvider.setShareIntent(shareIntent);
    }


    /**
     * Reads the template once in 4 KB chunks, decodes it with the platform default charset and
     * caches it, then replaces every %XXX_BODY_XXX% marker with the body. If the template is empty
     * or could not be read, the body is returned without a wrapper.
     */
    private synchronized String getHtml(String htmlBody) {

        if(TextUtils.isEmpty(sBaseHtml)){
            InputStream is = getResources().openRawResource(R.raw.article);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4 * 1024];
            int read;
            try {
                while ((read = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, read);
                }

                sBaseHtml = baos.toString();
            } catch (IOException e) {
                sBaseHtml = "";
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        if(TextUtils.isEmpty(sBaseHtml))
            return htmlBody;
        return sBaseHtml.replace("%XXX_BODY_XXX%", htmlBody);
    }
}
