package com.velvovik.adapters.promo

import app.cyreno.CyreNoHelper
import com.velvovik.mediation.AdInfo
import com.velvovik.mediation.g

/**
 * The promo network's start: the host calls it once with the mediator. It hands the mediator to
 * the promo engine, restores the stored apps and marks the engine initialized; then it creates
 * the agents of the promo placements.
 */
class PromoNetwork(private val mediator: g) {

    init {
        CyreNoHelper.mediator = mediator
        CyreNoHelper.restoreCache()
        CyreNoHelper.initialized = true
    }

    fun createBanner(placementId: String, info: AdInfo): BannerAdapter =
        BannerAdapter(placementId, info).also { it.contextService = mediator }

    fun createInterstitial(placementId: String, info: AdInfo, rewarded: Boolean): InterstitialAdapter =
        InterstitialAdapter(placementId, info, rewarded).also { it.contextService = mediator }
}
