/*
 * Exercises the layout4 news screens the way the app opens them: MainActivity's drawer shows
 * channel lists, a row opens NewsItemDetailsActivity, an image opens NewsFilesActivity, and an
 * embedded video opens NewsItemVideoActivity, all backed by the stub server, which is started once
 * for the class. startWithChannel and showChannel poll until a channel list has the expected rows.
 * gallery builds the files screen from the same providerTag and itemID extras the app passes, and
 * shownPage picks the pager page the user actually sees. sharedText reads back through the support
 * library's chooser model what each share item would send. The Fake provider lets fragments run
 * inside a bare FragmentActivity to test offline, empty and still-loading cases without the
 * server.
 */
package ch.nth.news.layout4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ch.nth.mediasegment.StubServer;
import ch.nth.mediasegment.activities.MainActivity;
import ch.nth.mediasegment.navigation.NavigationItem;
import ch.nth.news.layout4.activities.NewsFilesActivity;
import ch.nth.news.layout4.activities.NewsItemDetailsActivity;
import ch.nth.news.layout4.activities.NewsItemVideoActivity;
import ch.nth.news.layout4.fragments.NewsChannelFragment;
import ch.nth.news.layout4.fragments.NewsItemDetailsFragment;
import ch.nth.news.layout4.fragments.NewsItemsPagerFragment;
import ch.nth.news.layout4.fragments.media.NewsImageFragment;
import ch.nth.news.layout4.fragments.media.NewsVideoFragment;
import ch.nth.news.layout4.fragments.media.NewsWebFragment;
import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.fragments.NewsBaseFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The layout4 news screens as the app's drawer opens them, against the stub content server. */
@RunWith(RobolectricTestRunner.class)
public class NewsLayout4Test {

    /**
     * Every URL in loaded content starts with the stub server's base.
     */
    private static final String STUB = "http://127.0.0.1:18089/";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, since every test here talks to the same server.
        StubServer.start();
    }

    @Test
    public void channelListsItsFeedFeaturedFirstAndRefreshes() throws Exception {
        MainActivity main = startWithChannel();
        NewsChannelFragment channel = channel(main);
        ListView list = list(channel);
        // getChildCount counts laid-out rows, so this also shows the list has been drawn with the
        // stub feed's four items.
        assertEquals(4, list.getChildCount());
        assertEquals("New tram line opens in the city centre", text(list.getChildAt(0), R.id.news_list_item_title));
        // The date line reads author, a slash, then the date as day.month.year hour:minute.
        assertEquals("Ana Horvat / 02.05.2025 08:30", text(list.getChildAt(0), R.id.news_list_item_date));
        // the feed is UTF-8: the author's name keeps its letters
        assertEquals("Ivan Kovač / 01.05.2025 17:15", text(list.getChildAt(1), R.id.news_list_item_date));
        // featured first: the full image; then thumbnails, none for an item without image
        assertEquals(200, list.getChildAt(0).findViewById(R.id.news_list_item_image).getHeight());
        // The featured row 0 has the full 200-pixel image, later rows a 72-pixel thumbnail, and
        // row 1 has no image, so its view is hidden.
        assertEquals(72, list.getChildAt(3).findViewById(R.id.news_list_item_image).getHeight());
        assertFalse(list.getChildAt(1).findViewById(R.id.news_list_item_image).isShown());

        // pull to refresh: the provider's cached feed comes back and the spinner stops
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) channel.getView().findViewById(R.id.news_channel_list_refresh);
        // Calls the refresh callback directly, as a pull would, and polls until the spinner stops;
        // the row count must stay 4.
        channel.onRefresh();
        StubServer.waitFor(() -> !refresh.isRefreshing());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void itemOpensItsArticleThatSwipesSharesAndOpensTheGallery() throws Exception {
        MainActivity main = startWithChannel();
        ListView list = list(channel(main));
        // Passes the adapter's id for row 0; MainActivity starts the details screen, and that
        // intent is reused below to build it.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Intent intent = shadowOf(main).getNextStartedActivity();

        AppCompatActivity details = Robolectric.buildActivity(NewsItemDetailsActivity.class, intent).setup().get();
        // The page loads asynchronously, and shownPage only returns a details page once its title
        // has text.
        StubServer.waitFor(() -> shownPage(details) != null);
        View page = shownPage(details).getView();
        assertEquals("New tram line opens in the city centre", text(page, R.id.news_item_title));
        assertEquals("02.05.2025 08:30", text(page, R.id.news_item_date));
        assertEquals("Ana Horvat", text(page, R.id.news_item_author));
        ShadowWebView.LoadDataWithBaseURL body = shadowOf((WebView) page.findViewById(R.id.news_item_web)).getLastLoadDataWithBaseURL();
        // The base URL is the article page plus a fragment naming the item id, which lets relative
        // links in the body resolve.
        assertEquals(STUB + "news/articles.html#local-1", body.baseUrl);
        assertTrue(body.data.contains("<body>\n<p>The new tram line links the main station"));
        // The share text is the title, a space, a newline and the article URL.
        assertEquals("New tram line opens in the city centre \nhttp://127.0.0.1:18089/news/articles.html#local-1",
                sharedText(details, R.id.menu_news_item_details_share));

        ViewPager pager = (ViewPager) details.findViewById(R.id.news_items_pager_viewpager);
        // Swiping to the second item changes the page title, while the action bar keeps the
        // category name.
        pager.setCurrentItem(1);
        StubServer.waitFor(() -> "Council presents the new timetable".equals(text(shownPage(details).getView(), R.id.news_item_title)));
        assertEquals("Local", details.getSupportActionBar().getTitle().toString());

        pager.setCurrentItem(0);
        // Lets the pager settle back on page 0 before its image is tapped.
        idle();
        shownPage(details).getView().findViewById(R.id.news_item_image).performClick();
        Intent gallery = shadowOf(details).getNextStartedActivity();
        assertEquals(NewsFilesActivity.class.getName(), gallery.getComponent().getClassName());
        // The item id travels as String.hashCode widened to long, and the provider tag is passed
        // on from the details intent.
        assertEquals("local-1".hashCode(), gallery.getLongExtra("itemID", 0));
        assertEquals(intent.getStringExtra("providerTag"), gallery.getStringExtra("providerTag"));
    }

    @Test
    public void galleryShowsImagesVideoAndWebPagesEachShareable() throws Exception {
        // Switches the drawer to Sport and waits for its three rows.
        showChannel(startWithChannel(), "Sport", 3);
        AppCompatActivity files = gallery("Sport", "sport-1");
        ViewPager pager = (ViewPager) files.findViewById(R.id.news_files_pager_viewpager);
        // The title is position over count, counting from 1.
        assertEquals("1/2", files.getSupportActionBar().getTitle().toString());
        Fragment video = shownPage(files);
        assertTrue(video instanceof NewsVideoFragment);
        // The first file is a video, and its share text is the same URL the VideoView plays.
        assertEquals(STUB + "media/highlights.mp4", shadowOf((VideoView) video.getView().findViewById(R.id.video_view)).getVideoURIString());
        assertEquals(STUB + "media/highlights.mp4", sharedText(files, R.id.menu_share));

        pager.setCurrentItem(1);
        idle();
        assertEquals("2/2", files.getSupportActionBar().getTitle().toString());
        Fragment image = shownPage(files);
        assertTrue(image instanceof NewsImageFragment);
        // The image fragment's root holds the caption as its second child.
        assertEquals("The ball crosses the line in the 88th minute.", ((TextView) ((ViewGroup) image.getView()).getChildAt(1)).getText().toString());
        assertEquals(STUB + "images/sport-1.png", sharedText(files, R.id.menu_share));

        // the web page follows local-1's two images
        AppCompatActivity web = gallery("Local", "local-1");
        ((ViewPager) web.findViewById(R.id.news_files_pager_viewpager)).setCurrentItem(2);
        idle();
        // local-1 has two images, so the web page is item 3 of 3.
        assertEquals("3/3", web.getSupportActionBar().getTitle().toString());
        Fragment page = shownPage(web);
        assertTrue(page instanceof NewsWebFragment);
        // The page's root view is the WebView, and sharing sends its URL.
        assertEquals(STUB + "news/pages/timetable.html", shadowOf((WebView) page.getView()).getLastLoadedUrl());
        assertEquals(STUB + "news/pages/timetable.html", sharedText(web, R.id.menu_share));

        // the cancel icon is the home button, and it closes the gallery
        Toolbar bar = (Toolbar) web.findViewById(ch.nth.mediasegment.R.id.action_bar);
        // Clicks every ImageButton in the toolbar, which includes the home button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(web.isFinishing());
    }

    @Test
    public void embeddedVideoArticlePlaysInTheVideoScreenAndBackLeavesFullScreen() throws Exception {
        // culture-2 embeds the stub server's player page, whose path names vimeo
        MainActivity main = startWithChannel();
        // Row 1 of the three Culture rows is the article with the embedded player.
        ListView list = list(showChannel(main, "Culture", 3));
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        AppCompatActivity details = Robolectric.buildActivity(NewsItemDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        StubServer.waitFor(() -> shownPage(details) != null);
        WebView article = (WebView) shownPage(details).getView().findViewById(R.id.news_item_web);
        // A single down touch on the article is enough to start the video screen.
        article.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(NewsItemVideoActivity.class.getName(), intent.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(NewsItemVideoActivity.class, intent).setup().get();
        // The content root's first child holds the WebView at index 0 and the full-screen
        // container at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(STUB + "news/articles.html#culture-2", loaded.baseUrl);
        // The iframe in the article body keeps pointing at the stub server's player page.
        assertTrue(loaded.data.contains("<iframe src=\"" + STUB + "media/vimeo/player.html\""));

        // full screen, as the WebView offers it for the video; Back leaves it
        boolean[] hidden = new boolean[1];
        // Hands the chrome client a plain View and a callback that records being called; showing
        // it hides the article and shows the container.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(activity), () -> hidden[0] = true);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, root.getChildAt(1).getVisibility());
        // Back is consumed (true), calls the hide callback and shows the article again.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void screensWithoutDataNeitherLoopNorCrash() {
        // offline: a channel without id fails its items, then the categories fail too: asked once
        Fake offline = new Fake(null);
        // Fake answers the first two category requests with an error and ignores later ones, so a
        // retry loop would push the count above 1.
        host(NewsChannelFragment.newInstance("offline", -1, null), offline);
        assertEquals(1, offline.mAsked);

        // no config, so no swipe, and a channel without items: no page
        NewsItemsPagerFragment pager = NewsItemsPagerFragment.newInstance("empty", 1, 1, null);
        // Fake has an empty item list, so the pager must build no page.
        host(pager, new Fake(new ArrayList<>()));
        assertEquals(0, ((ViewPager) pager.getView().findViewById(R.id.news_items_pager_viewpager)).getAdapter().getCount());

        // the header image tapped while the item is still loading: nothing opens yet
        NewsItemDetailsFragment details = NewsItemDetailsFragment.newInstance("slow", 1, null);
        // Fake never answers getItem, so the details fragment stays loading.
        FragmentActivity activity = host(details, new Fake(null));
        details.getView().findViewById(R.id.news_item_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backInAGalleryWebPageGoesOnePageBack() throws Exception {
        startWithChannel();
        // The first gallery page of local-2 is a WebView.
        WebView page = (WebView) shownPage(gallery("Local", "local-2")).getView();
        // the page, then two links the user followed from it
        for (String url : new String[] {"news/pages/timetable.html", "news/articles.html", "impressum.html"}) {
            // Builds a three-entry history, so one step back must land on the middle entry.
            shadowOf(page).pushEntryToHistory(STUB + url);
        }
        // one press: the framework hands the page's key listener the key down, then the key up
        // (Robolectric's WebView does not pass keys on to it by itself)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Down and up together count as one press and go back only one page.
        assertEquals(STUB + "news/articles.html", page.getUrl());
    }

    /** Answers at once: the given items (null: an error), an error for categories (counted, unanswered from the third on); an item never comes. */
    private static class Fake implements NewsProvider {
        private final List<? extends NewsItem> mItems;
        /**
         * Counts every getCategories call, answered or not.
         */
        private int mAsked;
        Fake(List<? extends NewsItem> items) { mItems = items; }
        public boolean supportsPaging() { return false; }
        public String getTag() { return "fake"; }
        public void getCategories(Response<List<? extends NewsCategory>> listener) {
            // Pre-increment: the first and second calls get an error, and calls from the third on
            // get no answer.
            if (++mAsked < 3) listener.onError("offline");
        }
        public void getCategory(long id, Response<NewsCategory> listener) { listener.onError("offline"); }
        public void getItemsForCategoryId(long id, Response<List<? extends NewsItem>> listener) {
            if (mItems == null) listener.onError("offline"); else listener.onSuccess(mItems);
        }
        public void getItem(long id, Response<NewsItem> listener) { }
        public void getFilesForItemId(long id, Response<List<? extends NewsFile>> listener) { }
    }

    private static FragmentActivity host(NewsBaseFragment fragment, NewsProvider provider) {
        // A bare FragmentActivity keeps the fragment away from the app's own screens and config.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The provider is set before the fragment is added, so its first load already uses it.
        fragment.setProvider(provider);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add at once, so the fragment's view exists when this returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private static MainActivity startWithChannel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the channel fragment, its list and at least one drawn row.
        StubServer.waitFor(() -> channel(main) != null && list(channel(main)) != null && list(channel(main)).getChildCount() > 0);
        return main;
    }

    private static NewsChannelFragment showChannel(MainActivity main, String title, int rows) throws Exception {
        ListView drawer = (ListView) main.findViewById(ch.nth.mediasegment.R.id.navigation_drawer_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Clicks the entry whose title matches, then polls until the shown fragment's provider
            // tag is that title and it has exactly the expected number of rows.
            if (title.equals(((NavigationItem) drawer.getItemAtPosition(i)).getTitle())) drawer.performItemClick(null, i, 0);
        }
        StubServer.waitFor(() -> channel(main) != null && title.equals(channel(main).getProviderTag())
                && list(channel(main)) != null && list(channel(main)).getChildCount() == rows);
        return channel(main);
    }

    private static AppCompatActivity gallery(String tag, String itemId) throws Exception {
        // Mirrors the extras the app passes, with the item id as its String hashCode widened to
        // long.
        Intent intent = new Intent().putExtra("providerTag", tag).putExtra("itemID", (long) itemId.hashCode());
        AppCompatActivity files = Robolectric.buildActivity(NewsFilesActivity.class, intent).setup().get();
        // Returns only once the pager's visible page has a view.
        StubServer.waitFor(() -> shownPage(files) != null && shownPage(files).getView() != null);
        return files;
    }

    private static NewsChannelFragment channel(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(ch.nth.mediasegment.R.id.main_container);
        // Gives null while another screen is shown, so waits can keep polling.
        return f instanceof NewsChannelFragment ? (NewsChannelFragment) f : null;
    }

    private static ListView list(NewsChannelFragment channel) {
        // Null before the fragment has created its view.
        return channel.getView() == null ? null : (ListView) channel.getView().findViewById(R.id.news_list);
    }

    /** The pager page the user sees: the child fragment its adapter made primary. */
    private static Fragment shownPage(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The support library's child fragment list can be null before any child is added.
        if (host == null || host.getChildFragmentManager().getFragments() == null) return null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // The user-visible hint marks the page the adapter made primary, while neighbouring
            // pages can also be resumed; details pages count only once their title is filled.
            if (f != null && f.getUserVisibleHint() && f.isResumed() && (!(f instanceof NewsItemDetailsFragment)
                    || ((TextView) f.getView().findViewById(R.id.news_item_title)).length() > 0)) return f;
        }
        return null;
    }

    /** The text the action bar's share item hands to the app the user picks (its chooser model's intent). */
    private static String sharedText(AppCompatActivity activity, int itemId) throws Exception {
        // Rebuilds the menu for the current page and lets that run, so the share item reflects
        // what is shown.
        activity.supportInvalidateOptionsMenu();
        idle();
        Toolbar bar = (Toolbar) activity.findViewById(ch.nth.mediasegment.R.id.action_bar);
        Object provider = MenuItemCompat.getActionProvider(bar.getMenu().findItem(itemId));
        // The provider's history file name is the key for its chooser model; get(context, name)
        // returns that model and getIntent returns the intent it shares, all reached by
        // reflection.
        Field name = provider.getClass().getDeclaredField("mShareHistoryFileName");
        name.setAccessible(true);
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        Method intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return ((Intent) intent.invoke(get.invoke(null, activity, name.get(provider)))).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(View root, int id) {
        TextView v = (TextView) root.findViewById(id);
        // A hidden text view gives null, so an absent field is told apart from an empty one.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    private static void idle() {
        // Runs tasks due within the next 100 ms, enough for pager and menu updates here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
