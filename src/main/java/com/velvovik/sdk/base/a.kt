package com.velvovik.sdk.base

/**
 * Analytics event names.
 */
object a {
    /** The cross-promo event that CyreNoHelper.logEvent reports. */
    const val c = "CrossPromo"
}
