/*
 * Stores a received advertising ID on the controller, logs it, and then hands the ID to the
 * wrapped callback.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class IfaResultCallback extends ResultCallback<String> {

    final BaseAdController controller;
    final ResultCallback<String> callback;

    public IfaResultCallback(BaseAdController controller, ResultCallback<String> callback){
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        onIfaReceived(result);
    }

    public void onIfaReceived(String ifa) {
        // The ID is stored before forwarding, so the next callback already finds it on the
        // controller.
        controller.setIfa(ifa);
        Log.i("dortanex-dsp","Ifa loaded successfully");
        callback.onSuccess(ifa);
    }
}
