// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterInitializationParameters extends MaxAdapterParameters {
    /**
     * An interface in MAX, which has no such constructor.
     */
    public MaxAdapterInitializationParameters(Bundle serverParameters, Bundle customParameters, Boolean hasUserConsent) {
        super(serverParameters, customParameters, hasUserConsent);
    }
}
