/*
 * Loads PromoNetwork interstitials from JSON kits, opens each one through the intent that showAd
 * starts, and clicks the views in the shown InterstitialAdActivity. kit writes the creative URLs
 * against the server, and load waits for the first event. show builds the activity from the intent
 * the host activity was asked to start.
 */
package com.velvovik.adapters.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import app.cyreno.PromoTestSupport;

import com.velvovik.adapters.promo.views.InterstitialAdActivity;
import com.velvovik.mediation.AdInfo;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdk.ads.common.AdType;

@RunWith(RobolectricTestRunner.class)
public class PromoInterstitialTest {
    private final MockWebServer server = new MockWebServer();
    private PromoNetwork network;
    private Activity host;
    private List<String> events;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The same PNG answers every path, so every creative URL in a kit downloads.
                return new MockResponse().setBody(new Buffer().write(PromoTestSupport.PNG));
            }
        });
        server.start();
        // reset clears stored apps, so the app cache read by app() is filled only by loads in this
        // test.
        network = new PromoNetwork(PromoTestSupport.reset());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String kit(String alias, String creatives, int orientation) {
        // "URL" in the creatives text is replaced by the server's "/c" address, so "URL/v" becomes
        // "/c/v" on the server.
        return "{\"alias\":\"" + alias + "\",\"title\":\"T\",\"orientation\":" + orientation + ","
                + creatives.replace("URL", server.url("/c").toString()) + "}";
    }

    private InterstitialAdapter load(String json, boolean rewarded) throws Exception {
        InterstitialAdapter ad = network.createInterstitial("p", new AdInfo(json), rewarded);
        events = PromoTestSupport.events(ad);
        ad.requestAd();
        PromoTestSupport.runUntil(() -> !events.isEmpty());
        return ad;
    }

    private ActivityController<InterstitialAdActivity> show(InterstitialAdapter ad) {
        ad.showAd(host);
        // Robolectric records the started intent instead of launching it, so show builds and sets
        // up the activity from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup();
    }

    private static ViewGroup content(Activity activity) {
        // The first child of the content frame is the ad layout whose children the tests click by
        // index.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void interstitialLoadsShowsOnceClicksAndCloses() throws Exception {
        InterstitialAdapter ad = load(kit("com.example.a", "\"promoUrl\":\"URL\",\"clickUrl\":\"http://example.test/a\"", 0), false);
        assertEquals(List.of("onAdLoaded"), events);
        ActivityController<InterstitialAdActivity> controller = show(ad);
        // Pausing and resuming must not report the show again. The events still hold a single
        // onAdShown, preceded by logAnalytics.
        controller.pause().resume();
        assertEquals(List.of("onAdLoaded", "logAnalytics", "onAdShown"), events);
        // After one show, the interstitial impression cap in the stored app reads -1.
        assertEquals(-1, app().getImpressionCaps()[AdType.Interstitial.ordinal()]);

        InterstitialAdActivity activity = controller.get();
        // Child 0 is the creative; clicking it opens the kit's click URL and records onAdClicked.
        content(activity).getChildAt(0).performClick();
        assertEquals("http://example.test/a", shadowOf(activity).getNextStartedActivity().getDataString());
        // Child 2 closes the ad: it reports completed, then closed, and finishes the activity.
        content(activity).getChildAt(2).performClick();
        assertEquals(List.of("onAdClicked", "onAdCompleted", "onAdClosed"), events.subList(3, 6));
        assertTrue(activity.isFinishing());
    }

    private app.cyreno.PromoCache app() {
        return app.cyreno.CyreNoHelper.INSTANCE.getStore().getApps().get(0);
    }

    @Test
    public void rewardedWithoutVideoIsRefusedAndVideoWithPromoLoadsBoth() throws Exception {
        // A rewarded load of a kit with only a promo image is refused with code 3.
        InterstitialAdapter refused = load(kit("com.example.b", "\"promoUrl\":\"URL\"", 0), true);
        assertEquals(3, refused.getErrorCode());
        assertEquals("Inappropriate creative for video ads", refused.getErrorMessage());

        InterstitialAdapter rewarded = load(kit("com.example.c", "\"videoUrl\":\"URL/v\",\"promoUrl\":\"URL/p\"", 0), true);
        assertEquals(List.of("onAdLoaded"), events);
        // Both creatives are cached, the promo one under type 2, and the shown activity plays the
        // video in its first child.
        assertTrue(app().isCacheReady(4));
        assertTrue(app().isCacheReady(2));
        assertTrue(content(show(rewarded).get()).getChildAt(0) instanceof VideoView);
    }

    @Test
    public void pinnedAppOpensItsClickInsteadOfClosing() throws Exception {
        // With orientation 128 in the kit, child 2 opens the click URL and reports onAdClicked
        // instead of closing, so the activity keeps running.
        InterstitialAdapter ad = load(kit("com.example.d", "\"promoUrl\":\"URL\",\"clickUrl\":\"http://example.test/d\"", 128), false);
        InterstitialAdActivity activity = show(ad).get();
        content(activity).getChildAt(2).performClick();
        assertEquals("http://example.test/d", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("onAdClicked", events.get(events.size() - 1));
        assertFalse(activity.isFinishing());
    }
}
