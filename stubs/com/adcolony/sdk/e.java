// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): banner listener.
package com.adcolony.sdk;

public abstract class e {
    public void g(d ad) {
    }

    public void k(d ad) {
    }

    public void l(o zone) {
    }
}
