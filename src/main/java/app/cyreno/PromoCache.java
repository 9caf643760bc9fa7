/*
 * Extends the promo kit record with local cache entries per content type, a minute-based period
 * and three impression caps. applyKit merges a kit once. When the ttl period has passed, or no
 * reset was recorded, it also resets the caps and cache states. Entries are created on demand by
 * type and are bound to this object by most methods that touch them. Subscription, availability
 * checks and deletion all walk the same caches list, and checkAvailability folds device,
 * orientation, install and path checks into an AdResult.
 */
package app.cyreno;

import android.util.Log;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PromoCache extends com.velvovik.adapters.promo.PromoKit {
    /**
     * One entry per type is expected: getOrCreateCache reuses an existing entry, and findCache
     * returns the first match.
     */
    private final ArrayList<AdCache> caches;
    /**
     * Minute count (epoch millis / 60000) of the last period reset; 0 means no reset yet.
     */
    private long lastResetMinutes;
    /**
     * Set to 0 on each applyKit merge; otherwise changed only through setAge and reported by
     * deleteTooOld.
     */
    private int age;
    /**
     * True from construction until applyKit runs. applyKit copies a kit only while this is set,
     * and setPendingInit(true) allows another merge.
     */
    private transient boolean pendingInit;
    /**
     * Three caps, each set to Short.MIN_VALUE at construction and on every period reset in
     * applyKit.
     */
    private short[] impressionCaps;

    public PromoCache() {
        // Mask 3 sets bits 1 and 2, so both alias and suffix become the empty string.
        this(null, null, 3, null);
    }

    public PromoCache(com.velvovik.adapters.promo.PromoKit kit) {
        // Alias and suffix are read before the null check, so a null kit fails on the first
        // getter. applyKit then copies the rest because pendingInit is still true.
        this(kit.getAlias(), kit.getSuffix());
        Intrinsics.checkNotNullParameter(kit, "kit");
        applyKit(kit);
    }

    public PromoCache(String alias, String suffix) {
        super(alias, suffix, null, null, null, null, null, 0, (short) 0, null, null, null, null, 0, 0x3FFC, null);
        Intrinsics.checkNotNullParameter(alias, "alias");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        this.impressionCaps = new short[3];
        int i = 0;
        while (i < 3) {
            this.impressionCaps[i] = Short.MIN_VALUE;
            i++;
        }
        this.caches = new ArrayList();
        this.pendingInit = true;
    }

    public final void applyKit(com.velvovik.adapters.promo.PromoKit kit) {
        Intrinsics.checkNotNullParameter(kit, "kit");
        // Later calls change nothing until pendingInit is set again. The flag is cleared before
        // copying.
        if (this.pendingInit) {
            int i = 0;
            this.pendingInit = false;
            setIconUrl(kit.getIconUrl());
            setTitle(kit.getTitle());
            setPromoUrl(kit.getPromoUrl());
            setVideoUrl(kit.getVideoUrl());
            setPlayableUrl(kit.getPlayableUrl());
            setTtlMinutes(kit.getTtlMinutes());
            setWeight(kit.getWeight());
            setLanguages(kit.getLanguages());
            setDescription(kit.getDescription());
            setClickUrl(kit.getClickUrl());
            setButtonText(kit.getButtonText());
            setOrientation(kit.getOrientation());
            this.age = 0;
            // current time in minutes
            long currentMinutes = System.currentTimeMillis() / 60000;
            // getTtlMinutes() is used as a period in minutes, and a lastResetMinutes of 0 means never reset. A
            // negative getTtlMinutes() turns periodic resets off. Example: with the last reset at minute 1000
            // and getTtlMinutes() = 60, a reset happens at minute 1061 but not at 1060.
            if (this.lastResetMinutes == 0 || (getTtlMinutes() >= 0 && this.lastResetMinutes + ((long) getTtlMinutes()) < currentMinutes)) {
                // When the first entry has state -2, cache states are kept, but the caps and reset
                // time are still renewed.
                if (!isAlreadyInstalled()) {
                    setCacheState(0);
                }
                this.lastResetMinutes = currentMinutes;
                for (; i < this.impressionCaps.length; i++) {
                    this.impressionCaps[i] = Short.MIN_VALUE;
                }
                if (CyreNoHelper.INSTANCE.isDebug()) {
                    Log.d("CASCyreNo", "Reset impression cap for " + getAlias() + getSuffix());
                }
            }
        }
    }

    // Bits 1 and 2 of mask select the default for an omitted alias or suffix.
    public PromoCache(String alias, String suffix, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : alias, (mask & 2) != 0 ? "" : suffix);
    }

    /**
     * The period rule of applyKit: true once ttl minutes have passed since lastResetMinutes. A
     * negative ttl never expires.
     */
    public final boolean isExpired() {
        return getTtlMinutes() >= 0 && this.lastResetMinutes + ((long) getTtlMinutes()) < System.currentTimeMillis() / 60000;
    }

    /**
     * Sets lastResetMinutes; 0 forces the period reset at the next applyKit.
     */
    public final void setExpiry(long minutes) {
        this.lastResetMinutes = minutes;
    }

    public final int getAge() {
        return this.age;
    }

    public final void setPendingInit(boolean pendingInit) {
        this.pendingInit = pendingInit;
    }

    public final ArrayList<AdCache> getCaches() {
        return this.caches;
    }

    public final short[] getImpressionCaps() {
        return this.impressionCaps;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    /**
     * Linear search in insertion order; null when no entry has this type.
     */
    public final AdCache findCache(int type) {
        for (AdCache cache : this.caches) {
            if (cache.getType() == type) {
                return cache;
            }
        }
        return null;
    }

    public final AdCache getOrCreateCache(int type) {
        AdCache cache = findCache(type);
        if (cache == null) {
            cache = new AdCache();
            cache.setType(type);
            this.caches.add(cache);
        }
        // New and existing entries alike are bound to this object and have getPath() called before
        // return.
        cache.setApp(this);
        cache.getPath();
        return cache;
    }

    public final boolean isAlreadyInstalled() {
        AdCache cache = CollectionsKt.firstOrNull(this.caches);
        // Only the first entry decides; an empty list counts as not installed.
        return cache != null && cache.getState() == -2;
    }

    public final boolean isCacheReady(int type) {
        AdCache cache = findCache(type);
        if (cache == null) {
            return false;
        }
        cache.setApp(this);
        cache.getPath();
        return cache.isReady();
    }

    public final boolean allLoaded() {
        for (AdCache cache : this.caches) {
            com.velvovik.sdk.base.b<DownloadCallback> observers = cache.getObservers();
            if (observers != null && observers.c() != null) {
                return false;
            }
        }
        return true;
    }

    public final void setCacheState(int newState) {
        if (CyreNoHelper.INSTANCE.isDebug()) {
            Log.d("CASCyreNo", "Cache state set to code " + newState + " for " + getAlias() + getSuffix());
        }
        for (AdCache adCache : this.caches) {
            // Sets each entry's state without clearing its data, unlike resetCache.
            adCache.setState(newState);
            adCache.setApp(this);
        }
    }

    public final void resetCache(int newState) {
        if (CyreNoHelper.INSTANCE.isDebug()) {
            Log.d("CASCyreNo", "Cache deleted and set code " + newState + " for " + getAlias() + getSuffix());
        }
        // An empty list gets a type 1 entry, so the new state always lands on at least one entry.
        if (this.caches.isEmpty()) {
            ArrayList arrayList = this.caches;
            AdCache adCache = new AdCache();
            adCache.setType(1);
            arrayList.add(adCache);
        }
        for (AdCache adCache2 : this.caches) {
            adCache2.setApp(this);
            // Entries already in newState keep their data; others are cleared, then set.
            if (adCache2.getState() != newState) {
                adCache2.clearData();
                adCache2.setState(newState);
            }
        }
    }

    public final void subscribe(int format, DownloadCallback observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Creates the entry if absent, so subscribing also adds the type to caches.
        getOrCreateCache(format).addObserver(observer);
    }

    public final void removeObserver(int format, DownloadCallback observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Creates nothing; an unknown format is a no-op.
        AdCache findCache = findCache(format);
        if (findCache != null) {
            com.velvovik.sdk.base.b<DownloadCallback> observers = findCache.getObservers();
            if (observers != null) {
                observers.d(observer);
            }
        }
    }

    public final void removeObserverFromAll(DownloadCallback observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        for (AdCache adCache : this.caches) {
            com.velvovik.sdk.base.b<DownloadCallback> observers = adCache.getObservers();
            if (observers != null) {
                observers.d(observer);
            }
        }
    }

    public final void deleteTooOld() {
        if (CyreNoHelper.INSTANCE.isDebug()) {
            Log.d("CASCyreNo", "Too old cache deleted: " + getAlias() + getSuffix() + " with age " + this.age);
        }
        // Clears descriptive and URL fields; alias, suffix, ttl, weight and orientation remain.
        setIconUrl(null);
        setTitle(null);
        setPromoUrl(null);
        setVideoUrl(null);
        setPlayableUrl(null);
        setLanguages(null);
        setDescription(null);
        setClickUrl(null);
        setButtonText(null);
        for (AdCache cache : this.caches) {
            // Entries already in state 0 are not cleared. All entries are then dropped, so
            // findCache returns null afterwards.
            if (cache.getState() != 0) {
                cache.clearData();
                cache.setState(0);
            }
        }
        this.caches.clear();
    }

    public final AdResult checkAvailability(int kitType, boolean checkReady) {
        // Device and orientation checks run only when getOrientation() is non-zero and kitType has bit 4 or 8.
        if (getOrientation() != 0) {
            CyreNoHelper cyreNoHelper = CyreNoHelper.INSTANCE;
            if (cyreNoHelper.hasFlag(kitType, 4) || cyreNoHelper.hasFlag(kitType, 8)) {
                PromoFilter device = PromoFilter.INSTANCE;
                if (!device.isValidFlags(getOrientation())) {
                    return new AdResult(null, 6, "Device type not supported");
                }
                if (!device.matchesOrientation(getOrientation())) {
                    return new AdResult(null, 3, "Orientation not supported");
                }
            }
        }
        // message collects the type name and path of each matching entry that has a path.
        Iterable<AdCache> caches = this.caches;
        String message = " ";
        for (AdCache next : caches) {
            next.setApp(this);
            // An entry in state -2 ends the check at once, even if its type does not match.
            if (next.getState() == -2) {
                return new AdResult(null, 6, "Already installed");
            }
            int type = next.getType();
            // Matches only when all bits of the entry's type are set in kitType. kitType shrinks
            // inside the loop, so a later entry of an already consumed type no longer matches.
            if ((next.getType() & kitType) == type) {
                // type is reused as a flag: 1 when the entry has no path, 0 when its path is
                // non-empty.
                type = 1;
                String path = next.getPath();
                if (path != null) {
                    if (path.length() != 0) {
                        type = 0;
                    }
                }
                // An entry without a path blocks the result only when checkReady is set and it is
                // not ready. An entry with a path has its bits removed from kitType.
                if (type != 0) {
                    if (checkReady && !next.isReady()) {
                        return new AdResult(null, 3, next.getTypeName() + " Not ready");
                    }
                } else {
                    message = message + next.getTypeName() + " " + path + '|';
                    kitType &= ~next.getType();
                }
            }
        }
        // Example: kitType 6 with one type 2 entry that has a path leaves 4 and succeeds. Type 2
        // and type 4 entries that both have paths leave 0 and return code 3 with the collected
        // message.
        if (kitType == 0 || kitType == 1) {
            if (CyreNoHelper.INSTANCE.isDebug()) {
                Log.d("CASCyreNo", "Invalid cache for " + getAlias() + getSuffix());
            }
            return new AdResult(null, 3, message);
        }
        return new AdResult(this, 1, "");
    }
}
