/*
 * Callback interface for one creative's load. The default methods are empty, so an implementation
 * overrides only the steps it uses.
 */
package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Steps of one creative's load. Only the request info is required; the other steps are optional.
 */
public interface AdCallback {

    default void onLoadStart(String requestLoadId) {
    }

    default void onIfaReceived(String ifa) {
    }

    /**
     * Gives the ids the ad server sent with its answer, on success and failure alike.
     */
    void onRequestInfoReceived(RequestInfo requestInfo);

    /**
     * This method has no default either, so every implementation must supply it.
     */
    void setImpressionUrl(String uuid);
}
