// Stand-in for the Maticoo ad SDK, which no registry serves.
package com.maticoo.sdk.ad.utils.error

class Error(val code: Int, val message: String) {
    companion object {
        const val INVALID_PLACEMENT = 1
        const val NOT_READY = 2
    }
}
