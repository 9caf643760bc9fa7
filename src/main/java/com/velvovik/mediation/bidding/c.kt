package com.velvovik.mediation.bidding

import android.content.Context
import android.os.Build
import org.json.JSONStringer
import java.util.UUID

/**
 * Writes an OpenRTB bid request in the order a bidder calls it: k opens the request and its one
 * impression, j closes the impression, e opens the app and m the regs, each left for the bidder
 * to close.
 */
class c(private val context: Context) {

    fun k(auctionType: Int): JSONStringer {
        return JSONStringer().`object`()
            .key("id").value(UUID.randomUUID().toString())
            .key("at").value(auctionType.toLong())
            .key("imp").array().`object`()
    }

    fun f(placementId: String, network: String, version: String, stringer: JSONStringer) {
        stringer.key("id").value("1")
            .key("tagid").value(placementId)
            .key("displaymanager").value(network)
            .key("displaymanagerver").value(version)
    }

    /** The banner size. */
    fun a(stringer: JSONStringer) {
        stringer.key("w").value(320L).key("h").value(50L)
    }

    /** The video size: the screen in dp. */
    fun i(stringer: JSONStringer) {
        val metrics = context.resources.displayMetrics
        stringer.key("w").value((metrics.widthPixels / metrics.density).toLong())
            .key("h").value((metrics.heightPixels / metrics.density).toLong())
    }

    fun j(stringer: JSONStringer) {
        stringer.endObject().endArray()
    }

    fun e(appId: String, publisherId: String, stringer: JSONStringer) {
        stringer.key("app").`object`()
            .key("id").value(appId)
            .key("bundle").value(context.packageName)
            .key("publisher").`object`().key("id").value(publisherId).endObject()
    }

    fun m(stringer: JSONStringer) {
        stringer.key("device").`object`()
            .key("os").value("android")
            .key("osv").value(Build.VERSION.RELEASE)
            .key("make").value(Build.MANUFACTURER)
            .key("model").value(Build.MODEL)
            .endObject()
        stringer.key("regs").`object`().key("coppa").value(0L)
    }
}
