// Stand-in for the myTarget SDK (an outside ad network, not rebuilt): the reward of a rewarded ad.
package com.my.target.be;

public final class g {
    public final String type;

    public g(String type) {
        this.type = type;
    }
}
