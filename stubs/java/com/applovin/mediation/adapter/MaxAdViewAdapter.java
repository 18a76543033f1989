// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public interface MaxAdViewAdapter {
    void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat adFormat, Activity activity, MaxAdViewAdapterListener listener);
}
