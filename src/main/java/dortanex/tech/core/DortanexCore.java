package dortanex.tech.core;

import android.app.Activity;

import dortanex.tech.analytics.UnexpectedErrorService;

public class DortanexCore {

    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int REWARDED = 3;

    // Runs the task on a new thread and reports any exception it throws
    private static void executeTaskWithHandler(final Runnable task) {
        Runnable tasks = () -> {
            try {
                task.run();
            } catch (Exception e) {
                // Only Exception subclasses are caught here. Errors such as OutOfMemoryError reach
                // the uncaught handler below, so both paths are reported.
                UnexpectedErrorService.getInstance().createUnexpectedEvent(e);
            }
        };

        Thread thread = new Thread(tasks);

        thread.setName("dortanex.tech.thread");

        thread.setUncaughtExceptionHandler((t, e) -> {
            UnexpectedErrorService.getInstance().createUnexpectedEvent(e);
        });

        thread.start();
    }

    // Initialization
    public static void initialize(final String appId, final InitializationListener listener) {
        // Returns at once. The result arrives only through the listener, on a background thread.
        executeTaskWithHandler(() -> CoreManager.getInstance().initialize(appId, listener));
    }

    // set Metadata
    public static void setMetaData(final String key, final Object value) {
        executeTaskWithHandler(() -> CoreManager.getInstance().setMetaData(key, value));
    }


    // set up Listeners
    public static void setInterstitialListener(final InterstitialListener listener) {
        executeTaskWithHandler(() -> CoreManager.getInstance().setInterstitialListener(listener));
    }

    public static void setBannerListener(final BannerListener listener) {
        executeTaskWithHandler(() -> CoreManager.getInstance().setBannerListener(listener));
    }

    public static void setRewardedListener(final RewardedListener listener) {
        executeTaskWithHandler(() -> CoreManager.getInstance().setRewardedListener(listener));
    }


    /**
     * Queries run synchronously on the caller's thread. They can miss work still pending on a
     * worker thread, so this may return false right after initialize.
     */
    public static boolean isInitialized(final String apiKey) {
        return CoreManager.getInstance().isInitialized(apiKey);
    }

    // check properties
    public static String getSdkVersion() {
        return CoreManager.getInstance().getSdkVersion();
    }


    // debug mode
    public static void enableDebug(final boolean enabled) {
        executeTaskWithHandler(() -> CoreManager.getInstance().enableDebug(enabled));
    }


    public static void setCustomParams(final String key, final Object value) {
        executeTaskWithHandler(() -> CoreManager.getInstance().setCustomParams(key, value));
    }


    public static boolean isInitialized() {
        return CoreManager.getInstance().isInitialized();
    }

    public static boolean hasUserConsent() {
        return CoreManager.getInstance().hasUserConsent();
    }

    public static boolean isAdLoading(final int format, final String pos) {
        return CoreManager.getInstance().isAdLoading(format, pos);
    }

    public static boolean canLoadAd(final int format, final String pos) {
        return CoreManager.getInstance().canLoadAd(format, pos);
    }

    public static boolean isAdLoaded(final int format, final String pos) {
        return CoreManager.getInstance().isAdLoaded(format, pos);
    }


    // set user consent
    public static void setUserConsent(final boolean enabled) {
        executeTaskWithHandler(() -> CoreManager.getInstance().setUserConsent(enabled));
    }



    // Ads actions
    public static void loadAd(final Activity activity, final int format, final String pos) {
        executeTaskWithHandler(() -> CoreManager.getInstance().loadAd(activity, format, pos));
    }

    public static void showAd(final Activity activity, final int format, final String pos) {
        executeTaskWithHandler(() -> CoreManager.getInstance().showAd(activity, format, pos));
    }

    public static void destroyAd(final int format) {
        executeTaskWithHandler(() -> CoreManager.getInstance().destroyAd(format));
    }

    public static void destroyAd(final int format, final String posKey) {
        executeTaskWithHandler(() -> CoreManager.getInstance().destroyAd(format, posKey));
    }

    /**
     * Synchronous, unlike the ad actions. A banner requested before loadAd's thread runs may not
     * exist yet.
     */
    public static BannerView getBannerView(final String posKey) {
        return CoreManager.getInstance().getBannerView(posKey);
    }

    public static void setBannerCustomSettings(final BannerSettings settings) {
        executeTaskWithHandler(() -> CoreManager.getInstance().setBannerCustomSettings(settings));
    }
}
