package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import eventcontracts.RequestFactory;
import dortanex.tech.unfiled.MediationInfo;

/**
 * Use case for building the request to register {@link MediationInfo} for particular placement and request id.
 */
public final class MediationRegisterBuilder {

    final RequestFactory factory;

    public MediationRegisterBuilder(RequestFactory factory) {
        this.factory = factory;
    }

    /**
     * Posts the revenue JSON for this request id, placement and info to the given endpoint.
     */
    public Request buildRegisterRequest(String requestId, String placementName, String endpoint, MediationInfo mediationInfo) {
        JSONObject body = buildRegisterBody(requestId, placementName, mediationInfo);
        return factory.createRequest(endpoint, body);
    }

    public JSONObject buildRegisterBody(String requestId, String placementName, MediationInfo mediationInfo) {
        return factory.buildRevenueJson(requestId, placementName, mediationInfo);
    }
}
