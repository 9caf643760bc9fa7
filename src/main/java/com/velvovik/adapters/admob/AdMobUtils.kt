/*
 * Helpers between the mediation layer and the Google Mobile Ads SDK. They build an AdRequest
 * carrying privacy extras, turn AdValue into revenue reports, and map LoadAdError codes onto the
 * agent's failure codes.
 */
package com.velvovik.adapters.admob

import android.os.Bundle
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError

internal fun MediationUnit.buildAdRequest(): AdRequest.Builder {
    return AdRequest.Builder().apply {
        // The bundle is attached only if a flag was set. A null answer from either privacy check
        // counts as no flag, so the request stays plain.
        val extras = Bundle(2)
        if (privacySettings.hasConsent("AdMob") == false) {
            extras.putString("npa", "1")
        }
        if (privacySettings.isDataProcessingRestricted("AdMob") == true) {
            extras.putInt("rdp", 1)
        }
        if (extras.size() > 0) {
            addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
    }
}

internal fun MediationAgent.reportAdRevenue(adValue: AdValue) {
    // Example: 1,500,000 micros in USD with precision 3 (PRECISE) reports 1.5 and 1, and other
    // non-zero precisions report 0. Precision 0 (UNKNOWN) or any other currency falls back to the
    // call without arguments.
    if (adValue.currencyCode == "USD" && adValue.precisionType != 0)
        onAdRevenuePaid(
            adValue.valueMicros / 1000000.0,
            if (adValue.precisionType == 3) 1 else 0
        )
    else onAdRevenuePaid()
}

internal fun MediationAgent.reportLoadError(error: LoadAdError) {
    when (error.code) {
        // Network errors map to 2 and both no-fill codes to 3, with no message. Configuration
        // errors pass the SDK message with code 6, and any other code passes it with 0.
        AdRequest.ERROR_CODE_NETWORK_ERROR -> onAdFailedToLoad(2)
        AdRequest.ERROR_CODE_NO_FILL -> onAdFailedToLoad(3)
        AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> onAdFailedToLoad(3)

        // Config notifications:
        AdRequest.ERROR_CODE_APP_ID_MISSING -> onAdFailedToLoad(error.message, 6)
        AdRequest.ERROR_CODE_INVALID_AD_STRING -> onAdFailedToLoad(error.message, 6)
        AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH -> onAdFailedToLoad(error.message, 6)

        AdRequest.ERROR_CODE_INVALID_REQUEST ->
            onAdFailedToLoad(error.message, 6)
        else -> onAdFailedToLoad(error.message, 0)
    }
}
