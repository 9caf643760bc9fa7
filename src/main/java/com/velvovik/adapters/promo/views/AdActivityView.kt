/*
 * Shows one full-screen promo in an activity whose controller comes from the static
 * lastViewController, so the starter must set that field first or onCreate finishes at once. setup
 * builds a black FrameLayout with the creative, a 64 dp icon at bottom start and a hidden close
 * label at top end. Clicks on the creative or icon go to clickAd, and the close label goes to
 * destroyView. onCacheUpdated fills the icon once its cache is ready, and a main-looper handler
 * reveals the close label after the autoclose delay.
 */
package com.velvovik.adapters.promo.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import app.cyreno.AdCache
import com.velvovik.adapters.promo.InterstitialController

/**
 * The full-screen promo: the creative (the cached video, or the decoded image), the app's icon,
 * and a close control that appears after the autoclose seconds. A click on the creative or the
 * icon opens the promo. It takes its controller from lastViewController.
 */
open class AdActivityView : Activity() {
    /**
     * Stays null until setup runs, so onResume and onRestart reach no controller before then.
     */
    private var controller: InterstitialController? = null
    private var iconView: ImageView? = null
    /**
     * Bound to the main looper so the delayed close reveal touches the view on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no controller set, the activity closes without showing anything.
        val controller = lastViewController
        if (controller == null) {
            finish()
            return
        }
        controller.createView(this)
    }

    override fun onResume() {
        super.onResume()
        controller?.onViewOpened()
    }

    override fun onRestart() {
        super.onRestart()
        controller?.onRestart()
    }

    fun setup(controller: InterstitialController, cache: AdCache?, autocloseSeconds: Int, withVolume: Boolean) {
        // Throws IllegalArgumentException before the controller field is assigned.
        requireNotNull(cache) { "No creative cache" }
        this.controller = controller
        // Cache type 4 plays the cached file as video; any other type must decode to a Bitmap
        // through readData, or setup throws.
        val creative: View = if (cache.type == 4) {
            VideoView(this).apply {
                setVideoPath(requireNotNull(cache.getFile()).path)
                // Muting waits for the prepared MediaPlayer, which the listener receives.
                setOnPreparedListener { if (!withVolume) it.setVolume(0f, 0f) }
                start()
            }
        } else {
            ImageView(this).apply {
                setImageBitmap(requireNotNull(cache.readData(controller) as? Bitmap) { "No creative image" })
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
        creative.setOnClickListener { controller.clickAd(this) }
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        root.addView(creative, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
        val density = resources.displayMetrics.density
        val icon = ImageView(this)
        icon.setOnClickListener { controller.clickAd(this) }
        // 64 dp in pixels: at density 2.0 the icon is 128 px square.
        root.addView(icon, FrameLayout.LayoutParams((64 * density).toInt(), (64 * density).toInt(), Gravity.BOTTOM or Gravity.START))
        iconView = icon
        // Cache type 1 is the icon; if it exists it is tried now, else the icon stays empty until
        // onCacheUpdated.
        controller.cacheApp?.findCache(1)?.let { onCacheUpdated(it, controller) }
        val close = TextView(this)
        close.text = "Close"
        close.setTextColor(Color.WHITE)
        close.setBackgroundColor(Color.DKGRAY)
        close.visibility = View.GONE
        close.setOnClickListener { controller.destroyView(this) }
        root.addView(close, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // Seconds to milliseconds as a Long, so 5 gives 5000 ms.
        handler.postDelayed({ close.visibility = View.VISIBLE }, autocloseSeconds * 1000L)
        setContentView(root)
    }

    /** Shows the icon once its cache is ready. */
    fun onCacheUpdated(cache: AdCache, controller: InterstitialController) {
        // A cache that isn't ready, or data that isn't a Bitmap, leaves the icon unchanged.
        if (!cache.isReady()) return
        (cache.readData(controller) as? Bitmap)?.let { iconView?.setImageBitmap(it) }
    }

    override fun destroy() {
        // A null token drops every pending post, so the close reveal cannot fire after finish.
        handler.removeCallbacksAndMessages(null)
        finish()
    }

    companion object {
        var lastViewController: InterstitialController? = null
    }
}
