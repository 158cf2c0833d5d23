/*
 * Formats prices with two to four decimals, so 2.5 prints "2.50".
 */
package com.velvovik.internal.services

import java.text.DecimalFormat

internal object CASServices {
    val priceFormat = DecimalFormat("0.00##")
}
