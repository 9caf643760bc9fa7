/*
 * Loads and shows full-screen promo creatives for interstitial and rewarded ad types. prepareKit
 * resets lastKey and calls loadKit, which builds a creative mask in prepareCreatives, fetches a
 * cached app from the shared store and subscribes to its video or promo cache. onResult follows
 * the download callbacks, queues further loads, and ends in checkRequiredCreatives, which reports
 * onAdLoaded or fails. show tries ready caches through tryShow, which starts
 * InterstitialAdActivity; createView, onViewOpened, clickAd and destroyView are the hooks for the
 * displayed AdActivityView, and destroyView tears everything down and reports completion and
 * close. For an "any" kit, failures restart from the default kit instead of being reported.
 */
package com.velvovik.adapters.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.cyreno.AdCache;
import app.cyreno.AdResult;
import app.cyreno.CacheException;
import app.cyreno.DownloadCallback;
import app.cyreno.Logger;
import app.cyreno.PromoCache;
import app.cyreno.PromoFilter;
import app.cyreno.CyreNoHelper;

import com.velvovik.adapters.promo.views.AdActivityView;
import com.velvovik.adapters.promo.views.InterstitialAdActivity;
import com.velvovik.sdk.base.TaskRunner;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

import sdk.ads.common.AdType;

public final class InterstitialController implements Logger, DownloadCallback {
    /**
     * Replaced on every loadKit, possibly with null, and cleared by destroyView.
     */
    private PromoCache cacheApp;
    /**
     * Bit mask of creative types allowed for the current load: 1 icon, 2 promo, 4 video, 8
     * playable, matching PromoKit.getCreativeUrl.
     */
    private int creativeFlags;
    /**
     * True when the kit alias is "any"; such loads retry with the default kit on failure and do
     * not decrement impression caps.
     */
    private boolean anyKit;
    /**
     * Set by clickAd and checked by destroyView to decide whether a pinned app is released or
     * clicked on close.
     */
    private boolean clicked;
    /**
     * Creative type last launched by tryShow; createView uses it to pick the cache and the
     * autoclose time.
     */
    private int lastType;
    /**
     * Alias plus suffix of the first app subscribed since prepareKit; loadKit will not subscribe
     * again to an app with this key.
     */
    private String lastKey;
    /**
     * Set by show and consumed by the next onViewOpened, so the Shown event, cap decrement and
     * onAdShown happen once per show.
     */
    private boolean shownPending;
    /**
     * View given to createView; it receives icon cache updates and is destroyed before a new
     * activity is started or on teardown.
     */
    private AdActivityView view;
    /**
     * Volume setting from show, handed to the view in createView.
     */
    private boolean soundOn;
    private final InterstitialAdapter adapter;
    private final String modelName;
    private final AdType adType;

    public InterstitialController(InterstitialAdapter interstitialAdapter, String modelName, AdType adType) {
        Intrinsics.checkNotNullParameter(interstitialAdapter, "adapter");
        Intrinsics.checkNotNullParameter(modelName, "modelName");
        Intrinsics.checkNotNullParameter(adType, "adType");
        this.adapter = interstitialAdapter;
        this.modelName = modelName;
        this.adType = adType;
    }

    public final PromoCache getCacheApp() {
        return this.cacheApp;
    }

    /**
     * Posted by destroyView to record an impression for the app in the store.
     */
    private static final void releaseKit(PromoCache promoCache) {
        Intrinsics.checkNotNullParameter(promoCache, "$kit");
        CyreNoHelper.INSTANCE.getStore().markImpression(promoCache);
    }

    /**
     * Posted by failLoad for "any" kits to restart loading with the default kit.
     */
    private static final void loadDefault(InterstitialController interstitialController) {
        Intrinsics.checkNotNullParameter(interstitialController, "this$0");
        interstitialController.loadKit(PromoKit.Factory.getDEFAULT_KIT());
    }

    /**
     * Body queued by scheduleLoad: subscribes to the given cache type on the current app; a thrown
     * error or a missing app is reported as code 0 with the type in the message.
     */
    private static final void loadCache(InterstitialController interstitialController, int type) {
        PromoCache promoCache;
        Intrinsics.checkNotNullParameter(interstitialController, "this$0");
        PromoCache promoCache2 = interstitialController.cacheApp;
        if (promoCache2 != null) {
            try {
                promoCache2.subscribe(type, interstitialController);
                promoCache = promoCache2;
            } catch (Throwable e) {
                Log.e("CASCyreNo", "Catched ", e);
                promoCache2.removeObserverFromAll(interstitialController);
                interstitialController.adapter.loadFailed(0, "Cache " + type + " load failed " + e.getLocalizedMessage());
                promoCache = promoCache2;
            }
        } else {
            promoCache = null;
        }
        // The catch branch keeps promoCache non-null, so only the missing-app case reaches this
        // report and a failure is never reported twice.
        if (promoCache == null) {
            interstitialController.adapter.loadFailed(0, "Cache " + type + " load failed AdApp is null");
        }
    }

    /**
     * A creative counts only if creativeFlags allows it and the app's cache of that type is ready.
     */
    private final boolean hasCreative(int num) {
        return CyreNoHelper.INSTANCE.hasFlag(this.creativeFlags, num) && this.cacheApp != null && this.cacheApp.isCacheReady(num);
    }

    /**
     * With full support the mask is 15, allowing all four types. Otherwise the icon (1) is always
     * set, plus video (4) and promo (2) for each non-empty URL, and a kit with neither URL gets
     * both bits: video only gives 5, neither gives 7, promo only gives 3. Rewarded ads need bit 4
     * or 8, so with mask 3 the load fails with code 3 and false is returned.
     */
    private final boolean prepareCreatives(PromoKit promoKit, boolean enableFullSupport) {
        boolean noCreatives = true;
        if (enableFullSupport) {
            this.creativeFlags = 15;
        } else {
            this.creativeFlags = 1;
            if (!(promoKit.getVideoUrl() == null || promoKit.getVideoUrl().length() == 0)) {
                this.creativeFlags |= 4;
                noCreatives = false;
            }
            if (!(promoKit.getPromoUrl() == null || promoKit.getPromoUrl().length() == 0)) {
                this.creativeFlags |= 2;
                noCreatives = false;
            }
            if (noCreatives) {
                this.creativeFlags |= 4 | 2;
            }
        }
        if (this.adType == AdType.Rewarded && !CyreNoHelper.INSTANCE.hasFlag(this.creativeFlags, 4) && !CyreNoHelper.INSTANCE.hasFlag(this.creativeFlags, 8)) {
            this.adapter.loadFailed(3, "Inappropriate creative for video ads");
            return false;
        }
        return true;
    }

    private final void checkRequiredCreatives() {
        // One ready video, playable or promo creative is enough; otherwise failLoad reports the
        // mask in binary, for example 5 as "101".
        if (hasCreative(8) || hasCreative(4) || hasCreative(2)) {
            this.adapter.onAdLoaded();
            return;
        }
        int flags = this.creativeFlags;
        CharsKt.checkRadix(2);
        String num = Integer.toString(flags, 2);
        Intrinsics.checkNotNullExpressionValue(num, "toString(this, checkRadix(radix))");
        failLoad("Not loaded required creatives: " + num);
    }

    private final void scheduleLoad(int type) {
        // Queues loadCache for the given type through TaskRunner.postAsync.
        TaskRunner.INSTANCE.postAsync(() -> loadCache(this, type));
    }

    private final void loadKit(PromoKit promoKit) {
        // Only Interstitial and Rewarded types are accepted; anything else fails with code 0.
        if (this.adType != AdType.Interstitial && this.adType != AdType.Rewarded) {
            this.adapter.loadFailed(0, "Banner restriction impracticable for Interstitial");
            return;
        }
        this.anyKit = Intrinsics.areEqual(promoKit.getAlias(), "any");
        PromoCache promoCache = this.cacheApp;
        // Detach from the previous app before requesting a new one so its callbacks stop reaching
        // this controller.
        if (promoCache != null) {
            promoCache.removeObserverFromAll(this);
        }
        // prepareCreatives runs twice: first on the requested kit, with full support for "any"
        // kits, to build the mask given to findCachedApp; then on the returned app without full
        // support, so the mask matches the URLs that app actually has.
        if (prepareCreatives(promoKit, this.anyKit)) {
            CyreNoHelper.INSTANCE.getStore().addApp(promoKit, this.adType);
            AdResult request = CyreNoHelper.INSTANCE.getStore().findCachedApp(promoKit, this.adType, this.creativeFlags, this);
            this.cacheApp = request.getApp();
            PromoCache promoCache2 = this.cacheApp;
            if (promoCache2 != null) {
                String key = promoCache2.getAlias() + promoCache2.getSuffix();
                // An app with the same key as lastKey falls through to the store's failure report
                // below; lastKey is only set for the first app after prepareKit.
                if (!Intrinsics.areEqual(key, this.lastKey)) {
                    if (this.lastKey == null) {
                        this.lastKey = key;
                    }
                    if (prepareCreatives(promoCache2, false)) {
                        try {
                            int type;
                            // The app's own video is preferred, then its own promo, then whichever
                            // of bits 4 or 2 the mask allows; an app with neither URL gets mask 7
                            // and so subscribes to the video cache.
                            if (!(promoCache2.getVideoUrl() == null || promoCache2.getVideoUrl().length() == 0)) {
                                type = 4;
                            } else if (!(promoCache2.getPromoUrl() == null || promoCache2.getPromoUrl().length() == 0)) {
                                type = 2;
                            } else if (CyreNoHelper.INSTANCE.hasFlag(this.creativeFlags, 4)) {
                                type = 4;
                            } else if (CyreNoHelper.INSTANCE.hasFlag(this.creativeFlags, 2)) {
                                type = 2;
                            } else {
                                return;
                            }
                            promoCache2.subscribe(type, this);
                        } catch (Throwable e) {
                            promoCache2.removeObserverFromAll(this);
                            Log.e("CASCyreNo", "Catched ", e);
                            this.adapter.loadFailed(0, e.getLocalizedMessage());
                        }
                    }
                    return;
                }
            }
            // Reached when the store gives no app or the same key again; the store's own code and
            // message pass through.
            this.adapter.loadFailed(request.getCode(), request.getMessage());
        }
    }

    private final void failLoad(String reason) {
        // For "any" kits a failure queues a new load with the default kit instead of being
        // reported; otherwise the app is detached and code 3 is reported.
        if (this.anyKit) {
            logInfo("load cache failed and call next request: " + reason);
            TaskRunner.INSTANCE.post(() -> loadDefault(this));
            return;
        }
        PromoCache promoCache = this.cacheApp;
        if (promoCache != null) {
            promoCache.removeObserverFromAll(this);
        }
        this.adapter.loadFailed(3, reason);
    }

    private final void loadPromoCache() {
        // Queues a load of the promo (type 2) cache.
        scheduleLoad(2);
    }

    @Override
    public void onResult(AdCache adCache, String details) {
        Intrinsics.checkNotNullParameter(adCache, "cache");
        PromoCache promoCache = this.cacheApp;
        if (promoCache == null) {
            this.adapter.warning("Cache state change received but cache app is NULL.");
        } else if (adCache.getState() == 2 && adCache.getType() != 1) {
            this.adapter.loadFailed(2, adCache.getTypeName() + " " + details);
        } else if (adCache.getState() == 0) {
            promoCache.removeObserverFromAll(this);
            this.adapter.loadFailed(4, details);
        } else {
            int type = adCache.getType();
            // Playable (8) not ready fails; video (4) with promo allowed first queues the promo
            // load and waits for its result, otherwise fails when not ready; promo (2) fails only
            // when the mask is exactly 3 (icon plus promo) and it is not ready. Surviving cases
            // reach checkRequiredCreatives, and unknown types are ignored.
            if (type != 1) {
                if (type != 2) {
                    if (type != 4) {
                        if (type != 8) {
                            return;
                        }
                        if (!adCache.isReady()) {
                            failLoad("Playable " + details);
                            return;
                        }
                    } else if (CyreNoHelper.INSTANCE.hasFlag(this.creativeFlags, 2)) {
                        loadPromoCache();
                        return;
                    } else if (!adCache.isReady()) {
                        failLoad("Video " + details);
                        return;
                    }
                } else if (this.creativeFlags == 3 && !adCache.isReady()) {
                    failLoad("Promo " + details);
                    return;
                }
                checkRequiredCreatives();
            } else {
                // Icon results (type 1) only update a view that is already showing.
                AdActivityView adActivityView = this.view;
                if (adActivityView != null) {
                    adActivityView.onCacheUpdated(adCache, this);
                }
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

    public final void clickAd(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The flag is set even when no app is available, which affects a later destroyView.
        this.clicked = true;
        PromoCache promoCache = this.cacheApp;
        Unit unit = null;
        if (promoCache != null) {
            this.adapter.openClick(promoCache, context);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            this.adapter.warning("Click received but cache app is NULL.");
        }
    }

    public final void prepareKit(PromoKit promoKit) {
        // Public load entry; clearing lastKey lets the first app returned subscribe even if an
        // earlier load used it.
        Intrinsics.checkNotNullParameter(promoKit, "kit");
        this.lastKey = null;
        loadKit(promoKit);
    }

    public final void destroyView(AdActivityView activityView) {
        PromoCache promoCache = this.cacheApp;
        if (promoCache != null) {
            // A pinned app closed before being clicked turns the close into a click on the view,
            // passed as the Context, and skips the rest of the teardown; otherwise an impression
            // is posted.
            if (activityView == null || this.clicked || !PromoFilter.INSTANCE.isPinned(promoCache)) {
                TaskRunner.INSTANCE.post(() -> releaseKit(promoCache));
            } else {
                clickAd(activityView);
                return;
            }
        }
        AdActivityView.Companion companion = AdActivityView.Companion;
        // The shared last-controller slot is cleared only while it still points at this
        // controller, so a newer controller keeps its registration.
        if (Intrinsics.areEqual(companion.getLastViewController(), this)) {
            companion.setLastViewController(null);
        }
        this.view = null;
        PromoCache promoCache2 = this.cacheApp;
        if (promoCache2 != null) {
            promoCache2.removeObserverFromAll(this);
        }
        this.cacheApp = null;
        if (activityView != null) {
            try {
                activityView.destroy();
            } catch (Throwable e) {
                Log.e("CASCyreNo", "Catched " + "Destroy activity failed", e);
            }
        }
        // Completion is reported before close on every full teardown, including the calls from
        // createView with a null view.
        this.adapter.onAdCompleted();
        this.adapter.onAdClosed();
    }

    public final void show(boolean withVolume, Activity activity) throws CacheException {
        // Stores the volume setting, marks a pending show and tries the video creative (type 4)
        // before the promo (type 2); a CacheException is thrown when no app is loaded or no ready
        // cache could be started.
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.soundOn = withVolume;
        PromoKit kit = this.cacheApp;
        if (kit == null) {
            throw new CacheException(this.adType.name() + " show failed because App cache is NULL");
        }
        this.shownPending = true;
        if (kit == null) {
            throw new CacheException(this.adType.name() + " show failed cache App or Kit is Null!");
        }
        if (!(kit.getVideoUrl() == null || kit.getVideoUrl().length() == 0) && tryShow(4, activity)) {
            return;
        }
        if (tryShow(4, activity)) {
            return;
        }
        if (!tryShow(2, activity)) {
            throw new CacheException(this.adType.name() + " show failed any ready cache not found!");
        }
    }

    public final boolean tryShow(int cacheType, Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        PromoCache promoCache = this.cacheApp;
        // Returns false without side effects unless the app exists, the type is allowed by the
        // mask and ready, and the type is not playable (8), which is never launched here.
        if (promoCache == null) {
            return false;
        }
        if (!CyreNoHelper.INSTANCE.hasFlag(this.creativeFlags, cacheType)) {
            return false;
        }
        if (!promoCache.isCacheReady(cacheType)) {
            return false;
        }
        if (cacheType == 8) {
            return false;
        }
        // lastType and the shared last-controller slot are claimed before starting the activity,
        // and both are restored if anything below throws.
        int tmpLastType = this.lastType;
        this.lastType = cacheType;
        AdActivityView.Companion companion = AdActivityView.Companion;
        InterstitialController lastController = companion.getLastViewController();
        companion.setLastViewController(this);
        try {
            Intent intent = new Intent(activity, InterstitialAdActivity.class);
            try {
                AdActivityView adActivityView = this.view;
                if (adActivityView != null) {
                    adActivityView.destroy();
                }
            } catch (Throwable e) {
                Log.e("CASCyreNo", "Catched " + "Destroy previous View", e);
            }
            this.view = null;
            // The activity's current requested orientation is the fallback: app orientation 3 sets
            // both bits and 0 sets none, so in both cases that value is sent.
            int defaultOrientation = activity.getRequestedOrientation();
            int iOrientation = promoCache.getOrientation();
            if (iOrientation != 0) {
                boolean isLand = CyreNoHelper.INSTANCE.hasFlag(iOrientation, 2);
                // Only one of landscape/portrait flags set: 0 is landscape, 1 is portrait
                if (isLand != CyreNoHelper.INSTANCE.hasFlag(iOrientation, 1)) {
                    defaultOrientation = isLand ? 0 : 1;
                }
            }
            intent.putExtra("extraOrientation", defaultOrientation);
            // Only a started activity returns true; createView and onViewOpened then run for it.
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            Log.e("CASCyreNo", "Catched " + "Start activity", e);
            this.lastType = tmpLastType;
            AdActivityView.Companion.setLastViewController(lastController);
            return false;
        }
    }

    public final void createView(AdActivityView adActivityView) {
        Intrinsics.checkNotNullParameter(adActivityView, "handler");
        this.view = adActivityView;
        PromoCache promoCache = this.cacheApp;
        Unit unit = null;
        if (promoCache != null) {
            try {
                // Autoclose is 15 for a rewarded playable, 60 for other rewarded creatives and 5
                // for interstitials.
                int autoclose = this.adType == AdType.Rewarded ? this.lastType == 8 ? 15 : 60 : 5;
                boolean withVolume = this.soundOn;
                adActivityView.setup(this, promoCache.findCache(this.lastType), autoclose, withVolume);
            } catch (Throwable e) {
                Log.e("CASCyreNo", "Catched " + "Create View Failed", e);
                // A setup failure or a missing app tears down through destroyView(null), which
                // still reports completion and close.
                destroyView(null);
            }
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            this.adapter.warning("View create received but cache app is NULL.");
            destroyView(null);
        }
    }

    public final void onViewOpened() {
        // shownPending is read and cleared first, so a repeated open logs nothing and does not
        // call onAdShown again.
        boolean showCompleted = this.shownPending;
        this.shownPending = false;
        PromoCache promoCache = this.cacheApp;
        Unit unit = null;
        if (promoCache != null) {
            if (showCompleted) {
                CyreNoHelper.INSTANCE.logEvent(this.adapter, this.modelName, this.adType.name(), "Shown", promoCache.getAlias() + promoCache.getSuffix());
                if (!this.anyKit) {
                    // The cap slot is indexed by the ad type's ordinal and decremented once per
                    // show, for non-"any" kits only, before the store is saved.
                    promoCache.getImpressionCaps()[this.adType.ordinal()]--;
                }
                CyreNoHelper.INSTANCE.getStore().saveToDisk();
            }
            // Unlocked apps subscribe to the icon cache; onResult forwards those results to the
            // view.
            if (PromoFilter.INSTANCE.isNotLocked(promoCache)) {
                promoCache.subscribe(1, this);
            }
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            this.adapter.warning("Open received but cache app is NULL.");
        }
        if (showCompleted) {
            this.adapter.onAdShown();
        }
    }

    public final void onRestart() {
        // Logs a Restart event without an app key.
        CyreNoHelper.INSTANCE.logEvent(this.adapter, this.modelName, this.adType.name(), "Restart", null);
    }
}
