/*
 * Connects a banner SDK to MediationBannerAgent. requestAd checks that the SDK is set up, builds
 * options with optional markup and a size chosen from sizeId, and hands over the shared listener.
 * The listener's callbacks report clicks, views and failures back to the agent, and ignore results
 * for zones other than placementId. A received view stays in adView until disposeAd passes it to
 * destroyMainThread, which ends in onDestroyMainThread.
 */
package com.velvovik.adapters.adcolony

import com.adcolony.sdk.a
import com.adcolony.sdk.b
import com.adcolony.sdk.c
import com.adcolony.sdk.d
import com.adcolony.sdk.e
import com.adcolony.sdk.o
import com.velvovik.mediation.MediationBannerAgent

internal class AdColonyBanner(zone: String, private val adMarkup: String?) : MediationBannerAgent(zone) {

    private var adView: d? = null

    override var view: d?
        get() = adView
        set(value) {
            adView = value
        }

    private inner class BannerListener : e() {

        override fun g(ad: d?) {
            onAdClicked()
        }

        override fun k(ad: d?) {
            if (ad == null) {
                onAdFailedToLoad("Loaded Null ad view", 0)
                return
            }
            // A view for another zone is dropped with no report, so this agent keeps waiting for
            // its own zone.
            if (placementId != ad.zoneId) return
            // The visibility is set and then read back. If the view keeps another value, it is
            // destroyed and reported as blocked instead of stored.
            ad.visibility = d.VISIBLE
            if (ad.visibility != d.VISIBLE) {
                // AdColony can block banners by OS
                destroyMainThread(ad)
                onAdFailedToLoad("Ad blocked by OS", 0, 360000)
                return
            }
            view = ad
            onAdLoaded()
        }

        override fun l(data: o?) {
            if (placementId != data?.m()) return
            // When the zone type is 1, a true p() gives code 3. Otherwise the zone is reported
            // invalid with code 0.
            if (data.n() != 1) { // Type is banner
                onAdFailedToLoad("Ad Zone have not Banner format", 6)
            } else if (data.p()) {
                onAdFailedToLoad(3)
            } else {
                onAdFailedToLoad("Ad Zone invalid", 0)
            }
        }
    }

    private val listener = BannerListener()

    @Suppress("NAME_SHADOWING")
    private val isNotInitialized: Boolean
        get() = a.w() == null

    override fun disposeAd() {
        super.disposeAd()

        // The view is destroyed before the field is cleared, so the destroy step still receives
        // the old view, or null if none loaded.
        destroyMainThread(view)
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only targets of type d get h(); any other target goes through the base handling alone.
        if (target is d) {
            target.h()
        }
    }

    override fun requestAd() {
        if (isNotInitialized) {
            onAdFailedToLoad("Not initialized", 0, 5000)
            return
        }

        val adOptions = b()
            .apply {
                // The adm key is set only when markup was given.
                adMarkup?.let { a("adm", it) }
            }
        // Example: sizeId 1 picks c.e, 2 picks c.c, and any other value, such as 0, falls back to
        // c.d.
        val adSize = when (sizeId) {
            1 -> c.e
            2 -> c.c
            else -> c.d
        }
        a.A(placementId, listener, adSize, adOptions)
    }
}
