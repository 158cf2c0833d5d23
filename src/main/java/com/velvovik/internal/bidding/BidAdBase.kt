/*
 * Holds the shared state of a bid ad unit: markup and unit id live in `unitRequest`, alongside
 * expiry, clearing price and code, extras and a weakly held listener. Readiness and expiry both
 * come from `isAdCached`, so any check can trigger its expiry handling in subclasses. `failBid`
 * turns a validation failure into state 2, a loss notice and a load failure.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.WeakReferenceHolder
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.mediation.AdUnitBase
import com.velvovik.internal.mediation.AdUnitData
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationParameters
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal abstract class BidAdBase(data: AdUnitData, request: BaseAdRequest)
    : AdUnitBase(data, request), MediationAdBid {

    final override fun getBidResponse(): String? = unitRequest.adMarkup

    /**
     * Any `isAdCached` side effects also run when expiry is checked.
     */
    override fun isExpired(): Boolean {
        return !isAdCached()
    }

    /**
     * 0 means the bid has no time limit.
     */
    var expireTime = 0L

    /**
     * 33 is also the code used for loss notices sent by `failBid`.
     */
    var bidCode: Int = 33

    override var creativeId: String?
        get() = loadedAd?.creativeId
        set(value) {
            loadedAd?.creativeId = value
        }

    /**
     * Stays 0 until a win records a clearing price.
     */
    var bidPrice: Double = 0.0
    var parameters: MediationParameters? = null

    final override fun getUnitId(): String = unitRequest.adUnitId

    final override fun setUnitId(value: String) {
        unitRequest.adUnitId = value
    }

    final override fun getExtras(): MediationParameters? {
        return parameters
    }

    final override fun setExtras(value: MediationParameters?) {
        parameters = value
    }

    /**
     * Held weakly, so this unit never keeps its listener alive; `getListener` returns null once
     * the listener is collected.
     */
    val listenerHolder = WeakReferenceHolder(null)

    final override fun getListener(): MediationAdListener? {
        return listenerHolder.reference?.get() as MediationAdListener?
    }

    final override fun setListener(value: MediationAdListener?) {
        listenerHolder.reference = if (value != null) WeakReference(value) else null
    }

    final override fun getReadyAd(): MediationAd? {
        // Returns this unit itself, not the inner ad, and only while it is cached.
        return if (isAdCached()) this else null
    }

    final override fun getBidPenaltySec(): Int {
        // Defaults to 0 when the setting is missing.
        return unitData.controller.getSettings().getIntParameter("bid_penalty_sec", 0)
    }

    fun failBid(reason: Int) {
        // Unlisted reasons get a generic message that includes the number.
        val message = when (reason) {
            3 -> "Invalid Bid response"
            9 -> "Missing bid price"
            7 -> "Missing ad markup"
            10 -> "Missing minimum data, or invalid currency"
            else -> "Invalid bid with reason $reason"
        }
        // State is set before the loss notice. The notice is skipped unless the loaded ad supports
        // bidding and the unit is not locked.
        state = 2
        noticeLoss(reason, 0.0, 33)
        if (CAS.settings.debugMode) {
            Log.println(Log.VERBOSE, "CAS.AI", "$logTag: Failed: $message")
        }
        // The load fails with error code 0 and the chosen message.
        onAdLoadFailure(unitRequest, AdError(0, message))
    }

    /**
     * Subclasses define how a load starts for a given auction id and floor.
     */
    abstract fun startAuction(mainRequest: BaseAdRequest, auctionId: String, floor: Double)
}
