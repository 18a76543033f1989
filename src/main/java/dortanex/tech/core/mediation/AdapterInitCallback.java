/*
 * Passes an adapter's initialization result back to the controller. Success continues with
 * loadWithAdapter, using the activity and adapter fixed at construction, and failure is passed on
 * as a load failure.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.MediationAdapter;

public final class AdapterInitCallback implements AdapterInitializationListener {
    final MediationAdapter adapter;
    final Activity activity;
    final MediationAdController waterfall;

    public AdapterInitCallback(MediationAdController waterfall, Activity activity, MediationAdapter adapter) {
        this.waterfall = waterfall;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onInitializationFailed(AdException error) {
        waterfall.onAdLoadFailed(error);
    }

    @Override
    public void onInitializationFinished() {
        // The activity captured at construction is used, not whichever activity is current when
        // initialization ends.
        waterfall.loadWithAdapter(activity, adapter);
    }
}
