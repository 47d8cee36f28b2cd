/*
 * Drives PlistAsyncTask through ordered step lists and records the listener's outcome in three
 * fields. run resets those fields before each task and waits until a success or failure callback
 * has fired. The task tries its steps in order, so a failing remote step falls through to the
 * cache step. Tests that need a cached copy first fill it with a successful fetch against the stub
 * server.
 */
package ch.nth.android.simpleplist.task;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ch.nth.android.simpleplist.task.config.AssetsConfigOptions;
import ch.nth.android.simpleplist.task.config.CacheConfigOptions;
import ch.nth.android.simpleplist.task.config.ConfigOptions;
import ch.nth.android.simpleplist.task.config.ConfigType;
import ch.nth.android.simpleplist.task.config.RemoteConfigOptions;
import ch.nth.android.simpleplist.task.config.SleepConfigOptions;
import ch.nth.mediasegment.StubServer;
import ch.nth.mediasegment.data.PlistConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The remote-then-cache task MainActivity.fetchSettings runs, against the stub content server, and
 * the assets and sleep steps the task also offers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlistAsyncTaskTest {

    /**
     * Port 18089 is StubServer.PORT. The server serves stubs/content, so this is the file
     * stubConfigText reads.
     */
    private static final String CONFIG_URL = "http://127.0.0.1:18089/config.plist";

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Where the tests expect the remote step to store its text. They read it back to compare it
     * with the served file.
     */
    private final File mCacheFile = new File(mContext.getFilesDir(), "config_cache/config.plist");

    private Object mResult;
    private ConfigType mType;
    /**
     * An Integer, so null can mean that no failure callback came.
     */
    private Integer mFailedTag;

    @BeforeClass
    public static void startServer() throws Exception {
        // start returns at once if the port already answers, so running this per class costs
        // nothing once the server is up.
        StubServer.start();
    }

    /** Steps as in MainActivity.fetchSettings: remote with cacheOnSuccess, then the cache. */
    private void fetch(String url) throws Exception {
        run(mContext, new RemoteConfigOptions.Builder(url).cacheOnSuccess(true).build(), new CacheConfigOptions());
    }

    private void run(Context context, ConfigOptions... steps) throws Exception {
        // Tests call fetch twice. Without this reset, the first task's result would satisfy the
        // wait at once and be judged as the second one's.
        mResult = null;
        mType = null;
        mFailedTag = null;
        // The tag comes back as requestCode in both callbacks, which is why the failure tests
        // expect 7.
        TaskOptions.Builder options = new TaskOptions.Builder(new PlistListener() {
            @Override
            public void onPlistSucceeded(Object object, ConfigType configType, int requestCode) {
                mResult = object;
                mType = configType;
            }

            @Override
            public void onPlistFailed(int requestCode) {
                mFailedTag = requestCode;
            }
        }).tag(7);
        // Steps are added in the order the task is to try them.
        for (ConfigOptions step : steps) {
            options.addStep(step);
        }
        new PlistAsyncTask<PlistConfig>(context, options.build(), PlistConfig.class).executeAsync();
        // Returns once either callback has fired, or fails after waitFor's 30 second limit.
        StubServer.waitFor(() -> mResult != null || mFailedTag != null);
    }

    private static String deadUrl() throws Exception {
        // Port 0 picks a free ephemeral port. The socket closes on return, so the URL points at a
        // port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/config.plist";
        }
    }

    private static String stubConfigText() throws Exception {
        // The path is relative, so the tests must run from the project root.
        return new String(Files.readAllBytes(Paths.get("stubs/content/config.plist")), StandardCharsets.UTF_8);
    }

    private void assertStubConfig() {
        PlistConfig config = (PlistConfig) mResult;
        assertEquals("stub-api-key", config.getApikey());
        assertEquals("dd.MM.yyyy HH:mm", config.getCommon().getDateFormat());
        // The stub's URLs point back at the stub server.
        assertEquals("http://127.0.0.1:18089/news/channels.xml", config.getGenericNewsModule().getMainUrl());
        assertEquals("10", config.getGenericNewsModule().getNewsListPaginationLimit());
        assertTrue(config.getGenericNewsModule().isArticleSwipeEnabled());
        assertEquals("reporter@example.com", config.getGenericReporterModule().getRecipientMailAddress());
        assertEquals("http://127.0.0.1:18089/impressum.html", config.getGenericImpressumModule().getMainUrl());
    }

    @Test
    public void remoteStepLoadsConfigOverHttpAndCachesText() throws Exception {
        fetch(CONFIG_URL);
        assertEquals(ConfigType.REMOTE, mType);
        assertStubConfig();
        // A byte-for-byte match shows the cache holds the text as received, not a re-serialized
        // form.
        assertEquals(stubConfigText(), new String(Files.readAllBytes(mCacheFile.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void serverDownCacheStepAnswersWithCachedConfig() throws Exception {
        fetch(CONFIG_URL);
        // The remote step now fails, so only the cache filled by the first fetch can answer.
        fetch(deadUrl());
        assertEquals(ConfigType.CACHE, mType);
        assertStubConfig();
    }

    @Test
    public void errorStatusIsNeitherParsedNorCached() throws Exception {
        fetch(CONFIG_URL);
        // http.server answers 404 for a missing file. The cache still holding the original text
        // shows that the error body was not written.
        fetch("http://127.0.0.1:18089/missing.plist");
        assertEquals(ConfigType.CACHE, mType);
        assertEquals(stubConfigText(), new String(Files.readAllBytes(mCacheFile.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void malformedContentTypeFallsThroughToTheCache() throws Exception {
        fetch(CONFIG_URL);
        byte[] body = stubConfigText().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // "a b" is no valid charset name, so the remote step fails even though the status and
            // body are good.
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=a b");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/config.plist");
        } finally {
            // Stopping in finally frees the port even when fetch throws.
            server.stop(0);
        }
        assertEquals(ConfigType.CACHE, mType);
        assertStubConfig();
    }

    @Test
    public void neitherServerNorCacheReportsFailureWithTag() throws Exception {
        // No earlier fetch ran, so there is no cache. Both steps fail, and the failure callback
        // carries tag 7.
        fetch(deadUrl());
        assertNull(mResult);
        assertEquals(Integer.valueOf(7), mFailedTag);
        assertFalse(mCacheFile.exists());
    }

    @Test
    public void sleepThenAssetsWithoutFileThenRemoteAnswers() throws Exception {
        long start = System.currentTimeMillis();
        // This remote step has no cacheOnSuccess, so only the answer is checked, not the cache.
        run(mContext, new SleepConfigOptions.Builder(300).build(), new AssetsConfigOptions(),
                new RemoteConfigOptions.Builder(CONFIG_URL).build());
        // The elapsed time must cover the sleep step's 300 ms.
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals(ConfigType.REMOTE, mType);
        assertStubConfig();
    }

    @Test
    public void assetsStepReadsCallersPlistAndBrokenOneFailsWithTag() throws Exception {
        run(withAssets("settings/app.plist", stubConfigText()),
                new AssetsConfigOptions.Builder().assetsDirectory("settings/").filename("app.plist").build());
        assertEquals(ConfigType.ASSETS, mType);
        assertStubConfig();

        // A truncated plist cannot be parsed, so the only step fails.
        run(withAssets("plist/application-settings.plist", "<plist><dict><key>apikey</key>"), new AssetsConfigOptions());
        assertNull(mResult);
        assertEquals(Integer.valueOf(7), mFailedTag);
    }

    /** A caller whose assets are one file, read from a zip as Android reads an APK's assets/. */
    private Context withAssets(String path, String text) throws Exception {
        File zip = File.createTempFile("assets", ".zip");
        // The temp zip is removed when the JVM exits.
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry goes under assets/ because asset paths are read from that folder of the
            // archive, as from an APK.
            out.putNextEntry(new ZipEntry("assets/" + path));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getAbsolutePath());
        // Only getAssets is overridden. Files, resources and everything else still come from the
        // application context.
        return new ContextWrapper(mContext) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
