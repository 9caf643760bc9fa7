// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): a reward.
package com.adcolony.sdk;

public final class l {
    private final String zoneId;

    l(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
