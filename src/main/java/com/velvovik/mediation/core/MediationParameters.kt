/*
 * A string map; getIntParameter gives the default for a missing or non-integer value.
 */
package com.velvovik.mediation.core

class MediationParameters : HashMap<String, String>() {
    fun getIntParameter(name: String, default: Int): Int = get(name)?.toIntOrNull() ?: default
}
