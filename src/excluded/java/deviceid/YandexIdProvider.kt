/*
 * Supplies a device identifier taken from AppMetrica's startup parameters and caches it in idInfo
 * after the first successful request. Availability is checked only once, by probing the classpath
 * for the AppMetrica class. When that check fails, getOrRequest makes no request and returns the
 * cached value, which stays null.
 */
package deviceid

import android.content.Context
import com.braviria.internal.identifier.IdProvider
import com.braviria.internal.identifier.IdProvider.IdInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class YandexIdProvider(public val context: Context) : IdProvider {
    @Volatile
    public var idInfo: IdInfo? = null
    private val availability: Boolean by lazy {
        isAppMetricaAvailable()
    }

    override val idLast: String?
        get() = idInfo?.id

    override suspend fun getOrRequest(): IdInfo? {
        // A failed request leaves idInfo null, so the next call retries.
        return  if (isAvailable && idInfo == null) {
                withContext(Dispatchers.IO) {
                    try {
                        val yandexStartupParams = StartupParamsRequester.requestStartupParams(context)
                        // requireNotNull throws when the result has no device id, and the catch
                        // below logs that and returns null.
                        idInfo = IdInfo(requireNotNull(yandexStartupParams.deviceId), false)
                        idInfo
                    } catch (e: Exception) {
                        logger?.error(
                            "YandexAnalytics",
                            e
                        ) {
                            "Couldn't request startup params, cause: "
                        }
                        null
                    }
                }
            } else {
                idInfo
            }
    }
    override val isAvailable: Boolean
        get() = availability

    override val isLimitAdTracking: Boolean
        get() = idInfo?.isLimitAdTracking ?: true

    public companion object {
        public fun isAppMetricaAvailable(): Boolean {
            return try {
                Class.forName("io.appmetrica.analytics.AppMetrica")
                true
            } catch (e: Throwable) {
                logger?.info(
                    "YandexAnalytics",
                ) {
                    describeError(e)
                }
                false
            }
        }

        public fun describeError(e: Throwable): String {
            return "YandexDeviceId is not available, cause: $e"
        }
    }
}
