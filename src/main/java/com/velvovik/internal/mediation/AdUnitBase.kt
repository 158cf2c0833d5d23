/*
 * Base of a mediation unit bound to one request. The constructor points that request at the unit's
 * data, so that startLoad finds the network. The Callback methods record a loaded ad with state 1
 * or an error with state 2. Price comes from the request and source from the held ad, which give 0
 * and an empty name while no ad is held. destroy releases the held ad and returns the unit to
 * idle.
 */
package com.velvovik.internal.mediation

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

// State: 0 idle, 1 loaded, 2 failed, 10 loading, 11 won single ad held (locked).
internal abstract class AdUnitBase(val unitData: AdUnitData, val unitRequest: BaseAdRequest) :
    MediationAd, BaseAdRequest.Callback {

    init {
        unitRequest.mediationData = unitData
    }

    var loadedAd: MediationAd? = null
    var state = 0
    var loadError: AdError? = null

    val logTag: String
        get() = "${unitRequest.getFormat()} ${getUnitId()}"

    override val costPerMille: Double
        get() = unitRequest.cpm

    override val sourceId: Int
        get() = loadedAd?.sourceId ?: 0

    override val sourceName: String
        get() = loadedAd?.sourceName ?: ""

    fun currentRequest(): BaseAdRequest = unitRequest

    fun isLocked(): Boolean = state == 11

    open fun isAdCached(): Boolean = loadedAd != null

    /**
     * loadError is kept; only the ad and the state are reset.
     */
    open fun clearBid() {
        loadedAd = null
        state = 0
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        loadedAd = ad
        state = 1
    }

    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        loadError = error
        state = 2
    }

    override fun destroy() {
        loadedAd?.destroy()
        clearBid()
    }
}
