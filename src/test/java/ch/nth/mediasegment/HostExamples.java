/*
 * Shows how a host starts two screen sets against the stub content server. loadConfig runs the
 * same remote-then-cache task as MainActivity, stores the PlistConfig in App and returns it, so it
 * must run before any screen reads App's config. The news example copies the common date format
 * into the news module, turns the module into intent extras and opens the channel overview. It
 * then looks up the categories through App's provider under the same tag and opens the second
 * channel's list. The weather example builds WeatherHostActivity, which adds layout2's main
 * fragment from the weather module's bundle, then walks the pager's pages and their day rows.
 */
package ch.nth.mediasegment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ch.nth.android.simpleplist.task.PlistAsyncTask;
import ch.nth.android.simpleplist.task.PlistListener;
import ch.nth.android.simpleplist.task.TaskOptions;
import ch.nth.android.simpleplist.task.config.CacheConfigOptions;
import ch.nth.android.simpleplist.task.config.ConfigType;
import ch.nth.android.simpleplist.task.config.RemoteConfigOptions;
import ch.nth.mediasegment.data.PlistConfig;
import ch.nth.mediasegment.data.config.NTHGenericNewsModule;
import ch.nth.mediasegment.data.config.NTHGenericWeatherModule;
import ch.nth.news.layout5.activities.NewsChannelsListActivity;
import ch.nth.news.layout5.activities.NewsItemsListActivity;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.weather.WeatherScreens;
import ch.nth.weather.layout2.fragments.WeatherMainFragment;

import static ch.nth.weather.WeatherScreens.text;

/**
 * Examples, not tests: how a host app starts the screen sets that MainActivity does not show, news
 * layout5 and weather layout2, against the stub content server. Each does only the host's part and
 * prints what the screens show. Run them as the README says (mvn test -Dtest=HostExamples#...).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExamples {

    /**
     * The news screens receive this as providerTag. The same string also picks App's news provider
     * further down, so both uses must match.
     */
    private static final String NEWS_TAG = "news";
    private static final String WEATHER_TAG = "weather";

    @Test
    public void newsLayout5() throws Exception {
        final PlistConfig config = loadConfig();
        final NTHGenericNewsModule news = config.getGenericNewsModule();
        // The date format must be set before generateIntentBundle, or the bundle would not carry
        // it.
        news.setDateFormat(config.getCommon().getDateFormat());
        // The bundle goes through layout5's Config and back, so the extras hold only what that
        // Config keeps.
        final Bundle extras = Config.fromBundle(news.generateIntentBundle()).toBundle();

        // the overview: each channel's latest items, with the channel filter in its menu
        final Intent overview = new Intent(RuntimeEnvironment.getApplication(), NewsChannelsListActivity.class)
                .putExtra("providerTag", NEWS_TAG).putExtras(extras);
        // setup() takes the activity through create, start and resume, so its views exist and
        // loading has begun.
        final ViewGroup blocks = (ViewGroup) Robolectric.buildActivity(NewsChannelsListActivity.class, overview)
                .setup().get().findViewById(R.id.news_channel_list_container);
        // A child count above zero alone could pass while the blocks are still empty. rowsShownIn
        // also requires at least one title in every block.
        StubServer.waitFor(() -> blocks.getChildCount() > 0 && rowsShownIn(blocks));
        System.out.println("News layout5 overview:");
        for (int i = 0; i < blocks.getChildCount(); i++) {
            System.out.println("  " + text(blocks.getChildAt(i), R.id.news_latest_channel_title_textview));
            for (String title : Launch.titlesShown(blocks.getChildAt(i))) {
                System.out.println("    " + title);
            }
        }

        // one channel's list, the entry a host gives per channel
        final NewsCategory[] category = new NewsCategory[1];
        ((App) RuntimeEnvironment.getApplication()).getNewsProvider(NEWS_TAG).getCategories(new Response<List<? extends NewsCategory>>() {
            @Override
            public void onSuccess(List<? extends NewsCategory> data) {
                // Takes the second category, so the stub feed needs at least two.
                category[0] = data.get(1);
            }

            @Override
            public void onError(Object error) {
                throw new IllegalStateException(String.valueOf(error));
            }
        });
        // A one-element array lets the anonymous callback store a value that the lambda can read.
        StubServer.waitFor(() -> category[0] != null);
        final Intent channel = new Intent(RuntimeEnvironment.getApplication(), NewsItemsListActivity.class)
                .putExtra("providerTag", NEWS_TAG).putExtra("channelID", category[0].getId()).putExtras(extras);
        final ListView list = (ListView) Robolectric.buildActivity(NewsItemsListActivity.class, channel)
                .setup().get().findViewById(R.id.news_items_list_list);
        StubServer.waitFor(() -> list.getChildCount() > 0);
        System.out.println("News layout5 channel list (" + category[0].getTitle() + "):");
        for (String title : Launch.titlesShown(list)) {
            System.out.println("  " + title);
        }
    }

    @Test
    public void weatherLayout2() throws Exception {
        // The return value is not needed here. The call matters because WeatherHostActivity reads
        // the config from App.
        loadConfig();
        final ViewPager pager = (ViewPager) Robolectric.buildActivity(WeatherHostActivity.class).setup().get()
                .findViewById(R.id.viewPager);
        // The pager has no adapter until the fragment gives it one, so the page count can be read
        // only after this.
        StubServer.waitFor(() -> pager.getAdapter() != null);
        System.out.println("Weather layout2:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final View page = WeatherScreens.page(pager, i, R.id.textView_weather_value);
            System.out.println("  " + pager.getAdapter().getPageTitle(i) + ": "
                    + text(page, R.id.textView_weather_description) + ", " + text(page, R.id.textView_weather_value)
                    + ", wind " + text(page, R.id.textView_wind_speed));
            // The day rows are the children of the horizontal list view's first child.
            final ViewGroup days = (ViewGroup) ((ViewGroup) page.findViewById(R.id.horizontalListView)).getChildAt(0);
            for (int d = 0; d < days.getChildCount(); d++) {
                System.out.println("    " + text(days.getChildAt(d), R.id.textView_title) + " "
                        + text(days.getChildAt(d), R.id.textView_subtitle));
            }
        }
    }

    /** The host's activity: shows layout2's weather screen with the weather module's extras. */
    public static class WeatherHostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the config that loadConfig stored. Building this activity without it would
            // have no config to read.
            final PlistConfig config = ((App) getApplication()).getPlistConfig();
            final NTHGenericWeatherModule weather = config.getGenericWeatherModule();
            weather.setDateFormat(config.getCommon().getDateFormat());
            // The fragment is added only on first creation. On recreation the fragment manager
            // restores it, so no second copy is added.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, WeatherMainFragment.newInstance(
                        WEATHER_TAG, ch.nth.weather.layout2.config.Config.fromBundle(weather.generateIntentBundle()))).commit();
            }
        }
    }

    /** Loads the plist config into App as MainActivity.fetchSettings does: remote, then the cache. */
    private static PlistConfig loadConfig() throws Exception {
        // start returns at once if the server already answers on its port.
        StubServer.start();
        final App app = (App) RuntimeEnvironment.getApplication();
        final PlistConfig[] loaded = new PlistConfig[1];
        final TaskOptions options = new TaskOptions.Builder(new PlistListener() {
            @Override
            public void onPlistSucceeded(Object object, ConfigType configType, int requestCode) {
                loaded[0] = (PlistConfig) object;
            }

            @Override
            public void onPlistFailed(int requestCode) {
                throw new IllegalStateException("no config");
            }
        }).addStep(new RemoteConfigOptions.Builder(app.getString(R.string.config_url)).cacheOnSuccess(true).build())
                .addStep(new CacheConfigOptions()).build();
        new PlistAsyncTask<PlistConfig>(app, options, PlistConfig.class).executeAsync();
        StubServer.waitFor(() -> loaded[0] != null);
        // Stores the config where WeatherHostActivity and App's providers look for it.
        app.setPlistConfig(loaded[0]);
        return loaded[0];
    }

    /**
     * Returns true when there are no blocks. The wait above therefore also checks the child count.
     */
    private static boolean rowsShownIn(ViewGroup blocks) {
        for (int i = 0; i < blocks.getChildCount(); i++) {
            if (Launch.titlesShown(blocks.getChildAt(i)).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
