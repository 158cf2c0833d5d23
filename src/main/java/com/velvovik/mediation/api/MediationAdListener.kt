/*
 * Events a shown ad reports, from showing and impression through clicks, reward and expiry to
 * dismissal or a failure to show.
 */
package com.velvovik.mediation.api

import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.AdError

interface MediationAdListener {
    fun onAdImpression(ad: MediationAd)
    fun onAdShowed(ad: MediationAd)
    fun onAdClicked(ad: MediationAd)
    fun onAdFailedToShow(ad: MediationAd, error: AdError)
    fun onAdExpired(ad: MediationAd)
    fun onUserEarnedReward(ad: MediationAd)
    fun onAdDismissed(ad: MediationAd)
}
