package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

public final class TrackingRequestBuilder {
    final repositories.RequestFactory requestFactory;

    public TrackingRequestBuilder(repositories.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * opcode is the endpoint path, such as "/ssp_mediation/click". The payload is built from the
     * request ID alone. Assumes a NetworkRequestFactory.
     */
    public Request buildTrackingRequest(String requestID, String opcode) {
        JSONObject payload = buildTrackingPayload(requestID);
        return ((data.NetworkRequestFactory)requestFactory).buildRequest(opcode, payload);
    }

    public JSONObject buildTrackingPayload(String requestID) {
        return ((data.NetworkRequestFactory)requestFactory).buildTrackingPayload(requestID);
    }
}
