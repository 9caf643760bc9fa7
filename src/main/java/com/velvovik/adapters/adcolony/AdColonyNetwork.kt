package com.velvovik.adapters.adcolony

import com.adcolony.sdk.a
import com.velvovik.mediation.AdInfo
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.g

/**
 * The AdColony network's start: the host calls it with the app id and zones, which configures the
 * SDK, and then creates the plain agents and the bidders of its zones.
 */
class AdColonyNetwork(private val mediator: g, private val appId: String, vararg zoneIds: String) {

    init {
        a.configure(mediator.context, appId, *zoneIds)
    }

    fun createBanner(zoneId: String): MediationBannerAgent =
        AdColonyBanner(zoneId, null).also { it.contextService = mediator }

    fun createInterstitial(zoneId: String, rewarded: Boolean): MediationAgent =
        AdColonyInterstitialAd(zoneId, rewarded, null).also { it.contextService = mediator }

    /** adType is 1 banner, 2 interstitial, 4 rewarded. */
    fun createBidder(adType: Int, info: AdInfo, zoneId: String, sspId: String, publisherId: String): AdColonyBidder =
        AdColonyBidder(adType, info, zoneId, appId, sspId, publisherId).also { it.contextService = mediator }
}
