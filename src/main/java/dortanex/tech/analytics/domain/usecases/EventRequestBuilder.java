/*
 * Turns an EventRequest into JSON through the injected factory, then wraps that JSON into an HTTP
 * request for sending.
 */
package dortanex.tech.analytics.domain.usecases;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;

public final class EventRequestBuilder {
    final eventcontracts.RequestFactory requestFactory;

    public EventRequestBuilder(eventcontracts.RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * buildRequest sends exactly this JSON, so callers can inspect the same payload without
     * building a request.
     */
    public JSONObject toJsonObject(EventRequest event) {
        return this.requestFactory.buildEventJson(event);
    }

    /**
     * Returns null when the event cannot be turned into JSON, so callers must skip sending.
     */
    public Request buildRequest(EventRequest event) {
        final JSONObject jsonObject = toJsonObject(event);
        if (jsonObject == null) {
            return null;
        }
        return this.requestFactory.createEventRequest(jsonObject);
    }
}
