package dortanex.tech.dsp.presentation.ads;

import android.location.Location;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class LocationFetcher extends ResultCallback{

    final IfaCallback ifaCallback;

    public LocationFetcher(IfaCallback ifaCallback) {
        this.ifaCallback = ifaCallback;
    }

    /**
     * Final step of the chain. The location is stored first, so it is already set when fetchAd
     * runs.
     */
    public void onLocationReceived(Location location) {
        ifaCallback.loader.adManager.setLocation(location);
        ifaCallback.loader.adManager.fetchAd(ifaCallback.loader.activity);
    }

    @Override
    public void onSuccess(Object result) {
        onLocationReceived((Location) result);
    }
}
