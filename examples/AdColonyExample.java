/*
 * Drives the AdColony network under Robolectric against a local stub server. App, zone and bidder
 * ids come from system properties, and the server's base is handed to f.setEndpoint before any
 * bidder exists. Three bids then run, followed by one plain interstitial load. For each bid, bid
 * waits on the main looper until the listener fires and prints the captured request along with
 * either the error or the price and markup. It then turns the bid into an agent and loads it; if
 * the load succeeds, it clicks a banner's view or shows a full-screen ad and waits for it to
 * close.
 */
import android.app.Activity;
import android.view.View;

import com.velvovik.adapters.adcolony.AdColonyBidder;
import com.velvovik.adapters.adcolony.AdColonyNetwork;
import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationBannerAgent;
import com.velvovik.mediation.bidding.c;
import com.velvovik.mediation.bidding.f;
import com.velvovik.mediation.g;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/**
 * AdColony bidding and agents: -DappId, -DbannerZone, -DrewardedZone, -DsspId, -DpublisherId and
 * -DunknownZone (a zone not configured). Bid requests go to the local bid server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdColonyExample {
    @Test
    public void run() throws Exception {
        String appId = System.getProperty("appId", "app-1");
        String bannerZone = System.getProperty("bannerZone", "zone-banner");
        String rewardedZone = System.getProperty("rewardedZone", "zone-rewarded");
        String sspId = System.getProperty("sspId", "ssp-7");
        String publisherId = System.getProperty("publisherId", "pub-3");
        g mediator = new g(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalServer server = new LocalServer(new File("."))) {
            // Set before any bidder is created, so the requests that bid later reads from
            // server.bidRequests arrive at this server.
            f.setEndpoint(server.base());
            AdColonyNetwork network = new AdColonyNetwork(mediator, appId, bannerZone, rewardedZone);

            // The ad type codes follow createBidder: 1 is a banner and 4 is rewarded.
            bid(network.createBidder(1, new AdInfo("{}"), bannerZone, sspId, publisherId), server, activity);
            bid(network.createBidder(4, new AdInfo("{}"), rewardedZone, sspId, publisherId), server, activity);
            // The same rewarded bid, this time with an empty ssp id; bid prints whichever error or
            // price it ends with.
            bid(network.createBidder(4, new AdInfo("{}"), rewardedZone, "", publisherId), server, activity);

            String unknown = System.getProperty("unknownZone", "zone-unknown");
            System.out.println("== Interstitial of zone " + unknown);
            // This zone is not among those given to the network's constructor; load prints
            // whichever callback arrives first.
            load(network.createInterstitial(unknown, false));
        }
    }

    private static void bid(AdColonyBidder bidder, LocalServer server, Activity activity) throws Exception {
        System.out.println("== Bid for " + bidder.getPlacementId() + " ad type " + bidder.M());
        // A one-element array, because a lambda can only capture effectively final locals; the
        // listener sets the flag through it.
        boolean[] answered = new boolean[1];
        bidder.setListener(b -> answered[0] = true);
        // The size before the bid marks where this bid's request will land. For example, a size of
        // 2 means index 2 is this request, and it is printed only if the list grew.
        int before = server.bidRequests.size();
        bidder.D(new c(bidder.getContextService().getContext()));
        // runUntil gives up after 20 seconds, so the checks below may run while answered is still
        // false.
        ExampleSupport.runUntil(() -> answered[0]);
        if (server.bidRequests.size() > before) System.out.println("  request: " + server.bidRequests.get(before));
        if (bidder.getError() != null) {
            System.out.println("  bid error: code=" + bidder.getError().getCode() + " message=" + bidder.getError().getMessage());
            return;
        }
        System.out.println("  bid: price=" + bidder.getPrice() + " markup=" + bidder.F());
        MediationAgent agent = bidder.N();
        // The agent from N gets the same context service as the bidder, which createBidder set to
        // the mediator.
        agent.setContextService(bidder.getContextService());
        System.out.println("  agent: " + agent.getClass().getSimpleName());
        // Stops when the first callback is not onAdLoaded, or when no callback arrived in time.
        if (!load(agent)) return;
        if (agent instanceof MediationBannerAgent) {
            View view = ((MediationBannerAgent) agent).getView();
            view.performClick();
        } else {
            // A fresh event list, attached before showAd so that onAdClosed can be seen apart from
            // the load events.
            List<String> events = ExampleSupport.print(agent);
            agent.showAd(activity);
            ExampleSupport.runUntil(() -> events.contains("onAdClosed"));
        }
    }

    /**
     * Attaches the printer, requests an ad and waits for the first callback. The result is true
     * only if onAdLoaded is among the events seen within 20 seconds.
     */
    private static boolean load(MediationAgent agent) throws InterruptedException {
        List<String> events = ExampleSupport.print(agent);
        agent.requestAd();
        ExampleSupport.runUntil(() -> !events.isEmpty());
        return events.contains("onAdLoaded");
    }
}
