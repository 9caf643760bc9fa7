/*
 * Adapts an SDK banner view to the mediation banner agent. requestAd moves to the main thread,
 * where onRequestMainThread replaces any earlier view with a new one and starts a load, either
 * from a bid payload or with targeting custom params. The SDK listener callbacks n, f and C map to
 * loaded, failed and clicked. disposeAd passes the view to destroyMainThread, whose main-thread
 * hook calls a() on it.
 */
package com.velvovik.adapters.mytarget

import com.velvovik.mediation.MediationBannerAgent
import com.my.target.be.f
import com.my.target.common.j.b

internal class MyTargetBannerAd(private val slotId: Int, private val bidData: BidData?)
    : MediationBannerAgent(slotId.toString()), f.b {

    override var view: f? = null

    override fun create() {
        super.create()
        // The bid is told of the display in create, after the base setup. With no bid data,
        // nothing is reported.
        bidData?.notifyDisplay()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun n(banner: f) {
        onAdLoaded()
    }

    override fun f(error: b, view: f) {
        // Load errors are forwarded with the SDK's message and the fixed code 3.
        onAdFailedToLoad(error.message, 3)
    }

    override fun C(banner: f) {
        onAdClicked()
    }

    override fun k(banner: f) {
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is f) target.a()
    }

    override fun onRequestMainThread() {
        val context = contextService.context
        try {
            view?.a()
        } catch (e: Throwable) {
            warning("Destroy view: $e")
        }
        // sizeId 1 and 2 each map to their own SDK size. Any other id falls back to f.a.f.
        val adSize = when (sizeId) {
            1 -> f.a.h
            2 -> f.a.g
            else -> f.a.f
        }
        com.my.target.be.f(context).apply {
            setSlotId(this@MyTargetBannerAd.slotId)
            setAdSize(adSize)
            setRefreshAd(false)
            setListener(this@MyTargetBannerAd)
            layoutParams = createLayoutParams()
            // The view is stored before loading, so disposeAd can reach it while a load is still
            // pending.
            this@MyTargetBannerAd.view = this
            // A bid payload takes the g(data) path. Without one, the targeting custom params are
            // set and f() loads.
            val data = bidData?.getBidPayload()
            if (data != null) {
                g(data)
            } else {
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
                f()
            }
        }
    }
}
