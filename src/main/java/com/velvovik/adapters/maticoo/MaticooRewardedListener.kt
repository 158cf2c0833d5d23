/*
 * Forwards a Maticoo rewarded video's callbacks. The load result goes to the request that started
 * the load. Show, click, reward and close events go to whatever listener the ad holds when each
 * one arrives, and are dropped if it holds none. Errors pass through MaticooErrorMapper, so a
 * not-ready show failure reaches the listener as the shared AdError.NOT_READY.
 */
package com.velvovik.adapters.maticoo

import com.velvovik.mediation.core.MediationScreenAdRequest
import com.maticoo.sdk.ad.utils.error.Error
import com.maticoo.sdk.ad.video.RewardedVideoListener

internal class MaticooRewardedListener(
    request: MediationScreenAdRequest,
    private val ad: MaticooRewardedAd
) : RewardedVideoListener {

    // Cleared after the first load result, so the request hears it at most once.
    private var loadRequest: MediationScreenAdRequest? = request

    override fun onRewardedVideoReady(placementId: String) {
        loadRequest?.onSuccess(ad)
        loadRequest = null
    }

    override fun onRewardedVideoFailed(placementId: String, error: Error) {
        loadRequest?.onFailure(MaticooErrorMapper.map(error))
        loadRequest = null
    }

    /**
     * A show also counts as the impression, reported straight after it.
     */
    override fun onRewardedVideoShow(placementId: String) {
        ad.listener?.let {
            it.onAdShowed(ad)
            it.onAdImpression(ad)
        }
    }

    override fun onRewardedVideoShowFailed(placementId: String, error: Error) {
        ad.listener?.onAdFailedToShow(ad, MaticooErrorMapper.map(error))
    }

    override fun onRewardedVideoClicked(placementId: String) {
        ad.listener?.onAdClicked(ad)
    }

    override fun onRewardedVideoRewarded(placementId: String) {
        ad.listener?.onUserEarnedReward(ad)
    }

    override fun onRewardedVideoClosed(placementId: String) {
        ad.listener?.onAdDismissed(ad)
    }
}
