/*
 * Supplies the ad unit id, the network's own placement id, server parameters, consent and the
 * debug flag.
 */
package dortanex.tech.unfiled;

import java.util.HashMap;

/**
 * What an adapter gets to load or show one ad.
 */
public interface AdapterParameters {
    String getAdUnitId();

    HashMap<String, Object> getServerParameters();

    String getThirdPartyAdPlacementId();

    boolean hasUserConsent();

    boolean isDebugMode();
}
