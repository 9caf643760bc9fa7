// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): configuration and requests. A zone given
// at configure is filled, on the main thread; any other zone answers not filled, as an invalid zone.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class a {
    static Context context;
    static String appId;
    static final Map<String, o> zones = new LinkedHashMap<>();
    static m rewardListener;

    private a() {
    }

    public static void configure(Context context, String appId, String... zoneIds) {
        a.context = context.getApplicationContext();
        a.appId = appId;
        for (String zone : zoneIds) {
            zones.put(zone, new o(zone, 0, true));
        }
    }

    /** The app id once configured, else null. */
    public static String w() {
        return appId;
    }

    /** The configured zone, or null. */
    public static o y(String zone) {
        return zones.get(zone);
    }

    public static void D(m listener) {
        rewardListener = listener;
    }

    /** Requests a banner. */
    public static void A(String zone, e listener, c size, b options) {
        post(() -> {
            if (zones.containsKey(zone)) listener.k(new d(context, zone, size, options, listener));
            else listener.l(new o(zone, 1, false));
        });
    }

    /** Requests an interstitial. */
    public static void B(String zone, k listener, b options) {
        post(() -> {
            if (zones.containsKey(zone)) listener.i(new j(zone, listener));
            else listener.j(new o(zone, 0, false));
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
