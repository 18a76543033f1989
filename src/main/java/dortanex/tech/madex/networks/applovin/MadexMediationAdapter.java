/*
 * Plugs the Madex SDK into AppLovin MAX as a mediation adapter for interstitial, rewarded and
 * banner ads. initialize takes the app id from the server parameters, copies consent and custom
 * parameters into Madex, and reports the outcome to MAX. Each load and show call runs a fixed
 * series of checks, then registers a wrapper listener with Madex for that ad type before loading
 * or showing, so Madex callbacks reach the MAX listener of that call. The three nested listener
 * classes turn those callbacks into MAX listener calls and turn AdException codes into
 * MaxAdapterError values through mapError.
 */
package dortanex.tech.madex.networks.applovin;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;

public class MadexMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter {
    
    public MadexMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    /**
     * MAX returns null when it holds no consent decision; Madex then keeps whatever consent it
     * already has.
     */
    private void updateUserConsent(MaxAdapterParameters parameters) {
        final Boolean hasUserConsent = parameters.hasUserConsent();
        if (hasUserConsent != null) {
            Madex.setUserConsent(hasUserConsent);
        }
    }

    /**
     * Only codes 2, 3, 4, 6, 7 and 8 get their own MAX error, with 6 and 7 sharing
     * INVALID_CONFIGURATION; any other code, such as 5, becomes INTERNAL_ERROR.
     */
    static MaxAdapterError mapError(AdException adException) {
        switch (adException.getCode()) {
            case 2:
                return MaxAdapterError.SERVER_ERROR;
            case 3:
                return MaxAdapterError.TIMEOUT;
            case 4:
                return MaxAdapterError.NO_FILL;
            case 6:
            case 7:
                return MaxAdapterError.INVALID_CONFIGURATION;
            case 8:
                return MaxAdapterError.BAD_REQUEST;
            default:
                return MaxAdapterError.INTERNAL_ERROR;
        }
    }

    @Override
    public String getSdkVersion() {
        return Madex.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        // Reports the version written into this module's BuildConfig, kept apart from the Madex
        // SDK version above.
        return BuildConfig.BUILD_VERSION;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters,
                           final Activity activity,
                           final OnCompletionListener onCompletionListener) {
        // An app id that Madex already reports as initialized succeeds at once, so consent, custom
        // parameters and debug are applied only on the first initialization.
        final String appID = parameters.getServerParameters().getString("app_id", null);

        if (appID == null) {
            // A missing app_id fails with this message and never reaches Madex.
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "Invalid publisher id");
        } else if (Madex.isInitialized(appID)) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        } else {
            updateUserConsent(parameters);
            final Bundle customParameters = parameters.getCustomParameters();
            for (String key : customParameters.keySet()) {
                // Each value is turned into text with String.valueOf, so a Boolean true arrives as
                // "true" and a null value as "null".
                Madex.setCustomParams(key, String.valueOf(customParameters.get(key)));
            }
            // DEBUG is read again from the bundle; a Boolean true and the text "true" both enable
            // debug, anything else disables it.
            if (customParameters.containsKey("DEBUG"))
                Madex.enableDebug(Boolean.parseBoolean(String.valueOf(customParameters.get("DEBUG"))));
            Madex.initialize(appID, new InitializationListener() {
                @Override
                public void onInitializeSuccess() {
                    // MAX learns of success or failure only when the Madex listener fires, not
                    // when initialize returns.
                    onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                }

                @Override
                public void onInitializeFailed(AdException e) {
                    // The failure message handed to MAX is the exception's JSON text.
                    onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, e.toJSONString());
                }
            });
        }
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters,
                             final MaxAdFormat adFormat,
                             final Activity activity,
                             final MaxAdViewAdapterListener listener) {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        // The checks run in a fixed order, and the first match decides the result. An already
        // loaded banner is handed to MAX at once, with no new load; this call's listener gets
        // its later callbacks.
        if (activity == null) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (Madex.isAdLoaded(Madex.BANNER, placementId)) {
            Madex.setBannerListener(new BannerAdListener(listener));
            listener.onAdViewAdLoaded(Madex.getBannerView(placementId));
        } else if (!Madex.canLoadAd(Madex.BANNER, placementId)) {
            // Because this check comes before the initialization check, a placement that Madex
            // will not load fails as AD_NOT_READY even when the SDK is not initialized.
            listener.onAdViewAdLoadFailed(MaxAdapterError.AD_NOT_READY);
        } else if (!Madex.isInitialized()) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        } else if (placementId == null) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else {
            // Consent is refreshed and the wrapper is registered before loadAd, so a callback
            // fired during the load already finds it.
            updateUserConsent(parameters);
            Madex.setBannerListener(new BannerAdListener(listener));
            Madex.loadAd(activity, Madex.BANNER, placementId);
        }
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener) {
        // Uses the same check order as loadAdViewAd; only the last branch starts a new load.
        final String placementId = parameters.getThirdPartyAdPlacementId();
        if (activity == null) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (Madex.isAdLoaded(Madex.INTERSTITIAL, placementId)) {
            Madex.setInterstitialListener(new InterstitialAdListener(listener));
            // No load starts here: the ad loaded earlier is reported ready, and its later show
            // callbacks go to the wrapper just registered.
            listener.onInterstitialAdLoaded();
        } else if (!Madex.canLoadAd(Madex.INTERSTITIAL, placementId)) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.AD_NOT_READY);
        } else if (!Madex.isInitialized()) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        } else if (placementId == null) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else {
            updateUserConsent(parameters);
            Madex.setInterstitialListener(new InterstitialAdListener(listener));
            Madex.loadAd(activity, Madex.INTERSTITIAL, placementId);
        }
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener) {
        // Mirrors loadInterstitialAd for the rewarded type, with the rewarded wrapper and the
        // REWARDED constant.
        final String placementId = parameters.getThirdPartyAdPlacementId();
        if (activity == null) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (Madex.isAdLoaded(Madex.REWARDED, placementId)) {
            Madex.setRewardedListener(new RewardedAdListener(listener));
            listener.onRewardedAdLoaded();
        } else if (!Madex.canLoadAd(Madex.REWARDED, placementId)) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.AD_NOT_READY);
        } else if (!Madex.isInitialized()) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        } else if (placementId == null) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else {
            updateUserConsent(parameters);
            Madex.setRewardedListener(new RewardedAdListener(listener));
            Madex.loadAd(activity, Madex.REWARDED, placementId);
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener) {

        final String placementId = parameters.getThirdPartyAdPlacementId();

        // Unlike the load path, placementId is checked before the loaded check, and an ad that is
        // not loaded fails the display with INTERNAL_ERROR without a load being started.
        if (activity == null) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (placementId == null) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else if (Madex.isAdLoaded(Madex.INTERSTITIAL, placementId)) {
            // Registered before showAd, so the display, hide and show-failure callbacks of this
            // showing reach the listener given to this call.
            Madex.setInterstitialListener(new InterstitialAdListener(listener));
            Madex.showAd(activity, Madex.INTERSTITIAL, placementId);
        } else {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener) {

        final String placementId = parameters.getThirdPartyAdPlacementId();

        // Follows showInterstitialAd step for step for the rewarded type.
        if (activity == null) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (placementId == null) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else if (Madex.isAdLoaded(Madex.REWARDED, placementId)) {
            Madex.setRewardedListener(new RewardedAdListener(listener));
            Madex.showAd(activity, Madex.REWARDED, placementId);
        } else {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }
    }

    /**
     * Forwards each Madex interstitial callback to the matching MAX call; the payload is never
     * read.
     */
    private static class InterstitialAdListener implements InterstitialListener {

        private final MaxInterstitialAdapterListener listener;

        private InterstitialAdListener(MaxInterstitialAdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInterstitialLoaded(AdPayload adPayload) {
            listener.onInterstitialAdLoaded();
        }

        @Override
        public void onInterstitialShown(AdPayload adPayload) {
            listener.onInterstitialAdDisplayed();
        }

        @Override
        public void onInterstitialClosed(AdPayload adPayload) {
            listener.onInterstitialAdHidden();
        }

        @Override
        public void onInterstitialLoadFail(AdPayload adPayload, AdException adException) {
            // Load and show failures go through the same code table, so one code gives the same
            // MaxAdapterError in both cases.
            listener.onInterstitialAdLoadFailed(mapError(adException));
        }

        @Override
        public void onInterstitialShowFailed(AdPayload adPayload, AdException adException) {
            listener.onInterstitialAdDisplayFailed(mapError(adException));
        }

    }

    /**
     * Unlike the other two listeners, this one is not static, because onUserRewarded asks the
     * enclosing adapter for its reward through getReward.
     */
    private class RewardedAdListener implements RewardedListener {


        private final MaxRewardedAdapterListener listener;

        private RewardedAdListener(MaxRewardedAdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRewardedLoaded(AdPayload adPayload) {
            listener.onRewardedAdLoaded();
        }

        @Override
        public void onRewardedShown(AdPayload adPayload) {
            listener.onRewardedAdDisplayed();
        }

        @Override
        public void onRewardedClosed(AdPayload adPayload) {
            listener.onRewardedAdHidden();
        }

        /**
         * Video start and completion are dropped; the reward reaches MAX only through
         * onUserRewarded.
         */
        @Override
        public void onRewardedVideoStarted(AdPayload adPayload) {
        }

        @Override
        public void onRewardedVideoCompleted(AdPayload adPayload) {

        }

        @Override
        public void onUserRewarded(AdPayload adPayload) {
            // The reward object comes from the adapter's base class, not from the Madex payload.
            listener.onUserRewarded(MadexMediationAdapter.this.getReward());
        }

        @Override
        public void onRewardedLoadFail(AdPayload adPayload, AdException adException) {
            listener.onRewardedAdLoadFailed(mapError(adException));
        }

        @Override
        public void onRewardedShowFailed(AdPayload adPayload, AdException adException) {
            listener.onRewardedAdDisplayFailed(mapError(adException));
        }

    }

    /**
     * Passes banner callbacks to a MAX ad view listener; impressions are dropped.
     */
    private static class BannerAdListener implements BannerListener {
        private final MaxAdViewAdapterListener listener;

        private BannerAdListener(MaxAdViewAdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBannerLoaded(AdPayload adPayload) {
            // The view is looked up by the placement name carried in the payload, and MAX receives
            // whatever getBannerView returns for that name.
            listener.onAdViewAdLoaded(Madex.getBannerView(adPayload.getPlacementName()));
        }

        @Override
        public void onBannerShown(AdPayload adPayload) {
            listener.onAdViewAdDisplayed();
        }

        @Override
        public void onBannerImpression(AdPayload adPayload) {

        }

        @Override
        public void onBannerClosed(AdPayload adPayload) {
            listener.onAdViewAdHidden();
        }

        @Override
        public void onBannerLoadFailed(AdPayload adPayload, AdException adException) {
            listener.onAdViewAdLoadFailed(mapError(adException));
        }

        @Override
        public void onBannerShowFailed(AdPayload adPayload, AdException adException) {
            // A show failure also reaches MAX as a load failure of the ad view.
            listener.onAdViewAdLoadFailed(mapError(adException));
        }

    }
}
