/*
 * Last step of the chain: stores the received location on the controller, then fetches the ad with
 * the loader's activity.
 */
package dortanex.tech.dsp.presentation.ads;

import android.location.Location;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class LocationFetcher extends ResultCallback<Location> {

    final IfaCallback ifaCallback;

    public LocationFetcher(IfaCallback ifaCallback) {
        this.ifaCallback = ifaCallback;
    }

    public void onLocationReceived(Location location) {
        // The location is set first, so it is already on the controller when fetchAd runs.
        ifaCallback.loader.controller.setLocation(location);
        ifaCallback.loader.controller.fetchAd(ifaCallback.loader.activity);
    }

    @Override
    public void onSuccess(Location result) {
        onLocationReceived(result);
    }
}
