// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

/** What MAX hands to every adapter call: the network's server and custom parameters and the consent. */
public class MaxAdapterParameters {
    private final Bundle serverParameters;
    private final Bundle customParameters;
    private final Boolean hasUserConsent;

    /**
     * MAX's parameters are interfaces the SDK fills in, with more getters such as age restriction;
     * here they form a class built by hand.
     */
    public MaxAdapterParameters(Bundle serverParameters, Bundle customParameters, Boolean hasUserConsent) {
        this.serverParameters = serverParameters;
        this.customParameters = customParameters;
        this.hasUserConsent = hasUserConsent;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getCustomParameters() {
        return customParameters;
    }

    /** Null when the app has not told MAX. */
    public Boolean hasUserConsent() {
        return hasUserConsent;
    }
}
