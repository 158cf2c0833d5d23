/*
 * Drives a Maticoo rewarded video, which the SDK keeps in a static registry keyed by unit id
 * rather than as an object. Construction registers the listener and starts a load, using the bid
 * response when there is one. Showing checks readiness and binds the listener again before
 * displaying. Destroy releases that unit id in the SDK.
 */
package com.velvovik.adapters.maticoo

import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.mediation.core.MediationSingleAdBase
import com.cleversolutions.ads.AdError
import com.maticoo.sdk.ad.video.RewardedVideoAd

internal class MaticooRewardedAd(request: MediationScreenAdRequest) : MediationSingleAdBase(),
    MediationScreenAd, MediationAdLoader {
    private val adListener: MaticooRewardedListener = MaticooRewardedListener(request, this)

    init {
        // Registered before loading so callbacks from the load reach this instance's listener.
        RewardedVideoAd.setAdListener(request.getUnitId(), adListener)
        if (request.getBidResponse() != null) {
            RewardedVideoAd.loadAd(request.getUnitId(), request.getBidResponse())
        } else {
            RewardedVideoAd.loadAd(request.getUnitId())
        }
    }

    override fun destroy() {
        // Releases the SDK state for this unit id before the base cleanup runs.
        RewardedVideoAd.destroy(getUnitId())
        super.destroy()
    }

    override fun showScreen(listener: MediationAdListener) {
        if (RewardedVideoAd.isReady(getUnitId())) {
            // Re-bound at show time because the registry holds one listener per unit id, which
            // another load could have replaced.
            RewardedVideoAd.setAdListener(getUnitId(), adListener)
            RewardedVideoAd.showAd(getUnitId())
            return
        }
        // When not ready, only the listener passed in is told, with `NOT_READY`.
        listener.onAdFailedToShow(this, AdError.NOT_READY)
    }
}
