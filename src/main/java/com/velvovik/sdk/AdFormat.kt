/*
 * Formats a request can ask for; MaticooAdapter serves banner and rewarded.
 */
package com.velvovik.sdk

enum class AdFormat {
    BANNER, REWARDED, NATIVE
}
