/*
 * Success callbacks carry the ad's MediationInfo, while failures carry an AdException whose code
 * tells the waterfall why.
 */
package dortanex.tech.unfiled;

/**
 * What an adapter reports to its waterfall about one ad.
 */
public interface AdapterListener {
    void onAdLoaded(MediationInfo info);

    void onAdLoadFailed(AdException e);

    void onAdShown(MediationInfo info);

    void onAdShowFailed(AdException e);

    void onClicked(MediationInfo info);

    void onAdClosed();
}
