package com.velvovik.mediation.bidding

/**
 * A bid failure: a mediation error code and its message.
 */
class e(val code: Int, val message: String) {
    override fun toString(): String = "$code $message"
}
