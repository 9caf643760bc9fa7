/*
 * Exercises AdColonyNetwork and its bidders against a MockWebServer bid endpoint and the
 * com.adcolony.sdk classes. bid builds a bidder, runs it until its listener answers, and hands
 * back the parsed price and markup. imp reads the request the bidder posted, and load attaches an
 * event recorder before requesting an ad. Zone state lives in static fields of a, so a test that
 * changes it restores it before finishing.
 */
package com.velvovik.adapters.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.cyreno.PromoTestSupport;

import com.adcolony.sdk.a;
import com.adcolony.sdk.b;
import com.adcolony.sdk.c;
import com.adcolony.sdk.e;
import com.adcolony.sdk.k;
import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationBannerAgent;
import com.velvovik.mediation.bidding.f;
import com.velvovik.mediation.g;

import java.util.List;

import kotlin.NotImplementedError;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdColonyTest {
    /**
     * Serves the bid responses; setUp points the bidding endpoint at it, so every bid request in
     * these tests lands here.
     */
    private final MockWebServer server = new MockWebServer();
    private final g mediator = new g(RuntimeEnvironment.getApplication());
    private AdColonyNetwork network;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The endpoint is set through a static setter, so it must run before any bidder is created
        // and is repointed at each test's new server port.
        f.setEndpoint(server.url("/").toString());
        // The network is given app id "app" and zones "zb" and "zr". The tests treat those two as
        // configured zones and any other, such as "zx", as unknown.
        network = new AdColonyNetwork(mediator, "app", "zb", "zr");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private AdColonyBidder bid(int adType, String zone, String sspId) throws Exception {
        // Each call queues one seat bid with price 2.5 and markup "<m/>", which the first bid test
        // reads back through getPrice and F.
        server.enqueue(new MockResponse().setBody("{\"seatbid\":[{\"bid\":[{\"impid\":\"1\",\"price\":2.5,\"adm\":\"<m/>\"}]}]}"));
        AdColonyBidder bidder = network.createBidder(adType, new AdInfo("{}"), zone, sspId, "pub");
        boolean[] answered = new boolean[1];
        // The listener fires once the bidder has an answer, success or error, so this flag is the
        // only wait condition needed.
        bidder.setListener(x -> answered[0] = true);
        bidder.D(new com.velvovik.mediation.bidding.c(mediator.getContext()));
        // Returns after the answer or after runUntil's 10 s limit, so a bidder that never answers
        // shows up as a failed assertion on its fields.
        PromoTestSupport.runUntil(() -> answered[0]);
        return bidder;
    }

    private static List<String> load(MediationAgent agent) throws InterruptedException {
        // The recorder must be attached before requestAd, or an event delivered during the request
        // would be missed.
        List<String> events = PromoTestSupport.events(agent);
        agent.requestAd();
        // Waits only for the first event, which is onAdLoaded or a failure; the callers check any
        // later events.
        PromoTestSupport.runUntil(() -> !events.isEmpty());
        return events;
    }

    private JSONObject imp() throws Exception {
        // takeRequest blocks until the bidder's POST has arrived, so this is only called after a
        // bid that reached the server.
        JSONObject request = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("pub", request.getJSONObject("app").getJSONObject("publisher").getString("id"));
        // Only the first impression is inspected; each bid here asks for a single one.
        return request.getJSONArray("imp").getJSONObject(0);
    }

    @Test
    public void bannerBidWritesBannerRequestAndItsAgentLoadsTheMarkup() throws Exception {
        // Ad type 1 with zone "zb" builds a banner bid.
        AdColonyBidder bidder = bid(1, "zb", "ssp");
        assertNull(bidder.getError());
        assertEquals(2.5, bidder.getPrice(), 0);
        assertEquals("<m/>", bidder.F());
        JSONObject imp = imp();
        assertEquals("zb", imp.getString("tagid"));
        // The banner impression must carry width 320, with no video object beside it.
        assertEquals(320, imp.getJSONObject("banner").getInt("w"));
        assertFalse(imp.has("video"));

        // N turns the won bid into an agent; for type 1 it is a banner agent whose view can be
        // clicked directly.
        MediationBannerAgent banner = (MediationBannerAgent) bidder.N();
        List<String> events = load(banner);
        banner.getView().performClick();
        assertEquals(List.of("onAdLoaded", "onAdClicked"), events);
    }

    @Test
    public void rewardedBidWritesVideoRequestAndItsAgentShowsCompletesAndCloses() throws Exception {
        // Ad type 4 with zone "zr" builds a rewarded bid, sent as a non-interstitial video
        // impression with an mp4 mime.
        AdColonyBidder bidder = bid(4, "zr", "ssp");
        JSONObject imp = imp();
        assertEquals(0, imp.getInt("instl"));
        assertEquals("video/mp4", imp.getJSONObject("video").getJSONArray("mimes").getString(0));
        assertFalse(imp.has("banner"));

        MediationAgent agent = bidder.N();
        assertTrue(((AdColonyInterstitialAd) agent).isRewarded());
        List<String> events = load(agent);
        // Showing needs a started activity. The agent then reports shown, completed and closed,
        // and runUntil waits for the last of these.
        agent.showAd(Robolectric.buildActivity(Activity.class).setup().get());
        PromoTestSupport.runUntil(() -> events.contains("onAdClosed"));
        assertEquals(List.of("onAdLoaded", "onAdShown", "onAdCompleted", "onAdClosed"), events);
    }

    @Test
    public void bidFailuresAndAgentsByType() throws Exception {
        // An empty ssp id fails the bid with code 6 before any request is sent, which the zero
        // request count confirms.
        AdColonyBidder noEndpoint = bid(1, "zb", "");
        assertEquals(6, noEndpoint.getError().getCode());
        assertEquals(0, server.getRequestCount());

        // Type 2 gives a non-rewarded interstitial agent. Type 3 is not implemented, so asking it
        // for an agent throws.
        assertFalse(((AdColonyInterstitialAd) network.createBidder(2, new AdInfo("{}"), "zb", "s", "p").N()).isRewarded());
        assertThrows(NotImplementedError.class, () -> network.createBidder(3, new AdInfo("{}"), "zb", "s", "p").N());

        // Passing a null app id and no zones clears a.appId. collectSignals then answers
        // onFailure, which the next bid reports as its error message.
        a.configure(mediator.getContext(), null);
        AdColonyBidder noSignals = bid(1, "zb", "ssp");
        assertEquals("Collect signals failed", noSignals.getError().getMessage());
        // With the app id still cleared, an interstitial load fails as not initialized and asks to
        // be retried after 5000 ms.
        MediationAgent notInitialized = network.createInterstitial("zr", false);
        load(notInitialized);
        assertEquals("Not initialized", notInitialized.getErrorMessage());
        assertEquals(5000, notInitialized.getReloadDelayMillis());
    }

    @Test
    public void zoneRules() throws Exception {
        // a.B answers an unconfigured zone through listener.j, which the agent reports as an
        // invalid zone.
        MediationAgent unknown = network.createInterstitial("zx", false);
        load(unknown);
        assertEquals("Ad Zone invalid", unknown.getErrorMessage());

        // a.zones is static and shared by all tests, so the reward flag switched off here is
        // switched back on once the rewarded load has failed with code 6.
        a.y("zr").reward = false;
        MediationAgent rewarded = network.createInterstitial("zr", true);
        load(rewarded);
        assertEquals(6, rewarded.getErrorCode());
        a.y("zr").reward = true;

        // Answers for another zone reach the agents' listeners and are ignored.
        MediationAgent interstitial = network.createInterstitial("zr", false);
        MediationBannerAgent banner = network.createBanner("zb");
        List<String> events = PromoTestSupport.events(interstitial);
        events.addAll(PromoTestSupport.events(banner));
        // The interstitial's listener gets a "zb" answer and the banner's listener a "zr" answer,
        // each through the a method whose callbacks match that listener's type.
        a.B("zb", (k) listener(interstitial), new b());
        a.A("zr", (e) listener(banner), c.d, new b());
        // a posts its answers to the main looper, so idling here delivers both before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    private static Object listener(Object agent) throws Exception {
        // getDeclaredField looks only at the agent's own runtime class, so the private field must
        // be declared there and not in a superclass.
        java.lang.reflect.Field field = agent.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        return field.get(agent);
    }
}
