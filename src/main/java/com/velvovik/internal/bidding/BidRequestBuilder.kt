/*
 * A NativeAdRequest for the given format and cas id that also carries an auction id, empty until
 * set.
 */
package com.velvovik.internal.bidding

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.sdk.AdFormat

internal class BidRequestBuilder(format: AdFormat, casId: String) : NativeAdRequest(format, casId) {
    var auctionId = ""
}
