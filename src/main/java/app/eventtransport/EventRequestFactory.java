/*
 * Builds OkHttp POST requests and the JSON bodies they carry for analytics events. createRequest
 * posts to a Base64-decoded base URL plus a caller-given path, while createEventRequest posts to a
 * fixed decoded host at "/event" with a Basic Authorization header. The build methods turn ids,
 * mediation data or an EventRequest into a JSONObject, returning null when construction fails.
 * Callers must check that result before passing it to a create method, because the create methods
 * call toString on it.
 */
package app.eventtransport;

import android.os.Build;
import android.util.Base64;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.unfiled.MediationInfo;

public final class EventRequestFactory implements eventcontracts.RequestFactory {
    /**
     * Used as the body type for both request kinds; the payload is JSON text sent as plain text.
     */
    private static final MediaType mediaType = MediaType.parse("text/plain");

    private JSONObject buildSdkInfo() {
        try {
            JSONObject sdkInfo = new JSONObject();
            sdkInfo.put("version", "1.7.1");
            sdkInfo.put("platform", "android");
            // Model comes first and manufacturer second, joined by " | ".
            String deviceModel = Build.MODEL.concat(" | ").concat(Build.MANUFACTURER);
            sdkInfo.put("deviceModel", deviceModel);
            return sdkInfo;
        } catch (JSONException e) {
            // A null here leaves "sdk_info" out of the event, since JSONObject.put with a null
            // value removes the key.
            return null;
        }
    }

    /**
     * Two decoded strings are joined with ":" and encoded again; NO_WRAP keeps the header value on
     * one line, since the default flag would append a newline.
     */
    private static String basicAuthHeader() {
        String authData = new String(Base64.decode("VUR0UmpWQnBOcXN3eXg2S0RmdEk=", Base64.DEFAULT))
                + ":"
                + new String(Base64.decode("VjBBaGc1WDhobm00WEpyNkpKdU4=", Base64.DEFAULT));
        return "Basic " + Base64.encodeToString(authData.getBytes(), Base64.NO_WRAP);
    }

    private String endpointUrl(String path) {
        // The path is appended with no separator, so it must start with "/", as in "/x" giving
        // base + "/x".
        return new String(Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", Base64.DEFAULT)) + path;
    }

    @Override
    public Request createRequest(String path, JSONObject eventJson) {
        // eventJson must be non-null, or toString throws NullPointerException here.
        RequestBody body = RequestBody.create(eventJson.toString(), mediaType);
        return new Request.Builder()
                .url(endpointUrl(path))
                .post(body)
                .build();
    }

    @Override
    public Request createEventRequest(JSONObject eventJson) {
        RequestBody body = RequestBody.create(eventJson.toString(), mediaType);
        String url = new String(Base64.decode("aHR0cHM6Ly9ldmVudHMuc3NwbmV0LnRlY2g=", Base64.DEFAULT)).concat("/event");
        return new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "text/plain")
                .addHeader("Authorization", basicAuthHeader())
                .build();
    }


    @Override
    public JSONObject buildIdJson(String id) {
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("id", id);
            return eventJson;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject buildRevenueJson(String id, String unitId, MediationInfo mediationInfo) {
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("id", id);
            eventJson.put("unitID", unitId);
            // mediationInfo must be non-null; only JSONException is caught, so a null escapes as
            // NullPointerException.
            eventJson.put("price", mediationInfo.getPrice());
            eventJson.put("cur", mediationInfo.getCurrency());
            eventJson.put("addUnitID", mediationInfo.getPlacementID());
            eventJson.put("networkName", mediationInfo.getNetworkName());
            return eventJson;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject buildEventJson(EventRequest eventRequest) {
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("requestID", eventRequest.requestID);
            // Other object fields are put unconditionally, but any that are null still end up
            // absent, because put with null removes the mapping.
            if (eventRequest.drumRequestID != null) {
                eventJson.put("drumRequestID", eventRequest.drumRequestID);
            }
            eventJson.put("parentRequestID", eventRequest.parentRequestID);
            eventJson.put("publisherID", eventRequest.publisherID);
            eventJson.put("bundleID", eventRequest.bundleID);
            eventJson.put("cabinetName", eventRequest.cabinetName);
            eventJson.put("blockYabbiID", eventRequest.placementName);
            eventJson.put("event", eventRequest.eventName);
            eventJson.put("adFormat", eventRequest.adFormat);
            eventJson.put("netName", eventRequest.getNetworkName());
            eventJson.put("message", eventRequest.message);
            eventJson.put("step", eventRequest.step);
            // Always sent as an empty string.
            eventJson.put("appStoreAppID", "");
            eventJson.put("sdk_info", buildSdkInfo());

            if (eventRequest.getDateTime() != null) {
                eventJson.put("dateTime", eventRequest.getDateTime());
            }

            return eventJson;
        } catch (JSONException | NullPointerException ex) {
            return null;
        }
    }
}
