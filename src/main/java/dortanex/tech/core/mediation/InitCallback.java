/*
 * Relays one adapter's initialization result to the WaterfallAdapterManager and logs it under the
 * "dortanex-waterfall" tag.
 */
package dortanex.tech.core.mediation;

import android.util.Log;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.MediationAdapter;

public final class InitCallback implements AdapterInitializationListener {
    final WaterfallAdapterManager manager;
    final MediationAdapter adapter;
    /**
     * This index is fixed at construction, so the manager's notification names the waterfall slot
     * this callback was created for.
     */
    final int waterfallIndex;

    public InitCallback(WaterfallAdapterManager manager, MediationAdapter adapter, int index) {
        this.manager = manager;
        this.adapter = adapter;
        waterfallIndex = index;
    }

    @Override
    public void onInitializationFailed(AdException e) {
        // The error is logged as its JSON string before the manager is told that initialization
        // failed.
        Log.e("dortanex-waterfall", "Adapter ".concat(adapter.getShortName().concat(" not initialized. " + e.toJSONString())));
        manager.notifyInitFailed(waterfallIndex, e);
    }

    @Override
    public void onInitializationFinished() {
        Log.i("dortanex-waterfall", "Adapter ".concat(adapter.getShortName().concat(" initialized successfully")));
        manager.notifyInitFinished(waterfallIndex);
    }
}
