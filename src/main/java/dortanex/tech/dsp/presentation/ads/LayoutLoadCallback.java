/*
 * Receives the inflated layout view and stores it on the controller so later loads skip inflation,
 * then signals the next step with a null result.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;
import android.view.View;

import dortanex.tech.dsp.unfiled.ResultCallback;

final public class LayoutLoadCallback extends ResultCallback<View> {

    final BaseAdController adBase;
    final ResultCallback<Void> callback;

    public LayoutLoadCallback(BaseAdController adBase, ResultCallback<Void> callback) {
        this.adBase = adBase;
        this.callback = callback;
    }

    @Override
    public void onSuccess(View result) {
        adBase.setView(result);
        Log.i(BaseAdController.TAG, "Layout loaded successfully");
        callback.onSuccess(null);
    }
}
