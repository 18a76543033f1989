package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import eventcontracts.RequestFactory;

/**
 * Use case for building the request to register mediation track for particular request id.
 */
public final class MediationTrackBuilder {

    final RequestFactory factory;

    public MediationTrackBuilder(RequestFactory factory) {
        this.factory = factory;
    }

    /**
     * The body holds only the request id, so click and show differ solely by endpoint.
     */
    public Request buildTrackRequest(String requestId, String endpoint) {
        JSONObject body = buildTrackBody(requestId);
        return factory.createRequest(endpoint, body);
    }

    public JSONObject buildTrackBody(String requestId) {
        return factory.buildIdJson(requestId);
    }
}
