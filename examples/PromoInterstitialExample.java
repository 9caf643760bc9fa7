/*
 * Runs promo full-screen ads against a local creative server: an interstitial kit, a rewarded
 * video kit, and a rewarded kit with only a promo image. For each kit, play loads the ad and shows
 * it, then builds the InterstitialAdActivity from the intent that showAd recorded. It clicks the
 * creative and prints the click intent. It reads the close control's visibility before and after
 * advancing the main looper's clock, then clicks close and reports whether the activity is
 * finishing.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velvovik.adapters.promo.InterstitialAdapter;
import com.velvovik.adapters.promo.PromoNetwork;
import com.velvovik.adapters.promo.views.InterstitialAdActivity;
import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.g;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/**
 * Promo interstitial and rewarded ads: -Dkit (interstitial), -DrewardedKit and -DimageRewardedKit
 * (a rewarded kit with only a promo image) name kit files; "{server}" stands for the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoInterstitialExample {
    /**
     * clickUrl is a full URL here, and it is what the click intent printed in play carries as
     * data.
     */
    static final String KIT = "{\"alias\":\"com.example.racer\",\"title\":\"Racer\",\"iconUrl\":\"{server}/icon.png\","
            + "\"promoUrl\":\"{server}/full.png\",\"clickUrl\":\"https://example.com/racer\"}";
    /**
     * This kit has a video URL and no promo image, so the rewarded ad has to use the video.
     */
    static final String REWARDED_KIT = "{\"alias\":\"com.example.farm\",\"title\":\"Farm\",\"iconUrl\":\"{server}/icon.png\","
            + "\"videoUrl\":\"{server}/video.mp4\"}";
    static final String IMAGE_REWARDED_KIT = "{\"alias\":\"com.example.chess\",\"title\":\"Chess\",\"promoUrl\":\"{server}/full.png\"}";

    @Test
    public void run() throws Exception {
        try (LocalServer server = new LocalServer(ExampleSupport.creatives())) {
            PromoNetwork network = new PromoNetwork(new g(RuntimeEnvironment.getApplication()));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            play(network, host, "promo_interstitial", ExampleSupport.kit("kit", KIT, server.base()), false);
            play(network, host, "promo_rewarded", ExampleSupport.kit("rewardedKit", REWARDED_KIT, server.base()), true);
            play(network, host, "promo_rewarded_image", ExampleSupport.kit("imageRewardedKit", IMAGE_REWARDED_KIT, server.base()), true);
        }
    }

    /**
     * Returns early unless the first callback set includes onAdLoaded, so a failed kit prints only
     * its failure.
     */
    private static void play(PromoNetwork network, Activity host, String placement, String kit, boolean rewarded) throws Exception {
        System.out.println("== " + (rewarded ? "Rewarded " : "Interstitial ") + kit);
        InterstitialAdapter ad = network.createInterstitial(placement, new AdInfo(kit), rewarded);
        List<String> events = ExampleSupport.print(ad);
        ad.requestAd();
        ExampleSupport.runUntil(() -> !events.isEmpty());
        if (!events.contains("onAdLoaded")) return;

        ad.showAd(host);
        // Robolectric records the intent but does not start the activity, so the example builds
        // InterstitialAdActivity from that intent itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        System.out.println("  started: " + started.getComponent().getShortClassName()
                + " extraOrientation=" + started.getIntExtra("extraOrientation", -99));
        InterstitialAdActivity activity = Robolectric.buildActivity(InterstitialAdActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // The layout relied on here: the content root's first child is a group whose child 0 is
        // the creative and child 2 is the close control.
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        System.out.println("  creative view: " + content.getChildAt(0).getClass().getSimpleName());

        // The click's intent is recorded on the activity; its action and data string are printed.
        content.getChildAt(0).performClick();
        Intent click = shadowOf(activity).getNextStartedActivity();
        System.out.println("  click intent: " + click.getAction() + " " + click.getDataString());

        View close = content.getChildAt(2);
        System.out.println("  close visible at once: " + (close.getVisibility() == View.VISIBLE));
        // Advances the looper clock by 60 seconds for rewarded ads or 5 seconds for interstitials,
        // so any task posted within that span runs before visibility is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(rewarded ? 60 : 5));
        System.out.println("  close visible after autoclose: " + (close.getVisibility() == View.VISIBLE));
        close.performClick();
        // Shows whether the close click called finish on the activity.
        System.out.println("  activity finishing: " + activity.isFinishing());
    }
}
