/*
 * Loads PromoNetwork banners from kits whose creatives come from a MockWebServer, then checks the
 * built view, the click target and the failure report. It also walks CyreNoHelper.reportLoadError
 * through a table of codes. The dispatcher serves a PNG for paths under "/ok" and 404 for the
 * rest, so each test picks which downloads fail by the path it passes. setUp resets the promo
 * engine before building the network, and each load replaces the events field with the new
 * banner's recorder.
 */
package com.velvovik.adapters.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cyreno.CyreNoHelper;
import app.cyreno.PromoTestSupport;

import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.MediationAgent;

import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoBannerTest {
    private final MockWebServer server = new MockWebServer();
    private PromoNetwork network;
    private List<String> events;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path starting with "/ok" answers with the test PNG; every other path gets
                // 404, which the loader treats as a missing creative.
                return request.getPath().startsWith("/ok")
                        ? new MockResponse().setBody(new Buffer().write(PromoTestSupport.PNG))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // reset must come first, because it clears stored apps and installs the mediator the
        // network is built on.
        network = new PromoNetwork(PromoTestSupport.reset());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private BannerAdapter load(String alias, String iconPath, String promoPath, String clickUrl) throws Exception {
        // Builds one JSON kit from banner id "b", the kit's alias, title "T", the click URL, and
        // the server URLs for icon and promo.
        BannerAdapter banner = network.createBanner("b", new AdInfo("{\"alias\":\"" + alias + "\",\"title\":\"T\",\"clickUrl\":\"" + clickUrl
                + "\",\"iconUrl\":\"" + server.url(iconPath) + "\",\"promoUrl\":\"" + server.url(promoPath) + "\"}"));
        events = PromoTestSupport.events(banner);
        banner.requestAd();
        // Waits only for the first event, which is onAdLoaded or onAdFailedToLoad once both
        // downloads have finished.
        PromoTestSupport.runUntil(() -> !events.isEmpty());
        return banner;
    }

    @Test
    public void bannerLoadsDownloadedCreativesAndClickOpensStoreWithReferrer() throws Exception {
        BannerAdapter banner = load("com.example.a", "/ok/icon", "/ok/promo", "");
        assertEquals(List.of("onAdLoaded"), events);
        ViewGroup view = (ViewGroup) banner.getView();
        // With both creatives downloaded the view has three children, and the title text is the
        // one at index 1.
        assertEquals(3, view.getChildCount());
        assertEquals("T", ((TextView) view.getChildAt(1)).getText().toString());

        view.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An empty click URL falls back to a market details link for the alias; only the start of
        // the referrer is checked.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(
                "market://details?id=com.example.a&referrer=utm_source%3DPSVTargetAd%26utm_medium%3Dpsv_b_B_~0"));
        assertTrue(events.contains("onAdClicked"));
    }

    @Test
    public void clickOpensTheKitsClickUrl() throws Exception {
        BannerAdapter banner = load("com.example.c", "/ok/icon", "/ok/promo", "http://example.test/go");
        banner.getView().performClick();
        // A non-empty click URL in the kit is opened as is, instead of the store link.
        assertEquals("http://example.test/go", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingIconStillShowsThePromoButBothMissingFails() throws Exception {
        BannerAdapter banner = load("com.example.d", "/missing", "/ok/promo", "");
        assertEquals(List.of("onAdLoaded"), events);
        // A 404 on the icon only drops the icon, leaving two children, and the banner still loads.
        assertEquals(2, ((ViewGroup) banner.getView()).getChildCount());

        BannerAdapter failed = load("com.example.e", "/missing", "/missing2", "");
        // events now belongs to the second banner, since load reassigned it.
        assertEquals(List.of("onAdFailedToLoad"), events);
        assertEquals(3, failed.getErrorCode());
        // Both 404s fail the load with code 3. The message joins one part per missing creative,
        // each ending in "|".
        assertEquals(" Icon Invalid|Promo Invalid|", failed.getErrorMessage());
        assertNull(failed.getView());
    }

    @Test
    public void reportLoadErrorMapsEachCode() {
        MediationAgent agent = new MediationAgent("m") {
        };
        // Each row is the input code, the flag passed as last argument, then the expected error
        // code, message and reload delay in ms. For example, 4 becomes 1001 with its own message
        // and no delay. Code 6 with the flag set waits 300000 ms, five minutes. An unknown 9 keeps
        // code 0 with the number prefixed to the message.
        Object[][] cases = {
                {0, false, 0, "Internal error: x", -1},
                {2, false, 2, "Network error: x", -1},
                {3, false, 3, "x", -1},
                {4, false, 1001, "The Ad expired", 0},
                {5, false, 0, "Fail: x", 5000},
                {6, true, 6, "x", 300000},
                {1004, false, 1004, "x", 30000},
                {7, false, 3, "x", 5000},
                {9, false, 0, "9 x", -1},
        };
        for (Object[] c : cases) {
            CyreNoHelper.INSTANCE.reportLoadError(agent, (int) c[0], "x", (boolean) c[1]);
            String name = "code " + c[0];
            assertEquals(name, c[2], agent.getErrorCode());
            assertEquals(name, c[3], agent.getErrorMessage());
            assertEquals(name, c[4], agent.getReloadDelayMillis());
        }
        // An empty message is stored as null, not as an empty string.
        CyreNoHelper.INSTANCE.reportLoadError(agent, 3, "", false);
        assertNull(agent.getErrorMessage());
    }
}
