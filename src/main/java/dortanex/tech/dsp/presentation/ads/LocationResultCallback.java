package dortanex.tech.dsp.presentation.ads;

import android.location.Location;
import android.util.Log;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class LocationResultCallback extends ResultCallback {

    final BaseAdController adManager;
    final ResultCallback callback;

    public LocationResultCallback(BaseAdController adManager, ResultCallback callback){
        this.adManager = adManager;
        this.callback = callback;
    }

    /**
     * Unlike IfaResultCallback, this does not store anything on adManager. The location only goes
     * to the next callback, and the log line follows.
     */
    public void onLocationReceived(Location location) {
        callback.onSuccess(location);
        Log.i("dortanex-dsp","Location loaded successfully");
    }

    @Override
    public void onSuccess(Object result) {
        onLocationReceived((Location) result);
    }
}
