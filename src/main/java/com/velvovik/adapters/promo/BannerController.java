/*
 * Loads one banner creative from a promo kit and hands its bitmaps to the adapter. loadKit
 * registers the kit with the shared store, asks it for a cached app and subscribes this controller
 * to the app's icon or promo cache. Download results arrive in onResult, which reports terminal
 * failures, moves from the icon (type 1) to the promo (type 2), or reads both bitmaps and passes
 * them to onBannerLoaded. When no bitmap could be delivered it posts itself to TaskRunner, and run
 * retries with the default kit for an "any" alias or with the current cache app otherwise.
 * cacheApp, lastApp and isAny carry state between these calls, and unsubscribe detaches the
 * observer.
 */
package com.velvovik.adapters.promo;

import android.graphics.Bitmap;
import android.util.Log;

import app.cyreno.AdCache;
import app.cyreno.AdResult;
import app.cyreno.DownloadCallback;
import app.cyreno.PromoCache;
import app.cyreno.PromoFilter;
import app.cyreno.CyreNoHelper;

import com.velvovik.sdk.base.TaskRunner;

import kotlin.jvm.internal.Intrinsics;

import sdk.ads.common.AdType;

public final class BannerController implements DownloadCallback, Runnable {
    private final BannerAdapter adapter;
    /**
     * App most recently returned by the store; onResult reads from it, and the failure paths
     * detach this controller from its observers.
     */
    private PromoCache cacheApp;
    /**
     * Recomputed on every loadKit from whether the kit alias is "any"; run uses it to choose the
     * default kit for the retry.
     */
    private boolean isAny;
    /**
     * First app subscribed since the last load call; loadKit does not subscribe again when the
     * store hands back this same app.
     */
    private PromoCache lastApp;

    public BannerController(BannerAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapter = adapter;
    }

    public final PromoCache getCacheApp() {
        return this.cacheApp;
    }

    private final void loadKit(PromoKit promoKit) {
        this.isAny = Intrinsics.areEqual(promoKit.getAlias(), "any");
        CyreNoHelper.INSTANCE.getStore().addApp(promoKit, AdType.Banner);
        // The third argument is a creative mask: 3 = 1|2, the icon and promo types as
        // PromoKit.getCreativeUrl numbers them.
        AdResult request = CyreNoHelper.INSTANCE.getStore().findCachedApp(promoKit, AdType.Banner, 3, this);
        // The previous app is kept so that, when the store returns a different one, the old app
        // stops sending callbacks here.
        PromoCache promoCache = this.cacheApp;
        PromoCache app = request.getApp();
        if (app != null) {
            this.cacheApp = app;
            if (promoCache != null) {
                if (!Intrinsics.areEqual(app, promoCache)) {
                    promoCache.removeObserverFromAll(this);
                }
            }
            // Only an app other than lastApp is subscribed. If the store returns lastApp again,
            // control falls through to the failure report below, which ends a retry chain started
            // by run.
            if (!Intrinsics.areEqual(app, this.lastApp)) {
                if (this.lastApp == null) {
                    this.lastApp = app;
                }
                // Unlocked apps start with the icon (1); others subscribe straight to the promo
                // image (2).
                int flags = PromoFilter.INSTANCE.isNotLocked(app) ? 1 : 2;
                try {
                    app.subscribe(flags, this);
                } catch (Throwable e) {
                    // The observer is removed for the same flag it was added with, and the failure
                    // is reported as code 0 with the exception message or, when it has none, the
                    // exception class name.
                    app.removeObserver(flags, this);
                    Log.e("CASCyreNo", "Catched ", e);
                    BannerAdapter bannerAdapter = this.adapter;
                    String localizedMessage = e.getLocalizedMessage();
                    if (localizedMessage == null) {
                        localizedMessage = e.getClass().getSimpleName();
                    }
                    bannerAdapter.loadFailed(0, localizedMessage);
                }
                return;
            }
        }
        // Store code 1 reaches the adapter as code 3 without a message; any other code and message
        // pass through unchanged.
        if (request.getCode() == 1) {
            this.adapter.loadFailed(3, null);
        } else {
            this.adapter.loadFailed(request.getCode(), request.getMessage());
        }
    }

    /**
     * Clearing lastApp lets the first app returned for this request subscribe even if an earlier
     * request already used it.
     */
    public final void load(PromoKit promoKit) {
        Intrinsics.checkNotNullParameter(promoKit, "kit");
        this.lastApp = null;
        loadKit(promoKit);
    }

    @Override
    public void run() {
        // For a non-"any" kit the current cache app is passed back in as the kit, since loadKit
        // takes it as a PromoKit; with no cache app the load fails with code 3.
        logInfo("Banner content request next. Is Any " + this.isAny);
        if (this.isAny) {
            loadKit(PromoKit.Factory.getDEFAULT_KIT());
            return;
        }
        PromoCache promoCache = this.cacheApp;
        if (promoCache != null) {
            loadKit(promoCache);
        } else {
            promoCache = null;
        }
        if (promoCache == null) {
            PromoCache promoCache2 = this.cacheApp;
            if (promoCache2 != null) {
                promoCache2.removeObserverFromAll(this);
            }
            this.adapter.loadFailed(3, null);
        }
    }

    /**
     * Hands this Runnable to TaskRunner.post; onResult uses it to schedule the retry performed in
     * run.
     */
    private final void removeFromQueue() {
        TaskRunner.INSTANCE.post(this);
    }

    @Override
    public void onResult(AdCache adCache, String details) {
        Intrinsics.checkNotNullParameter(adCache, "cache");
        PromoCache promoCache = this.cacheApp;
        boolean loaded = false;
        // A callback while no cache app is set produces only a warning.
        if (promoCache == null) {
            this.adapter.warning("Cache state change received but cache app is NULL.");
        } else if (adCache.getState() == 2) {
            promoCache.removeObserverFromAll(this);
            this.adapter.loadFailed(2, adCache.getTypeName() + " " + details);
        } else if (adCache.getState() == 0) {
            promoCache.removeObserverFromAll(this);
            this.adapter.loadFailed(4, adCache.getTypeName() + " " + details);
        } else if (adCache.getType() == 1) {
            promoCache.subscribe(2, this);
        } else if (adCache.getType() == 2) {
            // The icon comes from the app's own icon cache; when it is not ready the banner can
            // still be shown with the promo image alone.
            AdCache iconCache = promoCache.getOrCreateCache(1);
            Bitmap iconBitmap = null;
            if (iconCache.isReady()) {
                Object readData = iconCache.readData(this);
                if (readData instanceof Bitmap) {
                    iconBitmap = (Bitmap) readData;
                }
            } else {
                String key = promoCache.getAlias() + promoCache.getSuffix();
                logInfo("Banner Icon cache not found or not Ready for: " + key);
            }
            Bitmap promoBitmap = null;
            if (adCache.isReady()) {
                Object readData2 = adCache.readData(this);
                if (readData2 instanceof Bitmap) {
                    promoBitmap = (Bitmap) readData2;
                }
            } else {
                int state = adCache.getState();
                String key = promoCache.getAlias() + promoCache.getSuffix();
                logInfo("Banner Promo loaded code: " + state + " alias " + key + " " + details);
            }
            // One bitmap is enough to deliver the banner; the title is the app's title with HTML
            // stripped by getTitleText.
            if (iconBitmap != null || promoBitmap != null) {
                try {
                    this.adapter.onBannerLoaded(promoCache.getTitleText(), iconBitmap, promoBitmap);
                    loaded = true;
                } catch (Throwable e) {
                    Log.e("CASCyreNo", "Catched ", e);
                }
            }
            // With neither bitmap readable, or when onBannerLoaded throws, a retry is posted
            // instead of reporting failure.
            if (!loaded) {
                removeFromQueue();
            }
        }
    }

    @Override
    public void logError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.adapter.warning(message);
    }

    @Override
    public void logInfo(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.adapter.log(message, true);
    }

    /**
     * Detaches from every cache of the current app; cacheApp itself is kept, so getCacheApp still
     * returns it.
     */
    public final void unsubscribe() {
        PromoCache promoCache = this.cacheApp;
        if (promoCache != null) {
            promoCache.removeObserverFromAll(this);
        }
    }
}
