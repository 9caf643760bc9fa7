// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): a zone: its id, type (1 banner,
// 0 full screen), whether it is valid and whether it rewards.
package com.adcolony.sdk;

public final class o {
    private final String zoneId;
    private final int type;
    private final boolean valid;
    public boolean reward = true;

    o(String zoneId, int type, boolean valid) {
        this.zoneId = zoneId;
        this.type = type;
        this.valid = valid;
    }

    public String m() {
        return zoneId;
    }

    public int n() {
        return type;
    }

    public boolean p() {
        return valid;
    }

    public boolean o() {
        return reward;
    }
}
