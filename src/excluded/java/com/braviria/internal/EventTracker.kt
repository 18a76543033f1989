/*
 * Turns analytics events, network errors and URL pings into messages on sendingQueue. Network
 * errors become named events only when the matching setting is enabled, and then go through
 * trackEvent like any other event. Each public call builds a message with MessageFactory and
 * passes it an options block whose limits come from config.settings. Fixed defaults apply when
 * settings are null. The class is its own CoroutineScope on a SupervisorJob, so a failing child
 * does not cancel its siblings.
 */
package com.braviria.internal

import com.braviria.internal.LogCategory.EVENT
import java.net.URL
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal class EventTracker(
    private val config: TrackerConfig,
    private val sendingQueue: TrackingQueue,
    override val coroutineContext: CoroutineContext = SupervisorJob() +
            CoroutineName("EventTracker") +
            AppDispatchers.default,
) : CoroutineScope {

    /**
     * The debug call only logs first; let just sequences the when after it and ignores the log
     * result.
     */
    fun trackNetworkError(message: TrackingMessage, error: NetworkError) =
        EVENT.debug {
            "EventTracker, tracked network error - message: $message; error: $error"
        }.let {
            when (message.type) {
                MessageType.URL -> {
                    val openUrl = message.url
                    // Null settings count as disabled, because null == true is false.
                    if (config.settings?.urlOpenEnabled == true &&
                        openUrl != null) {
                        // errorReason falls back to Unknown when the error carries no message.
                        val params = mapOf(
                            "url" to openUrl.toString(),
                            "errorCode" to error.code,
                            "errorReason" to (error.message ?: "Unknown")
                        )

                        trackEvent(Event("error_url_open", params = params))
                    }
                }

                MessageType.SERVER -> {
                    val callUrl = message.serverUrl
                    // A null or empty server URL suppresses the event even when the setting is
                    // enabled.
                    if (config.settings?.serverErrorsEnabled == true &&
                        !callUrl.isNullOrEmpty()) {
                        val params = mapOf(
                            "url" to callUrl,
                            "errorCode" to error.code,
                            "errorReason" to (error.message ?: "Unknown")
                        )

                        trackEvent(Event("error_server_call", params = params))
                    }
                }
            }
        }

    fun trackEvent(event: Event) {
        EVENT.debug { "Tracking event with name: ${event.name}, params: ${event.params}" }
        sendingQueue.enqueue(createEvent(event))
    }

    fun trackUrl(url: URL, noRetry: Boolean, retries: Int) {
        sendingQueue.enqueue(createUrl(url, noRetry, retries))
    }

    /**
     * Returns an options block instead of applying it, so settings are read when MessageFactory
     * runs it. With no settings this gives a 60 s timeout, a batch of 100 and a 120 s flush age.
     */
    private fun Event.configure(): MessageOptions.() -> Unit = {
        timeoutMs = config.settings?.eventTtlMs ?: 60_000L
        maxCount = config.settings?.eventBatchSize ?: 100
        maxAgeMs = config.settings?.eventFlushMs ?: 120_000L
    }

    private fun URL.configure(
        noRetry: Boolean,
        retries: Int
    ): MessageOptions.() -> Unit {
        return {
            // With noRetry the message is not retryable. retries of 0 or -2 both become maxCount
            // 1, while 3 stays 3.
            retryable = !noRetry
            // At least one attempt is always made
            maxCount = maxOf(retries, 1)
            timeoutMs = config.settings?.urlTimeoutMs ?: 60_000L
        }
    }

    private fun createEvent(event: Event) = MessageFactory.create(
        data = event,
        configure = event.configure()
    )

    private fun createUrl(url: URL, noRetry: Boolean, retries: Int) =
        MessageFactory.create(
            data = url,
            configure = url.configure(noRetry, retries)
        )
}
