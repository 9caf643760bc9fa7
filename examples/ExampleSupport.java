import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvovik.mediation.MediationAgent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the examples share: the creatives folder, kit input, the callback printer and the wait. */
final class ExampleSupport {
    private ExampleSupport() {
    }

    /** The creatives folder: -Dcreatives, by default examples/creatives. */
    static File creatives() {
        return new File(System.getProperty("creatives", "examples/creatives"));
    }

    /** The kit JSON of the file that -Dname gives, or the default; "{server}" becomes the local server. */
    static String kit(String name, String defaultJson, String server) throws Exception {
        String path = System.getProperty(name);
        String json = path == null || path.isEmpty() ? defaultJson
                : new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        return json.replace("{server}", server);
    }

    /** Prints each callback with the state it set, and keeps the event names. */
    static List<String> print(MediationAgent agent) {
        List<String> events = new ArrayList<>();
        agent.setEventListener((a, event) -> {
            events.add(event);
            String values = "";
            if (event.equals("onAdFailedToLoad")) {
                values = " code=" + a.getErrorCode() + " message=" + a.getErrorMessage() + " reloadDelayMillis=" + a.getReloadDelayMillis();
            } else if (event.equals("onAdFailedToShow")) {
                values = " message=" + a.getErrorMessage();
            } else if (event.equals("onAdRevenuePaid")) {
                values = " revenue=" + a.getRevenue() + " precision=" + a.getRevenuePrecision();
            } else if (event.equals("logAnalytics")) {
                values = " " + a.getAnalyticsEvent() + " " + a.getAnalyticsData();
            }
            System.out.println("  [" + a.getPlacementId() + "] " + event + values);
        });
        return events;
    }

    /** Runs the main looper, its clock 10 ms a step, until the condition holds, for at most 20 seconds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
