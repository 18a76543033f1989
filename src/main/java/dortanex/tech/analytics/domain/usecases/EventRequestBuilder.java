package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;

public final class EventRequestBuilder {
    final repositories.RequestFactory requestFactory;

    public EventRequestBuilder(repositories.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    public JSONObject toJsonObject(EventRequest event) {
        return ((data.NetworkRequestFactory)this.requestFactory).toJsonObject(event);
    }

    /**
     * Returns null when the event cannot be turned into JSON, so callers must skip sending.
     * Assumes requestFactory is a NetworkRequestFactory.
     */
    public Request buildRequest(EventRequest event) {
        final JSONObject jsonObject = toJsonObject(event);
        if (jsonObject == null) {
            return null;
        }
        return ((data.NetworkRequestFactory)this.requestFactory).buildRequest(jsonObject);
    }
}
