/*
 * Records the outcome of one secondary ad load in the owning session's shared creatives collection
 * and reports it through that session's listener. Each instance is bound to one slot index. A
 * success stores the returned controller in that slot and a failure stores null, so both count
 * toward completion. After each store, the listener's onAdLoaded fires once the collection holds
 * more entries than the response's ad count.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;

public final class AdLoadCallback implements ExtendedAdCallback {

    final AdLoadSession owner;


    /**
     * Slot key in the shared creatives collection; the log lines show it shifted by one for
     * display.
     */
    final int index;
    @Nullable
    final AdWebController adController;
    @NonNull
    final String fallbackTitle;

    public AdLoadCallback(@NonNull AdLoadSession owner, @Nullable AdWebController adController, int index, @NonNull String fallbackTitle) {
        this.owner = owner;
        this.adController = adController;
        this.index = index;
        this.fallbackTitle = fallbackTitle;
    }

    @Override
    public void onLoadStart(@NonNull String requestLoadId) {
        this.owner.listener.onTrackLoadStart(new ReporterPayload(adController.response.getRequestId(), adController.response.getDrumRequestId()));
    }

    @Override
    public void onFailure(@NonNull String error, @Nullable Throwable e) {
        // Storing null still fills the slot, so a failed load counts toward the completion check
        // just as a success does.
        this.owner.listener.creatives.put(this.index, null);
        this.owner.listener.onTrackAdLoadFailed(new ReporterPayload(error, adController.response.getDrumRequestId()), e);
        Log.i("adsdk-dsp", "Drum | Loaded failed at index " + (this.index + 1) + ". " + this.index + "/" + (adController.response.getAdCount() + 1) + " (SECONDARY)");
        // Example: with getAdCount() returning 2, this fires once three entries are stored,
        // whatever mix of successes and failures they are.
        if (this.owner.listener.creatives.size() > adController.response.getAdCount()) {
            this.owner.listener.onAdLoaded();
        }
    }

    @Override
    public void onRequestInfoReceived(@NonNull RequestInfo requestInfo) {
    }


    @Override
    public void onResponseReceived(@NonNull AdWebController controller) {
        this.owner.listener.creatives.put(this.index, controller);
        // Falls back to the title given at construction when the controller's response carries no
        // request id.
        final String title = controller.response.getRequestId() == null ? this.fallbackTitle : controller.response.getRequestId();
        this.owner.listener.onTrackAdLoaded(new ReporterPayload(title, adController.response.getDrumRequestId()));

        Log.i("adsdk-dsp", "Drum | Loaded success " + (this.index + 1) + "/" + (adController.response.getAdCount() + 1) + " (SECONDARY)");

        if (this.owner.listener.creatives.size() > adController.response.getAdCount()) {
            this.owner.listener.onAdLoaded();
        }
    }
}
