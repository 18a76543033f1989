/*
 * An immutable value that carries the placement name every listener callback receives.
 */
package dortanex.tech.core;

/**
 * Tells the app's listener which placement an ad event belongs to.
 */
public class AdPayload {
    private final String placementName;

    public AdPayload(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
