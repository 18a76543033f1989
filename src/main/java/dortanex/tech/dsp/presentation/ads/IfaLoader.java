/*
 * First step of a callback chain that loads the advertising ID, then the location, then fetches
 * the ad; each later step reads the controller and activity held here.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import dortanex.tech.dsp.unfiled.ResultCallback;

public final class IfaLoader extends ResultCallback<Void> {
    final BaseAdController controller;
    final Activity activity;

    public IfaLoader(BaseAdController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void result) {
        loadIfa(result);
    }

    public void loadIfa(Void param) {
        controller.loadIfa(activity, new IfaCallback(this));
    }
}
