/*
 * Builds the flat JSON object of one ad request from the getters of an AdResponse. It then adds
 * the SDK triple and the geolocation as nested objects when they are present.
 */
package dortanex.tech.dsp.domain.usecases;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.dsp.presentation.ads.ParserConfig;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.GeoLocation;
import dortanex.tech.dsp.unfiled.StringTriple;

/**
 * Writes the ad request that BaseAdController.createAdRequest fills into an AdResponse as the JSON
 * body the ad server reads. A value that is null is left out.
 */
public final class AdJsonConverter {

    /**
     * All fields are written in a fixed order inside one try block, so an exception partway
     * through keeps every key written before it.
     */
    public JSONObject toJson(AdResponse request, ParserConfig.RequestConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("publisherID", request.getPublisherId());
            json.put("unitID", request.getUnitId());
            json.put("bundle", request.getBundle());
            json.put("ifa", request.getIfa());
            json.put("userAgent", request.getUserAgent());
            json.put("appName", request.getAppName());
            json.put("ip", request.getIpAddress());
            json.put("requestID", request.getRequestId());
            // The triple's first, second and third values become platform, device and version; a
            // null triple leaves the key out rather than writing an empty object.
            StringTriple sdk = request.getSdk();
            if (sdk != null) {
                json.put("sdk", new JSONObject()
                        .put("platform", sdk.getFirstValue())
                        .put("device", sdk.getSecondValue())
                        .put("version", sdk.getThirdValue()));
            }
            // A JSONException here is thrown while the inner object is built, before
            // json.put("geo") runs, so geo is left out whole rather than half-filled.
            GeoLocation geo = request.getGeo();
            if (geo != null) {
                json.put("geo", new JSONObject()
                        .put("lat", geo.getLatitude())
                        .put("lon", geo.getLongitude())
                        .put("accuracy", geo.getAccuracy()));
            }
        } catch (JSONException ignored) {
            // Only a NaN or infinite coordinate is refused; the request goes without it.
        }
        return json;
    }
}
