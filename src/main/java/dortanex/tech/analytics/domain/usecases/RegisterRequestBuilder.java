package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.unfiled.MediationInfo;

public final class RegisterRequestBuilder {
    final repositories.RequestFactory requestFactory;

    public RegisterRequestBuilder(repositories.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * opcode is the endpoint path, such as "/ssp_mediation/register". The payload combines request
     * ID, placement and mediation info. Both steps require a NetworkRequestFactory.
     */
    public Request buildRegisterRequest(String requestID, String placementName, String opcode, MediationInfo mediationInfo) {
        JSONObject payload = buildRegisterPayload(requestID, placementName, mediationInfo);
        return ((data.NetworkRequestFactory)requestFactory).buildRequest(opcode, payload);
    }

    public JSONObject buildRegisterPayload(String requestID, String placementName, MediationInfo mediationInfo) {
        return ((data.NetworkRequestFactory)requestFactory).buildRegisterPayload(requestID, placementName, mediationInfo);
    }
}
