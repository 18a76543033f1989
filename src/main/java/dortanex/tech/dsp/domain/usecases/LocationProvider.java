/*
 * Asks the LocationManager for the last known fix of each enabled provider and keeps the one with
 * the newest timestamp. No live fix is requested, so the result can be old.
 */
package dortanex.tech.dsp.domain.usecases;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import dortanex.tech.dsp.presentation.ads.ParserConfig;
import dortanex.tech.dsp.unfiled.ResultCallback;

/**
 * The device's most recent known location over all providers, or null when none is known. The
 * caller has checked the permission.
 */
public final class LocationProvider {

    @SuppressLint("MissingPermission")
    public void requestLocation(Activity activity, ResultCallback<Location> callback, ParserConfig.LocationConfig config) {
        Location latest = null;
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, so a disabled provider is never
            // consulted.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins: gps at time 1000 and network at time 2000 gives the network
                // fix. On equal times the first fix found is kept.
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
        } catch (SecurityException ignored) {
        }
        // Called synchronously on the caller's thread, with null when no provider has a fix or a
        // SecurityException was thrown.
        callback.onSuccess(latest);
    }
}
