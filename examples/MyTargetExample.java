/*
 * Runs each kind of myTarget agent under Robolectric. Age and gender are set before any agent is
 * created. Banners, interstitials and a rewarded ad are then loaded for a plain slot, and some for
 * a bid slot with a BidData whose display notice is printed. Each helper waits for the first
 * callback and goes on only after onAdLoaded. Banners and the native ad are created, their texts
 * printed and their views clicked, while full-screen ads are shown and the newest view in the
 * activity's content is clicked. A last banner uses the empty slot.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovik.adapters.mytarget.BidData;
import com.velvovik.adapters.mytarget.MyTargetNetwork;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationBannerAgent;
import com.velvovik.mediation.g;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * myTarget agents: -DslotId (plain loads), -DbidSlotId and -DbidPayload (bid loads), -Dage and
 * -Dgender (the app's targeting), -DemptySlotId (a slot with no ad, 0 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class MyTargetExample {
    @Test
    public void run() throws Exception {
        int slot = Integer.getInteger("slotId", 1234);
        int bidSlot = Integer.getInteger("bidSlotId", 5678);
        String payload = System.getProperty("bidPayload", "bid-payload-1");
        // Set before the network and its agents exist, so every load below runs with these values
        // in place.
        s.a.a.r.a.b.INSTANCE.setAge(Integer.getInteger("age", 30));
        s.a.a.r.a.b.INSTANCE.setGender(Integer.getInteger("gender", 2));
        MyTargetNetwork network = new MyTargetNetwork(new g(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        banner("Banner slot " + slot, network.createBanner(slot));
        // bid builds a new BidData for each agent. Since a BidData prints its notice at most once,
        // sharing one instance would hide later displays.
        banner("Banner slot " + bidSlot + " with bid " + payload, network.createBanner(bidSlot, bid(payload)));
        fullScreen("Interstitial slot " + slot, network.createInterstitial(slot), activity);
        fullScreen("Interstitial slot " + bidSlot + " with bid " + payload, network.createInterstitial(bidSlot, bid(payload)), activity);
        fullScreen("Rewarded slot " + slot, network.createRewarded(slot), activity);

        System.out.println("== Native slot " + bidSlot + " with bid " + payload);
        MediationBannerAgent nativeAd = network.createNative(bidSlot, bid(payload));
        if (load(nativeAd)) {
            // The view exists only after create. The loop below casts every child to TextView.
            nativeAd.create();
            ViewGroup view = (ViewGroup) nativeAd.getView();
            for (int i = 0; i < view.getChildCount(); i++) {
                System.out.println("  native text: " + ((TextView) view.getChildAt(i)).getText());
            }
            view.performClick();
        }
        // The property is read twice, once for the title and once for the slot, both defaulting to
        // 0.
        banner("Banner slot " + Integer.getInteger("emptySlotId", 0), network.createBanner(Integer.getInteger("emptySlotId", 0)));
    }

    private static BidData bid(String payload) {
        return new BidData(payload, () -> System.out.println("  display notice for bid " + payload));
    }

    /**
     * The result is true only if onAdLoaded is among the callbacks received before the 20-second
     * wait ends.
     */
    private static boolean load(MediationAgent agent) throws InterruptedException {
        List<String> events = ExampleSupport.print(agent);
        agent.requestAd();
        ExampleSupport.runUntil(() -> !events.isEmpty());
        return events.contains("onAdLoaded");
    }

    private static void banner(String title, MediationBannerAgent banner) throws InterruptedException {
        System.out.println("== " + title);
        if (!load(banner)) return;
        banner.create();
        View view = banner.getView();
        // Relies on the banner view being a ViewGroup whose first child is a TextView; any other
        // layout throws ClassCastException here.
        System.out.println("  view: " + ((TextView) ((ViewGroup) view).getChildAt(0)).getText());
        view.performClick();
    }

    private static void fullScreen(String title, MediationAgent ad, Activity activity) throws InterruptedException {
        System.out.println("== " + title);
        if (!load(ad)) return;
        ad.showAd(activity);
        // The click goes to the last child of the activity's content, where the shown ad's view is
        // expected to be.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        // Runs whatever the click posted to the main looper before the next example starts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
