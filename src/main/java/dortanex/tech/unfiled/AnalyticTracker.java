/*
 * Mirrors the six steps of AnalyticReporter but uses AnalyticPayload ids and AdException failures,
 * and MediationAdapter's default setAnalyticTracker ignores any tracker it is given.
 */
package dortanex.tech.unfiled;

/**
 * Receives the steps of an adapter's ad request, which the waterfall sends as analytics events.
 */
public interface AnalyticTracker {
    void onTrackLoadStart(AnalyticPayload payload);

    void onTrackAdLoaded(AnalyticPayload payload);

    void onTrackAdLoadFailed(AnalyticPayload payload, AdException e);

    void onTrackAdShown(AnalyticPayload payload);

    void onTrackAdShowFailed(AnalyticPayload payload, AdException e);

    void onTrackAdClicked(AnalyticPayload payload);
}
