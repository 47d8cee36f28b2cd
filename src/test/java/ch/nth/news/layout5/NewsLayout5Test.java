/*
 * Drives the layout5 news screens in Robolectric against the local stub content server and checks
 * what they show against the stub feed files. Before each test, loadConfig fetches the plist
 * config through PlistAsyncTask and stores it in App. config() and intent() then turn that config
 * into the extras the screens receive, with a provider tag unique to the test method. Most tests
 * start an activity and poll the view tree with StubServer.waitFor until the asynchronous loads
 * have filled it, then compare rows, titles, pages or share text. Helpers read views, the share
 * intent and the feed XML. A few tests host a fragment in a bare FragmentActivity, or give it a
 * proxy provider, to reach one case directly.
 */
package ch.nth.news.layout5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.nth.android.simpleplist.task.PlistAsyncTask;
import ch.nth.android.simpleplist.task.PlistListener;
import ch.nth.android.simpleplist.task.TaskOptions;
import ch.nth.android.simpleplist.task.config.ConfigType;
import ch.nth.android.simpleplist.task.config.RemoteConfigOptions;
import ch.nth.mediasegment.App;
import ch.nth.mediasegment.StubServer;
import ch.nth.mediasegment.data.PlistConfig;
import ch.nth.mediasegment.data.config.NTHGenericNewsModule;
import ch.nth.news.layout5.activities.NewsChannelsFilterActivity;
import ch.nth.news.layout5.activities.NewsChannelsListActivity;
import ch.nth.news.layout5.activities.NewsFilesActivity;
import ch.nth.news.layout5.activities.NewsItemDetailsActivity;
import ch.nth.news.layout5.activities.NewsItemsListActivity;
import ch.nth.news.layout5.adapters.NewsItemsAdapter;
import ch.nth.news.layout5.fragments.NewsChannelsListFragment;
import ch.nth.news.layout5.fragments.NewsItemsListFragment;
import ch.nth.news.layout5.fragments.NewsItemsPagerFragment;
import ch.nth.news.layout5.fragments.NewsLatestFragment;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.data.nthrss.Item;
import ch.nth.news.lib.data.nthrss.NewsNthRssProvider;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News layout5 screens against the stub content server, each started by intent the way the code
 * starts it (providerTag and the news Config extras), with the plist config loaded into App.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsLayout5Test {

    /**
     * Base of every article link. The item's id string follows the hash, so "local-3" gives the
     * URL that item's article is loaded with and shared under.
     */
    private static final String ARTICLES = "http://127.0.0.1:18089/news/articles.html#";

    /**
     * Supplies the running test's method name, which tag() turns into a provider tag for that test
     * alone.
     */
    @Rule
    public final TestName mName = new TestName();

    private App mApp;
    private PlistConfig mPlist;

    /**
     * Runs before every test, so each test works on a freshly loaded config. Every helper below
     * relies on mPlist being set.
     */
    @Before
    public void loadConfig() throws Exception {
        StubServer.start();
        mApp = (App) RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener hand the parsed config out of its
        // callback.
        final PlistConfig[] loaded = new PlistConfig[1];
        TaskOptions options = new TaskOptions.Builder(new PlistListener() {
            @Override
            public void onPlistSucceeded(Object object, ConfigType configType, int requestCode) {
                loaded[0] = (PlistConfig) object;
            }

            // Nothing is recorded on failure, so only a successful load satisfies the wait below.
            @Override
            public void onPlistFailed(int requestCode) {
            }
        }).addStep(new RemoteConfigOptions.Builder(mApp.getString(ch.nth.mediasegment.R.string.config_url)).build()).build();
        new PlistAsyncTask<PlistConfig>(mApp, options, PlistConfig.class).executeAsync();
        // Blocks until the success callback has stored the config, so the test body never sees a
        // null mPlist.
        StubServer.waitFor(() -> loaded[0] != null);
        mPlist = loaded[0];
        // The screens read the config from App, so it must be set before any activity is built.
        mApp.setPlistConfig(mPlist);
    }

    @Test
    public void overviewListsEachChannelWithItsLatestItems() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(NewsChannelsListActivity.class,
                intent(NewsChannelsListActivity.class, config())).setup().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.news_channel_list_container);
        // Waits for all four channel blocks in this order and for the Tech block's three rows. The
        // blocks fill one by one, so the last block's rows show that loading has finished.
        StubServer.waitFor(() -> blockTitles(container).equals(Arrays.asList("Local", "Sport", "Culture", "Tech"))
                && rowTitles(container.getChildAt(3)).size() == 3);

        // Block i in the container belongs to channel i of this array, matching the order awaited
        // above.
        String[] channels = {"local", "sport", "culture", "tech"};
        for (int i = 0; i < channels.length; i++) {
            assertEquals(feedTitles(channels[i]), rowTitles(container.getChildAt(i)));
        }
        // The first row is featured with the full-width image, the others have round thumbnails.
        ListView local = (ListView) container.getChildAt(0).findViewById(R.id.news_latest_list);
        // The featured row's image spans the whole list, so its width equals the list's width.
        assertEquals(local.getWidth(), local.getChildAt(0).findViewById(R.id.news_list_item_image).getWidth());
        ImageView thumb = (ImageView) local.getChildAt(3).findViewById(R.id.news_list_item_image);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
        assertEquals(size, thumb.getWidth());
        // Waits until the thumbnail has loaded and its drawable has been scaled to thumb_size. The
        // height check then confirms the drawable is square.
        StubServer.waitFor(() -> thumb.getDrawable() != null && thumb.getDrawable().getIntrinsicWidth() == size);
        assertEquals(size, thumb.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void overviewWithoutItemCountShowsEveryItem() throws Exception {
        // Extras without num_items give Config.getNumItems() 0: the channels without their own
        // maximum (culture, tech) must then show all their items, not none.
        Bundle config = config();
        config.remove(Config.EXTRA_NUM_ITEMS);
        FragmentActivity activity = Robolectric.buildActivity(NewsChannelsListActivity.class,
                intent(NewsChannelsListActivity.class, config)).setup().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.news_channel_list_container);
        // Without a count, Local's block lists all four of its rows. Waiting on it and then idling
        // the main looper for a second gives the other blocks time to fill before they are
        // compared.
        StubServer.waitFor(() -> blockTitles(container).size() == 4 && rowTitles(container.getChildAt(0)).size() == 4);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(feedTitles("culture"), rowTitles(container.getChildAt(2)));
        assertEquals(feedTitles("tech"), rowTitles(container.getChildAt(3)));
    }

    @Test
    public void filterUncheckAndDragChangesOverview() throws Exception {
        ActivityController<NewsChannelsListActivity> overview = Robolectric.buildActivity(NewsChannelsListActivity.class,
                intent(NewsChannelsListActivity.class, config())).setup();
        ViewGroup container = (ViewGroup) overview.get().findViewById(R.id.news_channel_list_container);
        StubServer.waitFor(() -> blockTitles(container).size() == 4);

        // In Robolectric, opening the filter screen only records its intent. The test builds that
        // activity itself from the captured intent.
        shadowOf(overview.get()).clickMenuItem(R.id.menu_news_filtercategories);
        Intent next = shadowOf(overview.get()).getNextStartedActivity();
        assertEquals(NewsChannelsFilterActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping the overview puts it in the background, so restart() and resume()
        // below run the path that picks up the changed filter.
        overview.pause().stop();

        ActionBarActivity filter = Robolectric.buildActivity(NewsChannelsFilterActivity.class, next).setup().get();
        ListView list = (ListView) filter.findViewById(R.id.news_channel_filter_list);
        StubServer.waitFor(() -> list.getChildCount() == 4);
        // All four channels start checked, so getCheckedItemIds holds four ids.
        assertEquals(4, list.getCheckedItemIds().length);

        // Uncheck Sport (row 1), then drag Tech (row 3) by its handle to the top.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertFalse(list.isItemChecked(1));
        // Checked rows show as activated: the unchecked row loses that state while row 0 keeps it.
        assertFalse(list.getChildAt(1).isActivated());
        assertTrue(list.getChildAt(0).isActivated());
        View handle = list.getChildAt(3).findViewById(R.id.news_list_item_filter_handle);
        // Touch points are in the list's coordinates: the row's offset plus the handle's offset
        // inside the row, aimed at the handle's centre.
        float x = list.getChildAt(3).getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = list.getChildAt(3).getTop() + handle.getTop() + handle.getHeight() / 2f;
        // Every event of one gesture shares this down time, as MotionEvent expects.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Moves upward in 5-pixel steps while the target stays above 2, so the drag passes each
        // row on its way. For example, from y = 300 it sends 295, 290 and so on down to 5, then
        // releases at y = 2.
        for (float to = y - 5; to > 2; to -= 5) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, to);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, 2);
        // Lets the drop finish on the main looper before the new order is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Tech", ((TextView) list.getChildAt(0).findViewById(R.id.news_list_item_filter_title)).getText().toString());
        // Every row must be visible after the drop, with none left hidden by the drag.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).isShown());
        }

        shadowOf(filter).clickMenuItem(R.id.menu_news_channels_filter_done);
        assertTrue(filter.isFinishing());

        // Back in the foreground, the overview rereads the filter and shows the checked channels
        // in their new order. Sport is absent because it was unchecked.
        overview.restart().resume();
        StubServer.waitFor(() -> blockTitles(container).equals(Arrays.asList("Tech", "Local", "Culture")));
    }

    @Test
    public void itemsListShowsAllItemsOfItsChannel() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(NewsItemsListActivity.class,
                intent(NewsItemsListActivity.class, config()).putExtra("channelID", (long) "sport".hashCode())).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.news_items_list_list);
        StubServer.waitFor(() -> list.getChildCount() == 3);
        assertEquals(feedTitles("sport"), rowTitles(list));

        // Row 1 is the second sport item, whose id is the hash code of "sport-2".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives the same provider tag, so it is handed the provider this
        // list used.
        assertEquals(tag(), next.getStringExtra("providerTag"));
        assertEquals("sport".hashCode(), next.getLongExtra("channelID", 0));
        assertEquals("sport-2".hashCode(), next.getLongExtra("itemID", 0));
    }

    @Test
    public void overviewRefreshReplacesTheChannelFragments() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(NewsChannelsListActivity.class,
                intent(NewsChannelsListActivity.class, config())).setup().get();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.news_channel_list_container);
        StubServer.waitFor(() -> blockTitles(container).size() == 4);
        NewsChannelsListFragment overview = (NewsChannelsListFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // Called directly to run a refresh without a swipe gesture.
        overview.onRefresh();
        StubServer.waitFor(() -> blockTitles(container).size() == 4);
        // Removed fragments can leave null slots in the list getFragments returns. Counting only
        // non-null entries checks that exactly four channel fragments remain, not the old four
        // plus four new ones.
        assertEquals(4, overview.getChildFragmentManager().getFragments().stream().filter(f -> f != null).count());
    }

    @Test
    public void listsWithoutChannelOfflineAskForTheChannelsOnce() throws Exception {
        // The channel list URL now points at a loopback port where the stub server does not
        // listen, so that request fails.
        mPlist.getGenericNewsModule().mainUrl = "http://127.0.0.1:9/news/channels.xml";
        // The provider's private Volley queue is reached by reflection, so the test can count
        // every request it finishes, whether it succeeded or failed.
        Field queue = NewsNthRssProvider.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        int[] requests = new int[1];
        ((RequestQueue) queue.get(NewsNthRssProvider.getInstance(mApp, tag()))).addRequestFinishedListener(r -> requests[0]++);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both fragments get channel id -1 and are committed together, so their two loads run side
        // by side.
        host.getSupportFragmentManager().beginTransaction().add(NewsItemsListFragment.newInstance(tag(), -1, Config.fromBundle(config())), "list")
                .add(NewsLatestFragment.newInstance(tag(), -1, Config.fromBundle(config()), 0), "latest").commitNow();
        // Each: its channel, its items, then the channel list as the fallback; all three fail.
        StubServer.waitFor(() -> requests[0] >= 6);
        // After the sixth request, the test waits one more second so that any further request
        // would be counted before the check for exactly six.
        long end = System.currentTimeMillis() + 1000;
        StubServer.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(6, requests[0]);
    }

    @Test
    public void itemsAdapterGivenTheSameListAgainKeepsIt() {
        // The same list instance is passed twice. The caller's list must stay intact as well,
        // hence the check on items.size().
        List<NewsItem> items = new ArrayList<>(Arrays.asList(new Item(), new Item()));
        NewsItemsAdapter adapter = new NewsItemsAdapter(mApp);
        adapter.setData(items);
        adapter.setData(items);
        assertEquals(2, adapter.getCount());
        assertEquals(2, items.size());
    }

    @Test
    public void articleWithoutSwipeInAnEmptyChannelShowsNoPage() throws Exception {
        Bundle config = config();
        config.putBoolean(Config.EXTRA_DETAILS_SWIPE_ENABLED, false);
        NewsItemsPagerFragment pager = NewsItemsPagerFragment.newInstance(tag(), 1, 1, Config.fromBundle(config));
        // A dynamic proxy stands in for the provider. For getItemsForCategoryId it answers at once
        // with an empty list through the Response passed as the second argument. Every method
        // returns null.
        pager.setProvider((NewsProvider) Proxy.newProxyInstance(NewsProvider.class.getClassLoader(), new Class<?>[]{NewsProvider.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getItemsForCategoryId")) {
                        ((Response<List<? extends NewsItem>>) args[1]).onSuccess(new ArrayList<NewsItem>());
                    }
                    return null;
                }));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view synchronously, so the adapter can be read straight
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        // With swipe disabled and no items, the pager adapter holds no page at all.
        assertEquals(0, ((ViewPager) pager.getView().findViewById(R.id.news_items_pager_viewpager)).getAdapter().getCount());
    }

    @Test
    public void articlePagerShowsTheItemAndSharesIt() throws Exception {
        ActionBarActivity activity = article("local", "local-3");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.news_items_pager_viewpager);
        // Local has four items and local-3 is the third, so the pager opens at index 2.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Local", activity.getSupportActionBar().getTitle());

        View page = currentPage(activity).getView();
        assertEquals("Ana Horvat / 30.04.2025 12:00", text(page, R.id.news_item_date));
        assertTrue(body(page).data.contains("<body>\n<p>One lane of the river bridge stays closed"));
        // The share text is the item title followed by " \n" and the article URL. It is set
        // asynchronously, hence the wait.
        StubServer.waitFor(() -> ("Road works on the river bridge \n" + ARTICLES + "local-3").equals(sharedText(activity)));
    }

    @Test
    public void galleryShowsZoomableImagesAndWebPagesEachShareable() throws Exception {
        ActionBarActivity activity = article("sport", "sport-1");
        View image = currentPage(activity).getView().findViewById(R.id.news_item_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFilesActivity.class.getName(), next.getComponent().getClassName());

        ActionBarActivity gallery = Robolectric.buildActivity(NewsFilesActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.news_files_pager_viewpager);
        // The sport-1 item has two files. The wait also requires a page fragment with a view
        // before the titles are read.
        StubServer.waitFor(() -> pager.getAdapter().getCount() == 2 && currentPage(gallery) != null);
        // The gallery's title is the article's title, and its subtitle describes the file
        // currently shown.
        assertEquals("Home side wins the derby 2:1", gallery.getSupportActionBar().getTitle());
        assertEquals("Highlights of the derby.", gallery.getSupportActionBar().getSubtitle());

        // The video file opens as a web page.
        String video = "http://127.0.0.1:18089/media/highlights.mp4";
        assertEquals(video, shadowOf((WebView) currentPage(gallery).getView()).getLastLoadedUrl());
        StubServer.waitFor(() -> video.equals(sharedText(gallery)));
        // One press of back steps one page back in the web page's history.
        WebView web = (WebView) currentPage(gallery).getView();
        // Three history entries give the web view earlier pages to go back to.
        for (String page : new String[]{video, ARTICLES + "a", ARTICLES + "b"}) {
            shadowOf(web).pushEntryToHistory(page);
        }
        // WebView hands keys to its engine, which passes them on to the key listener.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down followed by an up is one press, which must call goBack exactly once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Paging to the second file, a picture, switches both the share text and the subtitle.
        pager.setCurrentItem(1);
        String picture = "http://127.0.0.1:18089/images/sport-1.png";
        StubServer.waitFor(() -> picture.equals(sharedText(gallery)));
        assertEquals("The ball crosses the line in the 88th minute.", gallery.getSupportActionBar().getSubtitle());
        PhotoView photo = (PhotoView) currentPage(gallery).getView();
        StubServer.waitFor(() -> photo.getDrawable() != null);
        assertTrue(photo.canZoom());
        photo.setScale(2f);
        assertEquals(2f, photo.getScale(), 0.01f);
    }

    /**
     * Builds the details activity for one item and returns only once the visible page has loaded
     * that item's article.
     */
    private ActionBarActivity article(String channel, String item) throws Exception {
        ActionBarActivity activity = Robolectric.buildActivity(NewsItemDetailsActivity.class,
                intent(NewsItemDetailsActivity.class, config()).putExtra("channelID", (long) channel.hashCode())
                        .putExtra("itemID", (long) item.hashCode())).setup().get();
        // Waiting on the base URL, for example ARTICLES + "local-3", rather than on any loaded
        // body ensures the page shown holds the requested item.
        StubServer.waitFor(() -> currentPage(activity) != null && body(currentPage(activity).getView()) != null
                && body(currentPage(activity).getView()).baseUrl.equals(ARTICLES + item));
        return activity;
    }

    /**
     * Returns what the article's web view last received through loadDataWithBaseURL. article()
     * waits for this to be non-null.
     */
    private static ShadowWebView.LoadDataWithBaseURL body(View page) {
        return shadowOf((WebView) page.findViewById(R.id.news_item_web)).getLastLoadDataWithBaseURL();
    }

    private String tag() {
        // For example, "ly5-itemsListShowsAllItemsOfItsChannel". Tests never share a tag.
        return "ly5-" + mName.getMethodName();
    }

    /** The news extras as MainActivity builds them from the loaded config. */
    private Bundle config() {
        NTHGenericNewsModule module = mPlist.getGenericNewsModule();
        // The module's own date format is otherwise empty (see DdReaderTest), so the common format
        // is copied in before generateIntentBundle writes it.
        module.setDateFormat(mPlist.getCommon().getDateFormat());
        // The round trip through Config makes the bundle hold exactly the extras Config writes.
        return Config.fromBundle(module.generateIntentBundle()).toBundle();
    }

    private Intent intent(Class<?> activity, Bundle config) {
        return new Intent(mApp, activity).putExtra("providerTag", tag()).putExtras(config);
    }

    /** The page the pager shows: the one child fragment whose menu is visible. */
    private static Fragment currentPage(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (host != null && host.getChildFragmentManager().getFragments() != null) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                // FragmentPagerAdapter hides the menu of every page except the primary one, so
                // menu visibility picks out the page on screen. The view check skips pages not yet
                // created.
                if (f != null && f.isMenuVisible() && f.getView() != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Text of the intent the share item offers (held by the v7 ShareActionProvider's chooser model). */
    private static String sharedText(FragmentActivity activity) throws Exception {
        // ActivityChooserModel is not public in the support library, hence Class.forName and
        // setAccessible.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Method getIntent = model.getDeclaredMethod("getIntent");
        getIntent.setAccessible(true);
        // The model is looked up by the default share history file name that ShareActionProvider
        // uses. Its intent is the share intent last set on it, or null before any is set.
        Intent share = (Intent) getIntent.invoke(get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        return share == null ? null : share.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // The event time is now, while the down time stays at the gesture's start. Meta state 0
        // means no modifier keys.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled once dispatched, returning the event to MotionEvent's pool.
        event.recycle();
        // Idles the main looper for 20 ms after each event, so the list's posted work runs between
        // steps.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> blockTitles(ViewGroup container) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View title = container.getChildAt(i).findViewById(R.id.news_latest_channel_title_textview);
            // Only visible titles count, so a block whose title view is hidden is left out.
            if (title != null && title.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** Titles of the rows a block or list shows. */
    private static List<String> rowTitles(View block) {
        // Accepts a ListView itself, as on the items screen, or a channel block holding
        // news_latest_list. A block without that list gives an empty result.
        ListView list = block instanceof ListView ? (ListView) block : (ListView) block.findViewById(R.id.news_latest_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.news_list_item_title));
        }
        return titles;
    }

    /** Item titles of a channel's feed file, in feed order. */
    private static List<String> feedTitles(String channel) throws Exception {
        // Reads the feed file relative to the working directory, from the stub content tree the
        // server serves.
        String feed = new String(Files.readAllBytes(Paths.get("stubs/content/news/" + channel + ".xml")), StandardCharsets.UTF_8);
        // The non-greedy DOTALL match takes the first title after each item tag, so the channel's
        // own title before the first item is skipped. For example,
        // "<title>Sport</title><item><title>A</title>" yields ["A"].
        Matcher m = Pattern.compile("<item>.*?<title>(.*?)</title>", Pattern.DOTALL).matcher(feed);
        List<String> titles = new ArrayList<>();
        while (m.find()) {
            titles.add(m.group(1));
        }
        return titles;
    }
}
