// Stand-in for the AdColony SDK (an outside ad network, not rebuilt): reward listener.
package com.adcolony.sdk;

public interface m {
    void z(l reward);
}
