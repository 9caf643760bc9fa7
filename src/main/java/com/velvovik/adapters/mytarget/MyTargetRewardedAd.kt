/*
 * Wraps an SDK rewarded ad object of type h as a mediation agent. requestAd moves to the main
 * thread, where onRequestMainThread creates the object, sets this class as its listener and loads
 * from a bid payload or with targeting custom params. showAd notifies the bid and shows the ad in
 * the activity. Callbacks map to loaded, failed, shown, closed and clicked, and the reward
 * callback x reports onAdCompleted.
 */
package com.velvovik.adapters.mytarget

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.my.target.be.g
import com.my.target.be.h
import com.my.target.common.j.b

internal class MyTargetRewardedAd(private  val slotId: Int, private val bidData: BidData?)
    : MediationAgent(slotId.toString()), h.c {

    private var adView: h? = null

    /**
     * The ad is ready only while the base agent reports it cached and the object has not been
     * disposed.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && adView != null

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(adView)
        adView = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is h) {
            target.a()
        }
    }

    override fun onRequestMainThread() {
        val ad = com.my.target.be.h(slotId, contextService.context)
        ad.e = this
        // The object is stored before loading, so showAd and disposeAd act on this request's
        // object.
        adView = ad
        bidData?.getBidPayload()?.let {
            log("Load with bid: $it")
            ad.f(it)
            // This returns from onRequestMainThread, so a bid load skips the custom params and
            // load().
            return
        }
        val customParams = ad.customParams
        val targeting = s.a.a.r.a.b
        customParams.j(targeting.a())
        // Only 1 and 2 are passed through, any other value is sent as -1
        customParams.l(
            when (targeting.b()) {
                1 -> 1
                2 -> 2
                else -> -1
            }
        )
        ad.load()
    }

    override fun showAd(activity: Activity) {
        val ad = adView
        if (ad == null) {
            // Showing before any request, or after disposeAd, reports not-ready instead of
            // failing.
            onAdNotReadyToShow()
            return
        }
        bidData?.notifyDisplay()
        ad.i(activity)
    }

    override fun t(ad: h) {
        onAdLoaded()
    }

    override fun B(error: b, ad: h) {
        onAdFailedToLoad(error.message, 3)
    }

    override fun r(ad: h) {
        onAdShown()
    }

    override fun h(ad: h) {
        onAdClosed()
    }

    override fun q(ad: h) {
        onAdClicked()
    }

    override fun x(reward: g, ad: h) {
        // The reward object g is not read. Only completion is reported.
        onAdCompleted()
    }
}
