/*
 * Loads an SDK native ad of type d on the main thread and, once it arrives, builds a View through
 * NativeAdRenderer for the mediation banner agent. The listener callback l posts a task with a 10
 * ms delay. That task takes the ad's content, renders it and only then reports onAdLoaded. The
 * renderer is kept so disposeAd can pass it to destroyMainThread, whose hook calls destroy().
 */
package com.velvovik.adapters.mytarget

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.my.target.common.j.b
import com.my.target.ee.d

internal class MyTargetNativeAd(private val slotId: Int, private val bidData: BidData?)
    : MediationBannerAgent(slotId.toString()), d.c {

    private var nativeView: d? = null
    private var nativeAdRenderer: NativeAdRenderer? = null

    override var view: View? = null

    override fun create() {
        super.create()
        bidData?.notifyDisplay()
    }

    override fun disposeAd() {
        super.disposeAd()
        // Only the renderer goes to the main-thread destroy. The native ad object reference is
        // simply cleared.
        destroyMainThread(nativeAdRenderer)
        nativeAdRenderer = null
        view = null
        nativeView = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is NativeAdRenderer) {
            target.destroy()
        }
    }

    override fun onRequestMainThread() {
        val ad = com.my.target.ee.d(slotId, context)
        ad.r(this)
        ad.p(5)
        ad.q(if (sizeId == 2) 0 else 1)
        nativeView = ad

        bidData?.getBidPayload()?.let {
            ad.k(it)
            // This returns from onRequestMainThread, so a bid load never calls load().
            return
        }
        ad.load()
    }

    override fun c(ad: d) {}

    override fun l(banner: com.my.target.ee.g.c, ad: d) {
        // Callbacks from any ad other than the current request's are ignored, so a stale load
        // cannot replace the view.
        if (ad != nativeView) return
        com.velvovik.sdk.base.TaskRunner.postDelayed(10) {
            nativeView?.let { nativeView ->
                this.nativeView = null
                val content = nativeView.d()
                // Missing content fails the load with code 0, unlike the code 3 used for SDK
                // errors.
                if (content == null) {
                    onAdFailedToLoad("Ad content is lost", 0)
                    return@let
                }

                NativeAdRenderer(nativeView, content, context).let {
                    view = it.createView(this, size)
                    // If createView returns null, no renderer is kept and neither a loaded nor a
                    // failed event is sent.
                    if (view != null) {
                        nativeAdRenderer = it
                        onAdLoaded()
                    }
                }
            }
        }
    }

    override fun d(ad: d) {}

    override fun s(ad: d) {
        onAdClicked()
    }

    override fun p(error: b, ad: d) {
        onAdFailedToLoad(error.message, 3)
    }

    override fun u(ad: d) {}

    override fun w(ad: d) {}
}
