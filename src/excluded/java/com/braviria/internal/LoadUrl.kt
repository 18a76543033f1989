/*
 * Follows the same flow as loadFile, but uses downloadUrl with the URL first and the bid id
 * second.
 */
package com.braviria.internal

import com.braviria.internal.LogCategory.ADS
import io.ktor.client.utils.unwrapCancellationException

internal suspend fun AdViewModel.loadUrl(url: String) = try {
    val bidId = requireNotNull(bidId())
    val file = useCase.repository.downloadUrl(url, bidId)
    mutableFileData.postValue(file)
} catch (e: Exception) {
    // Unlike loadFile, the URL goes into the message without encoding.
    val message = "Couldn't load Url: $url"
    val error = UrlLoadError(message, e.unwrapCancellationException())
    ADS.error(error) { message }
    AppEvent.Error(error, ErrorSource.JS).also { handleEvent(it) }
}
