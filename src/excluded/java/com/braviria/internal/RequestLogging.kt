/*
 * Ktor client send hook that logs outgoing requests and passes them on through the pipeline. It
 * returns at once when no log writer is enabled.
 */
package com.braviria.internal

import com.braviria.internal.LogCategory.NETWORK
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.request.HttpRequestBuilder
import java.util.TreeSet

internal suspend fun interceptRequest(
    headerNames: TreeSet<String>,
    plugin: ClientPluginBuilder<*>,
    context: SendContext,
    request: HttpRequestBuilder,
) {
    if (CompositeLogWriter.isEnabled.not()) return
    val log = ArrayList<String>()
    // logRequest collects lines into log and may return a replacement request. When it returns
    // null, the original request proceeds.
    val newRequest = logRequest(headerNames, plugin, request, log)
    if (log.isNotEmpty()) NETWORK.debug { log.joinToString("\n") }
    try {
        when (newRequest) {
            null -> context.pipeline.proceed()
            else -> context.pipeline.proceedWith(newRequest)
        }
    } catch (e: Throwable) {
        NETWORK.error(e) { "<-- HTTP FAILED: ${request.url}" }
        // Rethrowing keeps the caller's error handling unchanged after the failure is logged.
        throw e
    }
}
