// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterResponseParameters extends MaxAdapterParameters {
    private final String thirdPartyAdPlacementId;

    /**
     * An interface in MAX with more getters, such as getBidResponse; it can be constructed only
     * here.
     */
    public MaxAdapterResponseParameters(Bundle serverParameters, Bundle customParameters, Boolean hasUserConsent, String thirdPartyAdPlacementId) {
        super(serverParameters, customParameters, hasUserConsent);
        this.thirdPartyAdPlacementId = thirdPartyAdPlacementId;
    }

    /** The network's placement id, as set for this ad unit in MAX. */
    public String getThirdPartyAdPlacementId() {
        return thirdPartyAdPlacementId;
    }
}
