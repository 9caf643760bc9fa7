package com.velvovik.mediation

/**
 * One placement of one network. The network's start class hands in the contextService.
 */
open class MediationUnit(val placementId: String) {
    lateinit var contextService: g
    var privacySettings = PrivacySettings()
}

/**
 * The app's privacy answers. Null means the app gave no answer.
 */
class PrivacySettings {
    var consent: Boolean? = null
    var dataProcessingRestricted: Boolean? = null

    @Suppress("UNUSED_PARAMETER")
    fun hasConsent(network: String): Boolean? = consent

    @Suppress("UNUSED_PARAMETER")
    fun isDataProcessingRestricted(network: String): Boolean? = dataProcessingRestricted
}

/**
 * The placement's mediation info: the settings JSON of the network.
 */
class AdInfo(val json: String)

class KitValidationException(message: String) : Exception(message)
