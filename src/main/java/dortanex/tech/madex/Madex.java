/*
 * A static facade over DortanexCore. Each method passes its arguments straight through and returns
 * the core's result unchanged, keeping no state of its own. initialize is the one method that does
 * more, writing three custom parameters before the core starts.
 */
package dortanex.tech.madex;

import android.app.Activity;

import dortanex.tech.core.BannerListener;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;

/**
 * Static entry point that forwards every call to DortanexCore. The int constants below are the ad
 * types taken by the adType parameters.
 */
public class Madex {
    /**
     * These are the values passed as adType to the load, show, query and destroy calls; the
     * mediation adapter picks the ad kind with them.
     */
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int REWARDED = 3;

    public static void enableDebug(boolean enable) {
        DortanexCore.enableDebug(enable);
    }

    public static BannerView getBannerView(String placementId) {
        return DortanexCore.getBannerView(placementId);
    }

    /**
     * The placement overload and the type-only overload reach different DortanexCore methods; what
     * each one removes is decided there.
     */
    public static void destroyAd(int adType, String placementName) {
        DortanexCore.destroyAd(adType, placementName);
    }

    public static void destroyAd(int adType) {
        DortanexCore.destroyAd(adType);
    }

    /**
     * netPlace is the placement id. The adapter asks this before starting a load and reports
     * AD_NOT_READY when it is false.
     */
    public static boolean canLoadAd(int adType, String netPlace) {
        return DortanexCore.canLoadAd(adType, netPlace);
    }

    public static String getSdkVersion() {
        return DortanexCore.getSdkVersion();
    }

    /**
     * Sets the user's consent for data collection and usage.
     *
     * @param consent The user's decision on data collection and usage consent.
     */
    public static void setUserConsent(boolean consent){
        DortanexCore.setUserConsent(consent);
    }

    public static boolean hasUserConsent() {
        return DortanexCore.hasUserConsent();
    }

    /**
     * PUBLISHER_URL, CABINET and LOCALE are written on every call, just before
     * DortanexCore.initialize. Any values a caller set earlier under those keys are followed by
     * these.
     */
    public static void initialize(String appId, InitializationListener listener) {
        DortanexCore.setCustomParams("PUBLISHER_URL", "https://ads.example");
        DortanexCore.setCustomParams("CABINET", "Example Ads");
        DortanexCore.setCustomParams("LOCALE", "en");
        DortanexCore.initialize(appId, listener);
    }

    public static boolean isInitialized(String appId) {
        return DortanexCore.isInitialized(appId);
    }
    public static boolean isInitialized() {
        return DortanexCore.isInitialized();
    }

    /**
     * The load result arrives through the listener registered for that ad type, not as a return
     * value, which is why the adapter calls the listener setter first.
     */
    public static void loadAd(Activity context, int adType, String netPlace) {
        DortanexCore.loadAd(context, adType, netPlace);
    }

    public static boolean isAdLoading(int adType, String netPlace) {
        return DortanexCore.isAdLoading(adType, netPlace);
    }

    public static boolean isAdLoaded(int adType, String netPlace) {
        return DortanexCore.isAdLoaded(adType, netPlace);
    }

    /**
     * The adapter calls this once per MAX custom parameter, always with a String value.
     */
    public static void setCustomParams(String key, Object value){
        DortanexCore.setCustomParams(key, value);
    }

    public static void setMetaData(String key, Object value){
        DortanexCore.setMetaData(key, value);
    }

    public static void setBannerCustomSettings(BannerSettings bannerCustomSettings) {
        DortanexCore.setBannerCustomSettings(bannerCustomSettings);
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        DortanexCore.setInterstitialListener(interstitialListener);
    }

    public static void setRewardedListener(RewardedListener rewardedListener) {
        DortanexCore.setRewardedListener(rewardedListener);
    }

    public static void setBannerListener(BannerListener bannerListener) {
        DortanexCore.setBannerListener(bannerListener);
    }

    /**
     * The adapter calls this only after isAdLoaded returns true for the same type and placement.
     */
    public static void showAd(Activity context, int adType, String netPlace) {
        DortanexCore.showAd(context, adType, netPlace);
    }
}
