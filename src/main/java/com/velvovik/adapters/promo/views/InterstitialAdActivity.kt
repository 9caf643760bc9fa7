package com.velvovik.adapters.promo.views

import android.os.Bundle

/**
 * The promo's full-screen activity, in the orientation that the extra "extraOrientation" asks.
 */
class InterstitialAdActivity : AdActivityView() {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = intent.getIntExtra("extraOrientation", requestedOrientation)
        super.onCreate(savedInstanceState)
    }
}
