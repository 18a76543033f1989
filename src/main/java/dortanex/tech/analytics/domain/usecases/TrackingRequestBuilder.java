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
     * request ID alone. Assumes an EventRequestFactory.
     */
    public Request buildTrackingRequest(String requestID, String opcode) {
        JSONObject payload = buildTrackingPayload(requestID);
        return ((app.eventtransport.EventRequestFactory)requestFactory).createRequest(opcode, payload);
    }

    public JSONObject buildTrackingPayload(String requestID) {
        return ((app.eventtransport.EventRequestFactory)requestFactory).buildIdJson(requestID);
    }
}
