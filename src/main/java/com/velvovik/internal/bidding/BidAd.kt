/*
 * Runs one ad unit as a bidder. `startAuction` loads into its own request builder with the floor
 * as `cpm`. `onAdLoadSuccess` checks price and markup and sets a five-minute expiry. `isAdCached`
 * enforces that expiry: once it lapses, the ad is reported expired, a loss is sent and the bid is
 * cleared. On a win, `loadAdContent` records the clearing price and then either hands the content
 * load to a bid-capable ad or finishes the request with the loaded ad. `noticeLoss` forwards
 * losses to the network unless the unit is locked or the bid is still fresh.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.ErrorFormatter
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.ThrowableAdError
import com.velvovik.internal.mediation.AdUnitData
import com.velvovik.internal.mediation.AuctionSource
import com.velvovik.internal.services.CASServices
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdBid
import com.velvovik.mediation.core.MediationAdContentRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationSingleAd
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.android.CAS

@Suppress("HasPlatformType")
internal open class BidAd(data: AdUnitData, request: BaseAdRequest) :
    BidAdBase(data, BidRequestBuilder(request.getFormat(), request.getCasId())) {

    init {
        currentRequest().setUnitId(request.getUnitId())
        currentRequest().setAdOptions(request.getAdOptions())
        currentRequest().setAdSettings(request.getAdSettings())
        currentRequest().copyFrom(request)
    }

    /**
     * Returns 0 when no ad is loaded.
     */
    final override fun getRevenuePrecision(): Int {
        return loadedAd?.revenuePrecision ?: 0
    }

    final override fun setRevenuePrecision(precision: Int) {
        loadedAd?.setRevenuePrecision(precision)
    }

    /**
     * An `expireTime` of 0 means no limit. Example: expiry at 1000 ms and clock at 1200 ms returns
     * false and clears the bid.
     */
    final override fun isAdCached(): Boolean {
        if (super.isAdCached()) {
            val expires = expireTime
            if (expires == 0L || expires > System.currentTimeMillis()) {
                return true
            }
            loadedAd?.let {
                it.listener?.onAdExpired(it)
                if (it is MediationAdBid) {
                    try {
                        // An expiry loss is sent with reason 102 and code 33. A failure here is
                        // only logged, so `clearBid` still runs.
                        it.noticeLoss(102, 0.0, 33)
                    } catch (e: Throwable) {
                        Log.println(
                            Log.ERROR, "CAS.AI",
                            "$logTag: Notice loss on expire" + ErrorFormatter.describe(e, StringBuilder(": "))
                        )
                    }
                }
                clearBid()
            }
        }
        return false
    }

    /**
     * Resets markup, price and expiry before the base state is cleared.
     */
    final override fun clearBid() {
        unitRequest.adMarkup = null
        unitRequest.cpm = 0.0
        expireTime = 0L
        super.clearBid()
    }

    final override fun loadAdContent(request: MediationAdContentRequest, totalPrice: Double, code: Int) {
        val ad = loadedAd
        // A locked unit or missing ad fails the content request at once and leaves state
        // unchanged.
        if (isLocked() || ad == null) {
            request.onFailure(AdError(0, "Operation Load ad Content not applied"))
            return
        }
        state = 10
        // Keeps the higher of the stored price and the offered total, and the code travels with
        // the price.
        if (bidPrice < totalPrice) {
            bidPrice = totalPrice
            bidCode = code
        }
        // Without a clearing price fall back to 80% of the bid price
        if (bidPrice < 0.0001) {
            // Example: `cpm` 2.0 with no clearing price gives `bidPrice` 1.6.
            bidPrice = unitRequest.cpm * 0.8
        }
        if (CAS.settings.debugMode) {
            // Source id 32 uses the ad's own name instead of the network display name.
            val source = if (ad.sourceId == 32) {
                ad.sourceName
            } else {
                AdNetwork.getDisplayName(ad.sourceId)
            }
            val priceFormat = CASServices.priceFormat
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag > $source: Won notice \$${priceFormat.format(unitRequest.cpm)}, " +
                        "clearing price \$${priceFormat.format(bidPrice)} from ${AuctionSource.fromCode(bidCode).title}"
            )
        }

        // Cleared so a won ad is no longer timed out by `isAdCached`.
        expireTime = 0L

        // Single ads stay as `loadedAd` with state 11. Any other ad is dropped, and the bid is
        // cleared only after the request has been handed on.
        var needClear = false
        loadedAd = if (ad is MediationSingleAd) {
            state = 11
            ad
        } else {
            needClear = true
            null
        }
        // Assumes a `BaseAdRequest`; any other request type throws here.
        val baseRequest = request as BaseAdRequest
        baseRequest.mediationData = unitData
        if (ad is MediationAdBid) {
            // Cancels the request's pending job and posts it again on `CASHandler` before
            // delegating.
            baseRequest.cancelJob()
            CASHandler.post(50000, baseRequest)
            // Exceptions from the load-begin callback or from the ad become a request failure.
            try {
                (ad as? MediationAdLoader)?.let {
                    baseRequest.getCallback()?.onAdLoadBegin(request, it)
                }
                ad.loadAdContent(request, bidPrice, bidCode)
            } catch (e: Throwable) {
                request.onFailure(ThrowableAdError("Load ad content exception", e))
            }
        } else {
            // An ad without bid support finishes the request directly with itself.
            baseRequest.finish(null, ad)
        }
        if (needClear) {
            clearBid()
        }
    }

    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        // A price of zero or less fails the bid with reason 9.
        unitRequest.cpm = ad.costPerMille
        if (unitRequest.cpm <= 0.0) {
            failBid(9)
            return
        }
        // Non-bid ads get placeholder markup so the emptiness check passes. Bid ads with a null or
        // empty response fail with reason 7.
        unitRequest.adMarkup = if (ad is MediationAdBid) ad.bidResponse else "Not Used"
        if (bidResponse.isNullOrEmpty()) {
            failBid(7)
            return
        }
        // Expiry is 300000 ms after success.
        expireTime = System.currentTimeMillis() + 300000L // 5 min
        super.onAdLoadSuccess(request, ad)
    }

    final override fun noticeLoss(reason: Int, winPrice: Double, code: Int) {
        // Only bid-capable loaded ads receive loss notices; otherwise nothing happens and the bid
        // is not cleared.
        val bid = loadedAd as? MediationAdBid ?: return
        if (isLocked()) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "$logTag: Operation Notice Loss not applied")
            }
            return
        }
        // Reasons of 100 or more are ignored while the bid is unexpired, unless the controller
        // status is 8 or 1. Example: status 3 with expiry a minute ahead returns and keeps the
        // bid.
        if (reason >= 100) {
            if (expireTime != 0L) {
                val retryTime = when (unitData.controller.status) {
                    8, 1 -> 0L
                    else -> expireTime
                }
                if (retryTime >= System.currentTimeMillis()) {
                    return
                }
            }
        }
        if (CAS.settings.debugMode) {
            val source = if (bid.sourceId == 32) {
                bid.sourceName
            } else {
                AdNetwork.getDisplayName(bid.sourceId)
            }
            Log.println(
                Log.DEBUG, "CAS.AI",
                "$logTag > $source: Loss notice reason $reason, won ${AuctionSource.fromCode(code).title}:\$${
                    CASServices.priceFormat.format(winPrice)
                }"
            )
        }
        // Network errors are only logged, and the bid is cleared either way.
        try {
            bid.noticeLoss(reason, winPrice, code)
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR, "CAS.AI",
                "$logTag: Loss notice" + ErrorFormatter.describe(e, StringBuilder(": "))
            )
        }
        clearBid()
    }

    override fun startAuction(mainRequest: BaseAdRequest, auctionId: String, floor: Double) {
        (unitRequest as BidRequestBuilder).apply {
            this.auctionId = auctionId
            cpm = floor
            adMarkup = null
        }
        // With state already 10, no second load starts.
        if (state != 10) {
            loadError = null
            loadedAd = null
            state = 10
            unitRequest.copyFrom(mainRequest)
            // Set to this so load results come back through `onAdLoadSuccess` and
            // `onAdLoadFailure`.
            unitRequest.setCallback(this)
            unitRequest.startLoad()
        }
    }
}
