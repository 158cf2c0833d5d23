/*
 * Pairs a code with a message; NOT_READY is one shared instance.
 */
package com.cleversolutions.ads

open class AdError(val code: Int, val message: String) {
    companion object {
        @JvmField
        val NOT_READY = AdError(1, "Ad are not ready")
    }
}
