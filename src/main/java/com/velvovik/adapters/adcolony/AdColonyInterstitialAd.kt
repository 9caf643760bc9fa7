/*
 * Connects a full-screen ad SDK to MediationAgent for plain or rewarded use. requestAd checks that
 * the SDK is set up and passes the listener with optional markup. The listener's callbacks act
 * only when the zone or the ad object matches this agent: they store the ad and report load, show,
 * click, close and expiring-content events. showAd checks the stored ad before calling R(),
 * passing this agent to a.D first when isRewarded is true, and z then reports completion.
 * disposeAd calls u() on the ad and clears it.
 */
package com.velvovik.adapters.adcolony

import android.app.Activity
import com.adcolony.sdk.a
import com.adcolony.sdk.b
import com.adcolony.sdk.j
import com.adcolony.sdk.k
import com.adcolony.sdk.l
import com.adcolony.sdk.m
import com.adcolony.sdk.o
import com.velvovik.mediation.MediationAgent

internal class AdColonyInterstitialAd(
    zone: String,
    val isRewarded: Boolean,
    private val adMarkup: String?,
) : MediationAgent(zone),
    m {

    var ad: j? = null

    private inner class InterstitialListener : k() {

        override fun d(ad: j?) {
            // Each callback compares against the stored ad, so events for any other object are
            // ignored.
            if (this@AdColonyInterstitialAd.ad == ad) onAdClosed()
        }

        override fun h(ad: j?) {
            if (this@AdColonyInterstitialAd.ad == ad) onAdShown()
        }

        override fun i(ad: j?) {
            if (placementId != ad?.B()) return
            // In rewarded use, a zone whose o() is false is rejected with code 6 and the ad is not
            // stored. A null lookup skips the check.
            if (isRewarded) {
                // Check rewarded ot option
                a.y(placementId)?.let {
                    if (it.o() == false) {
                        onAdFailedToLoad(
                            "Zone used for rewarded video have no reward option",
                            6
                        )
                        return
                    }
                }
            }
            this@AdColonyInterstitialAd.ad = ad
            onAdLoaded()
        }

        override fun j(data: o?) {
            if (placementId != data?.m()) return
            // This is the reverse of the banner check, because here a zone type of 1 is the
            // rejected case.
            if (data.n() == 1) { // Type is banner
                onAdFailedToLoad("Ad Zone have invalid format", 6)
            } else if (data.p()) {
                onAdFailedToLoad(3)
            } else {
                onAdFailedToLoad("Ad Zone invalid", 0)
            }
        }

        override fun g(ad: j?) {
        }

        override fun e(ad: j?) {
            if (this@AdColonyInterstitialAd.ad == ad) {
                // The ad stays stored after this failure until disposeAd clears it or a later load
                // replaces it.
                onAdFailedToLoad("Content expiring", 1001, 0)
            }
        }

        override fun c(ad: j?) {
            if (this@AdColonyInterstitialAd.ad == ad) onAdClicked()
        }
    }

    private val listener = InterstitialListener()

    init {
        showWithoutNetwork = false
    }

    @Suppress("NAME_SHADOWING")
    private val isNotInitialized: Boolean
        get() = a.w() == null

    /**
     * Reports cached only when the base agrees and a loaded ad is held.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && ad != null

    override fun requestAd() {
        if (isNotInitialized) {
            onAdFailedToLoad("Not initialized", 0, 5000)
            return
        }

        val adOptions = b().apply {
            adMarkup?.let { a("adm", it) }
        }
        a.B(placementId, listener, adOptions)
    }

    override fun showAd(activity: Activity) {
        val ad = ad
        // A missing ad, or one whose E() is true, is reported as not ready instead of being shown.
        if (ad == null || ad.E()) {
            onAdNotReadyToShow()
            return
        }
        if (isRewarded) {
            a.D(this@AdColonyInterstitialAd)
        }

        // A false result from R() becomes a show failure, and the ad is kept.
        if (!ad.R()) {
            onAdFailedToShow(Exception("Look at AdColony console for details"))
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        ad?.u()
        ad = null
    }

    override fun z(reward: l) {
        // only use in rewarded video
        onAdCompleted()
    }
}
