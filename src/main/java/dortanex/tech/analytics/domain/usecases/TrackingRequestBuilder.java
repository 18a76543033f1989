package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

public final class TrackingRequestBuilder {
    final eventcontracts.RequestFactory requestFactory;

    public TrackingRequestBuilder(eventcontracts.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * opcode is the endpoint path, such as "/ssp_mediation/click". The payload is built from the
     * request ID alone.
     */
    public Request buildTrackingRequest(String requestID, String opcode) {
        JSONObject payload = buildTrackingPayload(requestID);
        return requestFactory.createRequest(opcode, payload);
    }

    public JSONObject buildTrackingPayload(String requestID) {
        return requestFactory.buildIdJson(requestID);
    }
}
