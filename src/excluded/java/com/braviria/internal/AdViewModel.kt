/*
 * Extends AdController with a bid id supplier and a set of volatile status fields that other
 * threads may read and write. Incoming app events are split in two: display events go to a
 * LiveData for UI observers, and every other event is emitted to eventFlow.
 */
package com.braviria.internal

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlin.jvm.Volatile

internal class AdViewModel(
    application: Application,
    bidId: String,
    defaultAdsDir: File,
    useCase: AdUseCase,
    preload: Boolean
) : AdController(
    application,
    { bidId },
    defaultAdsDir,
    useCase
) {
    @Volatile
    var bidStatus: Int = 0
    @Volatile
    var adStatus: Int = 0
    @Volatile
    var showStatus: Int = 0
    @Volatile
    var closeStatus: Int = 0
    @Volatile
    var lastErrorCode: Int = 0
    @Volatile
    var retryCount: Int = 0
    @Volatile
    var progress: Int = 100
    var preload: Boolean = preload

    // The mutable holders are public next to their read-only views, so the loadFile and loadUrl
    // extensions can post results to them directly.
    val mutableFileData = MutableLiveData<File>()
    val fileData: LiveData<File> = mutableFileData
    val mutableEventData = MutableLiveData<AppEvent>()
    val eventData: LiveData<AppEvent> = mutableEventData


    override fun handleEvent(event: AppEvent) {
        if (event is AppEvent.Display) {
            // postValue allows this to be called from a background thread.
            mutableEventData.postValue(event)
        } else {
            eventFlow.tryEmit(event)
        }
    }
}
