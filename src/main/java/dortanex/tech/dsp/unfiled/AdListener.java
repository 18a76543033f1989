/*
 * Declares the six ad lifecycle callbacks an app implements: one pair for loading, one pair for
 * showing, and a click and a close.
 */
package dortanex.tech.dsp.unfiled;

/**
 * Callbacks every DSP ad format gives its app, on the UI thread.
 */
public interface AdListener {
    void onAdLoaded();

    /**
     * requestInfo holds the ids the ad server sent with its answer, or null when no answer came.
     */
    void onAdLoadFailed(Throwable error, RequestInfo requestInfo);

    void onAdShown();

    void onAdShowFailed(Throwable error);

    void onAdClicked();

    void onAdClosed();
}
