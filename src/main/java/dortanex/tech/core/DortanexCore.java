/*
 * Static entry point for the ad SDK that forwards every call to the AdManager singleton. Calls
 * that change state or start work, such as initialize, settings, listeners, consent, load, show
 * and destroy, are queued on one worker thread. Queries such as isInitialized, canLoadAd,
 * isAdLoaded and getBannerView run at once on the caller's thread. A query made right after a
 * queued call can therefore see the state from before that call ran; for example loadAd followed
 * at once by isAdLoading may report false because the load task has not started.
 */
package dortanex.tech.core;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dortanex.tech.analytics.UnexpectedErrorService;
import dortanex.tech.unfiled.BannerSettings;
import dortanex.tech.unfiled.BannerView;

public class DortanexCore {

    /**
     * Format codes passed as the int format argument of loadAd, showAd, destroyAd and the ad
     * queries.
     */
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int REWARDED = 3;

    // One worker thread runs the tasks in the order they were given, so a setting or listener
    // given before loadAd reaches that load.
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(tasks -> {
        Thread thread = new Thread(tasks);

        thread.setName("dortanex.tech.thread");

        // When a worker thread dies, the pool builds its replacement through this factory, so
        // later tasks still run on a thread with the same name and handler.
        thread.setUncaughtExceptionHandler((t, e) -> {
            UnexpectedErrorService.getInstance().createUnexpectedEvent(e);
        });

        return thread;
    });

    // Runs the task on the worker thread and reports any exception it throws
    private static void executeTaskWithHandler(final Runnable task) {
        // Without this catch, an Exception from a task would end the worker thread and reach the
        // uncaught handler instead of being reported here.
        Runnable tasks = () -> {
            try {
                task.run();
            } catch (Exception e) {
                // Only Exception subclasses are caught here. Errors such as OutOfMemoryError reach
                // the worker's uncaught handler above, so both paths are reported.
                UnexpectedErrorService.getInstance().createUnexpectedEvent(e);
            }
        };

        WORKER.execute(tasks);
    }

    // Initialization
    public static void initialize(final String appId, final InitializationListener listener) {
        executeTaskWithHandler(() -> AdManager.getInstance().initialize(appId, listener));
    }

    // set Metadata
    public static void setMetaData(final String key, final Object value) {
        executeTaskWithHandler(() -> AdManager.getInstance().setMetaData(key, value));
    }


    // set up Listeners
    public static void setInterstitialListener(final InterstitialListener listener) {
        executeTaskWithHandler(() -> AdManager.getInstance().setInterstitialListener(listener));
    }

    public static void setBannerListener(final BannerListener listener) {
        executeTaskWithHandler(() -> AdManager.getInstance().setBannerListener(listener));
    }

    public static void setRewardedListener(final RewardedListener listener) {
        executeTaskWithHandler(() -> AdManager.getInstance().setRewardedListener(listener));
    }


    /**
     * Compares the argument with the publisher id, which InitializationCallback sets from appId
     * only after an init response passes its checks.
     */
    public static boolean isInitialized(final String apiKey) {
        return AdManager.getInstance().isSamePublisherId(apiKey);
    }

    // check properties
    public static String getSdkVersion() {
        return AdManager.getInstance().getVersion();
    }


    // debug mode
    public static void enableDebug(final boolean enabled) {
        executeTaskWithHandler(() -> AdManager.getInstance().setDebugMode(enabled));
    }


    public static void setCustomParams(final String key, final Object value) {
        executeTaskWithHandler(() -> AdManager.getInstance().setCustomParam(key, value));
    }


    /**
     * Runs immediately on the calling thread, so it does not wait for an initialize call still
     * queued on the worker.
     */
    public static boolean isInitialized() {
        return AdManager.getInstance().isInitialized();
    }

    public static boolean hasUserConsent() {
        return AdManager.getInstance().hasUserConsent();
    }

    public static boolean isAdLoading(final int format, final String pos) {
        return AdManager.getInstance().isAdLoading(format, pos);
    }

    public static boolean canLoadAd(final int format, final String pos) {
        return AdManager.getInstance().canLoadAd(format, pos);
    }

    /**
     * Answers with AdManager.canShowAd, so loaded here means the ad at pos can be shown.
     */
    public static boolean isAdLoaded(final int format, final String pos) {
        return AdManager.getInstance().canShowAd(format, pos);
    }


    // set user consent
    public static void setUserConsent(final boolean enabled) {
        executeTaskWithHandler(() -> AdManager.getInstance().setUserConsent(enabled));
    }



    // Ads actions
    public static void loadAd(final Activity activity, final int format, final String pos) {
        executeTaskWithHandler(() -> AdManager.getInstance().loadAd(activity, format, pos));
    }

    public static void showAd(final Activity activity, final int format, final String pos) {
        executeTaskWithHandler(() -> AdManager.getInstance().showAd(activity, format, pos));
    }

    /**
     * Without a position this destroys every waterfall of the format; the overload below destroys
     * only the one for posKey.
     */
    public static void destroyAd(final int format) {
        executeTaskWithHandler(() -> AdManager.getInstance().destroyAllWaterfalls(format));
    }

    public static void destroyAd(final int format, final String posKey) {
        executeTaskWithHandler(() -> AdManager.getInstance().destroyWaterfall(format, posKey));
    }

    /**
     * Read directly on the caller's thread, so it is not ordered after loadAd or
     * setBannerCustomSettings tasks still waiting on the worker.
     */
    public static BannerView getBannerView(final String posKey) {
        return AdManager.getInstance().getBannerView(posKey);
    }

    public static void setBannerCustomSettings(final BannerSettings settings) {
        executeTaskWithHandler(() -> AdManager.getInstance().setBannerSettings(settings));
    }
}
