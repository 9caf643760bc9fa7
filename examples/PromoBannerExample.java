/*
 * Loads a promo banner through PromoNetwork from a kit JSON whose creatives a local server serves.
 * It then prints the loaded view's texts and image sizes, the files cached under targetadcache,
 * and the intent a click starts. A second kit, whose images the server does not have, shows the
 * failure path. Finally the store's app list is emptied and a new PromoNetwork is built. Its
 * constructor calls restoreCache, so the apps printed last are those read back from storage.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.cyreno.AdCache;
import app.cyreno.CyreNoHelper;
import app.cyreno.PromoCache;

import com.velvovik.adapters.promo.BannerAdapter;
import com.velvovik.adapters.promo.PromoNetwork;
import com.velvovik.mediation.AdInfo;
import com.velvovik.mediation.g;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/**
 * A promo banner: -Dkit=file (the kit JSON) and -Dkit404=file (a kit whose creatives answer 404);
 * "{server}" in a kit stands for the local creative server.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoBannerExample {
    /**
     * ExampleSupport.kit replaces each "{server}" with the local server's base. The title carries
     * HTML bold tags, which are passed to the view as they are.
     */
    static final String KIT = "{\"alias\":\"com.example.puzzle\",\"title\":\"Puzzle <b>Quest</b>\","
            + "\"iconUrl\":\"{server}/icon.png\",\"promoUrl\":\"{server}/promo.png\",\"clickUrl\":\"\"}";
    /**
     * The server answers 404 for these two image paths, so the banner has no creatives to load.
     */
    static final String KIT_404 = "{\"alias\":\"com.example.missing\",\"title\":\"Missing\","
            + "\"iconUrl\":\"{server}/missing-icon.png\",\"promoUrl\":\"{server}/missing-promo.png\"}";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer(ExampleSupport.creatives())) {
            // Kept in a variable because the restore step at the end builds a second PromoNetwork
            // on the same mediator.
            g mediator = new g(app);
            PromoNetwork network = new PromoNetwork(mediator);

            // The kit is read once for printing and again for the AdInfo; both reads apply the
            // same replacement, so the two strings match.
            System.out.println("== Banner for " + ExampleSupport.kit("kit", KIT, server.base()));
            BannerAdapter banner = network.createBanner("promo_banner", new AdInfo(ExampleSupport.kit("kit", KIT, server.base())));
            List<String> events = ExampleSupport.print(banner);
            banner.requestAd();
            // getView stays null unless onBannerLoaded ran, so a failed load skips the whole block
            // below.
            ExampleSupport.runUntil(() -> !events.isEmpty());
            View view = banner.getView();
            if (view != null) {
                ViewGroup layout = (ViewGroup) view;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof TextView) System.out.println("  view text: " + ((TextView) child).getText());
                    if (child instanceof ImageView) {
                        // setImageBitmap wraps the bitmap in a BitmapDrawable, which makes this
                        // cast hold for the banner's icon and promo views.
                        Bitmap bitmap = ((BitmapDrawable) ((ImageView) child).getDrawable()).getBitmap();
                        System.out.println("  view image: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    }
                }
                // The cache folder sits under the app's cache dir; its contents are listed only
                // after a banner has loaded.
                for (File file : new File(app.getCacheDir(), "targetadcache").listFiles()) {
                    System.out.println("  cache file: " + file.getName() + " " + file.length() + " bytes");
                }
                view.performClick();
                // The click goes through CyreNoHelper.openPromo. Robolectric only records started
                // activities, so the next one is read back, or null if none was started.
                Intent intent = shadowOf(app).getNextStartedActivity();
                System.out.println("  click intent: " + intent + " data=" + (intent == null ? null : intent.getData()));
            }

            System.out.println("== Banner for " + ExampleSupport.kit("kit404", KIT_404, server.base()));
            BannerAdapter missing = network.createBanner("promo_banner_404", new AdInfo(ExampleSupport.kit("kit404", KIT_404, server.base())));
            List<String> missingEvents = ExampleSupport.print(missing);
            missing.requestAd();
            ExampleSupport.runUntil(() -> !missingEvents.isEmpty());

            System.out.println("== Next start: the store restored from " + new File(app.getCacheDir(), "TargetAdCacheMeta"));
            // Emptying the list first means every app printed below came from restoreCache in the
            // new PromoNetwork's constructor.
            CyreNoHelper.INSTANCE.getStore().setApps(new ArrayList<>());
            new PromoNetwork(mediator);
            for (PromoCache restored : CyreNoHelper.INSTANCE.getStore().getApps()) {
                List<String> caches = new ArrayList<>();
                for (AdCache cache : restored.getCaches()) caches.add(cache.toString());
                System.out.println("  restored " + restored.getAlias() + " restores=" + restored.getAge() + " caches=" + caches);
            }
        }
    }
}
