/*
 * Robolectric tests for AppQueue's rotation and impression caps, PromoCache.checkAvailability and
 * PromoFilter's flag and orientation checks. Each test starts from PromoTestSupport.reset, so
 * queue and initialization state don't carry over. The kit helper varies only alias and weight;
 * the weight sets the impression cap and the final argument carries filter flags. Codes seen here:
 * 1004 for an app refused by install or cap, 3 for an empty queue or an unavailable app, 6 for an
 * alias never added, and 7 when no stored app has a cap for the type.
 */
package app.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import com.velvovik.adapters.promo.PromoKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.ads.common.AdType;

@RunWith(RobolectricTestRunner.class)
public class AppQueueTest {
    private final AppQueue queue = new AppQueue();
    private final Logger logger = new Logger() {
        @Override
        public void logInfo(String message) {
        }

        @Override
        public void logError(String message) {
        }
    };

    @Before
    public void setUp() {
        PromoTestSupport.reset();
    }

    private static PromoKit kit(String alias, int weight) {
        // The final 0 sets no filter flags.
        return new PromoKit(alias, "", null, "T", null, null, null, 60, (short) weight, null, null, null, null, 0);
    }

    @Test
    public void anyKitRotatesOverStoredAppsAndSkipsInstalledOnes() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers the package with Robolectric's package manager so the queue finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        for (String alias : new String[]{"com.example.a", "com.example.installed", "com.example.b"}) {
            queue.addApp(kit(alias, 1), AdType.Interstitial);
        }
        // The default kit names no app, so each lookup takes the next stored app in rotation.
        PromoKit any = PromoKit.Factory.getDEFAULT_KIT();
        String[] picked = new String[4];
        for (int i = 0; i < 4; i++) {
            picked[i] = queue.findCachedApp(any, AdType.Interstitial, 3, logger).getApp().getAlias();
        }
        // Three stored apps, but the installed one is skipped, so four picks alternate a and b.
        assertEquals("com.example.a,com.example.b,com.example.a,com.example.b", String.join(",", picked));
        // An installed app is kept, marked -2, and gets no cap.
        assertTrue(queue.getApps().get(1).isAlreadyInstalled());
        // Asking for the installed app by name is refused with 1004.
        assertEquals(1004, queue.findCachedApp(kit("com.example.installed", 1), AdType.Interstitial, 3, logger).getCode());
    }

    @Test
    public void capsRefuseAnAppAfterItsImpressions() {
        PromoKit kit = kit("com.example.a", 2);
        queue.addApp(kit, AdType.Rewarded);
        PromoCache app = queue.findCachedApp(kit, AdType.Rewarded, 3, logger).getApp();
        // Weight 2 less the one impression just taken leaves 1.
        assertEquals(1, app.getImpressionCaps()[AdType.Rewarded.ordinal()]);
        // A later add keeps the counted cap.
        app.getImpressionCaps()[AdType.Rewarded.ordinal()] -= 2;
        queue.addApp(kit, AdType.Rewarded);
        AdResult capped = queue.findCachedApp(kit, AdType.Rewarded, 3, logger);
        // The cap is now -1, so the named lookup gives 1004 and no app.
        assertEquals(1004, capped.getCode());
        assertNull(capped.getApp());
        // A type without a cap set is skipped by the rotation: nothing to show.
        assertEquals(7, queue.findCachedApp(PromoKit.Factory.getDEFAULT_KIT(), AdType.Banner, 3, logger).getCode());
        assertEquals(6, queue.findCachedApp(kit("com.example.z", 1), AdType.Rewarded, 3, logger).getCode());
        // An empty queue gives 3, not 7, so the codes tell an empty store from one with no
        // candidate.
        assertEquals(3, new AppQueue().findCachedApp(PromoKit.Factory.getDEFAULT_KIT(), AdType.Banner, 3, logger).getCode());
    }

    @Test
    public void checkAvailabilityRules() {
        PromoCache app = new PromoCache(kit("com.example.a", 1));
        // A fresh app with no caches passes mask 6 even when readiness is required.
        assertSame(app, app.checkAvailability(6, true).getApp());

        // An icon without its file: not ready when readiness is asked.
        AdCache icon = app.getOrCreateCache(1);
        // Bit 1 now brings in the icon, whose cache has no file, so requiring readiness fails with
        // code 3.
        AdResult notReady = app.checkAvailability(1 | 2, true);
        assertEquals(3, notReady.getCode());
        assertEquals("Icon Not ready", notReady.getMessage());
        assertSame(app, app.checkAvailability(1 | 2, false).getApp());

        // An invalid cache leaves the kit type; with nothing left, the joined reasons come back.
        icon.setState(-1);
        AdResult invalid = app.checkAvailability(1, false);
        assertEquals(3, invalid.getCode());
        // The exact string pins the format: a leading space and a trailing bar around each reason.
        assertEquals(" Icon Invalid|", invalid.getMessage());

        // State -2 marks the app installed, which checkAvailability reports by this message.
        app.resetCache(-2);
        assertEquals("Already installed", app.checkAvailability(2, false).getMessage());
    }

    @Test
    public void filterFlagsFollowInitializationAndOrientation() {
        PromoFilter filter = PromoFilter.INSTANCE;
        // While initialized, bit 8 passes and bit 4 fails alone, yet 12 (4|8) passes.
        assertTrue(filter.isValidFlags(0));
        assertTrue(filter.isValidFlags(8));
        assertFalse(filter.isValidFlags(4));
        assertTrue(filter.isValidFlags(12));
        // With initialization off, bits 4 and 8 swap results.
        CyreNoHelper.INSTANCE.setInitialized(false);
        assertTrue(filter.isValidFlags(4));
        assertFalse(filter.isValidFlags(8));

        RuntimeEnvironment.setQualifiers("land");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation);
        // Bit 16 turns the orientation check on: 16|1 fails in landscape, 16|2 passes, and 1
        // without 16 passes.
        assertFalse(filter.matchesOrientation(16 | 1));
        assertTrue(filter.matchesOrientation(16 | 2));
        assertTrue(filter.matchesOrientation(16 | 1 | 2));
        assertTrue(filter.matchesOrientation(1));

        // Flags 16|1|8: with initialization back on bit 8 passes, leaving orientation as the
        // reason.
        PromoCache portraitOnly = new PromoCache(new PromoKit("p", "", null, "T", null, null, null, 60, (short) 1, null, null, null, null, 16 | 1 | 8));
        CyreNoHelper.INSTANCE.setInitialized(true);
        assertEquals("Orientation not supported", portraitOnly.checkAvailability(4, false).getMessage());
        // Flag 128 makes isPinned true; flag 64 makes isNotLocked false.
        assertTrue(filter.isPinned(new PromoKit("p", "", null, "T", null, null, null, 60, (short) 1, null, null, null, null, 128)));
        assertFalse(filter.isNotLocked(new PromoKit("p", "", null, "T", null, null, null, 60, (short) 1, null, null, null, null, 64)));
    }
}
