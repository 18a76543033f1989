/*
 * Immutable analytics event whose id defaults to a random UUID and whose time defaults to the
 * current wall-clock time.
 */
package com.braviria.internal

import java.util.UUID

internal data class Event(
    val name: String,
    val id: String = UUID.randomUUID().toString(),
    val time: Long = System.currentTimeMillis(),
    val params: Map<*, *>? = null,
)
