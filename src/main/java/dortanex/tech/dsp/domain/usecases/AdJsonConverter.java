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

    public JSONObject toJson(AdResponse request, ParserConfig.RequestConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("publisherID", request.getMarkup());
            json.put("unitID", request.getFormat());
            json.put("bundle", request.getTitle());
            json.put("ifa", request.getNurl());
            json.put("userAgent", request.getVideoUrl());
            json.put("appName", request.getImpressionUrl());
            json.put("ip", request.getClickUrl());
            json.put("requestID", request.getTrackingUrl());
            StringTriple sdk = request.getVideo();
            if (sdk != null) {
                json.put("sdk", new JSONObject()
                        .put("platform", sdk.getFirstValue())
                        .put("device", sdk.getSecondValue())
                        .put("version", sdk.getThirdValue()));
            }
            GeoLocation geo = request.getBanner();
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
