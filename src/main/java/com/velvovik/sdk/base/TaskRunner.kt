package com.velvovik.sdk.base

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs tasks on the main thread or in the background, and tells whether the network is connected.
 */
object TaskRunner {
    private val background = Executors.newCachedThreadPool { task ->
        Thread(task, "TaskRunner").apply { isDaemon = true }
    }

    /** The app's context for the network check; com.velvovik.mediation.g sets it. */
    @Volatile
    var context: Context? = null

    /** Runs the task on the main thread. */
    fun post(task: Runnable) {
        Handler(Looper.getMainLooper()).post(task)
    }

    /** Runs the task on the main thread after delayMillis. */
    fun postDelayed(delayMillis: Long, task: Runnable) {
        Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
    }

    /** Runs the task on a background thread. */
    fun postAsync(task: Runnable) {
        background.execute(task)
    }

    /** False without a context or without a connected network. */
    fun isNetworkConnected(): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
