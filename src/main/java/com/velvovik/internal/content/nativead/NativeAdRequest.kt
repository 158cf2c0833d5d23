/*
 * Stores two native-ad options, the AdChoices placement and whether video starts muted, in mutable
 * fields. The setters and applyRequest write these fields, the interface getters read them, and a
 * loaded native ad is passed on to completeRequest.
 */
package com.velvovik.internal.content.nativead

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdSize

internal open class NativeAdRequest(format: AdFormat, casId: String) :
    BaseAdRequest(format, casId), MediationNativeAdRequest {

    /**
     * Fixes the format to AdFormat.NATIVE.
     */
    constructor(casId: String) : this(AdFormat.NATIVE, casId)

    @JvmField
    var choicesPlacement = 1

    override val adChoicesPlacement: Int
        get() = choicesPlacement

    @JvmField
    var videoMuted = true

    override val isStartVideoMuted: Boolean
        get() = videoMuted

    override fun setAdChoicesPlacement(value: Int) {
        choicesPlacement = value
    }

    override fun setVideoMuted(value: Boolean) {
        videoMuted = value
    }

    // Native ads do not use a requested size.
    override fun setAdSize(value: AdSize) {
    }

    override fun applyRequest(request: MediationAdUnitRequest) {
        // A request implementing both interfaces matches the native branch first and copies both
        // options, a screen request copies only muting, and other types change nothing.
        when (request) {
            is MediationNativeAdRequest -> {
                choicesPlacement = request.adChoicesPlacement
                videoMuted = request.isStartVideoMuted
            }
            is MediationScreenAdRequest -> {
                videoMuted = request.isStartVideoMuted
            }
        }
    }

    override fun onSuccess(ad: MediationNativeAdContent) {
        completeRequest(null, ad)
    }
}
