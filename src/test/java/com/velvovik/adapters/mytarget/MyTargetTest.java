/*
 * Runs MyTargetNetwork's banner, interstitial, rewarded and native agents through load, show and
 * click inside Robolectric. BidData's callback counts how often a bid display is reported. load
 * attaches the recorder before requestAd and waits for the first event. showAndClick shows an
 * agent, clicks the view it added to the activity and then drains the main looper. Bid loads are
 * checked to send the payload in place of the targeting values set in setUp.
 */
package com.velvovik.adapters.mytarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cyreno.PromoTestSupport;

import com.my.target.be.f;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationBannerAgent;
import com.velvovik.mediation.g;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTargetTest {
    /**
     * Each test instance gets its own network on a new g built from the Robolectric application.
     */
    private final MyTargetNetwork network = new MyTargetNetwork(new g(RuntimeEnvironment.getApplication()));
    private final int[] displays = new int[1];
    /**
     * The lambda runs each time the bid's display is reported, so displays[0] counts those
     * reports.
     */
    private final BidData bid = new BidData("payload", () -> displays[0]++);
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the targeting values for plain loads. The banner test expects age 30 to reach the
        // view but gender 3 to come out as -1.
        s.a.a.r.a.b.INSTANCE.setAge(30);
        s.a.a.r.a.b.INSTANCE.setGender(3);
    }

    private static List<String> load(MediationAgent agent) throws InterruptedException {
        List<String> events = PromoTestSupport.events(agent);
        agent.requestAd();
        PromoTestSupport.runUntil(() -> !events.isEmpty());
        return events;
    }

    /**
     * The last child of the content frame is the view the show just added. Idling afterwards runs
     * any callbacks the click posted.
     */
    private void showAndClick(MediationAgent agent) {
        agent.showAd(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerPlainLoadSendsTargetingAndBidLoadSendsPayloadAndReportsDisplayOnce() throws Exception {
        MediationBannerAgent plain = network.createBanner(7);
        // Without bid data the banner view carries targeting and no payload, and a create followed
        // by a click reports no display.
        assertEquals(List.of("onAdLoaded"), load(plain));
        f view = (f) plain.getView();
        assertEquals(30, view.getCustomParams().getAge());
        assertEquals(-1, view.getCustomParams().getGender());
        assertNull(view.getBidPayload());
        plain.create();
        view.performClick();
        assertEquals(0, displays[0]);

        // With bid data the payload replaces targeting, so age reads -1. create runs twice but the
        // display is reported only once.
        MediationBannerAgent bidBanner = network.createBanner(7, bid);
        List<String> events = load(bidBanner);
        f bidView = (f) bidBanner.getView();
        assertEquals("payload", bidView.getBidPayload());
        assertEquals(-1, bidView.getCustomParams().getAge());
        bidBanner.create();
        bidBanner.create();
        assertEquals(1, displays[0]);
        bidView.performClick();
        assertEquals(List.of("onAdLoaded", "onAdClicked"), events);
    }

    @Test
    public void interstitialShowsClicksClosesAndReportsItsBidDisplayAtShow() throws Exception {
        MediationAgent ad = network.createInterstitial(7, bid);
        List<String> events = load(ad);
        assertTrue(ad.isAdCached());
        // The bid display is not reported at load; the count becomes 1 only once showAndClick has
        // shown the ad.
        assertEquals(0, displays[0]);
        showAndClick(ad);
        assertEquals(List.of("onAdLoaded", "onAdShown", "onAdClicked", "onAdClosed"), events);
        assertEquals(1, displays[0]);
    }

    @Test
    public void rewardedReportsTheRewardAsCompleted() throws Exception {
        MediationAgent ad = network.createRewarded(7);
        List<String> events = load(ad);
        showAndClick(ad);
        // For rewarded ads the reward is reported as onAdCompleted right after onAdShown and
        // before the click.
        assertEquals(List.of("onAdLoaded", "onAdShown", "onAdCompleted", "onAdClicked", "onAdClosed"), events);
    }

    @Test
    public void nativeContentIsRenderedAndItsViewClicks() throws Exception {
        MediationBannerAgent ad = network.createNative(7);
        List<String> events = load(ad);
        ViewGroup view = (ViewGroup) ad.getView();
        // The native view renders its content as text naming the slot, in its first child.
        assertEquals("Ad for slot 7", ((TextView) view.getChildAt(0)).getText().toString());
        view.performClick();
        assertEquals(List.of("onAdLoaded", "onAdClicked"), events);
        ad.disposeAd();
        // Disposing drops the view, so getView returns null afterwards.
        assertNull(ad.getView());
    }

    @Test
    public void emptySlotNotReadyShowAndDisposeBeforeLoad() throws Exception {
        // Slot 0 has nothing to serve, so the load fails with code 3.
        MediationAgent empty = network.createInterstitial(0);
        List<String> events = load(empty);
        assertEquals(List.of("onAdFailedToLoad"), events);
        assertEquals(3, empty.getErrorCode());

        MediationAgent notLoaded = network.createRewarded(7);
        List<String> notLoadedEvents = PromoTestSupport.events(notLoaded);
        // Showing before any load fires onAdNotReadyToShow and nothing else.
        notLoaded.showAd(activity);
        assertEquals(List.of("onAdNotReadyToShow"), notLoadedEvents);

        notLoaded.requestAd();
        // Disposing right after requestAd, before the main looper runs, means no load callback
        // arrives and nothing is cached.
        notLoaded.disposeAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onAdNotReadyToShow"), notLoadedEvents);
        assertFalse(notLoaded.isAdCached());
    }
}
