package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.ResultCallback;

/**
 * Starts the chain: IFA, then location, then fetchAd. The Void result it receives is unused.
 */
public final class IfaLoader extends ResultCallback {
    final BaseAdController adManager;
    final Activity activity;

    public IfaLoader(BaseAdController adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        loadIfa((Void) result);
    }

    public void loadIfa(Void param) {
        adManager.loadIfa(activity, new IfaCallback(this));
    }
}
