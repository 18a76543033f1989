/*
 * Runs the advertising-id lookup on a new thread and always ends by calling callback.onSuccess,
 * with the id or with null.
 */
package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import dortanex.tech.dsp.presentation.ads.ParserConfig;
import dortanex.tech.dsp.unfiled.ResultCallback;

/**
 * Reads the advertising id off the main thread, as Google Play services requires. Where it can't
 * be had (no Play services, the user limited ad tracking) the callback gets null and the load goes
 * on without one.
 */
public final class IfaGetter {

    /**
     * The callback runs on the worker thread, not the caller's thread, so a callback that touches
     * views must switch threads itself.
     */
    public void fetchIfa(Activity activity, ResultCallback<String> callback, ParserConfig.IfaConfig config) {
        new Thread(() -> {
            String ifa = null;
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                // When limit ad tracking is on, the id is withheld and ifa stays null.
                if (!info.isLimitAdTrackingEnabled()) {
                    ifa = info.getId();
                }
            } catch (Exception ignored) {
            }
            // This is also reached after any exception, so the caller always gets an answer.
            callback.onSuccess(ifa);
        }).start();
    }
}
