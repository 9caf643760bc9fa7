// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): interstitial listener.
package com.adcolony.sdk;

public abstract class k {
    public void c(j ad) {
    }

    public void d(j ad) {
    }

    public void e(j ad) {
    }

    public void g(j ad) {
    }

    public void h(j ad) {
    }

    public void i(j ad) {
    }

    public void j(o zone) {
    }
}
