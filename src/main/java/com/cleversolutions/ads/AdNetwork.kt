/*
 * Names a network by its number alone: 3 gives "Network 3".
 */
package com.cleversolutions.ads

object AdNetwork {
    fun getDisplayName(network: Int): String = "Network $network"
}
