// Stand-in for the Maticoo ad SDK, which no registry serves: a plain view that loads on the main
// looper, fails a blank placement id, shows when attached to a window and reports its clicks,
// and a long click as the user's close.
package com.maticoo.sdk.ad.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.maticoo.sdk.ad.utils.error.Error

class BannerAd(context: Context, private val options: BannerAdOptions) : View(context) {
    private var listener: BannerAdListener? = null

    init {
        setOnClickListener { listener?.onBannerAdClicked(options.placementId) }
        setOnLongClickListener {
            listener?.onBannerAdClosed(options.placementId)
            true
        }
    }

    fun setLocalExtra(extras: Map<*, *>) {
    }

    fun setAdListener(listener: BannerAdListener) {
        this.listener = listener
    }

    fun loadAd(bid: String?) {
        Handler(Looper.getMainLooper()).post {
            val id = options.placementId
            if (id.isBlank()) {
                listener?.onBannerAdFailed(id, Error(Error.INVALID_PLACEMENT, "Empty placement id"))
            } else {
                listener?.onBannerAdReady(id, this)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.onBannerAdShow(options.placementId)
    }

    fun destroy() {
        listener = null
    }
}

class BannerAdOptions(val placementId: String) {
    class Builder(private val placementId: String) {
        fun setAutoRefresh(autoRefresh: Boolean): Builder = this

        fun build() = BannerAdOptions(placementId)
    }
}

interface BannerAdListener {
    fun onBannerAdReady(placementId: String, view: View)
    fun onBannerAdFailed(placementId: String, error: Error)
    fun onBannerAdShow(placementId: String)
    fun onBannerAdShowFailed(placementId: String, error: Error)
    fun onBannerAdClicked(placementId: String)
    fun onBannerAdClosed(placementId: String)
}
