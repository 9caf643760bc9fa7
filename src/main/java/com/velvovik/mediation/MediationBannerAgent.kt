package com.velvovik.mediation

import android.util.Size
import android.view.View
import android.view.ViewGroup

/**
 * A banner ad: the app shows its view after calling create().
 */
abstract class MediationBannerAgent(placementId: String) : MediationAgent(placementId) {
    abstract val view: View?

    /** 0 standard, 1 leaderboard, 2 medium rectangle. */
    var sizeId = 0

    /** The size in dp. */
    val size: Size
        get() = when (sizeId) {
            1 -> Size(728, 90)
            2 -> Size(300, 250)
            else -> Size(320, 50)
        }

    /** Called when the app is about to show the view. */
    open fun create() {
    }

    fun createLayoutParams(): ViewGroup.LayoutParams {
        val density = context.resources.displayMetrics.density
        return ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
    }
}
