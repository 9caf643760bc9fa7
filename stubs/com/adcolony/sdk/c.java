// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): banner sizes in dp.
package com.adcolony.sdk;

public final class c {
    public static final c c = new c(300, 250);
    public static final c d = new c(320, 50);
    public static final c e = new c(728, 90);
    public final int width;
    public final int height;

    private c(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
