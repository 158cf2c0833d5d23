/*
 * Runs tasks on the main looper after a delay; remove cancels every pending post of that Runnable.
 */
package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper

internal object CASHandler {
    private val handler = Handler(Looper.getMainLooper())

    fun post(delayMs: Long, task: Runnable) {
        handler.postDelayed(task, delayMs)
    }

    fun remove(task: Runnable) {
        handler.removeCallbacks(task)
    }
}
