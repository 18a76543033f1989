/*
 * Connects the primary creative's result to BaseAd. On success it stores slot 0 and sends one
 * request per secondary creative; on failure it tracks the failure and reports it.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Callback of the primary creative. Once it is in, each of its adCount secondary creatives is
 * requested with its own request id and reported through an AdLoadCallback; with no secondary
 * creatives the ad is loaded at once.
 */
public final class AdLoadSession implements ExtendedAdCallback {

    final BaseAd listener;
    final Activity activity;

    public AdLoadSession(BaseAd listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onFailure(String requestId, Throwable throwable) {
        // The failure is tracked first, then reported together with the request info last stored
        // by onRequestInfoReceived.
        listener.onTrackAdLoadFailed(new ReporterPayload(requestId), throwable);
        listener.onAdLoadFailed(throwable, listener.requestInfo);
    }

    @Override
    public void onRequestInfoReceived(RequestInfo requestInfo) {
        listener.setRequestInfo(requestInfo);
    }

    @Override
    public void onResponseReceived(AdWebController primary) {
        // The primary always occupies slot 0, ahead of any secondary creative.
        listener.creatives.put(0, primary);
        listener.onTrackAdLoaded(new ReporterPayload(primary.unitId, primary.response.getDrumRequestId()));
        // With an adCount of zero or below there is nothing more to request, so the ad counts as
        // loaded at once.
        int adCount = primary.response.getAdCount();
        if (adCount <= 0) {
            listener.onAdLoaded();
            return;
        }
        // Secondary slots run from 1 to adCount: with adCount 2, two requests go out for slots 1
        // and 2, each with a fresh random id.
        for (int index = 1; index <= adCount; index++) {
            String requestId = listener.generateRandomRequestID();
            // Each secondary gets its own AdLoadCallback, holding this session, the primary and
            // its slot index, and its own AdResponseHandler.
            AdLoadCallback callback = new AdLoadCallback(this, primary, index, requestId);
            callback.onLoadStart(requestId);
            listener.fetchAd(listener.createRequest(activity, listener.createAdRequest(activity, requestId)),
                    new AdResponseHandler(listener, callback, requestId, activity));
        }
    }
}
