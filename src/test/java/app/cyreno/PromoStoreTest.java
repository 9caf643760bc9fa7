/*
 * Robolectric tests for saving and restoring the AppQueue that CyreNoHelper holds. restart saves
 * the queue to disk, empties the list in memory and restores it, so assertions see only what came
 * back from the saved data. They cover the fields kept across a restart, the age each restore
 * raises, and what a fourth restore or a past expiry does to an app.
 */
package app.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvovik.adapters.promo.PromoKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.ads.common.AdType;

@RunWith(RobolectricTestRunner.class)
public class PromoStoreTest {
    /**
     * The shared store, which is why setUp resets promo state first.
     */
    private final AppQueue store = CyreNoHelper.INSTANCE.getStore();

    @Before
    public void setUp() {
        PromoTestSupport.reset();
    }

    private List<PromoCache> restart() {
        store.saveToDisk();
        store.setApps(new ArrayList<>());
        CyreNoHelper.INSTANCE.restoreCache();
        return store.getApps();
    }

    @Test
    public void storeIsSavedAndRestoredAtTheNextStart() {
        store.addApp(new PromoKit("com.example.a", "+1", "http://h/i.png", "Title", null, null, null, 60, (short) 3, null, null, null, null, 0), AdType.Banner);
        List<PromoCache> apps = restart();
        assertEquals(1, apps.size());
        PromoCache app = apps.get(0);
        assertEquals("com.example.a+1", app.getAlias() + app.getSuffix());
        assertEquals("Title", app.getTitle());
        // Weight 3 comes back as a Banner cap of 2.
        assertEquals(2, app.getImpressionCaps()[AdType.Banner.ordinal()]);
        // One restore has raised the age to 1.
        assertEquals(1, app.getAge());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "TargetAdCacheMeta").isFile());
    }

    @Test
    public void fourthRestoreInvalidatesTheAppAndAnExpiredOneResetsItsCaps() {
        store.addApp(new PromoKit("com.example.a", "", null, "Title", null, null, null, 60, (short) 3, null, null, null, null, 0), AdType.Banner);
        // Three restores keep the title; the fourth clears the title and caches.
        for (int restore = 1; restore <= 3; restore++) {
            assertEquals("Title", restart().get(0).getTitle());
        }
        PromoCache app = restart().get(0);
        assertEquals(4, app.getAge());
        assertNull(app.getTitle());
        assertTrue(app.getCaches().isEmpty());

        store.setApps(new ArrayList<>());
        store.addApp(new PromoKit("com.example.b", "", null, "Title", null, null, null, 60, (short) 3, null, null, null, null, 0), AdType.Banner);
        // Expiry 1 makes the app count as expired at restore.
        store.getApps().get(0).setExpiry(1);
        PromoCache expired = restart().get(0);
        // Applying its own kit to the expired app sets the Banner cap to Short.MIN_VALUE.
        expired.applyKit(expired);
        assertEquals(Short.MIN_VALUE, expired.getImpressionCaps()[AdType.Banner.ordinal()]);
    }
}
