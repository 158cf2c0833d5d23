/*
 * Carries everything an adapter needs for one load, from context, unit id, bid markup, price and
 * size to two parameter maps, and it takes the adapter's answer back. startLoad hands the request
 * to mediationData's network. Each onSuccess or onFailure then goes through completeRequest to
 * finish, which tells the Callback. As a Runnable it fails itself with code 2, "Load timeout", and
 * cancelJob takes it off CASHandler's queue.
 */
package com.velvovik.internal.content

import android.content.Context
import android.view.ViewGroup
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.mediation.AdUnitData
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAd
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationParameters
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize

internal open class BaseAdRequest(private val format: AdFormat, private val casId: String) :
    MediationBannerAdRequest, MediationScreenAdRequest, Runnable {

    interface Callback {
        fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader) {}
        fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd)
        fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError)
    }

    @JvmField
    var context: Context? = null

    @JvmField
    var adUnitId = ""

    @JvmField
    var adMarkup: String? = null

    /**
     * AdUnitBase reports this as its price, and MaticooAdapter copies it onto the ad.
     */
    @JvmField
    var cpm = 0.0

    /**
     * 320 by 50 until setAdSize replaces it.
     */
    @JvmField
    var size = AdSize(320, 50)

    private var adOptions: MediationParameters? = null

    private var adSettings: MediationParameters? = null

    // The unit that this request loads from, or whose won ad it receives.
    lateinit var mediationData: AdUnitData

    private var callback: Callback? = null
    private var finished = false

    fun getFormat(): AdFormat = format

    fun getCasId(): String = casId

    /**
     * Throws NullPointerException while context is unset.
     */
    override fun getContext(): Context = context!!

    override fun getUnitId(): String = adUnitId

    fun setUnitId(value: String) {
        adUnitId = value
    }

    override fun getBidResponse(): String? = adMarkup

    fun getAdOptions(): MediationParameters? = adOptions

    fun setAdOptions(value: MediationParameters?) {
        adOptions = value
    }

    fun getAdSettings(): MediationParameters? = adSettings

    fun setAdSettings(value: MediationParameters?) {
        adSettings = value
    }

    fun getCallback(): Callback? = callback

    fun setCallback(value: Callback?) {
        callback = value
    }

    override val isStartVideoMuted: Boolean
        get() = false

    open fun setAdSize(value: AdSize) {
        size = value
    }

    /**
     * Scales size by screen density and truncates: 300 by 250 at density 2.0 gives 600 by 500
     * pixels.
     */
    override fun createAdLayout(): ViewGroup.LayoutParams {
        val density = getContext().resources.displayMetrics.density
        return ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
    }

    /**
     * Copies only context and size itself; anything else is left to applyRequest, which does
     * nothing here.
     */
    fun copyFrom(request: BaseAdRequest) {
        context = request.context
        size = request.size
        applyRequest(request)
    }

    open fun applyRequest(request: MediationAdUnitRequest) {
    }

    /**
     * Resetting finished lets a reused request report again. mediationData must be set first, or
     * the lateinit access throws.
     */
    fun startLoad() {
        finished = false
        mediationData.network.startLoad(this)
    }

    override fun onSuccess(ad: MediationBannerAd) {
        completeRequest(null, ad)
    }

    override fun onSuccess(ad: MediationScreenAd) {
        completeRequest(null, ad)
    }

    override fun onFailure(error: AdError) {
        completeRequest(error, null)
    }

    /**
     * An ad means success, even if an error is passed with it.
     */
    fun completeRequest(error: AdError?, ad: MediationAd?) {
        finish(error, ad)
    }

    // The callback hears the first result only, until the next startLoad.
    fun finish(error: AdError?, ad: MediationAd?) {
        if (finished) return
        finished = true
        // The result is marked finished even without a callback, so a callback set later misses
        // it.
        val callback = callback ?: return
        if (ad != null) {
            callback.onAdLoadSuccess(this, ad)
        } else {
            // Neither an ad nor an error gives a code-0 "No ad" failure.
            callback.onAdLoadFailure(this, error ?: AdError(0, "No ad"))
        }
    }

    fun cancelJob() {
        CASHandler.remove(this)
    }

    /**
     * Goes through onFailure, so a timeout that comes after a result is ignored.
     */
    override fun run() {
        onFailure(AdError(2, "Load timeout"))
    }
}

/**
 * The text is the message, ": ", then the throwable's class and message, e.g. "Load ad content
 * exception: java.lang.IllegalStateException: sdk".
 */
internal class ThrowableAdError(message: String, cause: Throwable) :
    AdError(0, ErrorFormatter.describe(cause, StringBuilder(message).append(": ")))
