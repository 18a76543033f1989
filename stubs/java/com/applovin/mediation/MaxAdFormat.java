// Stand-in for AppLovin MAX, the ad service that loads this custom network adapter (no registry here
// serves its SDK): only what MadexMediationAdapter calls or overrides. Kept out of the packaged jar.
package com.applovin.mediation;

/** The ad view format MAX asks for. */
public enum MaxAdFormat {
    /**
     * Only BANNER here; MAX also has LEADER, MREC and other formats.
     */
    BANNER
}
