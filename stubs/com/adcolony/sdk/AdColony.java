// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): signals and version.
package com.adcolony.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class AdColony {
    private AdColony() {
    }

    /** Answers on the main thread: the configured app and zones as a token, or a failure. */
    public static void collectSignals(AdColonySignalsListener listener) {
        a.post(() -> {
            if (a.appId == null) {
                listener.onFailure();
                return;
            }
            String data = a.appId + ":" + String.join(",", a.zones.keySet());
            listener.onSuccess(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        });
    }

    public static String getSDKVersion() {
        return "4.8.0";
    }
}
