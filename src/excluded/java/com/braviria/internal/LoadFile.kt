/*
 * Downloads a file for the view model's bid and posts it to fileData. Any failure, including a
 * null bid id rejected by requireNotNull, is logged with the URL encoded and reported as an error
 * event with source JS.
 */
package com.braviria.internal

import android.net.Uri
import com.braviria.internal.LogCategory.ADS
import io.ktor.client.utils.unwrapCancellationException

internal suspend fun AdViewModel.loadFile(url: String) = try {
    val bidId = requireNotNull(bidId())
    val file = useCase.repository.downloadFile(bidId, url)
    mutableFileData.postValue(file)
} catch (e: Exception) {
    val message = "Couldn't load file: ${Uri.encode(url)}"
    // Ktor's unwrapCancellationException reports the underlying cause when a cancellation wraps
    // one.
    val error = FileLoadError(message, e.unwrapCancellationException())
    ADS.error(error) { message }
    AppEvent.Error(error, ErrorSource.JS).also { handleEvent(it) }
}
