// Stand-in for the Google Mobile Ads SDK (an outside ad network, not rebuilt): the adapter class that keys its extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
