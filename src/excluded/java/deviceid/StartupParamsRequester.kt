/*
 * Suspends until AppMetrica delivers startup parameters for the uuid, device id and device id hash
 * keys, with ContinuationStartupCallback turning the callback outcome into the return value or a
 * thrown exception.
 */
package deviceid

import android.content.Context
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.StartupParamsCallback
import kotlinx.coroutines.suspendCancellableCoroutine

public object StartupParamsRequester {
    public suspend fun requestStartupParams(context: Context): StartupParamsCallback.Result =
        suspendCancellableCoroutine { continuation ->
            AppMetrica.requestStartupParams(
                context,
                ContinuationStartupCallback(continuation),
                listOf(
                    "appmetrica_uuid",
                    "appmetrica_device_id",
                    "appmetrica_device_id_hash"
                )
            )
        }
}
