package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class IfaResultCallback extends ResultCallback {

    final BaseAdController adManager;
    final ResultCallback callback;

    public IfaResultCallback(BaseAdController adManager, ResultCallback callback){
        this.adManager = adManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        onIfaReceived((String) result);
    }

    /**
     * The IFA is stored on the controller before it is passed on, so it is already set when the
     * next callback runs.
     */
    public void onIfaReceived(String ifa) {
        adManager.setIfa(ifa);
        Log.i("dortanex-dsp","Ifa loaded successfully");
        callback.onSuccess(ifa);
    }
}
