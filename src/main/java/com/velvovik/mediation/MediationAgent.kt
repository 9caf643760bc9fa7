/*
 * Base for one network's ad: subclasses report load, show, click, close and revenue through the
 * public callbacks. Each callback first stores its outcome in the read-only properties, then logs
 * and passes its event name to eventListener. A listener reading isLoaded, errorCode or revenue
 * inside onAgentEvent therefore sees the new values. Loading defaults to requestMainThread, which
 * runs onRequestMainThread on the main thread and turns anything it throws into a load failure.
 */
package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.velvovik.sdk.base.TaskRunner

/**
 * One ad of one network. Each callback keeps the state it sets and then reaches the app through
 * the listener.
 */
abstract class MediationAgent(placementId: String) : MediationUnit(placementId) {

    fun interface Listener {
        fun onAgentEvent(agent: MediationAgent, event: String)
    }

    var eventListener: Listener? = null
    var isLoaded = false
        private set
    var errorCode = 0
        private set
    var errorMessage: String? = null
        private set
    /** The delay before the next load that a failure asks for; -1 when it asks none. */
    var reloadDelayMillis = -1
        private set
    /** Revenue in USD, or null when the network gave none that converts. */
    var revenue: Double? = null
        private set
    var revenuePrecision = 0
        private set
    var analyticsEvent: String? = null
        private set
    var analyticsData: Bundle? = null
        private set
    var showWithoutNetwork = true

    open val isAdCached: Boolean
        get() = isLoaded

    val context: Context
        get() = contextService.context

    private fun emit(event: String) {
        log(event)
        // The event strings equal the callback names, such as onAdLoaded, so listeners match on
        // them.
        eventListener?.onAgentEvent(this, event)
    }

    fun onAdLoaded() {
        isLoaded = true
        errorCode = 0
        // A success clears the last failure so listeners don't read stale error details.
        errorMessage = null
        emit("onAdLoaded")
    }

    fun onAdFailedToLoad(code: Int) {
        onAdFailedToLoad(null, code)
    }

    @JvmOverloads
    fun onAdFailedToLoad(message: String?, code: Int, delayMillis: Int = -1) {
        isLoaded = false
        errorCode = code
        errorMessage = message
        // A network asking a 30 s back-off passes 30000; the default -1 asks none.
        reloadDelayMillis = delayMillis
        emit("onAdFailedToLoad")
    }

    fun onAdFailedToShow(error: Throwable) {
        // A show failure leaves isLoaded and errorCode as they were.
        errorMessage = error.message
        emit("onAdFailedToShow")
    }

    fun onAdNotReadyToShow() {
        emit("onAdNotReadyToShow")
    }

    fun onAdShown() {
        emit("onAdShown")
    }

    fun onAdClicked() {
        emit("onAdClicked")
    }

    fun onAdClosed() {
        // A closed ad is used up: isAdCached stays false until the next onAdLoaded.
        isLoaded = false
        emit("onAdClosed")
    }

    fun onAdCompleted() {
        emit("onAdCompleted")
    }

    /** Revenue that could not be converted. */
    fun onAdRevenuePaid() {
        // Cleared so a listener cannot report an earlier ad's revenue.
        revenue = null
        revenuePrecision = 0
        emit("onAdRevenuePaid")
    }

    fun onAdRevenuePaid(value: Double, precision: Int) {
        revenue = value
        revenuePrecision = precision
        emit("onAdRevenuePaid")
    }

    fun logAnalytics(event: String, data: Bundle) {
        analyticsEvent = event
        analyticsData = data
        emit("logAnalytics")
    }

    @JvmOverloads
    fun log(message: String, debug: Boolean = false) {
        if (debug) Log.d(TAG, "$placementId: $message") else Log.i(TAG, "$placementId: $message")
    }

    fun warning(message: String) {
        Log.w(TAG, "$placementId: $message")
    }

    /** Loads the ad; the default runs onRequestMainThread on the main thread. */
    open fun requestAd() {
        requestMainThread()
    }

    open fun showAd(activity: Activity) {
        onAdNotReadyToShow()
    }

    open fun disposeAd() {
        isLoaded = false
    }

    fun requestMainThread() {
        onMainThread {
            try {
                onRequestMainThread()
            } catch (e: Throwable) {
                // Code 0 with the throwable's text; the default argument resets reloadDelayMillis
                // to -1.
                onAdFailedToLoad(e.toString(), 0)
            }
        }
    }

    open fun onRequestMainThread() {
    }

    fun destroyMainThread(target: Any?) {
        // A null target is ignored, so a subclass can pass an object it never created.
        if (target != null) onMainThread { onDestroyMainThread(target) }
    }

    open fun onDestroyMainThread(target: Any) {
    }

    private fun onMainThread(task: Runnable) {
        // On the main thread the task runs inline and its callbacks fire before this returns;
        // elsewhere it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else TaskRunner.post(task)
    }

    companion object {
        private const val TAG = "Mediation"
    }
}
