/*
 * Every step method takes the ReporterPayload ids of the ad it reports, and the two failure steps
 * also take the Throwable behind them.
 */
package dortanex.tech.dsp.unfiled;

/**
 * Receives the analytics steps of one ad: load start, loaded, load failed, shown, show failed and
 * clicked.
 */
public interface AnalyticReporter {
    void onTrackLoadStart(ReporterPayload payload);

    void onTrackAdLoaded(ReporterPayload payload);

    void onTrackAdLoadFailed(ReporterPayload payload, Throwable e);

    void onTrackAdShown(ReporterPayload payload);

    void onTrackAdShowFailed(ReporterPayload payload, Throwable e);

    void onTrackAdClicked(ReporterPayload payload);
}
