package com.velvovik.adapters.mytarget

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.g

/**
 * The myTarget network's start: the host calls it to create each agent for a slot id, with the
 * BidData of a won bid or without one.
 */
class MyTargetNetwork(private val mediator: g) {

    @JvmOverloads
    fun createBanner(slotId: Int, bidData: BidData? = null): MediationBannerAgent =
        MyTargetBannerAd(slotId, bidData).also { it.contextService = mediator }

    @JvmOverloads
    fun createInterstitial(slotId: Int, bidData: BidData? = null): MediationAgent =
        MyTargetInterstitialAd(slotId, bidData).also { it.contextService = mediator }

    @JvmOverloads
    fun createRewarded(slotId: Int, bidData: BidData? = null): MediationAgent =
        MyTargetRewardedAd(slotId, bidData).also { it.contextService = mediator }

    @JvmOverloads
    fun createNative(slotId: Int, bidData: BidData? = null): MediationBannerAgent =
        MyTargetNativeAd(slotId, bidData).also { it.contextService = mediator }
}
