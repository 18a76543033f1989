/*
 * Builds JSON payloads for id-only, revenue and general events, then wraps a payload in an OkHttp
 * Request either for a given path or for the event endpoint.
 */
package eventcontracts;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.unfiled.MediationInfo;

/**
 * Builds the JSON bodies and requests of the analytics events.
 */
public interface RequestFactory {
    Request createRequest(String path, JSONObject eventJson);

    Request createEventRequest(JSONObject eventJson);

    JSONObject buildIdJson(String id);

    JSONObject buildRevenueJson(String id, String unitId, MediationInfo mediationInfo);

    JSONObject buildEventJson(EventRequest eventRequest);
}
