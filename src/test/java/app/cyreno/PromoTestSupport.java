/*
 * Shared helpers for the Robolectric promo tests. reset puts a fresh mediator into the
 * CyreNoHelper singleton with an empty app store. runUntil drives the main looper while background
 * work finishes. events records an agent's callbacks by name. Tests call reset in setup before
 * creating a network, attach events before requestAd, and then use runUntil to wait for the first
 * recorded event.
 */
package app.cyreno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.g;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Resets the promo engine for a test and waits for its background work. */
public final class PromoTestSupport {
    /** A 2x2 PNG. */
    public static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mM4IScHRAwQCgAfJgQRSo6NIAAAAABJRU5ErkJggg==", 0);

    private PromoTestSupport() {
    }

    /**
     * Empties the stored app list first, so promo caches left by an earlier test cannot satisfy
     * this one. It then installs a new g built on the Robolectric application and marks the helper
     * initialized; the promo tests pass the returned mediator to PromoNetwork.
     */
    public static g reset() {
        CyreNoHelper.INSTANCE.getStore().setApps(new ArrayList<>());
        g mediator = new g(RuntimeEnvironment.getApplication());
        CyreNoHelper.INSTANCE.setMediator(mediator);
        CyreNoHelper.INSTANCE.setInitialized(true);
        return mediator;
    }

    /**
     * Polls for up to 10000 ms of wall time. Each pass advances the paused main looper by 10 ms so
     * posted callbacks run, then sleeps 5 ms so worker threads such as downloads can progress. On
     * timeout it returns silently, so only the caller's assertions report a failure.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /**
     * Sets the agent's event listener to one that appends each event name in arrival order; the
     * returned list is filled as callbacks arrive.
     */
    public static List<String> events(MediationAgent agent) {
        List<String> events = new ArrayList<>();
        agent.setEventListener((a, event) -> events.add(event));
        return events;
    }
}
