/*
 * Main screen that loads the app's plist configuration, builds a navigation drawer from its
 * modules and swaps the content fragment for the drawer entry picked. onCreate wires the action
 * bar and drawer, then fetchSettings runs a plist task. mPlistListener receives the result and
 * stores it both here and in App. For a news module it then asks App's news provider for
 * categories before filling the drawer. A failed config load shows a warning toast and a refresh
 * action that repeats the fetch; a failed or empty category load does the same after filling the
 * drawer without categories.
 */
package ch.nth.mediasegment.activities;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ch.nth.android.simpleplist.task.PlistAsyncTask;
import ch.nth.android.simpleplist.task.PlistListener;
import ch.nth.android.simpleplist.task.TaskOptions;
import ch.nth.android.simpleplist.task.config.CacheConfigOptions;
import ch.nth.android.simpleplist.task.config.ConfigType;
import ch.nth.android.simpleplist.task.config.RemoteConfigOptions;
import ch.nth.mediasegment.App;
import ch.nth.mediasegment.R;
import ch.nth.mediasegment.data.PlistConfig;
import ch.nth.mediasegment.data.config.NTHGenericImpressumModule;
import ch.nth.mediasegment.data.config.NTHGenericNewsModule;
import ch.nth.mediasegment.data.config.NTHGenericReporterModule;
import ch.nth.mediasegment.data.config.NTHGenericWeatherModule;
import ch.nth.mediasegment.navigation.MenuItems;
import ch.nth.mediasegment.navigation.NavigationDrawerAdapter;
import ch.nth.mediasegment.navigation.NavigationItem;
import ch.nth.mediasegment.utils.GenericModulesUtil;
import ch.nth.news.layout4.fragments.media.NewsWebFragment;
import ch.nth.news.lib.config.Config;
import ch.nth.news.lib.data.NewsProvider;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.reporter.layout4.ReporterFragment;

import java.util.LinkedList;
import java.util.List;

public class MainActivity extends ActionBarActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Posts the delayed fragment swap from selectNavigationItem and is bound to the thread that
     * constructs the activity.
     */
    private Handler mHandler;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private NavigationDrawerAdapter mNavigationDrawerAdapter;
    /**
     * Backs the drawer adapter and is read by position in selectNavigationItem, so each
     * replacement goes with a changeData call to keep positions in step with the list view.
     */
    private List<NavigationItem> mNavigationList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set once the first news category is opened, so the interactive banner is requested only once
     * per activity instance.
     */
    private boolean mInteractiveBannerShown;
    /**
     * Default config until mPlistListener stores the loaded one; createNavigationObjects and
     * selectNavigationItem read the modules from it.
     */
    private PlistConfig mPlistConfig;
    /**
     * When true, onPrepareOptionsMenu inflates the refresh item. It is set by
     * showRefreshMenuAndWarn and cleared when refresh is tapped.
     */
    private boolean mShowRefreshMenu;

    public MainActivity() {
        super();
        mHandler = new Handler();
        mNavigationList = new LinkedList<>();
        mPlistConfig = new PlistConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // the v4 drawer toggle can't reach the support action bar, so it gets the menu icon here
            actionBar.setHomeAsUpIndicator(R.drawable.ic_bttn_menu);

            // hide app logo
            actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        // The drawer and its adapter must exist before fetchSettings, since the plist callbacks
        // call changeData and select list rows.
        setupNavigationDrawer();
        fetchSettings();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Remove only the refresh item, so the items the shown fragment added stay.
        menu.removeItem(R.id.menu_refresh);

        // The refresh item is removed on every call, so inflating here never duplicates it.
        final boolean success;

        // With the flag set the result is true so the menu is shown; otherwise the superclass
        // decides.
        if(mShowRefreshMenu) {
            // create custom refresh menu
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main_menu, menu);
            success = true;
        } else {
            success = super.onPrepareOptionsMenu(menu);
        }

        return success;
    }

    private void setupNavigationDrawer() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navigation_drawer_list);

        mNavigationDrawerAdapter = new NavigationDrawerAdapter(this, R.layout.navigation_drawer_item,
                R.layout.navigation_drawer_header, mNavigationList);
        mDrawerList.setAdapter(mNavigationDrawerAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The overrides only invalidate the menu, so the refresh item is re-evaluated each time
        // the drawer settles open or closed.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_bttn_menu,
                R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                // creates call to onPrepareOptionsMenu()
                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                // creates call to onPrepareOptionsMenu()
                ActivityCompat.invalidateOptionsMenu(MainActivity.this);
            }

        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Runs from onCreate and again from the refresh action. Each run builds a new task, and a
     * success replaces mPlistConfig.
     */
    private void fetchSettings() {

        showProgress();

        final String remoteUrl = getString(R.string.config_url);

        final RemoteConfigOptions remoteConfigOptions = new RemoteConfigOptions.Builder(remoteUrl)
                .cacheOnSuccess(true)
                .build();

        // The remote step is added before the cache step, and cacheOnSuccess asks for a successful
        // remote result to be cached.
        final TaskOptions taskOptions = new TaskOptions.Builder(mPlistListener)
                .addStep(remoteConfigOptions)
                .addStep(new CacheConfigOptions())
                .debug(false)
                .build();

        // PlistConfig.class is the type the task parses into; the result arrives in
        // mPlistListener.
        final PlistAsyncTask<PlistConfig> task = new PlistAsyncTask<>(this, taskOptions, PlistConfig.class);
        task.executeAsync();
    }

    /**
     * Passing null leaves out the news header and categories, so only the reporter, weather and
     * impressum entries the config enables remain. Row 0 is then the first of those, if any.
     */
    private void initDrawerWithoutCategories() {
        // init with null data.
        mNavigationList = createNavigationObjects(null);
        mNavigationDrawerAdapter.changeData(mNavigationList);

        // set drawer menu position
        mDrawerList.setSelection(0);
        mDrawerList.setItemChecked(0, true);
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again and see the flag, so the refresh
     * item appears next to the toast.
     */
    private void showRefreshMenuAndWarn() {
        mShowRefreshMenu = true;

        // notify user
        Toast.makeText(MainActivity.this, R.string.app_setup_failed, Toast.LENGTH_LONG).show();

        // invalidate the old menu items
        invalidateOptionsMenu();
    }

    private void getNewsCategories() {

        // The enum name NEWS is the provider tag. App sets the channels URL from the news module
        // before returning the provider.
        final NewsProvider newsProvider = ((App) getApplication()).getNewsProvider(MenuItems.NEWS.name());
        newsProvider.getCategories(new Response<List<? extends NewsCategory>>() {

            @Override
            public void onSuccess(List<? extends NewsCategory> categories) {

                if (categories != null && !categories.isEmpty()) {

                    // The wildcard list is cast to List<NewsCategory> so createNavigationObjects
                    // can take it.
                    mNavigationList = createNavigationObjects((List<NewsCategory>) categories);
                    mNavigationDrawerAdapter.changeData(mNavigationList);

                    // set drawer menu position
                    mDrawerList.setSelection(1);
                    // Row 0 holds the news header, so row 1 is the first category.
                    // performItemClick then routes through DrawerItemClickListener to
                    // selectNavigationItem(1), which opens that category.
                    mDrawerList.setItemChecked(1, true);

                    // trigger first category
                    mDrawerList.performItemClick(
                            mDrawerList.getSelectedView(), 1, categories.get(0).getId());
                } else {
                    // A null or empty list is handled like an error: the drawer still gets the
                    // other enabled modules, and the refresh item is offered.
                    initDrawerWithoutCategories();
                    showRefreshMenuAndWarn();
                    Log.e(TAG, "No categories!");
                }
            }

            @Override
            public void onError(Object error) {

                initDrawerWithoutCategories();
                showRefreshMenuAndWarn();
                Log.e(TAG, "Error: " + error.toString());
            }
        });
    }

    /**
     * Builds drawer rows in a fixed order: the news header and one row per category, then
     * reporter, weather and impressum, each only if its module exists. Example: a news module,
     * categories A and B, and only a weather module besides gives [header, A, B, Weather], so A is
     * at position 1. Category rows carry the category id. The other rows use the boolean
     * constructor, and selectNavigationItem relies on those reporting id -1.
     */
    private List<NavigationItem> createNavigationObjects(List<NewsCategory> categories) {

        List<NavigationItem> navigationList = new LinkedList<>();
        final NTHGenericNewsModule newsModule = mPlistConfig.getGenericNewsModule();
        // The header and categories need both a news module and at least one category. With null
        // categories, as from initDrawerWithoutCategories, they are left out.
        if (newsModule != null && categories != null && !categories.isEmpty()) {
            navigationList.add(new NavigationItem(getString(R.string.menu_news_categories),
                    R.drawable.bg_menu_news_selector, true)); // header
            for (NewsCategory category : categories) {
                navigationList.add(new NavigationItem(category.getTitle(), 0, category.getId()));
            }
        }

        if (mPlistConfig.getGenericReporterModule() != null) {
            navigationList.add(new NavigationItem(getString(R.string.menu_reporter),
                    R.drawable.bg_menu_reporter_selector, false));
        }

        if (mPlistConfig.getGenericWeatherModule() != null) {
            navigationList.add(new NavigationItem(getString(R.string.menu_weather),
                    R.drawable.bg_menu_weather_selector, false));
        }

        if (mPlistConfig.getGenericImpressumModule() != null) {
            navigationList.add(new NavigationItem(getString(R.string.menu_impressum),
                    R.drawable.bg_menu_info_selector, false));
        }

        return navigationList;
    }

    /** Swaps fragments in the main content view. */
    private void selectNavigationItem(final int position) {

        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);

        // The position indexes mNavigationList directly, which matches the adapter's rows because
        // both come from the same changeData call.
        final String title = mNavigationList.get(position).getTitle();
        final long categoryId = mNavigationList.get(position).getId();
        Fragment fragment = null;

        // The header and blank titles stop here, before the drawer is closed.
        if (TextUtils.isEmpty(title) || mNavigationList.get(position).isHeader()) {
            return;
        }

        // Only category rows have an id other than -1, so this branch picks news.
        if (categoryId != -1) {
            // news
            final NTHGenericNewsModule newsModule = mPlistConfig.getGenericNewsModule();
            // The common date format is copied into the module before its bundle is generated, so
            // the fragment config carries it.
            newsModule.setDateFormat(mPlistConfig.getCommon().getDateFormat());
            // Show interactive banner one time
            newsModule.setShowInteractiveBanner(!mInteractiveBannerShown);
            if (!mInteractiveBannerShown) {
                mInteractiveBannerShown = true;
            }

            // Config.fromBundle turns the module's bundle into the news library config for this
            // category's fragment.
            fragment = GenericModulesUtil.getNewsFragmentInstance(
                    title, categoryId, Config.fromBundle(newsModule.generateIntentBundle()));
        } else if (title.equalsIgnoreCase(getString(R.string.menu_reporter))) {
            // The other items are matched by title, ignoring case.
            // reporter
            final NTHGenericReporterModule reporterModule = mPlistConfig.getGenericReporterModule();
            if (reporterModule != null) {
                fragment = ReporterFragment.newInstance(
                        reporterModule.getRecipientMailAddress(), reporterModule.getBannerKey());
            }
        } else if (title.equalsIgnoreCase(getString(R.string.menu_weather))) {
            // weather
            final NTHGenericWeatherModule weatherModule = mPlistConfig.getGenericWeatherModule();
            if (weatherModule != null) {
                weatherModule.setDateFormat(mPlistConfig.getCommon().getDateFormat());
                fragment = GenericModulesUtil.getWeatherFragmentInstance(
                        title, weatherModule.generateIntentBundle());
            }
        } else if (title.equalsIgnoreCase(getString(R.string.menu_impressum))) {
            // impressum
            final NTHGenericImpressumModule impressumModule = mPlistConfig.getGenericImpressumModule();
            if (impressumModule != null) {
                fragment = NewsWebFragment.newInstance(impressumModule.getMainUrl());
            }
        }

        if (fragment != null) {
            final Fragment selectedFragment = fragment;
            // The swap waits 400 ms while closeDrawers below runs at once, so the drawer starts
            // closing before the fragment is replaced. title and selectedFragment are final so the
            // Runnable can capture them.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFragment(selectedFragment);
                    getSupportActionBar().setTitle(title);
                }
            }, 400);
        }

        // close drawer
        mDrawerLayout.closeDrawers();
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(mDrawerToggle != null) {
            // syncState aligns the indicator with the drawer's open or closed state after restore.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its indicator after a configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        // Handle action buttons
        final int itemId = item.getItemId();

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            // Reached only when the toggle did not handle the item.
            if (itemId == R.id.menu_refresh) {
                // hide refresh menu
                mShowRefreshMenu = false;
                // The flag is cleared before invalidating, so the refresh item is hidden while the
                // new fetch runs. It comes back if that fetch fails again.
                invalidateOptionsMenu();

                // fetch config again
                fetchSettings();
            } else {
                success = super.onOptionsItemSelected(item);
            }
        }

        return success;
    }

    /**
     * Switch out the Main content fragment
     */
    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in main_container, so one content fragment is shown
        // at a time.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.main_container, fragment)
                .commit();
    }


    /**
     * Drawer item click listener
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is passed straight on; a header row reaches selectNavigationItem too
            // and is ignored there.
            selectNavigationItem(position);
        }
    }

    /**
     * Called at the start of fetchSettings, and dismissProgress is called in both plist callbacks,
     * so the two stay paired.
     */
    private void showProgress() {
    }

    private void dismissProgress() {
    }

    /**
     * Handles the plist task result; a success whose object is not a PlistConfig is treated as a
     * failure.
     */
    private PlistListener mPlistListener = new PlistListener() {
        @Override
        public void onPlistSucceeded(Object object, ConfigType configType, int requestCode) {
            MainActivity.this.dismissProgress();
            if (object instanceof PlistConfig) {
                // The config is stored here and in App, so the providers that App builds use the
                // same module URLs.
                mPlistConfig = (PlistConfig) object;
                ((App) MainActivity.this.getApplication()).setPlistConfig(mPlistConfig);
                // if we have a news module, then fetch categories
                if (mPlistConfig.getGenericNewsModule() != null) {
                    // The drawer is filled once the categories arrive; without a news module it is
                    // filled at once from the other modules.
                    getNewsCategories();
                } else {
                    initDrawerWithoutCategories();
                }
            } else {
                this.onPlistFailed(requestCode);
            }
        }

        @Override
        public void onPlistFailed(int requestCode) {
            MainActivity.this.dismissProgress();
            // A failed load leaves the drawer and mPlistConfig as they were and only offers the
            // refresh item.
            showRefreshMenuAndWarn();
        }
    };
}
