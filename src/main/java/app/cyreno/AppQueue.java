/*
 * Keeps an ordered list of PromoCache entries, each keyed by a PromoKit's suffix and alias, and
 * picks one to show for a requested AdType. addApp creates or refreshes entries and seeds their
 * per-type impression caps. findCachedApp handles two kinds of lookup: for a named app it searches
 * the list, and for the alias "any" it rotates through the list, starting after the last index
 * used for banners or for the other types. markImpression moves the shown app to the end, so list
 * order also records recency, and then clears surplus ready caches. saveToDisk serializes a
 * snapshot of the list into the context cache directory.
 */
package app.cyreno;

import android.content.Context;
import android.util.Log;

import com.velvovik.adapters.promo.PromoKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import sdk.ads.common.AdType;

public final class AppQueue {
    /**
     * Order matters: markImpression moves each shown app to the end, and both rotation indexes
     * below point into this list.
     */
    private ArrayList<PromoCache> apps = new ArrayList();
    /**
     * Index of the last app picked by rotation for every type except Banner; -1 makes the first
     * search begin at (−1 + 1) % size = 0.
     */
    private int lastRotationIndex = -1;
    /**
     * Same role as lastRotationIndex but used only for AdType.Banner, so banner rotation runs
     * independently.
     */
    private int lastBannerIndex = -1;

    /**
     * Matches on both getSuffix() and getAlias(). Returns null when no app matches.
     */
    private final PromoCache findApp(PromoKit kit) {
        Iterator iterator = this.apps.iterator();

        Object found;
        while(true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                PromoCache it = (PromoCache)element;
                if (!Intrinsics.areEqual(it.getSuffix(), kit.getSuffix()) || !Intrinsics.areEqual(it.getAlias(), kit.getAlias())) {
                    continue;
                }

                found = element;
                break;
            }

            // Reached only when the iterator is exhausted; the first matching entry wins.
            found = null;
            break;
        }

        return (PromoCache)found;
    }

    /**
     * Rotation search behind the alias "any". It first runs with anyReady true, and if no app
     * passes it calls itself once with anyReady false; that second pass cannot recurse again. An
     * app counts as available when checkAvailability returns a result whose getApp() is non-null.
     * It returns code 3 on an empty list.
     */
    private final AdResult nextReadyApp(AdType type, int flags, Logger logger, boolean anyReady) {
        if (this.apps.isEmpty()) {
            return new AdResult(null, 3, "Cache is empty");
        }

        // Starts just after the last pick and wraps around: with 4 apps and lastRotationIndex 3,
        // beginIndex is (3 + 1) % 4 = 0.
        int beginIndex = ((type == AdType.Banner ? this.lastBannerIndex : this.lastRotationIndex) + 1) % this.apps.size();
        logger.logInfo("GetNextReadyApp: beginIndex " + beginIndex + ", type " + type.name() + ", readyOnly " + anyReady);
        int index = -1;
        PromoCache selectedApp = null;
        AdResult lastError = null;
        int selectedIndex = 0;

        // Prefer the first ready app at or after the rotation point, else the first ready app before it
        for (PromoCache app : this.apps) {
            ++index;
            // Skips apps older than 3 and apps whose cap for this type is still the
            // Short.MIN_VALUE sentinel that addApp replaces; unlike findCachedApp, other negative
            // caps are not excluded here.
            if (app.getAge() > 3 || app.getImpressionCaps()[type.ordinal()] == Short.MIN_VALUE) {
                continue;
            }
            // Kept so that, when no app is chosen, the refusal from the last checked app is
            // returned instead of a generic message.
            lastError = app.checkAvailability(flags, anyReady);
            if (lastError.getApp() == null) {
                continue;
            }
            // Example: 5 apps, beginIndex 3, ready apps at 1 and 4. Index 1 is remembered first,
            // then index 4 replaces it and ends the loop. If only index 1 is ready, 1 is returned.
            if (index >= beginIndex) {
                selectedIndex = index;
                selectedApp = app;
                break;
            }
            // Keeps only the earliest ready app before beginIndex, which gives wrap-around order.
            if (selectedApp == null) {
                selectedIndex = index;
                selectedApp = app;
            }
        }

        if (selectedApp != null) {
            String name = selectedApp.getAlias() + selectedApp.getSuffix();
            logger.logInfo("GetNextReadyApp: selected index " + selectedIndex + " is " + name);
            // Stores the pick in the counter for this type family, so the next call starts after
            // it.
            if (type == AdType.Banner) {
                this.lastBannerIndex = selectedIndex;
            } else {
                this.lastRotationIndex = selectedIndex;
            }
            return new AdResult(selectedApp, 1, "");
        }
        // Retries every app in the second mode before reporting failure; the lastError from this
        // pass is discarded.
        if (anyReady) {
            return this.nextReadyApp(type, flags, logger, false);
        }
        // lastError is null when every app was skipped by the age or cap test, and then code 7 is
        // returned.
        if (lastError != null) {
            return lastError;
        }
        return new AdResult(null, 7, "Nothing to show");
    }

    /**
     * Handles four cases. An empty alias gives code 6, and "any" hands off to rotation. Any other
     * alias is matched inline on suffix and alias, with code 6 when nothing matches. A found entry
     * gives 1004 when its cap for the type is negative (this includes the Short.MIN_VALUE
     * sentinel); otherwise checkAvailability decides with anyReady false. This path never moves
     * the rotation indexes.
     */
    public final AdResult findCachedApp(PromoKit kit, AdType type, int flags, Logger logger) {
        PromoCache found;
        label57: {
            Intrinsics.checkNotNullParameter(kit, "kit");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(logger, "logger");
            if (kit.getAlias().length() == 0) {
                return new AdResult(null, 6, "Empty alias");
            }

            if (Intrinsics.areEqual(kit.getAlias(), "any")) {
                logger.logInfo("Find next valid app");
                return this.nextReadyApp(type, flags, logger, true);
            }

            logger.logInfo("Find valid cache app " + kit.getAlias() + kit.getSuffix());
            Iterator iterator = this.apps.iterator();

            while(iterator.hasNext()) {
                Object element = iterator.next();
                PromoCache it = (PromoCache)element;
                if (Intrinsics.areEqual(it.getSuffix(), kit.getSuffix()) && Intrinsics.areEqual(it.getAlias(), kit.getAlias())) {
                    found = (PromoCache)element;
                    break label57;
                }
            }

            found = null;
        }

        return found == null ? new AdResult(null, 6, "Not initialized app") : (found.getImpressionCaps()[type.ordinal()] < 0 ? new AdResult(null, 1004, "Impression cap") : found.checkAvailability(flags, false));
    }

    /**
     * Returns the list field itself, so changes made by callers affect rotation and saveToDisk.
     */
    public final ArrayList<PromoCache> getApps() {
        return this.apps;
    }

    /**
     * Moves the shown app to the end, then scans from the end, so counts of ready caches start at
     * the most recently shown app. The remove-then-add only happens for an app already in the
     * list; an unknown app is not added.
     */
    public final void markImpression(PromoCache impressionApp) {
        Intrinsics.checkNotNullParameter(impressionApp, "impressionApp");
        if (this.apps.remove(impressionApp)) {
            this.apps.add(impressionApp);
        }

        int nativeCount = 0;
        int interCount = 0;
        int videoCount = 0;
        int bannerCount = 0;

        // Walks from the most recently shown app and releases ready caches beyond the second of each type
        for (int index = this.apps.size() - 1; index >= 0; --index) {
            Object element = this.apps.get(index);
            Intrinsics.checkNotNullExpressionValue(element, "data[iApp]");
            PromoCache item = (PromoCache)element;
            // Apps with a non-negative interstitial or rewarded cap are left untouched; only apps
            // with both of those caps negative have caches trimmed.
            if (item.getImpressionCaps()[AdType.Interstitial.ordinal()] >= 0 || item.getImpressionCaps()[AdType.Rewarded.ordinal()] >= 0) {
                continue;
            }

            for (AdCache cache : item.getCaches()) {
                if (!cache.isReady()) {
                    continue;
                }
                int count;
                switch (cache.getType()) {
                    case 1:
                        ++nativeCount;
                        // Type 1 and type 2 caches are only counted while the banner cap is
                        // negative; otherwise count is 0 and the cache is kept, although the
                        // running total still grows.
                        count = item.getImpressionCaps()[AdType.Banner.ordinal()] < 0 ? nativeCount : 0;
                        break;
                    case 2:
                        ++interCount;
                        count = item.getImpressionCaps()[AdType.Banner.ordinal()] < 0 ? interCount : 0;
                        break;
                    case 4:
                        ++videoCount;
                        count = videoCount;
                        break;
                    case 8:
                        ++bannerCount;
                        count = bannerCount;
                        break;
                    default:
                        count = 0;
                }

                // Example: the third ready type 4 cache met from the end has count 3 and is
                // cleared if its app's allLoaded() is true; the first two are kept.
                if (count > 2 && item.allLoaded()) {
                    cache.clearData();
                }
            }
        }
    }

    /**
     * Empty alias and "any" are ignored. A new entry is appended before the installed check, so an
     * installed app stays in the list after resetCache(-2) and returns without a cap being set. An
     * existing entry is refreshed through applyKit.
     */
    public final void addApp(PromoKit kit, AdType type) {
        Intrinsics.checkNotNullParameter(kit, "kit");
        Intrinsics.checkNotNullParameter(type, "type");
        if (kit.getAlias().length() != 0 && !Intrinsics.areEqual(kit.getAlias(), "any")) {
            PromoCache app = this.findApp(kit);
            if (app == null) {
                app = new PromoCache(kit);
                this.apps.add(app);
                CyreNoHelper cyreNoHelper = CyreNoHelper.INSTANCE;
                if (cyreNoHelper.isInstalled(kit.getAlias())) {
                    app.resetCache(-2);
                    String message = "App already installed and skipped: " + kit.getAlias();
                    if (cyreNoHelper.isDebug()) {
                        Log.d("CASCyreNo", message);
                    }

                    return;
                }
            } else {
                app.applyKit(kit);
            }

            int index = type.ordinal();
            // Only a sentinel cap is seeded, so a later call for the same type with a different
            // weight leaves an existing cap unchanged.
            if (app.getImpressionCaps()[index] == Short.MIN_VALUE) {
                // For example, a kit.getWeight() of 5 stores 4.
                app.getImpressionCaps()[index] = (short)(kit.getWeight() - 1);
            }

        }
    }

    /**
     * Replaces the list without resetting the rotation indexes; the modulo in nextReadyApp keeps
     * the start point in range for a shorter list.
     */
    public final void setApps(ArrayList<PromoCache> apps) {
        Intrinsics.checkNotNullParameter(apps, "<set-?>");
        this.apps = apps;
    }

    /**
     * Writes a shallow copy of the list with Java serialization to TargetAdCacheMeta in the
     * context cache directory, replacing any earlier file. A missing mediator or context makes
     * checkNotNull throw; that error and any write failure reach the outer catch, which only logs.
     */
    public final void saveToDisk() {
        try {
            ArrayList copy = new ArrayList(this.apps);
            CyreNoHelper helper = CyreNoHelper.INSTANCE;
            com.velvovik.mediation.g mediator = helper.getMediator();
            Context context;
            File cacheDir;
            if (mediator != null && (context = mediator.getContextOrNull()) != null) {
                cacheDir = context.getCacheDir();
            } else {
                cacheDir = null;
            }
            Intrinsics.checkNotNull(cacheDir);
            File file = new File(cacheDir, "TargetAdCacheMeta");
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream stream = new ObjectOutputStream(fos);
            Throwable failure = null;
            try {
                stream.writeObject(copy);
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                // Closes the stream whether or not writeObject threw.
                kotlin.io.CloseableKt.closeFinally(stream, failure);
            }

            if (helper.isDebug()) {
                Log.d("CASCyreNo", "Content saved to disk");
            }
        } catch (Throwable error) {
            Log.e("CASCyreNo", "Catched save data to disk", error);
        }
    }
}
