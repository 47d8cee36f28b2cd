/*
 * Exercises the news library's data layer against the stub content server. It covers
 * NewsDmsProvider reading JSON items, SimpleXmlRequest and the DMS provider reporting unparseable
 * bodies as errors, DateTransformer's accepted patterns and output form, and NewsNthRssProvider
 * loading channels and items. Each provider call gets a Result that records whichever callback
 * fires. Tests wait on Result.done only where the answer comes asynchronously and read it at once
 * where the provider answers synchronously.
 */
package ch.nth.news.lib;

import android.app.Application;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ch.nth.mediasegment.StubServer;
import ch.nth.news.lib.data.Response;
import ch.nth.news.lib.data.dms.NewsDmsItem;
import ch.nth.news.lib.data.dms.NewsDmsProvider;
import ch.nth.news.lib.data.model.NewsCategory;
import ch.nth.news.lib.data.model.NewsFile;
import ch.nth.news.lib.data.model.NewsItem;
import ch.nth.news.lib.data.nthrss.NewsNthRssProvider;
import ch.nth.news.lib.data.nthrss.Rss;
import ch.nth.news.lib.data.util.DateTransformer;
import ch.nth.news.lib.data.util.SimpleXmlRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The news lib's DMS provider, requests and date rules, against the stub content server. */
@RunWith(RobolectricTestRunner.class)
public class NewsLibTest {

    /**
     * Base URL of the stub content server, which startServer starts once for the whole class.
     */
    private static final String STUB = "http://127.0.0.1:18089/";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void dmsProviderReturnsTheJsonItemsAndAnItemById() throws Exception {
        NewsDmsProvider provider = NewsDmsProvider.getInstance(app(), "dms-items");
        provider.setUrl(STUB + "dms/items.json");
        // nothing is loaded yet: the lookup by id loads the items first
        Result<NewsItem> item = new Result<>();
        // The lookup triggers the load, so the test must wait before reading the item.
        provider.getItem(NewsDmsItem.getIdForItem("dms-2"), item);
        StubServer.waitFor(() -> item.done);
        assertEquals("City marks its founding day", item.data.getTitle());

        Result<List<? extends NewsItem>> items = new Result<>();
        // The items are already loaded by the lookup above, so this call answers synchronously and
        // is asserted without waiting.
        provider.getItemsForCategoryId(0, items);
        assertEquals(3, items.data.size());
        assertEquals("Harbour gets a new ferry terminal", items.data.get(0).getTitle());
        assertEquals(at(2025, 5, 3, 9, 10), items.data.get(0).getDate());
        assertEquals(STUB + "images/dms-1.png", items.data.get(0).getThumbUrl());

        Result<List<? extends NewsFile>> files = new Result<>();
        // Also answered from the loaded items. Index 1 is the item's second image.
        provider.getFilesForItemId(NewsDmsItem.getIdForItem("dms-1"), files);
        assertEquals(STUB + "images/dms-1-b.png", files.data.get(1).getUrl());

        Result<NewsItem> missing = new Result<>();
        // An unknown id completes at once with neither data nor error.
        provider.getItem(NewsDmsItem.getIdForItem("dms-9"), missing);
        assertTrue(missing.done);
        assertNull(missing.data);
        assertNull(missing.error);
    }

    @Test
    public void bodiesThatDoNotParseReachTheErrorListener() throws Exception {
        List<VolleyError> errors = new ArrayList<>();
        // A JSON body is fed to an XML request for Rss. A success would add null, so the list
        // becomes non-empty either way, and the type check tells an error from a success.
        Volley.newRequestQueue(app()).add(new SimpleXmlRequest<>(STUB + "dms/items.json", Rss.class, null,
                rss -> errors.add(null), errors::add));
        StubServer.waitFor(() -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof ParseError);

        // The reverse mismatch: XML given to the JSON provider must reach onError as a ParseError.
        NewsDmsProvider provider = NewsDmsProvider.getInstance(app(), "dms-xml");
        provider.setUrl(STUB + "news/channels.xml");
        Result<List<? extends NewsItem>> items = new Result<>();
        provider.getItemsForCategoryId(0, items);
        StubServer.waitFor(() -> items.done);
        assertTrue(items.error instanceof ParseError);
    }

    @Test
    public void dateTransformerTriesEachPatternAndWritesTheFirst() throws Exception {
        DateTransformer t = new DateTransformer();
        // Each line uses a different accepted pattern. A date-only string gives midnight.
        assertEquals(at(2025, 5, 2, 8, 30), t.read("2025-05-02 08:30:00"));
        assertEquals(at(2025, 5, 3, 9, 10), t.read("2025-05-03T09:10:00.000Z"));
        assertEquals(at(2025, 5, 2, 8, 30), t.read("02.05.2025 08:30"));
        assertEquals(at(2025, 5, 2, 8, 30), t.read("20250502083000"));
        assertEquals(at(2025, 5, 2, 0, 0), t.read("2025-05-02"));
        assertEquals(at(2025, 5, 3, 9, 10), t.read("2025-05-03T09:10:00Z"));
        // English names while the default locale is the app's language (hr)
        assertEquals(at(2025, 5, 3, 9, 10), t.read("Sat, 03 May 2025 09:10:00"));
        // Unreadable text gives null, both through read and through Gson's deserialize.
        assertNull(t.read("tomorrow"));
        assertNull(t.deserialize(new JsonPrimitive("tomorrow"), Date.class, null));
        // Both write and serialize produce the first pattern's form.
        assertEquals("2025-05-02 08:30:00", t.write(at(2025, 5, 2, 8, 30)));
        assertEquals("2025-05-02 08:30:00", t.serialize(at(2025, 5, 2, 8, 30), Date.class, null).getAsString());
    }

    @Test
    public void dateTransformersOnSeveralThreadsEachReadTheirOwnDate() throws Exception {
        // as Volley's network threads parse several feeds at once, each request its own transformer
        AtomicInteger wrong = new AtomicInteger();
        List<Thread> threads = new ArrayList<>();
        for (int n = 1; n <= 4; n++) {
            // For n = 3 the text is "2025-05-03 13:00:00", and the expected value is 3 May at
            // 13:00. Each thread's string differs, so a value mixed up with another thread's would
            // show as a mismatch.
            String text = "2025-05-0" + n + " 1" + n + ":00:00";
            Date expected = at(2025, 5, n, 10 + n, 0);
            threads.add(new Thread(() -> {
                DateTransformer t = new DateTransformer();
                // 3000 reads per thread, where any wrong date or exception counts as wrong.
                for (int i = 0; i < 3000; i++) {
                    try {
                        if (!expected.equals(t.read(text))) {
                            wrong.incrementAndGet();
                        }
                    } catch (Exception e) {
                        wrong.incrementAndGet();
                    }
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }

    @Test
    public void rssProviderLoadsAChannelWithoutIdAndAnswersEachRequestOnce() throws Exception {
        NewsNthRssProvider provider = NewsNthRssProvider.getInstance(app(), "rss-more");
        provider.setChannelsUrl(STUB + "news/more-channels.xml");
        Result<List<? extends NewsCategory>> channels = new Result<>();
        provider.getCategories(channels);
        StubServer.waitFor(() -> channels.done);
        Result<List<? extends NewsItem>> items = new Result<>();
        // Items are requested by the id the provider reported for the channel.
        provider.getItemsForCategoryId(channels.data.get(0).getId(), items);
        StubServer.waitFor(() -> items.done);
        assertEquals("Free wireless network in every park", items.data.get(0).getTitle());

        // a feed without items gets the error alone, no success after it
        Result<List<? extends NewsItem>> empty = new Result<>();
        provider.getItemsForCategoryId(channels.data.get(1).getId(), empty);
        StubServer.waitFor(() -> empty.done);
        // The error arrives as the string "Parse error". Data still being null shows no success
        // came after it.
        assertEquals("Parse error", empty.error);
        assertNull(empty.data);

        Result<List<? extends NewsFile>> files = new Result<>();
        provider.getFilesForItemId(42, files);
        // Answered at once, with no wait.
        assertTrue(files.done);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The month is 1-based here and converted to Calendar's 0-based month. clear() zeroes seconds
     * and milliseconds so the result equals parsed dates. For example, at(2025, 5, 2, 8, 30) is 2
     * May 2025 08:30:00.000 in the default time zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    /**
     * Records the outcome of one provider call. Either callback sets done, so waits also end on
     * errors.
     */
    private static class Result<T> implements Response<T> {
        boolean done;
        T data;
        Object error;

        public void onSuccess(T data) { this.data = data; done = true; }

        public void onError(Object error) { this.error = error; done = true; }
    }
}
