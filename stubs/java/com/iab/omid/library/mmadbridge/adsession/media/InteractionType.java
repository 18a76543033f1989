// Stand-in for the OMID measurement library as bundled in the Mintegral ad SDK (no registry here
// serves it): only the value the code uses. Kept out of the packaged jar.
package com.iab.omid.library.mmadbridge.adsession.media;

public enum InteractionType {
    /**
     * OMID's enum also has INVITATION_ACCEPTED.
     */
    CLICK
}
