package com.velvovik.adapters.mytarget

import android.content.Context
import android.util.Size
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.my.target.ee.d
import com.my.target.ee.g.c
import com.velvovik.mediation.MediationBannerAgent

/**
 * Puts a native ad's content (title, description, call to action) into a view and registers that
 * view with the ad, so a click on it reaches the ad.
 */
internal class NativeAdRenderer(private val ad: d, private val content: c, private val context: Context) {

    fun createView(agent: MediationBannerAgent, size: Size): View? {
        val layout = LinearLayout(context)
        // A banner-high size lays the texts out in a row, a taller one in a column.
        layout.orientation = if (size.height < 100) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        layout.layoutParams = agent.createLayoutParams()
        for (text in listOf(content.title, content.description, content.ctaText)) {
            if (!text.isNullOrEmpty()) layout.addView(TextView(context).also { it.text = text })
        }
        if (layout.childCount == 0) return null
        ad.registerView(layout)
        return layout
    }

    fun destroy() {
        ad.unregisterView()
    }
}
