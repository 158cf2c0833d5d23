/*
 * Turns a Maticoo error into an AdError: NOT_READY becomes the shared instance, and anything else
 * becomes code 0, e.g. "Maticoo 1: bad id".
 */
package com.velvovik.adapters.maticoo

import com.cleversolutions.ads.AdError
import com.maticoo.sdk.ad.utils.error.Error

internal object MaticooErrorMapper {
    fun map(error: Error): AdError {
        if (error.code == Error.NOT_READY) {
            return AdError.NOT_READY
        }
        return AdError(0, "Maticoo ${error.code}: ${error.message}")
    }
}
