/*
 * Nothing is copied at construction: each getter reads the controller's current merged params,
 * consent flag and debug flag at the moment it is called.
 */
package dortanex.tech.core.mediation;

import java.util.HashMap;

import dortanex.tech.unfiled.AdapterParameters;

/**
 * Interstitial and rewarded adapter parameters, read from the waterfall's merged params. Only the
 * dortanex adapter has a unit id key (unitIdKey) and gets the merged params; other adapters get a
 * null unit id and empty server params.
 */
public final class FullscreenParams implements AdapterParameters {
    final MediationAdController mediation;
    final String adapterClassName;
    final String unitIdKey;

    public FullscreenParams(MediationAdController mediation, String adapterClassName, String unitIdKey) {
        this.mediation = mediation;
        this.adapterClassName = adapterClassName;
        this.unitIdKey = unitIdKey;
    }

    private boolean isDortanexAdapter() {
        // Matched by substring on the formatted class name, so any name that contains the full
        // DortanexAdapter class name counts.
        return adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter");
    }

    @Override
    public String getAdUnitId() {
        // unitIdKey picks the format's entry, for example "coreInterstitialUnitID" for
        // interstitials; an absent key gives null.
        return isDortanexAdapter() ? (String) mediation.getMergedParams().get(unitIdKey) : null;
    }

    @Override
    public HashMap<String, Object> getServerParameters() {
        // Every other adapter gets a new empty map on each call.
        return isDortanexAdapter() ? mediation.getMergedParams() : new HashMap<>();
    }

    @Override
    public String getThirdPartyAdPlacementId() {
        return null;
    }

    @Override
    public boolean hasUserConsent() {
        return mediation.hasUserConsent();
    }

    @Override
    public boolean isDebugMode() {
        return mediation.isDebugMode();
    }
}
