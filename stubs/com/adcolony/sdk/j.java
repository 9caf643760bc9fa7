// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): an interstitial. R() shows it:
// opened, the reward when a reward listener is set, then closed, on the main thread.
package com.adcolony.sdk;

public final class j {
    private final String zoneId;
    private final k listener;
    private boolean used;

    j(String zoneId, k listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String B() {
        return zoneId;
    }

    /** True once shown or destroyed. */
    public boolean E() {
        return used;
    }

    public boolean R() {
        if (used) return false;
        used = true;
        a.post(() -> {
            listener.h(this);
            if (a.rewardListener != null) a.rewardListener.z(new l(zoneId));
            listener.d(this);
        });
        return true;
    }

    /** Destroys the ad. */
    public void u() {
        used = true;
    }
}
