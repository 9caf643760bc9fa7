/*
 * Robolectric tests for CacheDownloader's resumable HTTP download and for the throttle and network
 * checks that adding an AdCache observer triggers, served by a MockWebServer. A test may write
 * partial content plus a .casMeta sidecar, then run the downloader and wait until the cache state
 * leaves 0. State 1 means the file is done and -1 that it failed. The callback keeps the last
 * result message for the assertions.
 */
package app.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velvovik.adapters.promo.PromoKit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDownloaderTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * A one-element array lets the anonymous callback store the last result message.
     */
    private final String[] message = new String[1];
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onResult(AdCache cache, String result) {
            message[0] = result;
        }

        @Override
        public void logInfo(String text) {
        }

        @Override
        public void logError(String text) {
        }
    };
    private File file;
    private AdCache cache;

    @Before
    public void setUp() throws Exception {
        PromoTestSupport.reset();
        server.start();
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.bin");
        cache = new AdCache();
        cache.setType(4);
        cache.setState(3);
        cache.addObserver(callback);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void download() throws InterruptedException {
        // Waiting watches the state leave 0, so each run must start from 0.
        cache.setState(0);
        new CacheDownloader(server.url("/a.bin").toString(), file, cache, callback).run();
        PromoTestSupport.runUntil(() -> cache.getState() != 0);
    }

    private void partial(String content, String etag) throws Exception {
        // Simulates a broken download: the file holds the first bytes, and the sidecar records the
        // ETag and byte-range support that resuming needs.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> meta = new HashMap<>();
        meta.put("ETag", etag);
        meta.put("Accept-Ranges", "bytes");
        AdCache.Companion.writeMeta(new File(file.getPath() + ".casMeta"), meta);
    }

    private String content() throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void partialFileResumesWithRangeAndIfRange() throws Exception {
        partial("hello ", "\"v1\"");
        // The server sends the remaining 5 bytes, offsets 6 to 10 of 11.
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 6-10/11").setBody("world"));
        download();
        RecordedRequest request = server.takeRequest();
        // The 6-byte partial file gives the open range bytes=6-, and If-Range carries the stored
        // ETag so a changed file comes back whole.
        assertEquals("bytes=6-", request.getHeader("Range"));
        assertEquals("\"v1\"", request.getHeader("If-Range"));
        assertEquals(1, cache.getState());
        assertEquals("hello world", content());
        // Complete=1 in the sidecar is what lets the next run skip the request.
        assertEquals("1", AdCache.Companion.readMeta(new File(file.getPath() + ".casMeta")).get("Complete"));
        // A complete file is reported at once, with no request.
        download();
        assertEquals(1, server.getRequestCount());
        assertEquals(1, cache.getState());
    }

    @Test
    public void rejectedRangesRestartTheDownloadAndMissingContentFails() throws Exception {
        partial("hello ", "\"v1\"");
        // 416 rejects the range, so the part is dropped and the whole body is fetched again.
        server.enqueue(new MockResponse().setResponseCode(416));
        server.enqueue(new MockResponse().setBody("whole"));
        download();
        assertEquals(1, cache.getState());
        assertEquals("whole", content());
        server.takeRequest();
        // The second request is the restart and carries no Range header.
        assertNull(server.takeRequest().getHeader("Range"));

        partial("hello ", "\"v1\"");
        // A 206 whose range starts at 0, not 6, doesn't fit the partial file, so a fresh request
        // replaces it.
        server.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-10/11").setBody("hello world"));
        server.enqueue(new MockResponse().setBody("again"));
        download();
        assertEquals("again", content());

        file.delete();
        server.enqueue(new MockResponse().setResponseCode(404));
        download();
        assertEquals(-1, cache.getState());
        // The message joins the status line with the word content.
        assertEquals("404 Not Found content", message[0]);
    }

    @Test
    public void strategyThrottlesRequestsAndWaitsForTheNetwork() throws Exception {
        // The icon URL points at the mock server; adding an observer to its cache starts the load.
        PromoCache app = new PromoCache(new PromoKit("com.example.a", "", server.url("/icon").toString(), "T", null, null, null, 60, (short) 1, null, null, null, null, 0));
        AdCache icon = app.getOrCreateCache(1);
        server.enqueue(new MockResponse().setResponseCode(404));
        icon.addObserver(callback);
        // A second load while the first is still running waits for it.
        icon.addObserver(callback);
        // Still 0 after the second add: it joined the running load instead of starting another.
        assertEquals(0, icon.getState());
        PromoTestSupport.runUntil(() -> icon.getState() == -1);
        icon.setState(0);
        icon.addObserver(callback);
        // A new load right after the failure is refused with state 5.
        assertEquals(5, icon.getState());
        assertEquals("Request cannot be so often. Please wait.", message[0]);

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next load stops at state 2 with No net.
        shadowOf(manager).setActiveNetworkInfo(null);
        icon.setState(0);
        icon.addObserver(callback);
        assertEquals(2, icon.getState());
        assertEquals("No net", message[0]);
    }
}
