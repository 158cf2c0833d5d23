/*
 * Builds the Maticoo ad for a request's format, then gives that ad the request's unit id and
 * price. Banners get the request's ad options, or an empty map when there are none, and rewarded
 * ads get the request alone. Any other format, such as NATIVE, fails the request at once with code
 * 0.
 */
package com.velvovik.adapters.maticoo

import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.mediation.MediationAdapter
import com.velvovik.mediation.core.MediationAdBase
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError

internal class MaticooAdapter : MediationAdapter {
    override fun startLoad(request: BaseAdRequest) {
        val ad: MediationAdBase = when (request.getFormat()) {
            AdFormat.BANNER -> MaticooBannerAd(request, request.getAdOptions() ?: emptyMap<String, String>())
            AdFormat.REWARDED -> MaticooRewardedAd(request)
            else -> {
                request.onFailure(AdError(0, "Maticoo does not support ${request.getFormat()}"))
                return
            }
        }
        ad.setUnitId(request.getUnitId())
        // Maticoo ads carry no price of their own, so the bid is the floor the request offers.
        ad.costPerMille = request.cpm
    }
}
