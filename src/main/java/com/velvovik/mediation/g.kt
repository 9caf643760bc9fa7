package com.velvovik.mediation

import android.content.Context
import com.velvovik.sdk.base.TaskRunner

/**
 * The mediation's hold on the app: the app's Context, for the adapters and the promo engine.
 */
open class g(context: Context) {
    var contextOrNull: Context? = context.applicationContext ?: context

    val context: Context
        get() = contextOrNull ?: throw IllegalStateException("Context is lost")

    init {
        TaskRunner.context = contextOrNull
    }
}
