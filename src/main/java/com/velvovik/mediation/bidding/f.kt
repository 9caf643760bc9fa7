package com.velvovik.mediation.bidding

import com.velvovik.mediation.AdInfo
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.TaskRunner
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * A bidder for one placement. The host calls D with a request writer; the bidder posts its
 * OpenRTB request with W, and the answer (price and markup, or an error) reaches the listener.
 * adType is 1 banner, 2 interstitial, 4 rewarded.
 */
abstract class f(private val adType: Int, val info: AdInfo, placementId: String) : MediationUnit(placementId) {

    fun interface Listener {
        fun onBidResult(bidder: f)
    }

    var listener: Listener? = null
    var error: e? = null
        private set
    var price = 0.0
        private set
    private var markup: String? = null

    fun M(): Int = adType

    abstract fun D(request: c)

    fun S(error: e) {
        this.error = error
        listener?.onBidResult(this)
    }

    fun T(message: String) {
        S(e(0, message))
    }

    /** Posts the request body to url, or to the endpoint setting's host when it is set. */
    fun W(url: String, body: String) {
        val target = endpoint?.let {
            val host = it.toHttpUrl()
            url.toHttpUrl().newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
        } ?: url.toHttpUrl()
        val request = Request.Builder().url(target)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, failure: IOException) {
                TaskRunner.post { S(e(2, failure.toString())) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { if (it.isSuccessful) it.body?.string() else null }
                val code = response.code
                TaskRunner.post { readBid(code, text) }
            }
        })
    }

    private fun readBid(code: Int, text: String?) {
        if (code == 204 || (code in 200..299 && text.isNullOrEmpty())) return S(e(3, "No bid"))
        if (text == null) return S(e(0, "Bid response code $code"))
        val bid = try {
            JSONObject(text).getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0)
        } catch (t: Throwable) {
            return S(e(3, "No bid: ${t.message}"))
        }
        price = bid.optDouble("price", 0.0)
        markup = bid.optString("adm").ifEmpty { null }
        error = null
        listener?.onBidResult(this)
    }

    /** The winning bid's markup. */
    open fun F(): String? = markup

    /** Creates the agent that loads the won bid. */
    abstract fun N(): MediationAgent

    companion object {
        private val client by lazy { OkHttpClient() }

        /** When set (as "http://127.0.0.1:8080"), W sends to this scheme, host and port. */
        @JvmStatic
        var endpoint: String? = null
    }
}
