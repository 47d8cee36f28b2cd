/*
 * Checks MainActivity end to end under Robolectric against the stub content server, reading
 * results from the drawer list, the fragment in the main container, the toolbar's menu, toasts and
 * started intents. Every test begins with startLoaded, which builds the activity and polls until
 * the drawer adapter has entries, meaning the config has loaded. Drawer interaction goes through
 * tap, which finds an entry by title and then advances the main looper with settle so that delayed
 * fragment swaps and menu updates run. Two tests use reflection to reach private state: the
 * activity's plist listener, and the config's news module field.
 */
package ch.nth.mediasegment.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ch.nth.android.simpleplist.task.PlistListener;
import ch.nth.mediasegment.App;
import ch.nth.mediasegment.R;
import ch.nth.mediasegment.StubServer;
import ch.nth.mediasegment.data.PlistConfig;
import ch.nth.mediasegment.navigation.NavigationItem;
import ch.nth.news.layout4.fragments.NewsChannelFragment;
import ch.nth.news.layout4.fragments.media.NewsWebFragment;
import ch.nth.reporter.layout4.ReporterFragment;
import ch.nth.weather.layout1.activities.WeatherCitiesFilterActivity;
import ch.nth.weather.layout1.fragments.WeatherMainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity started against the stub content server, as Android starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Each test: a server another test JVM started may have gone with that JVM. */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void drawerListsNewsChannelsThenModulesAndOpensFirstChannel() throws Exception {
        // Expected drawer order is a "News" heading, then every channel title from the stub feed
        // in document order, then the three module entries.
        final MainActivity activity = startLoaded(new Intent());
        final List<String> expected = new ArrayList<>();
        expected.add("News");
        // The non-greedy group gives one match per title tag even when several sit on one line;
        // the path is relative, so the test must run with the module root as working directory.
        final Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(Files.readAllBytes(
                Paths.get("stubs/content/news/channels.xml")), StandardCharsets.UTF_8));
        while (m.find()) {
            expected.add(m.group(1));
        }
        expected.addAll(Arrays.asList("Reporter", "Weather", "Impressum"));
        assertEquals(expected, drawerTitles(activity));

        // The first channel is shown only after the drawer's delay, so the looper must run first.
        settle();
        assertTrue(shown(activity) instanceof NewsChannelFragment);
        // Index 1 is the first channel because index 0 is the "News" heading, and the checked
        // drawer row matches it.
        assertEquals(expected.get(1), activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, drawer(activity).getCheckedItemPosition());

        // the toolbar's drawer button shows the menu icon and opens the drawer
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
        assertEquals(R.drawable.ic_bttn_menu, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        // Every ImageButton child of the toolbar is clicked, and the navigation button is one of
        // them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // nothing is drawn here, so the drawer's slide runs on computeScroll
        final DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.navigation_drawer_layout);
        // waitFor polls the lambda, and each poll advances the slide by one step until the drawer
        // reports itself open.
        StubServer.waitFor(() -> {
            layout.computeScroll();
            return layout.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void eachEntryShowsItsScreenWithItsTitleAndTheWeatherFilterStaysInTheMenu() throws Exception {
        final MainActivity activity = startLoaded(new Intent());
        // Weather is tapped last so that the menu check below sees the weather fragment's items.
        tap(activity, "Sport");
        assertTrue(shown(activity) instanceof NewsChannelFragment);
        assertEquals("Sport", activity.getSupportActionBar().getTitle().toString());
        tap(activity, "Reporter");
        assertTrue(shown(activity) instanceof ReporterFragment);
        assertEquals("Reporter", activity.getSupportActionBar().getTitle().toString());
        tap(activity, "Impressum");
        assertTrue(shown(activity) instanceof NewsWebFragment);
        assertEquals("Impressum", activity.getSupportActionBar().getTitle().toString());
        tap(activity, "Weather");
        assertTrue(shown(activity) instanceof WeatherMainFragment);
        assertEquals("Weather", activity.getSupportActionBar().getTitle().toString());

        // the weather screen adds its city filter once its cities have loaded
        StubServer.waitFor(() -> {
            settle();
            return menu(activity).findItem(R.id.menu_city_filter) != null;
        });
        // Acts as if the item were selected; the filter screen must be the next activity started.
        menu(activity).performIdentifierAction(R.id.menu_city_filter, 0);
        assertEquals(WeatherCitiesFilterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reporterRefusesEmptyMessageAndMailsSharedPhotoToConfigRecipient() throws Exception {
        final Uri photo = Uri.parse("file:///sdcard/DCIM/flood.jpg");
        // The share is delivered as the launch intent, in the same way another app sharing a photo
        // would deliver it.
        final Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, photo);
        final MainActivity activity = startLoaded(share);
        boolean received = false;
        // Succeeds if any manifest filter of MainActivity accepts the share; match returns a
        // negative code when there is no match, and "test" is only a log tag.
        for (IntentFilter filter : shadowOf(activity.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(activity, MainActivity.class))) {
            received |= filter.match(activity.getContentResolver(), share, false, "test") >= 0;
        }
        assertTrue(received);

        tap(activity, "Reporter");
        // Drops activities started earlier so that only what the send button starts is inspected.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.reporter_send_button).performClick();
        // With an empty body the button shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.reporter_please_enter_your_message),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.reporter_body_edit)).setText("Flooded street downtown");
        activity.findViewById(R.id.reporter_send_button).performClick();
        // Exactly one activity is started, and it is a chooser that wraps the mail intent in
        // EXTRA_INTENT.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The recipient is read from the loaded config and also pinned to the stub's value, so
        // both the parsing and the mail intent are checked.
        final String recipient = ((App) activity.getApplication()).getPlistConfig()
                .getGenericReporterModule().getRecipientMailAddress();
        assertEquals("reporter@example.com", recipient);
        assertEquals(Arrays.asList(recipient), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Flooded street downtown", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The shared photo reaches the mail as a one-element stream list.
        assertEquals(Arrays.asList(photo), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void impressumShowsConfigPage() throws Exception {
        final MainActivity activity = startLoaded(new Intent());
        tap(activity, "Impressum");
        // The root view of NewsWebFragment is the WebView itself.
        final WebView web = (WebView) shown(activity).getView();
        assertEquals(((App) activity.getApplication()).getPlistConfig().getGenericImpressumModule().getMainUrl(),
                shadowOf(web).getLastLoadedUrl());
        // The literal pins the value, so a config URL that never reached the WebView cannot pass
        // by both sides being equal and empty.
        assertEquals("http://127.0.0.1:18089/impressum.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void configWithoutNewsModuleGivesDrawerOfOtherEntriesWhoseTapsWork() throws Exception {
        final MainActivity activity = startLoaded(new Intent());
        final PlistConfig config = ((App) activity.getApplication()).getPlistConfig();
        // Removes the news module from the live config, then replays a successful load so that the
        // activity rebuilds its drawer from the altered config.
        final Field news = PlistConfig.class.getDeclaredField("genericNewsModule");
        news.setAccessible(true);
        news.set(config, null);
        listener(activity).onPlistSucceeded(config, null, 0);

        // Without the module there is no "News" heading and there are no channel rows.
        assertEquals(Arrays.asList("Reporter", "Weather", "Impressum"), drawerTitles(activity));
        tap(activity, "Reporter");
        assertTrue(shown(activity) instanceof ReporterFragment);
        assertEquals("Reporter", activity.getSupportActionBar().getTitle().toString());
        tap(activity, "Weather");
        assertTrue(shown(activity) instanceof WeatherMainFragment);
        tap(activity, "Impressum");
        assertTrue(shown(activity) instanceof NewsWebFragment);
    }

    @Test
    public void appLanguageCodeSetsTheLanguage() throws Exception {
        final MainActivity activity = startLoaded(new Intent());
        final String code = activity.getString(R.string.app_language_code);
        // The activity applies this resource value both to the JVM default locale and to the
        // resource configuration.
        assertEquals("hr", code);
        assertEquals(code, Locale.getDefault().getLanguage());
        assertEquals(code, activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void failedSetupWarnsAndRefreshLoadsTheConfigAgain() throws Exception {
        final MainActivity activity = startLoaded(new Intent());
        // After a successful load the menu has no refresh item.
        assertNull(menu(activity).findItem(R.id.menu_refresh));

        // a result that is no PlistConfig counts as a failed setup
        listener(activity).onPlistSucceeded("not a config", null, 0);
        // Lets the posted toast and menu update run.
        settle();
        assertEquals(activity.getString(R.string.app_setup_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(menu(activity).findItem(R.id.menu_refresh));

        final App app = (App) activity.getApplication();
        // The old config is kept so that reference identity shows when a new one has been stored.
        final PlistConfig before = app.getPlistConfig();
        menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
        StubServer.waitFor(() -> app.getPlistConfig() != before);
        settle();
        // The refresh item goes away again once the reload succeeds.
        assertNull(menu(activity).findItem(R.id.menu_refresh));
    }

    private static MainActivity startLoaded(Intent intent) throws Exception {
        // setup runs create, start, resume and visible; the drawer fills asynchronously once the
        // config arrives.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StubServer.waitFor(() -> drawer(activity).getCount() > 0);
        return activity;
    }

    private static PlistListener listener(MainActivity activity) throws Exception {
        // The field is looked up by name, so renaming it in MainActivity makes this throw
        // NoSuchFieldException.
        final Field field = MainActivity.class.getDeclaredField("mPlistListener");
        field.setAccessible(true);
        return (PlistListener) field.get(activity);
    }

    private static ListView drawer(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.navigation_drawer_list);
    }

    private static List<String> drawerTitles(MainActivity activity) {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer(activity).getCount(); i++) {
            // Heading rows are NavigationItems too, so their titles are included.
            titles.add(((NavigationItem) drawer(activity).getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private static void tap(MainActivity activity, String title) {
        // The title must be in the drawer, because indexOf gives -1 otherwise.
        final int position = drawerTitles(activity).indexOf(title);
        // With a null view and id 0 the click reaches the list's item listener by position only.
        drawer(activity).performItemClick(null, position, 0);
        settle();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The options menu as the action bar shows it. */
    private static Menu menu(MainActivity activity) {
        // The action bar is this Toolbar, so its Menu holds the options items.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    /** Runs the looper past the drawer's 400 ms delay and the posted menu updates. */
    private static void settle() {
        // idleFor advances the looper clock by 500 ms and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
