// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

public interface MaxAdapter {

    /**
     * Only two statuses here; MAX's enum also has INITIALIZING, NOT_INITIALIZED and
     * DOES_NOT_APPLY.
     */
    enum InitializationStatus {
        INITIALIZED_SUCCESS,
        INITIALIZED_FAILURE
    }

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String errorMessage);
    }

    void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener onCompletionListener);

    String getSdkVersion();

    String getAdapterVersion();

    void onDestroy();
}
