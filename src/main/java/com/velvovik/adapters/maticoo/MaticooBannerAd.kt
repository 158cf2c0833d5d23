/*
 * Wraps a Maticoo banner view as a mediation banner ad. The constructor builds the banner with
 * auto-refresh off, attaches layout, extras and an SDK listener, and starts loading at once with
 * the request's bid response. The first ready-or-failed result goes to the request, which is then
 * dropped. Later impression, show-failure, click and close events go to the base class's
 * `listener` and are skipped while it is null.
 */
package com.velvovik.adapters.maticoo

import android.view.View
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.maticoo.sdk.ad.banner.BannerAd
import com.maticoo.sdk.ad.banner.BannerAdListener
import com.maticoo.sdk.ad.banner.BannerAdOptions
import com.maticoo.sdk.ad.utils.error.Error

internal class MaticooBannerAd(
    request: MediationBannerAdRequest,
    localExtras: Map<*, *>
) : MediationAdBase(), MediationAdLoader, MediationBannerAd {

    /**
     * Nullable so only the first load result reaches the request. It must stay declared before
     * `bannerAd`, because initializers run in order and the load begins inside `bannerAd`'s
     * initializer.
     */
    private var bannerRequest: MediationBannerAdRequest? = request

    /**
     * Created and loading during construction, so every instance has begun a network load before
     * its constructor returns.
     */
    private val bannerAd = BannerAd(
        request.getContext(),
        BannerAdOptions.Builder(request.getUnitId())
            .setAutoRefresh(false).build()
    ).also {
        it.layoutParams = request.createAdLayout()
        it.setLocalExtra(localExtras)
        it.setAdListener(createAdListener())
        // A null bid response is passed through to the SDK unchanged.
        it.loadAd(request.getBidResponse())
    }

    private fun createAdListener() = object : BannerAdListener {
        override fun onBannerAdReady(placementId: String, view: View) {
            // Reports success at most once, since the field is cleared right after; a later
            // failure callback then finds null and does nothing.
            bannerRequest?.onSuccess(this@MaticooBannerAd)
            bannerRequest = null
        }

        override fun onBannerAdFailed(placementId: String, error: Error) {
            bannerRequest?.onFailure(MaticooErrorMapper.map(error))
            bannerRequest = null
        }

        override fun onBannerAdShow(placementId: String) {
            listener?.onAdImpression(this@MaticooBannerAd)
        }

        override fun onBannerAdShowFailed(placementId: String, error: Error) {
            listener?.onAdFailedToShow(this@MaticooBannerAd, MaticooErrorMapper.map(error))
        }

        override fun onBannerAdClicked(placementId: String) {
            // A click produces two events in this order: clicked, then showed.
            listener?.let {
                it.onAdClicked(this@MaticooBannerAd)
                it.onAdShowed(this@MaticooBannerAd)
            }
        }

        override fun onBannerAdClosed(placementId: String) {
            listener?.onAdDismissed(this@MaticooBannerAd)
        }
    }

    /**
     * Ignores both arguments and returns the banner built in the constructor, so repeated calls
     * hand back the same view.
     */
    override fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View {
        return bannerAd
    }

    /**
     * Runs the base cleanup first, then releases the SDK banner.
     */
    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }
}
