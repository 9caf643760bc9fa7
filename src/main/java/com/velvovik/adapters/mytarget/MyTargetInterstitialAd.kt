/*
 * Wraps an SDK full-screen ad object of type e as a mediation agent. requestAd moves to the main
 * thread, where onRequestMainThread replaces the old object, registers this class as its listener
 * and loads it from a bid payload or with targeting custom params. showAd later notifies the bid
 * and shows the ad in the given activity. Listener callbacks map to loaded, failed, shown, clicked
 * and closed.
 */
package com.velvovik.adapters.mytarget

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.my.target.be.e
import com.my.target.common.j.b

internal class MyTargetInterstitialAd(private val slotId: Int, private val bidData: BidData?)
    : MediationAgent(slotId.toString()), e.c {

    private var adView: e? = null

    /**
     * The ad counts as ready only while the base agent reports it cached and an ad object still
     * exists, so a disposed ad is never reported ready.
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
        if (target is e) {
            target.a()
        }
    }

    override fun onRequestMainThread() {
        try {
            // The earlier object is handled first. Any throwable is only logged, so the new
            // request still goes ahead.
            adView?.a()
        } catch (e: Throwable) {
            warning("On destroy error: $e")
        }

        val ad = com.my.target.be.e(slotId, contextService.context)
        ad.e = this
        // The object is stored before loading, so disposeAd and showAd act on the latest request's
        // object.
        adView = ad
        bidData?.getBidPayload()?.let {
            log("Load with bid: $it")
            ad.f(it)
            // This returns from onRequestMainThread itself, so a bid load skips the custom params
            // and load() below.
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
            onAdNotReadyToShow()
            return
        }
        // Display is reported to the bid just before showing, and only when an ad object exists.
        bidData?.notifyDisplay()
        ad.i(activity)
    }

    override fun v(ad: e) {
        onAdLoaded()
    }

    override fun A(error: b, ad: e) {
        onAdFailedToLoad(error.message, 3)
    }

    override fun b(ad: e) {
    }

    override fun e(ad: e) {
        onAdShown()
    }

    override fun g(ad: e) {
        onAdClicked()
    }

    override fun i(ad: e) {
        onAdClosed()
    }
}
