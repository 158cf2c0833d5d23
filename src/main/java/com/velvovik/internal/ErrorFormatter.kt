/*
 * Appends a throwable's class name, ": " and message to the builder, and returns the whole text.
 */
package com.velvovik.internal

import java.lang.ref.WeakReference

internal object ErrorFormatter {
    fun describe(e: Throwable, builder: StringBuilder): String =
        builder.append(e.javaClass.name).append(": ").append(e.message).toString()
}

internal class WeakReferenceHolder(var reference: WeakReference<*>?)
