/*
 * Bridges AppMetrica's startup-parameter callback to a suspended coroutine: a non-null result
 * resumes it normally, while a null result or a request error resumes it with an
 * IllegalStateException.
 */
package deviceid

import io.appmetrica.analytics.StartupParamsCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

public class ContinuationStartupCallback(
    public val continuation: CancellableContinuation<StartupParamsCallback.Result>
) : StartupParamsCallback {
    override fun onReceive(result: StartupParamsCallback.Result?) {
        // Skips delivery once the continuation is cancelled or already resumed, since a second
        // resume would throw.
        if (continuation.isActive) {
            if (result != null) {
                continuation.resume(result)
            } else {
                continuation.resumeWithException(IllegalStateException("AppMetrica#requestStartupParams success with null result"))
            }
        }
    }

    override fun onRequestError(
        reason: StartupParamsCallback.Reason,
        result: StartupParamsCallback.Result?
    ) {
        if (continuation.isActive) {
            val message = "AppMetrica#requestStartupParams failed, cause: $reason"
            continuation.resumeWithException(IllegalStateException(message))
        }
    }
}
