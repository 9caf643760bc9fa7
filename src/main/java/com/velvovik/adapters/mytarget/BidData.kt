package com.velvovik.adapters.mytarget

/**
 * A won bid, handed in by whoever ran the auction. notifyDisplay tells it, once, that the ad is
 * displayed.
 */
class BidData(private val payload: String?, private val onDisplay: Runnable) {
    private var displayed = false

    fun getBidPayload(): String? = payload

    fun notifyDisplay() {
        if (displayed) return
        displayed = true
        onDisplay.run()
    }
}
