package dortanex.tech.dsp.presentation.ads;

import android.location.Location;
import android.util.Log;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class LocationResultCallback extends ResultCallback<Location> {

    final BaseAdController controller;
    final ResultCallback<Location> callback;

    public LocationResultCallback(BaseAdController controller, ResultCallback<Location> callback){
        this.controller = controller;
        this.callback = callback;
    }

    /**
     * Unlike IfaResultCallback, this does not store anything on controller. The location only goes
     * to the next callback, and the log line follows.
     */
    public void onLocationReceived(Location location) {
        callback.onSuccess(location);
        Log.i("dortanex-dsp","Location loaded successfully");
    }

    @Override
    public void onSuccess(Location result) {
        onLocationReceived(result);
    }
}
