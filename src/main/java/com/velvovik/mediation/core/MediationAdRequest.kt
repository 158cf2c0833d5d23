/*
 * Interfaces a request offers to the ad that loads for it. Any content request can be failed, and
 * banner, screen and native requests each take success with their own ad type. Banner requests add
 * context, unit id, markup and layout; screen requests add unit id, markup and a mute flag; native
 * requests let AdChoices placement and muting be set.
 */
package com.velvovik.mediation.core

import android.content.Context
import android.view.ViewGroup
import com.velvovik.mediation.MediationNativeAdContent
import com.cleversolutions.ads.AdError

interface MediationAdUnitRequest

interface MediationAdContentRequest : MediationAdUnitRequest {
    fun onFailure(error: AdError)
}

interface MediationBannerAdRequest : MediationAdContentRequest {
    fun getContext(): Context
    fun getUnitId(): String
    fun getBidResponse(): String?
    fun createAdLayout(): ViewGroup.LayoutParams
    fun onSuccess(ad: MediationBannerAd)
}

interface MediationScreenAdRequest : MediationAdContentRequest {
    fun getUnitId(): String
    fun getBidResponse(): String?
    val isStartVideoMuted: Boolean
    fun onSuccess(ad: MediationScreenAd)
}

interface MediationNativeAdRequest : MediationAdContentRequest {
    val adChoicesPlacement: Int
    val isStartVideoMuted: Boolean
    fun setAdChoicesPlacement(value: Int)
    fun setVideoMuted(value: Boolean)
    fun onSuccess(ad: MediationNativeAdContent)
}
