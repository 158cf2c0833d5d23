/*
 * Pairs a unit with the adapter that loads it and with a controller that holds a status number and
 * its own settings map. AuctionSource turns a code into a named source.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.mediation.core.MediationParameters

// A mediated network: starts the load of a unit request, which hears the result.
internal interface MediationAdapter {
    fun startLoad(request: BaseAdRequest)
}

internal class AdUnitData(val network: MediationAdapter) {
    val controller = Controller()

    class Controller {
        var status = 0
        private val settings = MediationParameters()

        fun getSettings(): MediationParameters = settings
    }
}

internal enum class AuctionSource(val code: Int, val title: String) {
    UNKNOWN(0, "Unknown"), BIDDING(33, "Bidding");

    companion object {
        /**
         * An unmatched code, e.g. 7, gives UNKNOWN instead of throwing.
         */
        fun fromCode(code: Int): AuctionSource = entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
