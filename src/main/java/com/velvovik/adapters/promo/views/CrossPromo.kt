package com.velvovik.adapters.promo.views

import android.app.Activity
import android.os.Bundle

/**
 * Declared with the promo intent action, so other apps' promo engines find this app installed.
 * Started by itself, it closes at once.
 */
class CrossPromo : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
