/*
 * Builds the HTTP request that registers a mediated ad: the injected factory makes the revenue
 * JSON from request ID, placement and mediation info, then wraps it into a request for the given
 * endpoint path.
 */
package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.unfiled.MediationInfo;

public final class RegisterRequestBuilder {
    final eventcontracts.RequestFactory requestFactory;

    public RegisterRequestBuilder(eventcontracts.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * opcode is the endpoint path, such as "/ssp_mediation/register". The payload combines request
     * ID, placement and mediation info.
     */
    public Request buildRegisterRequest(String requestID, String placementName, String opcode, MediationInfo mediationInfo) {
        JSONObject payload = buildRegisterPayload(requestID, placementName, mediationInfo);
        return requestFactory.createRequest(opcode, payload);
    }

    /**
     * buildRegisterRequest sends exactly this JSON, so the payload can be built or checked without
     * making a request.
     */
    public JSONObject buildRegisterPayload(String requestID, String placementName, MediationInfo mediationInfo) {
        return requestFactory.buildRevenueJson(requestID, placementName, mediationInfo);
    }
}
