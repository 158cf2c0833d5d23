/*
 * Turns every callback and listener event into a short text in events, printing it too when print
 * is set, and keeps the last ad and error for assertions. request builds a BaseAdRequest wired to
 * the application context and to this recorder. auction starts a BidAd on a request with auction
 * id "auction-1" and idles the main looper, so that posted load results arrive before it returns.
 */
package com.velvovik

import android.os.Looper
import com.velvovik.adapters.maticoo.MaticooAdapter
import com.velvovik.internal.bidding.BidAd
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.mediation.AdUnitData
import com.velvovik.mediation.api.MediationAdListener
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Plays the library's caller: the callback of its requests and the listener of its ads.
internal class Recorder(private val print: Boolean = false) : BaseAdRequest.Callback, MediationAdListener {
    val events = ArrayList<String>()
    var ad: MediationAd? = null
    /**
     * The last load or show error; later successes do not clear it.
     */
    var error: AdError? = null

    private fun note(event: String) {
        events += event
        if (print) println("  $event")
    }

    override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader) = note("load begin")

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        this.ad = ad
        note("loaded ${ad.javaClass.simpleName}")
    }

    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) {
        this.error = error
        note("failed: ${error.message}")
    }

    override fun onAdFailedToShow(ad: MediationAd, error: AdError) {
        this.error = error
        note("failed to show: ${error.message}")
    }

    override fun onAdImpression(ad: MediationAd) = note("impression")
    override fun onAdShowed(ad: MediationAd) = note("shown")
    override fun onAdClicked(ad: MediationAd) = note("clicked")
    override fun onAdExpired(ad: MediationAd) = note("expired")
    override fun onUserEarnedReward(ad: MediationAd) = note("reward earned")
    override fun onAdDismissed(ad: MediationAd) = note("dismissed")

    /**
     * The cas id is always "demo". The context is set here because getContext throws without it.
     */
    fun request(format: AdFormat, unitId: String) = BaseAdRequest(format, "demo").apply {
        context = RuntimeEnvironment.getApplication()
        setUnitId(unitId)
        setCallback(this@Recorder)
    }

    /**
     * Defaults to a unit on MaticooAdapter; idling runs the posted Maticoo load before the unit is
     * returned.
     */
    fun auction(main: BaseAdRequest, floor: Double, data: AdUnitData = AdUnitData(MaticooAdapter())): BidAd {
        val unit = BidAd(data, main)
        unit.startAuction(main, "auction-1", floor)
        shadowOf(Looper.getMainLooper()).idle()
        return unit
    }
}
