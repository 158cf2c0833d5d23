/*
 * What every mediated ad exposes on top of MediationAdProperties: price, source, unit id, extras
 * and destroy. Banner ads also build a view for a request and listener, screen ads show
 * themselves, and the two marker interfaces stay empty.
 */
package com.velvovik.mediation.core

import android.view.View
import com.velvovik.mediation.api.MediationAdListener

interface MediationAd : MediationAdProperties {
    var creativeId: String?
    val costPerMille: Double
    val sourceId: Int
    val sourceName: String

    fun getUnitId(): String
    fun setUnitId(value: String)
    fun getExtras(): MediationParameters?
    fun setExtras(value: MediationParameters?)
    fun destroy()
}

interface MediationSingleAd

interface MediationAdLoader

interface MediationBannerAd : MediationAd {
    fun createView(request: MediationBannerAdRequest, listener: MediationAdListener): View
}

interface MediationScreenAd : MediationAd {
    fun showScreen(listener: MediationAdListener)
}
