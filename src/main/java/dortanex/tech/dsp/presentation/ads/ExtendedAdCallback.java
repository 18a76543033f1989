package dortanex.tech.dsp.presentation.ads;

import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Extends {@link AdCallback} with error handling and response delivery.
 */
public interface ExtendedAdCallback extends AdCallback {

    /**
     * Gives the id of the failed request together with the cause.
     */
    void onFailure(String requestId, Throwable throwable);

    void onResponseReceived(AdWebController controller);

    @Override
    void onRequestInfoReceived(RequestInfo requestInfo);

    @Override
    default void setImpressionUrl(String uuid) {
    }
}
