/*
 * Defines what each network adapter implements for the waterfall: initialize first, then load and
 * show per format and report through that format's listener, and finally call destroy to release a
 * format's ad. Interstitial and rewarded calls are abstract. The banner calls have defaults that
 * fail with code 9, so only adapters that support banners override them.
 */
package dortanex.tech.unfiled;

import android.app.Activity;

public interface MediationAdapter {
    /**
     * Results arrive through the listener and not as a return value, so callers wait for
     * onInitializationFinished or onInitializationFailed.
     */
    void initialize(
            Activity activity,
            AdapterInitializationParameters parameters,
            AdapterInitializationListener listener
    );

    boolean isInitialized();

    void loadInterstitial(
            Activity activity,
            AdapterParameters parameters,
            InterstitialAdapterListener listener
    );

    void loadRewarded(
            Activity activity,
            AdapterParameters parameters,
            RewardedAdapterListener listener
    );

    void showInterstitial(
            Activity activity,
            AdapterParameters parameters,
            InterstitialAdapterListener listener
    );

    void showRewarded(
            Activity activity,
            AdapterParameters parameters,
            RewardedAdapterListener listener
    );

    void destroyInterstitial();

    void destroyRewarded();

    /**
     * Adapters without banner support inherit this. It reports failure at once through the
     * listener with code 9, so listener must not be null.
     */
    default void loadBanner(
            Activity activity,
            BannerAdapterParameters parameters,
            BannerAdapterListener listener
    ) {
        listener.onAdLoadFailed(new AdException(9, "Adapter does not support banner ad."));
    }

    /**
     * Same as loadBanner: code 9 goes to onAdShowFailed, and nothing is shown.
     */
    default void showBanner(
            Activity activity,
            BannerAdapterParameters parameters,
            BannerAdapterListener listener
    ) {
        listener.onAdShowFailed(new AdException(9, "Adapter does not support banner ad."));
    }

    /**
     * A no-op by default, so calling it is harmless for adapters that never loaded a banner.
     */
    default void destroyBanner() {

    }

    /**
     * Ignored unless an adapter overrides it.
     */
    default void setAnalyticTracker(AnalyticTracker analyticTracker) {

    }

    /**
     * These are the version strings the adapter reports for the network SDK and for itself, and
     * none of the default methods use them.
     */
    String getSdkVersion();

    String getAdapterVersion();

    String getShortName();
}
