/*
 * Holds one global Settings whose debugMode starts false.
 */
package com.cleversolutions.ads.android

object CAS {
    val settings = Settings()

    class Settings {
        var debugMode = false
    }
}
