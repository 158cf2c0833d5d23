// Stand-in for the Maticoo ad SDK, which no registry serves: listeners kept per placement id, loads
// answered on the main looper (a blank id fails), and a shown video reports show, reward and close.
package com.maticoo.sdk.ad.video

import android.os.Handler
import android.os.Looper
import com.maticoo.sdk.ad.utils.error.Error

object RewardedVideoAd {
    private val listeners = HashMap<String, RewardedVideoListener>()
    private val ready = HashSet<String>()

    fun setAdListener(placementId: String, listener: RewardedVideoListener) {
        listeners[placementId] = listener
    }

    fun loadAd(placementId: String) {
        loadAd(placementId, null)
    }

    fun loadAd(placementId: String, bid: String?) {
        Handler(Looper.getMainLooper()).post {
            if (placementId.isBlank()) {
                listeners[placementId]?.onRewardedVideoFailed(placementId, Error(Error.INVALID_PLACEMENT, "Empty placement id"))
            } else {
                ready.add(placementId)
                listeners[placementId]?.onRewardedVideoReady(placementId)
            }
        }
    }

    fun isReady(placementId: String): Boolean = placementId in ready

    fun showAd(placementId: String) {
        val listener = listeners[placementId] ?: return
        if (!ready.remove(placementId)) {
            listener.onRewardedVideoShowFailed(placementId, Error(Error.NOT_READY, "Video is not ready"))
            return
        }
        listener.onRewardedVideoShow(placementId)
        listener.onRewardedVideoRewarded(placementId)
        listener.onRewardedVideoClosed(placementId)
    }

    fun destroy(placementId: String) {
        listeners.remove(placementId)
        ready.remove(placementId)
    }
}

interface RewardedVideoListener {
    fun onRewardedVideoReady(placementId: String)
    fun onRewardedVideoFailed(placementId: String, error: Error)
    fun onRewardedVideoShow(placementId: String)
    fun onRewardedVideoShowFailed(placementId: String, error: Error)
    fun onRewardedVideoClicked(placementId: String)
    fun onRewardedVideoRewarded(placementId: String)
    fun onRewardedVideoClosed(placementId: String)
}
